/*
 * Generic confirm dialog with an optional title, message and up to two buttons, all given as
 * strings. The styled message and title icon must be set before the dialog is first created,
 * because initView reads them once in onCreate. Button taps go to an ApplicationDialogListener set
 * through setOnClickListener. The dialog dismisses itself only when no listener is set, so a
 * listener has to dismiss it itself.
 */
package com.pribevel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.pribevel.R;

import java.util.Objects;

public class AppDialog extends Dialog implements View.OnClickListener {

    private ApplicationDialogListener listener;
    private String mTitleTxt, mMessageTxt, mPositiveTxt, mNegativeTxt;
    private Spannable mMessageSpan = null;
    private int mTitleImageRes = 0;

    public interface ApplicationDialogListener {
        void onPositiveClicked(AppDialog dialog);

        void onNegativeClicked(AppDialog dialog);
    }

    public AppDialog(Context context, String titleTxt, String messageTxt, String positiveTxt, String negativeTxt) {
        super(context);

        mTitleTxt = titleTxt;
        mMessageTxt = messageTxt;
        mPositiveTxt = positiveTxt;
        mNegativeTxt = negativeTxt;
    }

    /**
     * A non-null span replaces the plain message text. The message row's visibility still follows
     * the plain string, so that string must be non-empty for the span to show.
     */
    public void setmMessageSpan(Spannable mMessageSpan) {
        this.mMessageSpan = mMessageSpan;
    }

    /**
     * Drawable resource drawn at the end of the title; the default 0 means no icon.
     */
    public void setmTitleImageRes(int mTitleImageRes) {
        this.mTitleImageRes = mTitleImageRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_app);
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        // set dialog open/close animation //
        getWindow().getAttributes().windowAnimations = R.style.AppDialogAnimation;

        initView();
    }

    private void initView() {
        TextView titleTv = findViewById(R.id.tv_title);
        TextView messageTv = findViewById(R.id.tv_message);
        TextView positiveTv = findViewById(R.id.tv_positive);
        TextView negativeTv = findViewById(R.id.tv_negative);
        CardView positiveCv = findViewById(R.id.cv_positive);
        CardView negativeCv = findViewById(R.id.cv_negative);

        titleTv.setText(mTitleTxt);
        if(mMessageSpan == null){
            messageTv.setText(mMessageTxt);
        } else {
            messageTv.setText(mMessageSpan);
        }
        positiveTv.setText(mPositiveTxt);
        negativeTv.setText(mNegativeTxt);

        // Each text must be non-null, and an empty one hides its view; passing "" as negativeTxt,
        // for example, gives a single-button dialog.
        titleTv.setVisibility(mTitleTxt.isEmpty() ? View.GONE : View.VISIBLE);
        titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,mTitleImageRes,0);
        messageTv.setVisibility(mMessageTxt.isEmpty() ? View.GONE : View.VISIBLE);
        positiveCv.setVisibility(mPositiveTxt.isEmpty() ? View.GONE : View.VISIBLE);
        negativeCv.setVisibility(mNegativeTxt.isEmpty() ? View.GONE : View.VISIBLE);

        // Both buttons share this dialog as their handler, and onClick tells them apart by view
        // id.
        positiveTv.setOnClickListener(this);
        negativeTv.setOnClickListener(this);
    }

    public void setOnClickListener(ApplicationDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, either button just closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_positive:
                listener.onPositiveClicked(AppDialog.this);
                break;
            case R.id.tv_negative:
                listener.onNegativeClicked(AppDialog.this);
                break;
        }
    }
}
