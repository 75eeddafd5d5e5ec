/*
 * Holds one promoted app as a Realm object, built from an FSOurApp whose FSOurAppInfo entries are
 * turned into OurAppInfo rows in a RealmList. The source supplies the id, package, reward amount
 * and shouldShow flag, while isRewarded is local state that starts false and changes only through
 * setRewarded.
 */
package com.pribevel.database;

import com.pribevel.model.FSOurApp;
import com.pribevel.model.FSOurAppInfo;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class OurApp extends RealmObject {

    @PrimaryKey
    private int id;
    private RealmList<OurAppInfo> ourAppInfoList;
    private String appPackage;
    private int rewardAmount;
    private boolean shouldShow;
    private boolean isRewarded;

    public OurApp() {
        this.id = -1;
        this.ourAppInfoList = new RealmList<>();
        this.isRewarded = false;
    }

    /**
     * Package-private, so only code in com.pribevel.database can build an OurApp from the model;
     * the defaults set first are then overwritten, except isRewarded.
     */
    OurApp(FSOurApp ourApp) {
        this.id = -1;
        this.ourAppInfoList = new RealmList<>();
        this.isRewarded = false;

        this.id = ourApp.getId();
        for (FSOurAppInfo fsOurAppInfo : ourApp.getOurAppInfo()) {
            getOurAppInfoList().add(new OurAppInfo(fsOurAppInfo));
        }
        this.appPackage = ourApp.getAndroidPackage();
        this.rewardAmount = ourApp.getRewardAmount();
        this.shouldShow = ourApp.isAndroidAvailable();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public RealmList<OurAppInfo> getOurAppInfoList() {
        return ourAppInfoList;
    }

    /**
     * Clears the stored list in place and refills it by converting each FSOurAppInfo, so the same
     * RealmList instance is kept rather than replaced; an empty input leaves it empty.
     */
    public void setOurAppInfoList(List<FSOurAppInfo> ourAppInfoList) {
        this.ourAppInfoList.clear();
        for (FSOurAppInfo fsOurAppInfo : ourAppInfoList) {
            this.ourAppInfoList.add(new OurAppInfo(fsOurAppInfo));
        }
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public boolean isShouldShow() {
        return shouldShow;
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

    public boolean isRewarded() {
        return isRewarded;
    }

    public void setRewarded(boolean rewarded) {
        isRewarded = rewarded;
    }
}
