/*
 * Mutable settings for one DB type, identified by its code: download state, DB version, whether
 * the unlock-level and unlock-topic prompts show, whether invite-friends is available, ad spacing
 * counts and an interval value. Every field has a default, and only the code is set by the
 * constructor. Setters store values as given, with no range checks.
 */
package com.pribevel.data_obj;

/**
 * Instance of this class hold the DB data and information about it.
 */

public class DbTypeData {

    private String code;
    /**
     * Starts as not downloaded at version 0 until the setters record a download.
     */
    private boolean isDownloadedData = false;
    private int dbVersion = 0;
    private boolean shouldShowUnlockLevel = true;
    private boolean shouldShowUnlockTopic = true;
    private boolean isInviteFriendsAvailable = false;
    /**
     * Default counts of questions between ads: 6 here, 8 for the multiple-choice count below.
     */
    private int questionsBetweenAds = 6;
    private int mcQuestionsBetweenAds = 8;
    /**
     * Starts at 0.0 and is stored unchanged by setInterval.
     */
    private float interval = 0.0f;

    public DbTypeData(String code){
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isDownloadedData() {
        return isDownloadedData;
    }

    public void setDownloadedData(boolean downloadedData) {
        isDownloadedData = downloadedData;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    /**
     * Stores the version as given; nothing here compares it with the previous value.
     */
    public void setDbVersion(int currVersionNumber) {
        this.dbVersion = currVersionNumber;
    }

    public boolean isShouldShowUnlockLevel() {
        return shouldShowUnlockLevel;
    }

    public void setShouldShowUnlockLevel(boolean shouldShowUnlockLevel) {
        this.shouldShowUnlockLevel = shouldShowUnlockLevel;
    }

    public boolean isShouldShowUnlockTopic() {
        return shouldShowUnlockTopic;
    }

    public void setShouldShowUnlockTopic(boolean shouldShowUnlockTopic) {
        this.shouldShowUnlockTopic = shouldShowUnlockTopic;
    }

    public boolean isInviteFriendsAvailable() {
        return isInviteFriendsAvailable;
    }

    public void setInviteFriendsAvailable(boolean inviteFriendsAvailable) {
        isInviteFriendsAvailable = inviteFriendsAvailable;
    }

    public int getQuestionsBetweenAds() {
        return questionsBetweenAds;
    }

    public void setQuestionsBetweenAds(int questionsBetweenAds) {
        this.questionsBetweenAds = questionsBetweenAds;
    }

    public int getMcQuestionsBetweenAds() {
        return mcQuestionsBetweenAds;
    }

    public void setMcQuestionsBetweenAds(int mcQuestionsBetweenAds) {
        this.mcQuestionsBetweenAds = mcQuestionsBetweenAds;
    }

    public float getInterval() {
        return interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }
}
