// Stand-in for com.skydoves.balloon.ArrowOrientation (not served): the edge of the balloon its
// arrow sits on.
package com.skydoves.balloon;

public enum ArrowOrientation {
    TOP, BOTTOM
}
