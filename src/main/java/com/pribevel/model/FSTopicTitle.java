/*
 * Firestore-mapped code and name pair listed in FSTopic.titles; both default to empty strings when
 * their keys are absent.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;

public class FSTopicTitle {

    @PropertyName("code")
    public String code;

    @PropertyName("name")
    public String name;

    public FSTopicTitle() {
        code = "";
        name = "";
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
