// Stand-in for com.skydoves.balloon.OnBalloonClickListener (not served): told of a click on the
// balloon.
package com.skydoves.balloon;

import android.view.View;

public interface OnBalloonClickListener {
    void onBalloonClick(View view);
}
