// Stand-in for the tooltip library com.skydoves.balloon (not served): a PopupWindow that shows a
// text in a rounded box with an arrow, above or below an anchor view. It closes with dismiss()
// or when its lifecycle owner is destroyed.
package com.skydoves.balloon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class Balloon {

    private final Builder builder;
    private final BalloonTextView contentView;
    private final PopupWindow popupWindow;

    private Balloon(Builder builder) {
        this.builder = builder;
        Context context = builder.context;

        contentView = new BalloonTextView(context, builder);
        contentView.setText(builder.text);
        contentView.setTextColor(builder.textColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        contentView.setGravity(Gravity.CENTER);
        contentView.setAlpha(builder.alpha);
        if (builder.onBalloonClickListener != null) {
            contentView.setOnClickListener(v -> builder.onBalloonClickListener.onBalloonClick(v));
        }

        int height = builder.height > 0
                ? dp(context, builder.height) + (builder.arrowVisible ? dp(context, builder.arrowSize) : 0)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor((view, event) -> {
            // With a listener set, the outside touch is consumed, so the balloon stays shown; the
            // library by default also dismisses it in that case. With no listener, returning false
            // lets the outside-touchable PopupWindow dismiss itself.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE && builder.onBalloonOutsideTouchListener != null) {
                builder.onBalloonOutsideTouchListener.onBalloonOutsideTouch(view, event);
                return true;
            }
            return false;
        });

        if (builder.lifecycleOwner != null) {
            builder.lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Shows the balloon above the anchor, centred on it.
     */
    public void showAlignTop(View anchor) {
        // Posted, so the anchor is attached and laid out first: the callers show it while their
        // screen is still being built.
        anchor.post(() -> {
            int[] size = measure();
            show(anchor, (anchor.getWidth() - size[0]) / 2, -(anchor.getHeight() + size[1]));
        });
    }

    /**
     * Shows the balloon below the anchor, centred on it.
     */
    public void showAlignBottom(View anchor) {
        anchor.post(() -> {
            int[] size = measure();
            show(anchor, (anchor.getWidth() - size[0]) / 2, 0);
        });
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void show(View anchor, int xOff, int yOff) {
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        if (builder.balloonAnimation == BalloonAnimation.OVERSHOOT) {
            contentView.setScaleX(0f);
            contentView.setScaleY(0f);
            contentView.animate().scaleX(1f).scaleY(1f).setInterpolator(new OvershootInterpolator()).setDuration(300);
        } else if (builder.balloonAnimation == BalloonAnimation.FADE) {
            contentView.setAlpha(0f);
            contentView.animate().alpha(builder.alpha).setDuration(300);
        }
    }

    /**
     * Width and height the popup takes, in pixels.
     */
    private int[] measure() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(unspecified, unspecified);
        int height = popupWindow.getHeight() > 0 ? popupWindow.getHeight() : contentView.getMeasuredHeight();
        return new int[]{contentView.getMeasuredWidth(), height};
    }

    private static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The balloon's text view: draws the rounded box and the arrow behind its text. The arrow
     * takes an arrow-size band of padding at its edge.
     */
    private static class BalloonTextView extends TextView {
        private final Builder builder;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF box = new RectF();
        private final int arrowSize;

        BalloonTextView(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            arrowSize = builder.arrowVisible ? dp(context, builder.arrowSize) : 0;
            paint.setColor(builder.backgroundColor);
            boolean arrowOnTop = builder.arrowOrientation == ArrowOrientation.TOP;
            // The padding values are used as pixels here, whereas the library's setPaddingLeft and
            // setPaddingRight take dp and convert them.
            setPadding(builder.paddingLeft, arrowOnTop ? arrowSize : 0, builder.paddingRight, arrowOnTop ? 0 : arrowSize);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            boolean arrowOnTop = builder.arrowOrientation == ArrowOrientation.TOP;
            float radius = dp(getContext(), builder.cornerRadius);
            box.set(0, arrowOnTop ? arrowSize : 0, getWidth(), getHeight() - (arrowOnTop ? 0 : arrowSize));
            canvas.drawRoundRect(box, radius, radius, paint);
            if (arrowSize > 0) {
                float arrowX = Math.max(arrowSize, Math.min(getWidth() - arrowSize, getWidth() * builder.arrowPosition));
                float edge = arrowOnTop ? box.top : box.bottom;
                float tip = arrowOnTop ? 0 : getHeight();
                path.reset();
                path.moveTo(arrowX - arrowSize, edge);
                path.lineTo(arrowX, tip);
                path.lineTo(arrowX + arrowSize, edge);
                path.close();
                canvas.drawPath(path, paint);
            }
            super.onDraw(canvas);
        }
    }

    /**
     * Sizes without a unit are in dp, paddings in pixels, the text size in sp.
     */
    public static class Builder {
        private final Context context;
        private int arrowSize = 12;
        private ArrowOrientation arrowOrientation = ArrowOrientation.BOTTOM;
        private boolean arrowVisible = true;
        private float arrowPosition = 0.5f;
        private int height;
        private int paddingLeft;
        private int paddingRight;
        private float textSize = 12f;
        private float cornerRadius = 5f;
        private float alpha = 1f;
        private String text = "";
        private int textColor = Color.WHITE;
        private int backgroundColor = Color.BLACK;
        private BalloonAnimation balloonAnimation;
        private LifecycleOwner lifecycleOwner;
        private OnBalloonClickListener onBalloonClickListener;
        private OnBalloonOutsideTouchListener onBalloonOutsideTouchListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setArrowSize(int arrowSize) {
            this.arrowSize = arrowSize;
            return this;
        }

        public Builder setArrowOrientation(ArrowOrientation arrowOrientation) {
            this.arrowOrientation = arrowOrientation;
            return this;
        }

        public Builder setArrowVisible(boolean arrowVisible) {
            this.arrowVisible = arrowVisible;
            return this;
        }

        /**
         * Where the arrow sits along the balloon's width, from 0 (start) to 1 (end).
         */
        public Builder setArrowPosition(float arrowPosition) {
            this.arrowPosition = arrowPosition;
            return this;
        }

        /**
         * Height of the box, without the arrow.
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public Builder setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setBalloonAnimation(BalloonAnimation balloonAnimation) {
            this.balloonAnimation = balloonAnimation;
            return this;
        }

        public Builder setLifecycleOwner(LifecycleOwner lifecycleOwner) {
            this.lifecycleOwner = lifecycleOwner;
            return this;
        }

        public Builder setOnBalloonClickListener(OnBalloonClickListener onBalloonClickListener) {
            this.onBalloonClickListener = onBalloonClickListener;
            return this;
        }

        public Builder setOnBalloonOutsideTouchListener(OnBalloonOutsideTouchListener onBalloonOutsideTouchListener) {
            this.onBalloonOutsideTouchListener = onBalloonOutsideTouchListener;
            return this;
        }

        public Balloon build() {
            return new Balloon(this);
        }
    }
}
