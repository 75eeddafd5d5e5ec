/*
 * Shows a question's picture in a near-square window over a strongly dimmed background, and closes
 * on any tap on the root layout. What fills it depends on the question's image type. Normal and
 * zoom types load the image, and the zoom type first applies the given scale to the ZoomView.
 * Emoji questions show their text in place of an image.
 */
package com.pribevel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pribevel.R;
import com.pribevel.customViews.ZoomView;
import com.pribevel.database.Question;
import com.pribevel.utils.Consts;
import com.pribevel.utils.ImageUtils;
import com.pribevel.utils.MyUtils;

import java.util.Objects;

public class QuestionImgDialog extends Dialog {

	private RelativeLayout mRootLayout;
	private ZoomView mZoomView;
	private ImageView mQuestionIv;
	private ProgressBar mProgressBar;
	private TextView mEmojisTv;
	private Question mQuestion;
	private float mZoomScale;

	public QuestionImgDialog(Context context, Question question, float zoomScale) {
		super(context, R.style.QuestionImgDialogTheme);
		this.mQuestion = question;
		this.mZoomScale = zoomScale;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_question);

		// Uses the screen height in landscape and the screen width in portrait. For example, a
		// portrait screen of 1080x1920 gets a full-width window 1080 high, while in landscape the
		// window is as wide as the screen is tall.
		int margin = MyUtils.isLandscape(getContext()) ? MyUtils.getScreenHeight() : MyUtils.getScreenWidth();

		if (MyUtils.isLandscape(getContext())) {
			Objects.requireNonNull(getWindow()).setLayout(margin, WindowManager.LayoutParams.MATCH_PARENT);
		} else {
			Objects.requireNonNull(getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, margin);
		}

		getWindow().getAttributes().dimAmount = 0.9f;

		mRootLayout = findViewById(R.id.layout_root);
		mZoomView = findViewById(R.id.zoom_view);
		mQuestionIv = findViewById(R.id.iv_question);
		mProgressBar = findViewById(R.id.pb_progress);
		mEmojisTv = findViewById(R.id.tv_emojis);

		// Hidden at first while the progress bar shows; ImageUtils receives both views for the
		// load.
		mQuestionIv.setVisibility(View.INVISIBLE);
		mRootLayout.setOnClickListener(v -> dismiss());

		// SRC_IN tints the spinner's indeterminate drawable dark gray.
		mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.dark_gray), PorterDuff.Mode.SRC_IN);

		switch (mQuestion.getImageType()) {

			case Consts.QUESTION_IMAGE_TYPE_NORMAL:
				ImageUtils.loadQuestionImage(getContext(), mQuestionIv, mProgressBar, mQuestion);
				break;
			case Consts.QUESTION_IMAGE_TYPE_ZOOM:
				// The zoom gets the window size along with the scale, and the image is loaded only
				// after the zoom is set up.
				ImageUtils.zoom(mZoomView, mZoomScale, mQuestion, margin, false);
				ImageUtils.loadQuestionImage(getContext(), mQuestionIv, mProgressBar, mQuestion);
				break;
			case Consts.QUESTION_IMAGE_TYPE_EMOJI:
				// No image is loaded here, so the image view stays invisible; any other type fills
				// nothing.
				mEmojisTv.setText(mQuestion.getQuestionTxt());
				break;
		}
	}
}
