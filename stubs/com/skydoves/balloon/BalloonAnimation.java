// Stand-in for com.skydoves.balloon.BalloonAnimation (not served): how the balloon appears.
package com.skydoves.balloon;

public enum BalloonAnimation {
    FADE, OVERSHOOT
}
