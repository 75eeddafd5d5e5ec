// Stand-in for com.skydoves.balloon.OnBalloonOutsideTouchListener (not served): told of a touch
// outside the balloon.
package com.skydoves.balloon;

import android.view.MotionEvent;
import android.view.View;

public interface OnBalloonOutsideTouchListener {
    void onBalloonOutsideTouch(View view, MotionEvent event);
}
