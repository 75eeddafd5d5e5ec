/*
 * Shows a modal, centered spinner whose window is shrunk to its content and stripped of the dialog
 * frame.
 */
package com.pribevel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.Objects;

/**
 * Modal loading dialog: a spinner on a transparent window that the user cannot cancel.
 */
public class AppLoader extends Dialog {

    public AppLoader(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, or Android throws, so this
        // stays ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(new ProgressBar(getContext()));
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces the default dialog frame so that only the spinner is visible over the screen.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
    }
}
