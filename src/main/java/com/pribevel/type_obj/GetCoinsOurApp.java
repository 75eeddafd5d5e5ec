/*
 * Carries one listed app and its install reward for the coins list, reported as TYPE_OUR_APP by
 * getType. The id, name, package, image URL and reward are fixed at construction. The rewarded and
 * downloaded flags come from the caller and have setters, so the row can follow its state after it
 * is created.
 */
package com.pribevel.type_obj;

/**
 * A row for one of our apps, with the reward for installing it.
 */
public class GetCoinsOurApp implements IGetCoins {
    private int id;
    private String appName;
    private String appPackage;
    private String imgUrl;
    /**
     * The reward is an int here, while GetCoinsNormal keeps its reward amount as a String.
     */
    private int rewardAmount;
    /**
     * Unlike GetCoinsNormal.rewarded, which always starts false, this flag is taken from the
     * constructor, so a row can be built already rewarded.
     */
    private boolean isRewarded;
    private boolean isDownloaded;

    public GetCoinsOurApp(int id, String appName, String appPackage, String imgUrl, int rewardAmount, boolean isRewarded, boolean isDownloaded) {
        this.id = id;
        this.appName = appName;
        this.appPackage = appPackage;
        this.imgUrl = imgUrl;
        this.rewardAmount = rewardAmount;
        this.isRewarded = isRewarded;
        this.isDownloaded = isDownloaded;
    }

    public int getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public boolean isRewarded() {
        return isRewarded;
    }

    public void setRewarded(boolean rewarded) {
        isRewarded = rewarded;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    @Override
    public int getType() {
        return TYPE_OUR_APP;
    }
}
