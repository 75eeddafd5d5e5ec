/*
 * Per-database settings read from Firestore: a type code, a version, unlock and invite switches,
 * ad spacing counts and an interval. The no-arg constructor seeds defaults, so a document that
 * omits a key still gives a usable value. For example, questionsBetweenAds reads as 6 and
 * mcQuestionsBetweenAds as 10 when neither is stored.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;

public class FSDbInfo {

    /**
     * typeCode and dbVersion are public fields; the remaining settings are private and exposed
     * only through getters, with no setters.
     */
    @PropertyName("code")
    public String typeCode;

    @PropertyName("version")
    public int dbVersion;

    @PropertyName("showUnlockTopic")
    private boolean showUnlockTopic;

    @PropertyName("showUnlockLevel")
    private boolean showUnlockLevel;

    @PropertyName("inviteFriendsAvailable")
    private boolean inviteFriendsAvailable;

    @PropertyName("questionsBetweenAds")
    private int questionsBetweenAds;

    @PropertyName("mcQuestionsBetweenAds")
    private int mcQuestionsBetweenAds;

    @PropertyName("interval")
    private float interval;

    /**
     * When the document gives no value, both unlock options are shown, invites are off, the
     * interval is 0 and the version is 1.
     */
    public FSDbInfo() {
        typeCode = "";
        dbVersion = 1;
        showUnlockTopic = true;
        showUnlockLevel = true;
        inviteFriendsAvailable = false;
        questionsBetweenAds = 6;
        mcQuestionsBetweenAds = 10;
        interval = 0;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public boolean isShowUnlockTopic() {
        return showUnlockTopic;
    }

    public boolean isShowUnlockLevel() {
        return showUnlockLevel;
    }

    public boolean isInviteFriendsAvailable() {
        return inviteFriendsAvailable;
    }

    public int getQuestionsBetweenAds() {
        return questionsBetweenAds;
    }

    public int getMcQuestionsBetweenAds() {
        return mcQuestionsBetweenAds;
    }

    public float getInterval() {
        return interval;
    }



}
