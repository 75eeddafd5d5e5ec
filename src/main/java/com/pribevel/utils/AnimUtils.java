/*
 * Static helpers that run view animations: a counter that steps a TextView's number, a coin badge
 * that slides out, view animations loaded from XML, an animator aimed at a TextView's background,
 * and a shake from the YoYo library. Each helper wraps its work in try/catch and sends any
 * exception to Logger.e with the tag AppDebugger. Failures are therefore logged, and the caller
 * carries on. The methods keep no state between calls.
 */
package com.pribevel.utils;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pribevel.R;

public class AnimUtils {

    /**
     * Animates the integer shown in tv from startValue to startValue plus or minus difference,
     * over duration milliseconds. For example, startValue 100, difference 30 and isAdd false
     * counts down from 100 to 70.
     */
    public static void countAnimation(TextView tv, final int startValue,
                                      final int difference, int duration,
                                      final boolean isAdd, final boolean showSign) {
        int endValue = isAdd ? startValue + difference : startValue - difference;

        ValueAnimator animator = null;
        try {
            animator = ValueAnimator.ofInt(startValue, endValue);
            animator.setDuration(duration);
            // Each frame writes the current value as text. The null check runs on every frame, and
            // the listener catches any failure in setText, so it is logged there rather than
            // thrown out of the update callback.
            animator.addUpdateListener(animation -> {
                if (tv != null) {
                    try {
                        if (showSign) {
                            // With showSign set, each frame gets a plus-sign prefix, giving text
                            // such as +70.
                            tv.setText("+" + animation.getAnimatedValue().toString());
                        } else {
                            tv.setText(animation.getAnimatedValue().toString());
                        }

                    } catch (Exception e) {
                        Logger.e("AppDebugger", e.getMessage(), e);
                    }
                }

            });
            animator.start();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }

    }

    /**
     * Writes a signed coin count into the card's tv_add_remove_coins text, makes the card visible,
     * then plays a 2000 ms slide-out-up on it. A null card returns without doing anything.
     */
    public static void coinsAnimation(CardView layout, int coinsCount, boolean isAdd) {
        if (layout == null)
            return;

        try {
            // The sign comes from isAdd alone, so coinsCount 25 with isAdd false shows -25.
            String coinsCountTxt = isAdd ? "+" + coinsCount : "-" + coinsCount;
            ((TextView) layout.findViewById(R.id.tv_add_remove_coins)).setText(coinsCountTxt);

            // The card is made visible before the slide-out, so the animation plays on a shown
            // view.
            layout.setVisibility(View.VISIBLE);

            YoYo.with(Techniques.SlideOutUp)
                    .duration(2000)
                    .playOn(layout);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }


    }

    /**
     * Loads start_anim and attaches it with setAnimation instead of calling startAnimation, unlike
     * popLetterAnimation. doubleUpAnimation and removeAdsAnimation follow the same pattern with
     * their own resources.
     */
    public static void startAnimation(Context context, View view) {
        try {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.start_anim);
            view.setAnimation(anim);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void doubleUpAnimation(Context context, View view) {
        try {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.double_up_anim);
            view.setAnimation(anim);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }

    }

    public static void removeAdsAnimation(Context context, View view) {
        try {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.remove_ads_anim);
            view.setAnimation(anim);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void solutionLetterBlinkInRed(Context context, TextView tvLetter) {
        try {
            // Casts the loaded animator to ObjectAnimator and aims it at the letter's background
            // drawable, not the view itself. A ClassCastException or a null tvLetter ends in the
            // catch and is only logged.
            ObjectAnimator blinkInAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.blink_in_color_animator);
            blinkInAnimator.setTarget(tvLetter.getBackground());
            blinkInAnimator.start();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Plays the YoYo Shake technique on the view for 500 ms.
     */
    public static void shakeAnimation(View view) {
        try {
            YoYo.with(Techniques.Shake)
                    .duration(500)
                    .playOn(view);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void popLetterAnimation(View view, Context context) {
        try {
            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.show_random_letter_anim);
            // Enabling fill lets the animation's fillBefore setting take effect; startAnimation
            // then begins it at once.
            myAnim.setFillEnabled(true);
            view.startAnimation(myAnim);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

}
