/*
 * App-wide settings mapped from Firestore: Android store and minimum versions, social handles,
 * policy and link URLs, nested daily-coins data, a list of other apps, per-database FSDbInfo
 * entries and rating-dialog options. The constructor fills every field, so a key absent from the
 * document keeps a non-null default. shouldShowRatingDialog is the only field with a setter, which
 * lets callers change that flag locally after loading.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;

import java.util.ArrayList;
import java.util.List;

public class FSGeneralData {

    @PropertyName("androidStoreVersion")
    public String storeVersion;

    @PropertyName("androidMinAppVersion")
    public String minAppVersion;

    @PropertyName("igUsername")
    public String igUsername;

    @PropertyName("fbId")
    public String fbId;

    @PropertyName("ttUsername")
    public String ttUsername;

    @PropertyName("privacyPolicyUrl")
    public String privacyPolicyUrl;

    @PropertyName("oneLinkUrl")
    public String oneLinkUrl;

    @PropertyName("dailyCoinsData")
    public FSDailyCoinsData dailyCoinsData;

    @PropertyName("ourApps")
    public List<FSOurApp> ourAppList;

    @PropertyName("dbInfo")
    public List<FSDbInfo> dbInfoList;

    @PropertyName("shouldShowRatingDialog")
    public boolean shouldShowRatingDialog;

    @PropertyName("ratingDialogLevel")
    public int ratingDialogLevel;

    public FSGeneralData() {
        // Versions are kept as strings, and "0" stands in as the value whenever the document
        // stores none.
        storeVersion = "0";
        minAppVersion = "0";
        igUsername = "";
        fbId = "";
        ttUsername = "";
        privacyPolicyUrl = "";
        oneLinkUrl = "";
        // The nested object is built here so that getDailyCoinsData() returns an empty reward list
        // and a false flag when 'dailyCoinsData' is missing.
        dailyCoinsData = new FSDailyCoinsData();
        ourAppList = new ArrayList<>();
        dbInfoList = new ArrayList<>();
        shouldShowRatingDialog = false;
        // The rating-dialog level reads as 5 when it is not stored.
        ratingDialogLevel = 5;
    }

    public String getStoreVersion() {
        return storeVersion;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public String getIgUsername() {
        return igUsername;
    }

    public String getFbId() {
        return fbId;
    }

    public String getTtUsername() {
        return ttUsername;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getOneLinkUrl() {
        return oneLinkUrl;
    }

    public FSDailyCoinsData getDailyCoinsData() {
        return dailyCoinsData;
    }

    public List<FSOurApp> getOurAppList() {
        return ourAppList;
    }

    public List<FSDbInfo> getDbInfoList() {
        return dbInfoList;
    }

    public boolean isShouldShowRatingDialog() {
        return shouldShowRatingDialog;
    }

    public void setShouldShowRatingDialog(boolean shouldShowRatingDialog) {
        this.shouldShowRatingDialog = shouldShowRatingDialog;
    }

    public int getRatingDialogLevel() {
        return ratingDialogLevel;
    }


}
