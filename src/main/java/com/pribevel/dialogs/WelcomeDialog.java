/*
 * Shows a welcome message that names the gift amount from Consts. It cannot be cancelled, so it
 * closes only through the OK card, which calls the listener's onYayClick and then dismisses.
 */
package com.pribevel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.pribevel.R;
import com.pribevel.utils.Consts;

import java.util.Locale;

public class WelcomeDialog extends Dialog {

	private IOnWelcomeDialogListener mIOnWelcomeDialogListener;

	public WelcomeDialog(Context context, IOnWelcomeDialogListener listener) {
		super(context);
		this.mIOnWelcomeDialogListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_welcome);
		// Back presses and outside taps are ignored, so the user can leave only through the OK
		// card.
		setCancelable(false);

		TextView messageTv = findViewById(R.id.tv_message);
		findViewById(R.id.cv_ok).setOnClickListener(v -> {
			mIOnWelcomeDialogListener.onYayClick();
			dismiss();
		});

		messageTv.setText(String.format(Locale.ENGLISH, getContext().getString(R.string.welcome_dialog_message), Consts.REWARD_WELCOME_GIFT));
	}

	public interface IOnWelcomeDialogListener {

		void onYayClick();
	}
}
