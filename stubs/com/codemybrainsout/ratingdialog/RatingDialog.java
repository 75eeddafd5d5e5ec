// Stand-in for the rating dialog library com.codemybrainsout.ratingdialog (the modified API the
// code calls is not served): a dialog, built in code, that asks for a star rating. A rating at or
// over the threshold takes the positive path (the rating listener); one under it opens a feedback
// form (text and e-mail) whose submit goes to the form listener. Whether it may still be shown
// ("show never") and the session count are kept in SharedPreferences.
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class RatingDialog extends Dialog {

    private static final String PREFS_NAME = "RatingDialog";
    private static final String KEY_SHOW_NEVER = "show_never";
    private static final String KEY_SESSION_COUNT = "session_count";

    /**
     * Where the dialog was opened from. The callers name no place yet, so it has no constants.
     */
    public enum OpenFrom {
    }

    public interface RatingDialogListener {
        void onRatingSelected(float rating, boolean thresholdCleared);
    }

    public interface RatingDialogFormListener {
        void onFormSubmitted(String feedback, String emailAddress);
    }

    private final Builder builder;
    private RatingBar ratingBar;
    private LinearLayout ratingLayout;
    private LinearLayout formLayout;
    private EditText feedbackEt;
    private EditText emailEt;

    private RatingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    public static boolean shouldShowRatingDialog(Context context) {
        return !getPrefs(context).getBoolean(KEY_SHOW_NEVER, false);
    }

    public static void showNever(Context context) {
        getPrefs(context).edit().putBoolean(KEY_SHOW_NEVER, true).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Counts a session and shows the dialog only on every session-th one, and never after
     * showNever.
     */
    @Override
    public void show() {
        if (!shouldShowRatingDialog(getContext())) {
            return;
        }
        SharedPreferences prefs = getPrefs(getContext());
        int sessionCount = prefs.getInt(KEY_SESSION_COUNT, 0) + 1;
        if (sessionCount < builder.session) {
            prefs.edit().putInt(KEY_SESSION_COUNT, sessionCount).apply();
            return;
        }
        prefs.edit().putInt(KEY_SESSION_COUNT, 0).apply();
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(20), dp(24), dp(12));

        ratingLayout = column();
        if (builder.icon != null) {
            ImageView iconIv = new ImageView(getContext());
            iconIv.setImageDrawable(builder.icon);
            ratingLayout.addView(iconIv, new LinearLayout.LayoutParams(dp(64), dp(64)));
        }
        ratingLayout.addView(title(builder.title));
        ratingBar = new RatingBar(getContext());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        if (builder.ratingBarColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(color(builder.ratingBarColor)));
        }
        ratingLayout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ratingLayout.addView(buttonRow(
                button(builder.negativeButtonText, builder.negativeButtonTextColor, v -> {
                    showNever(getContext());
                    dismiss();
                }),
                button(builder.positiveButtonText, builder.positiveButtonTextColor, v -> dismiss()),
                button(builder.submitRatingButtonText, builder.submitRatingButtonTextColor, v -> submitRating())));
        root.addView(ratingLayout);

        formLayout = column();
        formLayout.setVisibility(View.GONE);
        formLayout.addView(title(builder.formTitle));
        feedbackEt = new EditText(getContext());
        feedbackEt.setHint(builder.formHint);
        feedbackEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        feedbackEt.setMinLines(3);
        feedbackEt.setGravity(Gravity.TOP | Gravity.START);
        formLayout.addView(feedbackEt, fullWidth());
        emailEt = new EditText(getContext());
        emailEt.setHint(builder.formEmailHint);
        emailEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        formLayout.addView(emailEt, fullWidth());
        formLayout.addView(buttonRow(
                button(builder.formCancelText, builder.negativeButtonTextColor, v -> dismiss()),
                button(builder.formSubmitText, builder.submitRatingButtonTextColor, v -> submitForm())));
        root.addView(formLayout);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Does nothing until a star is picked. Either way the user has rated, so the dialog is not
     * shown again.
     */
    private void submitRating() {
        float rating = ratingBar.getRating();
        if (rating <= 0) {
            return;
        }
        showNever(getContext());
        if (rating >= builder.threshold) {
            if (builder.ratingListener != null) {
                builder.ratingListener.onRatingSelected(rating, true);
            }
            dismiss();
        } else {
            ratingLayout.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
        }
    }

    private void submitForm() {
        String feedback = feedbackEt.getText().toString().trim();
        if (feedback.isEmpty()) {
            feedbackEt.requestFocus();
            return;
        }
        if (builder.formListener != null) {
            builder.formListener.onFormSubmitted(feedback, emailEt.getText().toString().trim());
        }
        dismiss();
    }

    private LinearLayout column() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        return layout;
    }

    private TextView title(String text) {
        TextView titleTv = new TextView(getContext());
        titleTv.setText(text);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(0, dp(12), 0, dp(12));
        if (builder.titleTextColor != 0) {
            titleTv.setTextColor(color(builder.titleTextColor));
        }
        return titleTv;
    }

    private Button button(String text, int colorRes, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setBackground(null);
        if (colorRes != 0) {
            button.setTextColor(color(colorRes));
        }
        button.setOnClickListener(listener);
        return button;
    }

    private LinearLayout buttonRow(Button... buttons) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.END);
        for (Button button : buttons) {
            row.addView(button);
        }
        row.setLayoutParams(fullWidth());
        return row;
    }

    private LinearLayout.LayoutParams fullWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    private int dp(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Colours are colour resource ids; 0 (not set) keeps the theme's colour.
     */
    public static class Builder {
        private final Context context;
        private Drawable icon;
        private int session = 1;
        private float threshold = 4;
        private OpenFrom openFrom;
        private String title;
        private int titleTextColor;
        private String submitRatingButtonText;
        private String positiveButtonText;
        private String negativeButtonText;
        private int submitRatingButtonTextColor;
        private int positiveButtonTextColor;
        private int negativeButtonTextColor;
        private String formTitle;
        private String formHint;
        private String formEmailHint;
        private String formSubmitText;
        private String formCancelText;
        private int ratingBarColor;
        private RatingDialogListener ratingListener;
        private RatingDialogFormListener formListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * The dialog shows on every session-th show().
         */
        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder openFrom(OpenFrom openFrom) {
            this.openFrom = openFrom;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder submitRatingButtonText(String submitRatingButtonText) {
            this.submitRatingButtonText = submitRatingButtonText;
            return this;
        }

        /**
         * The button that closes the dialog for now; it may show again in a later session.
         */
        public Builder positiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        /**
         * The button that closes the dialog for good.
         */
        public Builder negativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public Builder submitRatingButtonTextColor(int submitRatingButtonTextColor) {
            this.submitRatingButtonTextColor = submitRatingButtonTextColor;
            return this;
        }

        public Builder positiveButtonTextColor(int positiveButtonTextColor) {
            this.positiveButtonTextColor = positiveButtonTextColor;
            return this;
        }

        public Builder negativeButtonTextColor(int negativeButtonTextColor) {
            this.negativeButtonTextColor = negativeButtonTextColor;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.formHint = formHint;
            return this;
        }

        public Builder formEmailHint(String formEmailHint) {
            this.formEmailHint = formEmailHint;
            return this;
        }

        public Builder formSubmitText(String formSubmitText) {
            this.formSubmitText = formSubmitText;
            return this;
        }

        public Builder formCancelText(String formCancelText) {
            this.formCancelText = formCancelText;
            return this;
        }

        public Builder ratingBarColor(int ratingBarColor) {
            this.ratingBarColor = ratingBarColor;
            return this;
        }

        /**
         * Told of a submitted rating that clears the threshold (the positive path).
         */
        public Builder onRatingChanged(RatingDialogListener ratingListener) {
            this.ratingListener = ratingListener;
            return this;
        }

        /**
         * Told of the feedback form's text and e-mail address when it is submitted.
         */
        public Builder onRatingBarFormSumbit(RatingDialogFormListener formListener) {
            this.formListener = formListener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
