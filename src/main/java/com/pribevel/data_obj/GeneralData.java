/*
 * Holds the app's user preference and progress state in one object: first-run and sound flags,
 * coins, play time, invite and social reward flags, cached in-app purchase prices, purchased
 * hidden levels, promotion flags, daily data and rating state. Settings that differ per database
 * type live in DbTypeData entries keyed by the type's code. The getters for ad spacing, interval
 * and unlock or invite availability first ask the DataManager singleton for the current type's
 * code and then read that entry. They throw NullPointerException when no entry exists for that
 * code, so createDbTypeData or getDbTypeDataByCode must have run for it first.
 */
package com.pribevel.data_obj;

import com.pribevel.database.DbType;
import com.pribevel.managers.DataManager;
import com.pribevel.utils.FlavorConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * This class contains the preferences data of the app.
 * If the object wants to know something about the user preferences the object should use this
 * class.
 *
 */
public class GeneralData  {

    /**
     * Stored and returned as is; the per-type getters below read neither this nor currentDbType,
     * and ask DataManager for the current type instead.
     */
    private String currentDbTypeCode = "";
    private DbType currentDbType = FlavorConsts.DEFAULT_DB_TYPE;
    /**
     * Also read by createDbTypeData: while true, newly added database types are not reported to
     * DataManager as new.
     */
    private boolean isFirstRun = true; // is this the first time the user enters the game or not
    private boolean isEnteredApp = false;
    private boolean isSoundWork = true; // checks if sound is on
    private String invitationLink = ""; // the invitation link for the user
    /**
     * Grows only through addInviteesToCounter and returns to 0 only through resetInviteesCount;
     * there is no plain setter.
     */
    private int inviteesCount = 0;
    private String storeVersion = "1.0.0";
    private int coins = 0;
    private long gameTime = 0;
    private boolean isAdsRemoved = false; // indicates whether ads are removed or not.
    private boolean isPremium = false;
    private boolean isRewardedForLikeFacebookPage = false;
    private boolean isRewardedForFollowInstagramPage = false;
    private boolean isRewardedForFollowTiktokPage = false;
    private boolean isRewardedForWhatsappShare = false;
    private String ttUsername = "";
    private String igUsername = "";
    private String fbId = "";
    private String privacyPolicyUrl = "";
    private String oneLinkUrl = "";

    private DailyCoinsData dailyCoinsData = new DailyCoinsData();
    /**
     * Maps a topic id to the level numbers bought in it; this class only reads it, so entries are
     * added through the map returned by getPurchasedLevelsMap.
     */
    private HashMap<Integer,ArrayList<Integer>> purchasedLevelsMap = new HashMap<>(); // Represents in what levels the player bought hidden levels
    /**
     * Keyed by DbType code; entries are created by createDbTypeData or getDbTypeDataByCode and
     * then read or updated by the per-type methods.
     */
    private HashMap<String, DbTypeData> dbTypeDataMap = new HashMap<>();
    private Rating rating = new Rating();
    private DailyChallenge dailyChallenge = new DailyChallenge();
    /**
     * In-app purchase id to its price text; getIAPPriceForId yields an empty string for ids not
     * stored.
     */
    private HashMap<String, String> IAPPricesMap = new HashMap<>();

    /**
     * Promotion flags under the string keys 50, 150, 300 and 600, all starting false, filled by
     * the instance initializer of an anonymous HashMap subclass.
     */
    private HashMap<String, Boolean> mShowPromotion = new HashMap<String, Boolean>(){{
        put("50", false);
        put("150", false);
        put("300", false);
        put("600", false);
    }};

    /**
     * c'tor
     */
    public GeneralData(){
    }

    public int getInviteesCount() {
        return inviteesCount;
    }

    /**
     * Adds the given amount rather than replacing the count, so passing 3 twice from 0 gives 6; a
     * negative argument lowers it.
     */
    public void addInviteesToCounter(int inviteesCount) {
        this.inviteesCount += inviteesCount;
    }
    public void resetInviteesCount() {
        this.inviteesCount = 0;
    }


    public boolean isEnteredApp() {
        return isEnteredApp;
    }

    public void setEnteredApp(boolean enteredApp) {
        isEnteredApp = enteredApp;
    }
    public String getInvitationLink() {
        return invitationLink;
    }

    public void setInvitationLink(String invitationLink) {
        this.invitationLink = invitationLink;
    }

    public boolean isSoundWork() {
        return isSoundWork;
    }

    public void setSoundWork(boolean soundWork) {
        isSoundWork = soundWork;
    }

    /**
     * Replaces the whole map, so any of the four preset keys missing from the argument are gone
     * afterwards.
     */
    public void setmShowPromotion(HashMap<String, Boolean> mShowPromotion) {
        this.mShowPromotion = mShowPromotion;
    }

    public HashMap<String, Boolean> getmShowPromotion() {
        return mShowPromotion;
    }



    /**
     * Resolves the current type's code through DataManager, looks up its DbTypeData and returns
     * its value; with no entry for that code, requireNonNull throws NullPointerException.
     */
    public long getQuestionsBetweenAds(){
        String dbTypeCode = DataManager.getInstance().getCurrentDbType().getCode();
        DbTypeData dbTypeData = this.dbTypeDataMap.get(dbTypeCode);
        return Objects.requireNonNull(dbTypeData).getQuestionsBetweenAds();
    }

    /**
     * Same lookup as getQuestionsBetweenAds, returning the entry's getMcQuestionsBetweenAds value
     * instead.
     */
    public long getMcQuestionsBetweenAds(){
        String dbTypeCode = DataManager.getInstance().getCurrentDbType().getCode();
        DbTypeData dbTypeData = this.dbTypeDataMap.get(dbTypeCode);
        return Objects.requireNonNull(dbTypeData).getMcQuestionsBetweenAds();
    }

    public void addGameTime(long gameTime){
        this.gameTime += gameTime;
    }


    public boolean isRewardedForLikeFacebookPage() {
        return isRewardedForLikeFacebookPage;
    }

    public void setRewardedForLikeFacebookPage(boolean rewardedForLikeFacebookPage) {
        isRewardedForLikeFacebookPage = rewardedForLikeFacebookPage;
    }

    public boolean isRewardedForFollowInstagramPage() {
        return isRewardedForFollowInstagramPage;
    }

    public void setRewardedForFollowInstagramPage(boolean rewardedForFollowInstagramPage) {
        isRewardedForFollowInstagramPage = rewardedForFollowInstagramPage;
    }

    public boolean isRewardedForFollowTiktokPage() {
        return isRewardedForFollowTiktokPage;
    }

    public void setRewardedForFollowTiktokPage(boolean rewardedForFollowTiktokPage) {
        isRewardedForFollowTiktokPage = rewardedForFollowTiktokPage;
    }

    public boolean isRewardedForWhatsappShare() {
        return isRewardedForWhatsappShare;
    }

    public void setRewardedForWhatsappShare(boolean rewardedForWhatsappShare) {
        isRewardedForWhatsappShare = rewardedForWhatsappShare;
    }

    public String getTtUsername() {
        return ttUsername;
    }

    public void setTtUsername(String ttUsername) {
        this.ttUsername = ttUsername;
    }

    public boolean isAdsRemoved() {
        return isAdsRemoved;
    }

    public void setAdsRemoved(boolean adsRemoved) {
        isAdsRemoved = adsRemoved;
    }

    public String getStoreVersion() {
        return storeVersion;
    }

    public void setStoreVersion(String storeVersion) {
        this.storeVersion = storeVersion;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public String getIgUsername() {
        return igUsername;
    }

    public void setIgUsername(String igUsername) {
        this.igUsername = igUsername;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    /**
     * Returns the stored price when the id is present, even if it was stored as null, and an empty
     * string otherwise.
     */
    public String getIAPPriceForId(String iapId) {
        if(IAPPricesMap.containsKey(iapId)){
            return IAPPricesMap.get(iapId);
        }
        return "";
    }

    public void setIAPPriceForId(String iapId, String iapPrice) {
        IAPPricesMap.put(iapId, iapPrice);
    }

    /**
     * True once a price was set for the id, whatever that price text is, including an empty one.
     */
    public boolean isIAPExists(String iapId) {
        return (IAPPricesMap.containsKey(iapId));
    }

    public String getOneLinkUrl() {
        return oneLinkUrl;
    }

    public void setOneLinkUrl(String oneLinkUrl) {
        this.oneLinkUrl = oneLinkUrl;
    }

    public DbType getCurrentDbType() {
        return currentDbType;
    }

    public void setCurrentDbType(DbType currentDbType) {
        this.currentDbType = currentDbType;
    }

    public boolean isFirstRun() {
        return isFirstRun;
    }

    public void setFirstRun(boolean firstRun) {
        isFirstRun = firstRun;
    }

    /**
     * With {3: [1, 4]}, topic 3 level 4 gives true, topic 3 level 2 false, and topic 5 false
     * without searching; the int is boxed, so contains compares by value.
     */
    public boolean isLevelPurchased(int topicId, int levelPurchased) {
        if (purchasedLevelsMap.containsKey(topicId)) {
            return Objects.requireNonNull(purchasedLevelsMap.get(topicId)).contains(levelPurchased);
        } else {
            return false;
        }
    }

    /**
     * Returns the live map, not a copy; this class has no other way to add purchased levels.
     */
    public HashMap<Integer, ArrayList<Integer>> getPurchasedLevelsMap() {
        return purchasedLevelsMap;
    }

    public float getInterval(){
        String dbTypeCode = DataManager.getInstance().getCurrentDbType().getCode();
        DbTypeData dbTypeData = this.dbTypeDataMap.get(dbTypeCode);
        return Objects.requireNonNull(dbTypeData).getInterval();
    }

    /**
     * Reads the current type's entry the same way; no entry means NullPointerException rather than
     * false.
     */
    public boolean isShouldShowUnlockLevel() {
        String dbTypeCode = DataManager.getInstance().getCurrentDbType().getCode();
        DbTypeData dbTypeData = this.dbTypeDataMap.get(dbTypeCode);
        return Objects.requireNonNull(dbTypeData).isShouldShowUnlockLevel();
    }

    public boolean isShouldShowUnlockTopic() {
        String dbTypeCode = DataManager.getInstance().getCurrentDbType().getCode();
        DbTypeData dbTypeData = this.dbTypeDataMap.get(dbTypeCode);
        return Objects.requireNonNull(dbTypeData).isShouldShowUnlockTopic();
    }

    public boolean isInviteFriendsAvailable() {
        String dbTypeCode = DataManager.getInstance().getCurrentDbType().getCode();
        DbTypeData dbTypeData = this.dbTypeDataMap.get(dbTypeCode);
        return Objects.requireNonNull(dbTypeData).isInviteFriendsAvailable();
    }

    /**
     * Unlike the current-type getters this takes an explicit code and answers false for codes
     * without an entry instead of throwing.
     */
    public boolean isDownloadDataForDbType(String dbTypeCode) {
        if (dbTypeDataMap.containsKey(dbTypeCode)) {
            DbTypeData dbTypeData = dbTypeDataMap.get(dbTypeCode);
            return Objects.requireNonNull(dbTypeData).isDownloadedData();
        }
        return false;
    }

    /**
     * Only ever marks data as downloaded; a code with no entry is silently ignored, so the entry
     * must be created first.
     */
    public void setDownloadDataForDbType(String dbTypeCode) {
        if (dbTypeDataMap.containsKey(dbTypeCode)) {
            DbTypeData dbTypeData = dbTypeDataMap.get(dbTypeCode);
            Objects.requireNonNull(dbTypeData).setDownloadedData(true);
        }
    }

    public void setDbTypeVersion(String dbTypeCode, int dbTypeVersion) {
        if (dbTypeDataMap.containsKey(dbTypeCode)) {
            DbTypeData dbTypeData = dbTypeDataMap.get(dbTypeCode);
            Objects.requireNonNull(dbTypeData).setDbVersion(dbTypeVersion);
        }
    }

    /**
     * Get-or-create: an unknown code gets a fresh DbTypeData stored under it, so later lookups
     * find it; unlike createDbTypeData, it never reports the type to DataManager as new.
     */
    public DbTypeData getDbTypeDataByCode(String dbTypeCode){
        if(dbTypeDataMap.containsKey(dbTypeCode)){
            return dbTypeDataMap.get(dbTypeCode);
        }
        DbTypeData dbTypeData = new DbTypeData(dbTypeCode);
        dbTypeDataMap.put(dbTypeCode, dbTypeData);
        return dbTypeData;
    }
    /**
     * Acts only on the first call for a code. When isFirstRun is false the type is appended to
     * DataManager's mNewDbTypes once, before the entry is added; types created during the first
     * run are never reported.
     */
    public void createDbTypeData(DbType dbType){
        if (!dbTypeDataMap.containsKey(dbType.getCode())) {
            if(!isFirstRun){
                DataManager.getInstance().mNewDbTypes.add(dbType);
            }
            dbTypeDataMap.put(dbType.getCode(),new DbTypeData(dbType.getCode()));
        }
    }

    public DailyCoinsData getDailyCoinsData() {
        return dailyCoinsData;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public String getCurrentDbTypeCode() {
        return currentDbTypeCode;
    }

    public void setCurrentDbTypeCode(String currentDbTypeCode) {
        this.currentDbTypeCode = currentDbTypeCode;
    }

    public DailyChallenge getDailyChallenge() {
        return dailyChallenge;
    }

    public void setDailyChallenge(DailyChallenge dailyChallenge) {
        this.dailyChallenge = dailyChallenge;
    }

    /**
     * Can only set the rated flag to true; nothing in this class clears it.
     */
    public void setRated(){
        rating.setRated(true);
    }

    public boolean isRated() {
        return rating.isRated();
    }

    public void setRatingDialogLevel(int ratingDialogLevel) {
        this.rating.setRatingDialogLevel(ratingDialogLevel);
    }

    public int getRatingDialogLevel() {
        return this.rating.getRatingDialogLevel();
    }

    public void setShouldShowRatingDialog(boolean shouldShowRatingDialog) {
        this.rating.setShouldShowRatingDialog(shouldShowRatingDialog);
    }

    public boolean shouldShowRatingDialog() {
        return this.rating.isShouldShowRatingDialog();
    }


}
