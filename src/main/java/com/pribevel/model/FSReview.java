/*
 * Wraps one message stored under the Firestore key 'message', built only through its one-argument
 * constructor.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;

public class FSReview {

    @PropertyName("message")
    public String message;

    public FSReview(String message) {
        this.message = message;
    }
}
