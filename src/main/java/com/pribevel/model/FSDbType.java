/*
 * Firestore-mapped description of a database type: code, visibility, position, image URL and
 * title. Unlike the other models, its constructor sets nothing, so absent keys leave null strings,
 * false and 0.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;

public class FSDbType {

    @PropertyName("code")
    private String code;

    @PropertyName("isVisible")
    private boolean isVisible;

    @PropertyName("pos")
    private int pos;

    @PropertyName("imageUrl")
    private String imageUrl;

    @PropertyName("title")
    private String title;

    public FSDbType() {
    }

    public String getCode() {
        return code;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public int getPos() {
        return pos;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
