/*
 * Stores the code, name and image URL of one promoted-app entry as a Realm object, copied from an
 * FSOurAppInfo.
 */
package com.pribevel.database;

import com.pribevel.model.FSOurAppInfo;

import io.realm.RealmObject;

public class OurAppInfo extends RealmObject {
    private String code;
    private String name;
    private String imgUrl;

    public OurAppInfo() {
        this.code = "";
        this.name = "";
        this.imgUrl = "";
    }

    /**
     * Starts from empty strings and then takes all three values from the model object, so the
     * result holds whatever its getters return.
     */
    public OurAppInfo(FSOurAppInfo fsOurAppInfo) {
        this.code = "";
        this.name = "";
        this.imgUrl = "";

        this.code = fsOurAppInfo.getCode();
        this.name = fsOurAppInfo.getName();
        this.imgUrl = fsOurAppInfo.getImgUrl();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
