/*
 * Firestore-mapped x and y floats; the empty constructor leaves both at 0 when their keys are
 * absent.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;

public class FSZoomProps {

    @PropertyName("x")
    public float x;

    @PropertyName("y")
    public float y;

    public FSZoomProps() {

    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }


}
