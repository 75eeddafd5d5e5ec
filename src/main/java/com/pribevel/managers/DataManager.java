/*
 * Keeps the app's local settings and progress in one GeneralData object stored in preferences, and
 * syncs remote config and question content from Firestore into it and into Realm. Every getter
 * here loads GeneralData from preferences, and every setter loads it, changes one field and writes
 * the whole object back, so a change to a loaded object is stored only when it is passed to
 * updateGeneralData. The sync runs in two steps. getGeneralData(listener) fetches config, stores
 * it and sets mDbVersion for the current database type. getQuestionsData then fetches that type's
 * topics and questions and saves mDbVersion as the type's stored version, so it belongs after the
 * config step.
 */
package com.pribevel.managers;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.pribevel.app.MyApplication;
import com.pribevel.data_obj.DailyChallenge;
import com.pribevel.data_obj.DbTypeData;
import com.pribevel.data_obj.GeneralData;
import com.pribevel.database.DbType;
import com.pribevel.database.MyDatabase;
import com.pribevel.interfaces.IOnGetGeneralDataListener;
import com.pribevel.interfaces.IOnGetQuestionsDataListener;
import com.pribevel.model.FSDatabaseData;
import com.pribevel.model.FSDbInfo;
import com.pribevel.model.FSGeneralData;
import com.pribevel.model.FSOurApp;
import com.pribevel.model.FSQuestion;
import com.pribevel.model.FSTopic;
import com.pribevel.utils.FlavorConsts;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;
import com.pribevel.widgets.ComplexPreferences;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DataManager
{
    private static final String TAG = DataManager.class.getSimpleName();

    private static DataManager      instance;
    public boolean                  mShouldShowWelcomeDialog    = false;
    /**
     * Read and then emptied by isThereNewDbTypeForUser, so each entry counts for one check only.
     */
    public List<DbType>             mNewDbTypes                 = new ArrayList<>();

    /**
     * Remote version of the current database type. initGeneralData sets it, leaving 1 when the
     * remote list has no entry for that type, and initQuestionsData later saves it for that type.
     * Both of these run inside Realm async transactions, on a background thread.
     */
    private int                     mDbVersion                  = 1;

    public static synchronized DataManager getInstance()
    {
        if (instance == null)
        {
            instance = new DataManager();
        }

        return instance;
    }

    private GeneralData getGeneralData()
    {
        // The file name and key must match those in updateGeneralData, or reads and writes would
        // go to different entries.
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(MyApplication.getInstance().getContext(), "MyPrefs", 0);
        GeneralData generalData = complexPreferences.getObject("generalData", GeneralData.class);

        // When nothing is stored yet, a default object is returned; it is not saved until some
        // setter calls updateGeneralData.
        if ( generalData == null )
        {
            generalData = new GeneralData();
        }

        return generalData;
    }

    /**
     * Overwrites the whole stored object, so any field stored by another caller after this caller
     * loaded its object is replaced by this caller's value.
     */
    private void updateGeneralData(GeneralData generalData)
    {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(MyApplication.getInstance().getContext(), "MyPrefs", 0);
        complexPreferences.putObject("generalData", generalData);
        complexPreferences.commit();
    }

    private GeneralData getGeneralDataForEdit()
    {
        return getGeneralData();
    }


    /**
     * Fetches General/generalData from Firestore. It calls onAppMustUpdate when the remote minimum
     * version requires it, and nothing is stored then. Otherwise initGeneralData's result becomes
     * onSuccess or onFailure. A failed task, a missing document or a document that maps to null
     * also gives onFailure.
     */
    void getGeneralData(IOnGetGeneralDataListener listener)
    {
        FirebaseFirestore DB = FirebaseFirestore.getInstance();

        Logger.d("AppDebugger", TAG, "Attempt to connect: " + "General" + " -> " + "generalData");

        DB.collection("General").document("generalData").get().addOnCompleteListener(task ->
        {
            if (task.isSuccessful())
            {
                DocumentSnapshot result = task.getResult();
                if (result != null && result.exists())
                {
                    FSGeneralData fsGeneralData = result.toObject(FSGeneralData.class);
                    if(fsGeneralData != null)
                    {
                        Logger.d("AppDebugger", TAG, "generalData downloaded successfully");
                        // The version check comes before any local write, so an app that must
                        // update keeps its previously stored config.
                        if(MyUtils.isAppMustUpdate(fsGeneralData.getMinAppVersion()))
                        {
                            listener.onAppMustUpdate();
                        }
                        else
                        {
                            initGeneralData( fsGeneralData, new IOnGeneralDataListener() {
                                @Override
                                public void onComplete(boolean shouldUpdateVersion) {
                                    listener.onSuccess(shouldUpdateVersion);
                                }

                                @Override
                                public void onError() {
                                    listener.onFailure();
                                }
                            });
                        }
                    }
                    else
                    {
                        // The document exists but mapped to null; this branch reports failure
                        // without logging.
                        listener.onFailure();
                    }
                }
                else
                {
                    Logger.d("AppDebugger",TAG, "generalData download failure");
                    listener.onFailure();
                }
            }
            else
            {
                Logger.d("AppDebugger",TAG, "generalData download failure");
                listener.onFailure();
            }
        });
    }

    /**
     * Copies remote config into the stored GeneralData and upserts the app list into the general
     * Realm, inside one async Realm transaction. The listener is called from inside the
     * transaction body, on Realm's worker thread, before the Realm writes commit. Any exception
     * there, such as a null list or no DbTypeData for the current code, is logged and turned into
     * onError.
     */
    private void initGeneralData(FSGeneralData fsGeneralData, IOnGeneralDataListener listener)
    {
        Realm generalRealm = Realm.getInstance( MyUtils.getGeneralRealmConfig().build() );

        generalRealm.executeTransactionAsync(r ->
        {
            try
            {
                // Reset first, so a remote list with no entry for the current type gives version 1
                // and not a value left from an earlier run.
                mDbVersion = 1;
                // getCurrentDbType may itself store a code when none is set. Loading generalData
                // after it keeps that stored code from being overwritten at updateGeneralData
                // below.
                String userSelectedDbTypeCode = getCurrentDbType().getCode();
                GeneralData generalData = getGeneralDataForEdit();

                generalData.setStoreVersion (fsGeneralData.getStoreVersion());
                generalData.setIgUsername( fsGeneralData.getIgUsername() );
                generalData.setFbId( fsGeneralData.getFbId() );
                generalData.setTtUsername( fsGeneralData.getTtUsername() );
                generalData.setPrivacyPolicyUrl( fsGeneralData.getPrivacyPolicyUrl() );
                generalData.setOneLinkUrl( fsGeneralData.getOneLinkUrl() );
                generalData.setShouldShowRatingDialog( fsGeneralData.isShouldShowRatingDialog() );
                generalData.setRatingDialogLevel( fsGeneralData.getRatingDialogLevel() );

                // Only the rewards and the show flag come from the server; the current day and
                // last collect date stay as stored.
                generalData.getDailyCoinsData().setRewards( fsGeneralData.getDailyCoinsData().getRewards() );
                generalData.getDailyCoinsData().setShouldShowDailyCoins( fsGeneralData.getDailyCoinsData().isShouldShowDailyCoins() );

                // Writes go through the transaction's Realm r and not generalRealm, since the
                // transaction body runs on the worker's own instance.
                for ( FSOurApp fsOurApp : fsGeneralData.getOurAppList() )
                {
                    MyDatabase.getInstance().addOrUpdateOurApp( r, fsOurApp );
                }

                DbTypeData userSelectedDbTypeData = generalData.getDbTypeDataByCode(userSelectedDbTypeCode);

                int currentDbVersion = 0;
                // Example: remote entries for codes a (version 3) and b (version 5), with current
                // code b, give mDbVersion 5, currentDbVersion equal to b's locally stored version,
                // and b's ad spacing, interval and unlock flags taken from the remote entry. The
                // entry for a is ignored. If several entries share the code, the last one wins.
                // With no match, currentDbVersion stays 0.
                for (FSDbInfo fsDbInfo : fsGeneralData.getDbInfoList())
                {
                    if ( fsDbInfo.getTypeCode().equals(userSelectedDbTypeCode) )
                    {
                        mDbVersion = fsDbInfo.getDbVersion();
                        currentDbVersion = userSelectedDbTypeData.getDbVersion();
                        userSelectedDbTypeData.setShouldShowUnlockTopic(fsDbInfo.isShowUnlockTopic());
                        userSelectedDbTypeData.setShouldShowUnlockLevel(fsDbInfo.isShowUnlockLevel());
                        userSelectedDbTypeData.setInviteFriendsAvailable(fsDbInfo.isInviteFriendsAvailable());
                        userSelectedDbTypeData.setQuestionsBetweenAds( fsDbInfo.getQuestionsBetweenAds() );
                        userSelectedDbTypeData.setMcQuestionsBetweenAds( fsDbInfo.getMcQuestionsBetweenAds() );
                        userSelectedDbTypeData.setInterval( fsDbInfo.getInterval() );
                    }
                }

                // MyUtils.shouldUpdateVersion receives the stored and remote versions; its result
                // goes unchanged to getGeneralData's listener through onSuccess.
                boolean shouldUpdateVersion = MyUtils.shouldUpdateVersion(currentDbVersion, mDbVersion);

                // Saved before the listener runs, so the caller finds the new config stored once
                // it is notified.
                updateGeneralData(generalData);

                listener.onComplete(shouldUpdateVersion);
            }
            catch (Exception e)
            {
                Logger.e("AppDebugger", e.getMessage(), e);
                listener.onError();
            }
        });
        // Closes only this thread's instance; the async transaction uses its own Realm on the
        // worker thread.
        generalRealm.close();
    }

    /**
     * Fetches the content document for the current database type. The name is "data-" plus the
     * type code, so code en gives data-en. It reports onSuccess after initQuestionsData stores the
     * content, or onFailure on any fetch, missing-document, mapping or storage error.
     */
    void getQuestionsData(IOnGetQuestionsDataListener listener)
    {
        FirebaseFirestore DB = FirebaseFirestore.getInstance();

        String dataDbTypeFSDoc = "data-" + DataManager.getInstance().getCurrentDbType().getCode();

        Logger.d("AppDebugger", TAG, "Attempt to connect: " + "General" + " -> " + dataDbTypeFSDoc);

        DB.collection("General").document(dataDbTypeFSDoc).get().addOnCompleteListener(task ->
        {
            if (task.isSuccessful())
            {
                DocumentSnapshot result = task.getResult();
                if (result != null && result.exists())
                {
                    FSDatabaseData fsDatabaseData = result.toObject(FSDatabaseData.class);
                    if(fsDatabaseData != null)
                    {
                        Logger.d("AppDebugger", TAG, dataDbTypeFSDoc + " downloaded successfully");
                        initQuestionsData( fsDatabaseData, new IOnQuestionsDataListener() {
                            @Override
                            public void onComplete() {
                                listener.onSuccess();
                            }

                            @Override
                            public void onError() {
                                listener.onFailure();
                            }
                        });
                    }
                    else
                    {
                        listener.onFailure();
                    }
                }
                else
                {
                    Logger.d("AppDebugger",TAG, dataDbTypeFSDoc + " download failure");
                    listener.onFailure();
                }
            }
            else
            {
                Logger.d("AppDebugger",TAG, dataDbTypeFSDoc + " download failure");
                listener.onFailure();
            }
        });
    }

    /**
     * Upserts all topics and then all questions into the Realm configured for the current type
     * code, in one async transaction. It then marks the type as downloaded and saves mDbVersion as
     * its version. As in initGeneralData, the listener runs inside the transaction on the worker
     * thread, and exceptions become onError.
     */
    private void initQuestionsData(FSDatabaseData fsDatabaseData, IOnQuestionsDataListener listener)
    {
        Logger.d("AppDebugger", TAG, "initQuestionsData Start");

        Realm dataRealm = Realm.getInstance(MyUtils.getRealmConfigForDbTypeCode(DataManager.getInstance().getCurrentDbType().getCode()).build());

        dataRealm.executeTransactionAsync(r ->
        {
            try
            {
                Logger.d("AppDebugger", TAG, "ExecuteTransactionAsync Start");
                DbType dbType = getCurrentDbType();
                List<FSTopic> topicList = fsDatabaseData.getTopicList();
                for ( FSTopic fsTopic : topicList )
                {
                    MyDatabase.getInstance().addOrUpdateTopic(r, fsTopic );
                }

                // For each question, a linear scan over the downloaded topic list picks its folder
                // and type, and the last topic with a matching id wins. With no match, the
                // question is stored with folder "" and type 1. Example: a question with topic id
                // 4, where topic 4 has folder f and type 2, is stored with f and 2. The work grows
                // with questions times topics.
                for ( FSQuestion fsQuestion : fsDatabaseData.getQuestionList() )
                {
                    String folder = "";
                    int nonMultipleChoice = 1;
                    for ( FSTopic fsTopic : topicList )
                    {
                        if (fsQuestion.getTopicId() == fsTopic.getId())
                        {
                            folder = fsTopic.getFolder();
                            nonMultipleChoice = fsTopic.getType();
                        }
                    }

                    MyDatabase.getInstance().addOrUpdateQuestion( r, fsQuestion, folder, nonMultipleChoice );
                }

                // Both values are written to preferences from the worker thread before the Realm
                // commit. mDbVersion is the value from the latest initGeneralData, or 1 if that
                // never ran.
                DataManager.getInstance().setDownloadDataForDbType(dbType.getCode());
                DataManager.getInstance().setDbTypeVersion(dbType.getCode(), mDbVersion);

                Logger.d("AppDebugger", TAG, "ExecuteTransactionAsync Complete");

                listener.onComplete();
            }
            catch (Exception e)
            {
                Logger.e("AppDebugger", e.getMessage(), e);
                listener.onError();
            }
        });
        dataRealm.close();
    }


    public boolean isRewardedForLikeFacebookPage()
    {
        return getGeneralData().isRewardedForLikeFacebookPage();
    }

    /**
     * The reward flags are only ever set to true here; no method in this class clears them.
     */
    void setRewardedForLikeFacebookPage()
    {
        GeneralData generalData = getGeneralData();
        generalData.setRewardedForLikeFacebookPage(true);
        updateGeneralData(generalData);
    }

    public boolean isRewardedForFollowInstagramPage()
    {
        return getGeneralData().isRewardedForFollowInstagramPage();
    }

    void setRewardedForFollowInstagramPage()
    {
        GeneralData generalData = getGeneralData();
        generalData.setRewardedForFollowInstagramPage(true);
        updateGeneralData(generalData);
    }

    public boolean isRewardedForFollowTiktokPage()
    {
        return getGeneralData().isRewardedForFollowTiktokPage();
    }

    void setRewardedForFollowTiktokPage()
    {
        GeneralData generalData = getGeneralData();
        generalData.setRewardedForFollowTiktokPage(true);
        updateGeneralData(generalData);
    }

    public boolean isRewardedForWhatsappShare()
    {
        return getGeneralData().isRewardedForWhatsappShare();
    }

    public void setRewardedForWhatsappShare()
    {
        GeneralData generalData = getGeneralData();
        generalData.setRewardedForWhatsappShare(true);
        updateGeneralData(generalData);
    }

    /**
     * Read-modify-write of the stored total; for example, 40 coins plus 10 stores 50. A negative
     * amount lowers the total.
     */
    public void increaseCoinsByAmount(int amount)
    {
        GeneralData generalData = getGeneralData();
        generalData.setCoins( generalData.getCoins() + amount );
        updateGeneralData(generalData);
    }

    /**
     * The result is stored as computed, so callers that need a non-negative total must compare
     * with getCoinsAmount first.
     */
    public void decreaseCoinsByAmount(int amount)
    {
        GeneralData generalData = getGeneralData();
        generalData.setCoins( generalData.getCoins() - amount );
        updateGeneralData(generalData);
    }

    public int getCoinsAmount()
    {
        return getGeneralData().getCoins();
    }

    public String getCoinsAmountAsStr()
    {
        GeneralData generalData = getGeneralData();
        return String.valueOf(generalData.getCoins());
    }

    String getLastAppVersion()
    {
        return getGeneralData().getStoreVersion();
    }

    public long getGameTime()
    {
        return getGeneralData().getGameTime();
    }

    public void addToGameTime( long msToAdd )
    {
        GeneralData generalData = getGeneralData();
        generalData.addGameTime(msToAdd);
        updateGeneralData(generalData);
    }

    /**
     * Resets only the game timer; coins, purchases and other stored progress are kept.
     */
    public void resetGame()
    {
        GeneralData generalData = getGeneralData();
        generalData.setGameTime(0L);
        updateGeneralData(generalData);
    }

    public boolean isSoundWork()
    {
        return getGeneralData().isSoundWork();
    }

    public void setSound(boolean soundWork)
    {
        GeneralData generalData = getGeneralData();
        generalData.setSoundWork(soundWork);
        updateGeneralData(generalData);
    }


    String getInvitationLink()
    {
        return getGeneralData().getInvitationLink();
    }

    void setInvitationLink(String link)
    {
        GeneralData generalData = getGeneralData();
        generalData.setInvitationLink(link);
        updateGeneralData(generalData);
    }

    public void setAdsRemoved()
    {
        GeneralData generalData = getGeneralData();
        generalData.setAdsRemoved(true);
        updateGeneralData(generalData);
    }

    public boolean isAdsRemoved()
    {
        return getGeneralData().isAdsRemoved();
    }

    /**
     * The count adds up across calls until resetInviteesCounter.
     */
    void addInviteesToCounter(int numOfInvitees)
    {
        GeneralData generalData = getGeneralData();
        generalData.addInviteesToCounter(numOfInvitees);
        updateGeneralData(generalData);
    }

    int getInviteesCounter()
    {
        return getGeneralData().getInviteesCount();
    }

    void resetInviteesCounter()
    {
        GeneralData generalData = getGeneralData();
        generalData.resetInviteesCount();
        updateGeneralData(generalData);
    }

    public long getNumOfQuestionsBetweenAds()
    {
        return getGeneralData().getQuestionsBetweenAds();
    }

    public long getMcQuestionsBetweenAds()
    {
        return getGeneralData().getMcQuestionsBetweenAds();
    }

    /**
     * These values are the ones copied by the last successful config sync; before any sync they
     * are GeneralData's defaults.
     */
    String getInstagramPageUsername()
    {
        return getGeneralData().getIgUsername();
    }

    String getTiktokPageUsername()
    {
        return getGeneralData().getTtUsername();
    }

    String getFacebookPageId()
    {
        return getGeneralData().getFbId();
    }

    String getPrivacyPolicyUrl()
    {
        return getGeneralData().getPrivacyPolicyUrl();
    }

    public String getIAPPriceForId(String id)
    {
        return getGeneralData().getIAPPriceForId(id);
    }

    void setIAPPriceForId(String id, String price)
    {
        GeneralData generalData = getGeneralData();
        generalData.setIAPPriceForId(id, price);
        updateGeneralData(generalData);
    }

    public boolean isIAPExists(String id)
    {
        return getGeneralData().isIAPExists(id);
    }

    public String getOneLinkUrl()
    {
        return getGeneralData().getOneLinkUrl();
    }

    /**
     * True only when neither setAdsRemoved nor setPremium has been recorded; each check loads
     * GeneralData again.
     */
    public boolean shouldShowAds()
    {
        return !DataManager.getInstance().isAdsRemoved() && !DataManager.getInstance().isPremium();
    }

    /**
     * After this, isFirstRun returns false; no method here sets it back to true.
     */
    public void setNotFirstRun()
    {
        GeneralData generalData = getGeneralDataForEdit();
        generalData.setFirstRun(false);
        updateGeneralData(generalData);
    }

    public boolean isFirstRun()
    {
        return getGeneralData().isFirstRun();
    }

    public boolean isLevelPurchased(int topicId, int levelId)
    {
        return getGeneralData().isLevelPurchased(topicId, levelId);
    }

    public HashMap<Integer,ArrayList<Integer>> getPurchasedLevelsMap()
    {
        return getGeneralData().getPurchasedLevelsMap();
    }

    public float getInterval()
    {
        return getGeneralData().getInterval();
    }

    public boolean isShouldShowUnlockLevel()
    {
        return getGeneralData().isShouldShowUnlockLevel();
    }

    public boolean isShouldShowUnlockTopic()
    {
        return getGeneralData().isShouldShowUnlockTopic();
    }

    public boolean isInviteFriendsAvailable()
    {
        return getGeneralData().isInviteFriendsAvailable();
    }

    /**
     * Set by setDownloadDataForDbType, which initQuestionsData calls after storing the content for
     * that code.
     */
    public boolean isDownloadDataForDbType(String dbTypeCode)
    {
        return getGeneralData().isDownloadDataForDbType(dbTypeCode);
    }

    public void setDownloadDataForDbType(String dbTypeCode)
    {
        GeneralData generalData = getGeneralData();
        generalData.setDownloadDataForDbType(dbTypeCode);
        updateGeneralData(generalData);
    }

    /**
     * initQuestionsData calls this with mDbVersion, and the next initGeneralData reads the stored
     * value as currentDbVersion.
     */
    public void setDbTypeVersion(String dbTypeCode, int version)
    {
        GeneralData generalData = getGeneralData();
        generalData.setDbTypeVersion(dbTypeCode, version);
        updateGeneralData(generalData);
    }

    public void createDbTypeData(DbType dbType)
    {
        GeneralData generalData = getGeneralData();
        generalData.createDbTypeData(dbType);
        updateGeneralData(generalData);
    }

    /**
     * Checks whether the user's type code, taken from MyUtils.getUserDbTypeCode and not from
     * getCurrentDbType, is among mNewDbTypes. It then clears the list whatever the result, so a
     * second call returns false until entries are added again. Example: list [a, b] with user code
     * b returns true and leaves the list empty.
     */
    public boolean isThereNewDbTypeForUser()
    {
        String userDbTypeCode = MyUtils.getUserDbTypeCode();

        boolean shouldShowWelcomeDialog = false;
        for (DbType newDbType : DataManager.getInstance().mNewDbTypes)
        {
            if (newDbType.getCode().equals(userDbTypeCode))
            {
                shouldShowWelcomeDialog = true;
                break;
            }
        }

        DataManager.getInstance().mNewDbTypes.clear();
        return shouldShowWelcomeDialog;
    }

    /**
     * Replaces only the rewards list; each config sync in initGeneralData overwrites it again from
     * the server.
     */
    public void setDailyCoinsRewards(List<Integer> rewards)
    {
        GeneralData generalData = getGeneralData();
        generalData.getDailyCoinsData().setRewards(rewards);
        updateGeneralData(generalData);
    }

    public List<Integer> getDailyCoinsRewards()
    {
        return getGeneralData().getDailyCoinsData().getRewards();
    }

    public boolean isShouldShowDailyCoins()
    {
        return getGeneralData().getDailyCoinsData().isShouldShowDailyCoins();
    }

    /**
     * The current day and last collect date change only through these setters; the config sync
     * leaves them as stored.
     */
    public void setDailyCoinsCurrentDay(int day)
    {
        GeneralData generalData = getGeneralData();
        generalData.getDailyCoinsData().setCurrentDay(day);
        updateGeneralData(generalData);
    }

    public int getDailyCoinsCurrentDay()
    {
        return getGeneralData().getDailyCoinsData().getCurrentDay();
    }

    public void setDailyCoinsLastDateCollect(Calendar dateCollect)
    {
        GeneralData generalData = getGeneralData();
        generalData.getDailyCoinsData().setLastDateCollect(dateCollect);
        updateGeneralData(generalData);
    }

    public Calendar getDailyCoinsLastDateCollect()
    {
        return getGeneralData().getDailyCoinsData().getLastDateCollect();
    }

    public boolean isPremium()
    {
        return getGeneralData().isPremium();
    }

    public void setPremium()
    {
        GeneralData generalData = getGeneralData();
        generalData.setPremium(true);
        updateGeneralData(generalData);
    }

    /**
     * Resolves the stored type code to a DbType in FlavorConsts.DB_TYPE_LIST. When no code is
     * stored yet, it takes the code of GeneralData's own current type, saves it and uses it. A
     * code not found in the list gives DEFAULT_DB_TYPE without changing what is stored.
     */
    public DbType getCurrentDbType()
    {
        GeneralData generalData = getGeneralData();

        String currentDbTypeCode = generalData.getCurrentDbTypeCode();
        if(currentDbTypeCode.isEmpty())
        {
            currentDbTypeCode = generalData.getCurrentDbType().getCode();
            generalData.setCurrentDbTypeCode(currentDbTypeCode);
            updateGeneralData(generalData);
        }

        for (DbType dbType: FlavorConsts.DB_TYPE_LIST)
        {
            if( dbType.getCode().equals(currentDbTypeCode))
            {
                return dbType;
            }
        }

        return FlavorConsts.DEFAULT_DB_TYPE;
    }


    /**
     * Stores the code as given, without checking it against DB_TYPE_LIST; an unknown code makes
     * getCurrentDbType return DEFAULT_DB_TYPE. The next config and content sync use this code.
     */
    public void setCurrentDbType(String dbType)
    {
        GeneralData generalData = getGeneralData();
        generalData.setCurrentDbTypeCode(dbType);
        updateGeneralData(generalData);
    }

    public DailyChallenge getDailyChallenge()
    {
        GeneralData generalData =  getGeneralData();
        return generalData.getDailyChallenge();
    }

    public void setDailyChallenge(DailyChallenge dailyChallenge)
    {
        GeneralData generalData =  getGeneralData();
        generalData.setDailyChallenge(dailyChallenge);
        updateGeneralData(generalData);
    }

    public void setRated()
    {
        GeneralData generalData =  getGeneralData();
        generalData.setRated();
        updateGeneralData(generalData);
    }

    public boolean isRated()
    {
        GeneralData generalData =  getGeneralData();
        return generalData.isRated();
    }

    public int getRatingDialogLevel()
    {
        GeneralData generalData =  getGeneralData();
        return generalData.getRatingDialogLevel();
    }

    /**
     * The flag and the rating level are refreshed from the server by each config sync in
     * initGeneralData.
     */
    public boolean shouldShowRatingDialog()
    {
        GeneralData generalData =  getGeneralData();
        return generalData.shouldShowRatingDialog();
    }

    /**
     * Internal result of initQuestionsData; getQuestionsData turns onComplete into onSuccess and
     * onError into onFailure.
     */
    interface IOnQuestionsDataListener
    {
        void onComplete();
        void onError();
    }

    /**
     * Internal result of initGeneralData; getGeneralData passes the flag to onSuccess and turns
     * onError into onFailure.
     */
    interface IOnGeneralDataListener
    {
        void onComplete(boolean shouldUpdateVersion);
        void onError();
    }
}
