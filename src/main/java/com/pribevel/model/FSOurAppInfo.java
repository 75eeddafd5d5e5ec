/*
 * Firestore-mapped code, name and image URL for one FSOurApp entry. Code and name default to empty
 * strings, while imgUrl stays null if absent.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;

public class FSOurAppInfo {

    @PropertyName("code")
    public String code;

    @PropertyName("name")
    public String name;

    @PropertyName("imgUrl")
    public String imgUrl;

    public FSOurAppInfo() {
        code = "";
        name = "";
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
