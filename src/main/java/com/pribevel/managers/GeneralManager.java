/*
 * Builds the row lists behind the app's topic, level, coin, settings, statistics, about and
 * database-type screens, and runs startup, reward and push-notification handling. Most work is
 * handed off: counts and flags come from MyDatabase through the Realm the caller passes in,
 * preferences and coin balances come from DataManager, and screen changes go through
 * NavigationManager and DialogUtils. Startup begins at onAppCreation, which fetches general data,
 * then question data when asked to, and then leaves the splash screen. Failures fall back to
 * canEnterDbType to choose between continuing offline and showing a retry dialog. The class keeps
 * no state beyond its lazily created singleton.
 */
package com.pribevel.managers;

import android.content.Context;

import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pribevel.R;
import com.pribevel.activities.BaseActivity;
import com.pribevel.database.DbType;
import com.pribevel.database.MyDatabase;
import com.pribevel.database.OurApp;
import com.pribevel.database.OurAppInfo;
import com.pribevel.database.Topic;
import com.pribevel.interfaces.IOnGetGeneralDataListener;
import com.pribevel.interfaces.IOnGetQuestionsDataListener;
import com.pribevel.type_obj.AboutHeader;
import com.pribevel.type_obj.AboutRow;
import com.pribevel.type_obj.GetCoinsHeader;
import com.pribevel.type_obj.GetCoinsNormal;
import com.pribevel.type_obj.GetCoinsOurApp;
import com.pribevel.type_obj.GetCoinsRankUs;
import com.pribevel.type_obj.IAbout;
import com.pribevel.type_obj.IGetCoins;
import com.pribevel.type_obj.ILevel;
import com.pribevel.type_obj.ISettings;
import com.pribevel.type_obj.IStatistics;
import com.pribevel.type_obj.ITopic;
import com.pribevel.type_obj.LevelLock;
import com.pribevel.type_obj.LevelMultipleLock;
import com.pribevel.type_obj.LevelMultipleOpen;
import com.pribevel.type_obj.LevelOpen;
import com.pribevel.type_obj.LevelSoon;
import com.pribevel.type_obj.SettingsRow;
import com.pribevel.type_obj.StatisticsHeader;
import com.pribevel.type_obj.StatisticsRow;
import com.pribevel.type_obj.StatisticsTopicHeader;
import com.pribevel.type_obj.TopicLock;
import com.pribevel.type_obj.TopicOpen;
import com.pribevel.type_obj.TopicSoon;
import com.pribevel.utils.Consts;
import com.pribevel.utils.DateUtils;
import com.pribevel.utils.DialogUtils;
import com.pribevel.utils.FlavorConsts;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;
import com.pribevel.utils.TextUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GeneralManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GeneralManager instance;

    /**
     * Synchronized so that two threads making the first call at once still end up sharing one
     * instance.
     */
    public static synchronized GeneralManager getInstance() {
        if (instance == null) {
            instance = new GeneralManager();
        }
        return instance;
    }

    /**
     * Sends the user's suggestion text to the callable cloud function "sendMail" with a fixed
     * subject. The call runs asynchronously and its returned string is not used by any caller
     * here.
     */
    public void sendRatingEmail(String suggestion) {
        try {
            FirebaseFunctions mFunctions = FirebaseFunctions.getInstance();
            Map<String, Object> data = new HashMap<>();
            data.put("subject", "Rating Mail");
            data.put("text", suggestion);

            mFunctions.getHttpsCallable("sendMail").call(data)
                    .continueWith(task -> {
                        return (String) task.getResult().getData();
                    });
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Sets up Remote Config with a one-hour minimum between fetches and with defaults from the
     * bundled XML, then fetches and activates the remote values.
     */
    public void setRemoteConfig(BaseActivity baseActivity) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(remoteSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(baseActivity, task -> {
                    if (task.isSuccessful()) {
                        // The result is true when newly fetched values were activated, and false
                        // when the active values were already current.
                        boolean updated = task.getResult();
                        Logger.d("AppDebugger", "Config params updated: " + updated);
                        Logger.showToast(baseActivity, "Fetch and activate succeeded");
                    } else {
                        Logger.showToast(baseActivity, "Fetch failed");
                    }
                });
    }

    /**
     * Entry point of the startup sequence: general data first, then possibly question data, then
     * navigation past the splash screen.
     */
    public void onAppCreation(BaseActivity baseActivity) {
        getGeneralData(baseActivity);
    }

    /**
     * Asks DataManager for general data and picks the next step from the callback. A forced update
     * shows a dialog and stops there. Success either loads questions or leaves the splash screen.
     * Failure continues offline only if the current db type already has downloaded data.
     */
    private void getGeneralData(BaseActivity baseActivity) {
        DataManager.getInstance().getGeneralData(new IOnGetGeneralDataListener() {
            @Override
            public void onAppMustUpdate() {
                DialogUtils.showAppMustUpdateDialog(baseActivity);
            }

            @Override
            public void onSuccess(boolean shouldGetQuestions) {
                if (shouldGetQuestions) {
                    getQuestionsData(baseActivity);
                } else {
                    NavigationManager.getInstance().handleAfterSplashNavigation(baseActivity);
                }
            }

            @Override
            public void onFailure() {
                if (GeneralManager.getInstance().canEnterDbType()) {
                    NavigationManager.getInstance().handleAfterSplashNavigation(baseActivity);
                } else {
                    // With no local data there is nothing to show, so the dialog's callback runs
                    // this same method again for as long as the fetch keeps failing.
                    DialogUtils.showAppNeedInternetAtFirstLaunch(baseActivity, () -> {
                        getGeneralData(baseActivity);
                    });
                }
            }
        });
    }

    /**
     * Second startup stage, reached only when general data reported that questions should be
     * fetched. It follows the same offline fallback as getGeneralData.
     */
    private void getQuestionsData(BaseActivity baseActivity) {
        DataManager.getInstance().getQuestionsData(new IOnGetQuestionsDataListener() {
            @Override
            public void onSuccess() {
                NavigationManager.getInstance().handleAfterSplashNavigation(baseActivity);
            }

            @Override
            public void onFailure() {
                if (GeneralManager.getInstance().canEnterDbType()) {
                    NavigationManager.getInstance().handleAfterSplashNavigation(baseActivity);
                } else {
                    // The retry restarts the whole sequence from general data, not just the
                    // question fetch.
                    DialogUtils.showAppNeedInternetAtFirstLaunch(baseActivity, () -> {
                        onAppCreation(baseActivity);
                    });
                }
            }
        });
    }

    /**
     * Shows the optional update dialog when versionCompare returns a negative value for the
     * built-in version string against the latest version that DataManager reports.
     */
    public void checkForAppNewUpdateAvailable(BaseActivity baseActivity) {
        if (MyUtils.versionCompare("1.0.2", DataManager.getInstance().getLastAppVersion()) < 0) {
            DialogUtils.showAppHasNewUpdateAvailableDialog(baseActivity);
        }
    }

    public void rewardForFacebookLike() {
        // The reward is marked before the coins are added.
        DataManager.getInstance().setRewardedForLikeFacebookPage();
        DataManager.getInstance().increaseCoinsByAmount(Consts.REWARD_FACEBOOK_LIKE_AMOUNT);
        FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("fb_like", Consts.REWARD_FACEBOOK_LIKE_AMOUNT);
    }

    /**
     * Same order as the Facebook reward: set the one-time flag, add the coins, then log the
     * earning with its own source label.
     */
    public void rewardForInstagramFollow() {
        DataManager.getInstance().setRewardedForFollowInstagramPage();
        DataManager.getInstance().increaseCoinsByAmount(Consts.REWARD_INSTAGRAM_FOLLOW_AMOUNT);
        FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("ig_follow", Consts.REWARD_INSTAGRAM_FOLLOW_AMOUNT);
    }

    public void rewardForTiktokFollow() {
        DataManager.getInstance().setRewardedForFollowTiktokPage();
        DataManager.getInstance().increaseCoinsByAmount(Consts.REWARD_TIKTOK_FOLLOW_AMOUNT);
        FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("tiktok_follow", Consts.REWARD_TIKTOK_FOLLOW_AMOUNT);
    }

    public void rewardForWhatsappShare() {
        DataManager.getInstance().setRewardedForWhatsappShare();
        DataManager.getInstance().increaseCoinsByAmount(Consts.REWARD_WHATSAPP_SHARE_AMOUNT);
        FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("whatsapp_share", Consts.REWARD_WHATSAPP_SHARE_AMOUNT);
    }

    /**
     * Builds one row per topic, then a trailing "soon" row. A topic is open when it was purchased,
     * or when it is not locked and the player's total solved count across the game reaches its
     * threshold. For example, a threshold of 50 with 30 solved gives a lock row showing 20 still
     * to solve.
     */
    public List<ITopic> getDataForTopicsFragment(Realm realm) {
        List<ITopic> topics = new ArrayList<>();
        int totalSolvedQuestions = MyDatabase.getInstance().getTotalSolvedQuestionsInGameCount(realm);
        for (Topic topic : MyDatabase.getInstance().getAllTopics(realm)) {
            String topicCode = MyUtils.getUserLanguageCode();
            String topicTitle = TextUtils.getTopicTitleForCode(topicCode, topic.getTopicTitles(), topic.getTitle());
            // A purchase overrides both the locked flag and the solved-count threshold.
            if (topic.isPurchased() || (!topic.isLocked() && totalSolvedQuestions >= topic.getMinSolvedToOpen())) {
                TopicOpen topicOpen = new TopicOpen(topic.getId(), topicTitle, topic.getFolder());
                // Solved counts are looked up with the topic's own type, while the level and
                // statistics screens pass 1 for normal topics.
                topicOpen.setTotalSolvedQuestionsInTopic(MyDatabase.getInstance().getTotalSolvedQuestionsInTopicCount(realm, topic.getType(), topic.getId()));
                topicOpen.setTotalQuestionsInTopic(MyDatabase.getInstance().getTotalQuestionsInTopicCount(realm, topic.getId()));
                topics.add(topicOpen);
            } else {
                // For a topic whose locked flag is set but whose solved threshold is already met,
                // the remaining count passed here is zero or negative, and the locked flag goes
                // along with it.
                TopicLock topicLock = new TopicLock(topic.getId(), topicTitle, topic.getFolder(),
                        topic.getMinSolvedToOpen() - totalSolvedQuestions,
                        DataManager.getInstance().getIAPPriceForId("unlock_topic"),
                        MyDatabase.getInstance().getTotalQuestionsInTopicCount(realm, topic.getId()),
                        topic.isLocked());
                topics.add(topicLock);
            }
        }
        topics.add(new TopicSoon());
        return topics;
    }

    /**
     * Walks levels 1, 2, 3 and so on until a level with no questions is found, so level numbers
     * must be contiguous from 1. Levels 1 and 2 are always open. A later level opens when the
     * topic's solved count reaches OPEN_LEVEL_COMPLETION_PERCENT of all questions up to that
     * level, or when the level was purchased.
     */
    public List<ILevel> getDataForNormalLevelsFragment(Realm realm, int topicId) {
        List<ILevel> levels = new ArrayList<>();
        int topicLevel = 1;
        int totalSolvedQuestions = MyDatabase.getInstance().getTotalSolvedQuestionsInTopicCount(realm, 1, topicId);
        int questionsInLevelCount = MyDatabase.getInstance().getTotalQuestionsInLevelCount(realm, topicLevel, topicId);
        while (questionsInLevelCount > 0) {
            // Integer arithmetic truncates. With 40 questions up to this level and a percent of
            // 75, 40 * 75 / 100 = 30 solved questions are needed, and 25 solved would show a lock
            // row with 5 to go.
            int minSolvedQuestionsToOpenTheLevel = MyDatabase.getInstance().getTotalQuestionsTilLevelCount(realm, topicLevel, topicId) * Consts.OPEN_LEVEL_COMPLETION_PERCENT / 100;
            if (topicLevel == 1 || topicLevel == 2 || totalSolvedQuestions >= minSolvedQuestionsToOpenTheLevel ||
                    MyDatabase.getInstance().isLevelPurchased(realm, topicId, topicLevel)) {
                LevelOpen levelOpen = new LevelOpen();
                levelOpen.setLevelNum(topicLevel);
                levelOpen.setTotalQuestionsCount(MyDatabase.getInstance().getTotalQuestionsInLevelCount(realm, topicLevel, topicId));
                levelOpen.setTotalSolvedQuestionsCount(MyDatabase.getInstance().getTotalSolvedQuestionsInNormalLevelCount(realm, topicLevel, topicId));
                levels.add(levelOpen);
            } else {
                LevelLock levelLock = new LevelLock();
                levelLock.setLevelNum(topicLevel);
                levelLock.setQuestionsToOpen(minSolvedQuestionsToOpenTheLevel - totalSolvedQuestions);
                levels.add(levelLock);
            }
            // The next level's question count drives the loop condition, so the first empty level
            // ends the list before the "soon" row is added.
            topicLevel++;
            questionsInLevelCount = MyDatabase.getInstance().getTotalQuestionsInLevelCount(realm, topicLevel, topicId);
        }
        levels.add(new LevelSoon());
        return levels;
    }

    /**
     * Same walk as the normal levels, but gated by the topic's score instead of its solved count.
     * Levels 1 and 2 are always open. Each later level is checked against a threshold built from
     * its own question count, or opens if it was purchased.
     */
    public List<ILevel> getDataForMcLevelsFragment(Realm realm, int topicId) {
        List<ILevel> levels = new ArrayList<>();
        int topicLevel = 1;
        int topicScore = MyDatabase.getInstance().getTopicScore(realm, topicId);
        int questionsInLevelCount = MyDatabase.getInstance().getTotalQuestionsInLevelCount(realm, topicLevel, topicId);
        while (questionsInLevelCount > 0) {
            // The threshold grows with the level number. With 20 questions in level 3 and a
            // percent of 80, it is 20 * 1 * 80 / 100 = 16 points, and at level 4 it becomes 20 * 2
            // * 80 / 100 = 32. For levels 1 and 2 the result is 0 or negative, but those levels
            // are opened by the level check anyway.
            int minScoreToOpenLevel = (questionsInLevelCount * (topicLevel - 2) * Consts.OPEN_MC_LEVEL_COMPLETION_PERCENT) / 100;
            long lastTryTime = MyDatabase.getInstance().getLevelLastTryTime(realm, topicId, topicLevel);
            if (topicLevel == 1 || topicLevel == 2 || topicScore >= minScoreToOpenLevel ||
                    MyDatabase.getInstance().isLevelPurchased(realm, topicId, topicLevel)) {
                LevelMultipleOpen levelMultipleOpen = new LevelMultipleOpen(topicLevel, questionsInLevelCount);
                levelMultipleOpen.setScore(MyDatabase.getInstance().getLevelScore(realm, topicId, topicLevel));
                levelMultipleOpen.setTriedLevel(MyDatabase.getInstance().isTriedLevel(realm, topicId, topicLevel));
                levelMultipleOpen.setLastTry(lastTryTime);
                levels.add(levelMultipleOpen);
            } else {
                // Carries the points still missing, for example 16 - 10 = 6 for a score of 10 at
                // level 3.
                LevelMultipleLock levelMultipleLock = new LevelMultipleLock(topicLevel, minScoreToOpenLevel - topicScore);
                levels.add(levelMultipleLock);
            }
            topicLevel++;
            questionsInLevelCount = MyDatabase.getInstance().getTotalQuestionsInLevelCount(realm, topicLevel, topicId);
        }
        levels.add(new LevelSoon());
        return levels;
    }

    /**
     * Lists the cross-promoted apps that are flagged to be shown and that have an info entry for
     * the current db type, with each row's name and image taken from that entry.
     */
    public List<GetCoinsOurApp> getOurAppsItems(Context context, Realm realm) {
        List<GetCoinsOurApp> items = new ArrayList<>();
        String currentDbTypeCode = DataManager.getInstance().getCurrentDbType().getCode();
        for (OurApp ourApp : MyDatabase.getInstance().getAllOurApps(realm)) {
            // Only apps that have info for the current db type are shown
            boolean isOurAppInfoContainsCurrentDbTypeData = false;
            for (OurAppInfo ourAppsInfo : ourApp.getOurAppInfoList()) {
                if (ourAppsInfo.getCode().equals(currentDbTypeCode)) {
                    isOurAppInfoContainsCurrentDbTypeData = true;
                    break;
                }
            }
            if (ourApp.isShouldShow() && isOurAppInfoContainsCurrentDbTypeData) {
                String ourAppName = "";
                String ourAppImgUrl = "";
                // The first scan already proved that a match exists, so the empty defaults are
                // always replaced. With several matching entries, the last one wins because this
                // loop does not break.
                for (OurAppInfo ourAppsInfo : ourApp.getOurAppInfoList()) {
                    if (ourAppsInfo.getCode().equals(currentDbTypeCode)) {
                        ourAppName = ourAppsInfo.getName();
                        ourAppImgUrl = ourAppsInfo.getImgUrl();
                    }
                }
                // The installed state goes into the row along with the rewarded flag, so the
                // screen can reflect both.
                boolean isAppInstalled = MyUtils.isAppInstalled(context, ourApp.getAppPackage());
                GetCoinsOurApp getCoinsOurApp = new GetCoinsOurApp(ourApp.getId(), ourAppName, ourApp.getAppPackage(), ourAppImgUrl, ourApp.getRewardAmount(), ourApp.isRewarded(), isAppInstalled);
                items.add(getCoinsOurApp);
            }
        }
        return items;
    }

    /**
     * Assembles the coin screen in a fixed order: our-games section (only when non-empty),
     * purchases from the IAP Realm, then free coins (video, rate us, WhatsApp, Facebook,
     * Instagram, TikTok). Each social row carries its reward amount as display text and its
     * one-time rewarded flag from DataManager.
     */
    public List<IGetCoins> getDataForCoinsFragment(BaseActivity baseActivity, Realm realm, Realm iapRealm) {
        List<IGetCoins> getCoinsRows = new ArrayList<>();
        List<GetCoinsOurApp> ourApps = getOurAppsItems(baseActivity, realm);
        if (!ourApps.isEmpty()) {
            getCoinsRows.add(new GetCoinsHeader(baseActivity.getString(R.string.our_games)));
            getCoinsRows.addAll(ourApps);
        }
        getCoinsRows.add(new GetCoinsHeader(baseActivity.getString(R.string.purchases)));
        getCoinsRows.addAll(PurchasesManager.getInstance().getPurchasesListingsDetails(baseActivity, iapRealm));
        getCoinsRows.add(new GetCoinsHeader(baseActivity.getString(R.string.free_coins)));
        // The amount is display text only; the video reward itself is granted elsewhere.
        getCoinsRows.add(new GetCoinsNormal(
                R.drawable.ic_video,
                baseActivity.getString(R.string.video_reward_text),
                String.valueOf(Consts.REWARD_VIDEO_EXTRA_COINS_AMOUNT),
                ResourcesCompat.getColor(baseActivity.getResources(), R.color.dark_gray, null),
                GetCoinsNormal.rowType.VIDEO
        ));
        // The rate-us row disappears once DataManager records that the user has rated.
        if (!DataManager.getInstance().isRated()) {
            getCoinsRows.add(new GetCoinsRankUs());
        }
        // The WhatsApp share row is offered only when the WhatsApp package is installed on the
        // device.
        if (MyUtils.isAppInstalled(baseActivity, "com.whatsapp")) {
            GetCoinsNormal getCoinsNormal = new GetCoinsNormal(
                    R.drawable.ic_whatsapp,
                    baseActivity.getString(R.string.share_on_whatsapp),
                    String.valueOf(Consts.REWARD_WHATSAPP_SHARE_AMOUNT),
                    ResourcesCompat.getColor(baseActivity.getResources(), R.color.dark_green, null),
                    GetCoinsNormal.rowType.WHATSAPP_SHARE
            );
            getCoinsNormal.setRewarded(DataManager.getInstance().isRewardedForWhatsappShare());
            getCoinsRows.add(getCoinsNormal);
        }
        GetCoinsNormal getCoinsNormalFacebook = new GetCoinsNormal(
                R.drawable.ic_facebook,
                baseActivity.getString(R.string.like_on_facebook),
                String.valueOf(Consts.REWARD_FACEBOOK_LIKE_AMOUNT),
                ResourcesCompat.getColor(baseActivity.getResources(), R.color.facebook_color, null),
                GetCoinsNormal.rowType.FACEBOOK
        );
        getCoinsNormalFacebook.setRewarded(DataManager.getInstance().isRewardedForLikeFacebookPage());
        getCoinsRows.add(getCoinsNormalFacebook);
        GetCoinsNormal getCoinsNormalInstagram = new GetCoinsNormal(
                R.drawable.ic_instagram,
                baseActivity.getString(R.string.follow_on_instagram),
                String.valueOf(Consts.REWARD_INSTAGRAM_FOLLOW_AMOUNT),
                ResourcesCompat.getColor(baseActivity.getResources(), R.color.instagram_color, null),
                GetCoinsNormal.rowType.INSTAGRAM
        );
        getCoinsNormalInstagram.setRewarded(DataManager.getInstance().isRewardedForFollowInstagramPage());
        getCoinsRows.add(getCoinsNormalInstagram);
        GetCoinsNormal getCoinsNormalTiktok = new GetCoinsNormal(
                R.drawable.ic_tiktok,
                baseActivity.getString(R.string.follow_on_tiktok),
                String.valueOf(Consts.REWARD_TIKTOK_FOLLOW_AMOUNT),
                ResourcesCompat.getColor(baseActivity.getResources(), R.color.black, null),
                GetCoinsNormal.rowType.TIKTOK
        );
        getCoinsNormalTiktok.setRewarded(DataManager.getInstance().isRewardedForFollowTiktokPage());
        getCoinsRows.add(getCoinsNormalTiktok);
        return getCoinsRows;
    }

    /**
     * Builds the settings rows in display order. The sound row's icon reflects the current sound
     * setting.
     */
    public List<ISettings> getDataForSettingsFragment(Context context) {
        List<ISettings> settings = new ArrayList<>();
        settings.add(new SettingsRow(
                SettingsRow.RowType.SOUNDS,
                context.getString(R.string.sounds),
                DataManager.getInstance().isSoundWork() ? R.drawable.ic_sound_on : R.drawable.ic_sound_off));
        settings.add(new SettingsRow(
                SettingsRow.RowType.RESET_GAME,
                context.getString(R.string.reset_game),
                R.drawable.ic_reset));
        // Switching db types is offered only when the flavor defines more than one. This row shows
        // the db type text and passes 1 where the other rows pass a drawable id.
        if (FlavorConsts.DB_TYPE_LIST.size() > 1) {
            settings.add(new SettingsRow(
                    SettingsRow.RowType.CHANGE_DB_TYPE,
                    TextUtils.getDbTypeText(context),
                    1));
        }
        settings.add(new SettingsRow(
                SettingsRow.RowType.STATISTICS,
                context.getString(R.string.statistics),
                R.drawable.ic_statistics));
        settings.add(new SettingsRow(
                SettingsRow.RowType.ABOUT,
                context.getString(R.string.about),
                R.drawable.ic_info));
        return settings;
    }

    /**
     * For each topic that is not locked, or that is locked but purchased, adds a title header,
     * that topic's type-specific figures and a blank separator. Game time and overall progress
     * close the list. Topics that are unlocked but still below their solved threshold are
     * included, unlike on the topics screen.
     */
    public List<IStatistics> getDataForStatisticsFragment(Context context, Realm realm) {
        List<IStatistics> statistics = new ArrayList<>();

        for (Topic topic : MyDatabase.getInstance().getAllTopics(realm)) {
            if (topic.isLocked() && !topic.isPurchased()) {
                continue;
            }
            String topicTitle = TextUtils.getTopicTitleForCode(MyUtils.getUserLanguageCode(), topic.getTopicTitles(), topic.getTitle());
            statistics.add(new StatisticsTopicHeader(topicTitle));
            // Topic types other than normal and multiple choice get only their title header and
            // the separator.
            switch (topic.getType()) {
                case Consts.TOPIC_TYPE_NORMAL:
                    int totalQuestionsInTopicCount = MyDatabase.getInstance().getTotalQuestionsInTopicCount(realm, topic.getId());
                    statistics.add(new StatisticsHeader(context.getString(R.string.total_questions), String.valueOf(totalQuestionsInTopicCount)));
                    int totalSolvedQuestionsInTopicCount = MyDatabase.getInstance().getTotalSolvedQuestionsInTopicCount(realm, 1, topic.getId());
                    statistics.add(new StatisticsRow(context.getString(R.string.solved), String.valueOf(totalSolvedQuestionsInTopicCount)));
                    String totalUnSolvedQuestionsInTopicCount = String.valueOf(MyDatabase.getInstance().getTotalUnSolvedQuestionsInNormalTopicCount(realm, topic.getId()));
                    statistics.add(new StatisticsRow(context.getString(R.string.unsolved), totalUnSolvedQuestionsInTopicCount));
                    int averageTime = MyDatabase.getInstance().getNormalTopicAverageTimeToSolveQuestion(realm, topic.getId());
                    // The seconds string resource serves as the format pattern, with
                    // Locale.ENGLISH so that the digits are formatted the same way in every
                    // locale.
                    statistics.add(new StatisticsHeader(context.getString(R.string.average_time_for_solve_question), String.format(Locale.ENGLISH, context.getString(R.string.seconds), averageTime)));
                    int totalRevealAnswerHintUsage = MyDatabase.getInstance().getTopicRevealAnswerHintCount(realm, topic.getId());
                    int totalRemoveUnnecessaryLettersHintUsage = MyDatabase.getInstance().getTopicRemoveUnnecessaryLettersCount(realm, topic.getId());
                    int totalZoomOutHintUsage = MyDatabase.getInstance().getTopicZoomOutHintCount(realm, topic.getId());
                    int totalRevealLetterHintUsage = MyDatabase.getInstance().getTopicRevealLetterHintCount(realm, topic.getId());
                    // The total header counts all four hint kinds. The per-kind rows below are
                    // added only for kinds used at least once, so an unused hint gets no row.
                    int totalHintUsage = totalRevealAnswerHintUsage + totalRemoveUnnecessaryLettersHintUsage + totalZoomOutHintUsage + totalRevealLetterHintUsage;
                    statistics.add(new StatisticsHeader(context.getString(R.string.total_hints), String.valueOf(totalHintUsage)));
                    if (totalRevealAnswerHintUsage > 0) {
                        statistics.add(new StatisticsRow(context.getString(R.string.reveal_answer_hint), String.valueOf(totalRevealAnswerHintUsage)));
                    }
                    if (totalZoomOutHintUsage > 0) {
                        statistics.add(new StatisticsRow(context.getString(R.string.image_zoom_out_hint), String.valueOf(totalZoomOutHintUsage)));
                    }
                    if (totalRemoveUnnecessaryLettersHintUsage > 0) {
                        statistics.add(new StatisticsRow(context.getString(R.string.remove_unnecessary_letters_hint), String.valueOf(totalRemoveUnnecessaryLettersHintUsage)));
                    }
                    if (totalRevealLetterHintUsage > 0) {
                        statistics.add(new StatisticsRow(context.getString(R.string.reveal_one_letter_hint), String.valueOf(totalRevealLetterHintUsage)));
                    }
                    break;
                case Consts.TOPIC_TYPE_MULTIPLE_CHOICE:
                    int topicScore = MyDatabase.getInstance().getTopicScore(realm, topic.getId());
                    statistics.add(new StatisticsRow(context.getString(R.string.your_score), String.valueOf(topicScore)));
                    // The maximum score equals the topic's question count, one point per question.
                    int maxTopicScore = MyDatabase.getInstance().getTotalQuestionsInTopicCount(realm, topic.getId());
                    statistics.add(new StatisticsRow(context.getString(R.string.maximum_score), String.valueOf(maxTopicScore)));
                    int topicAverageTime = MyDatabase.getInstance().getTopicMcAvgTimeForQuestion(realm, topic.getId());
                    statistics.add(new StatisticsHeader(context.getString(R.string.average_time_for_solve_question), String.format(Locale.ENGLISH, context.getString(R.string.seconds), topicAverageTime)));
                    int totalRemoveAnswerHintUsage = MyDatabase.getInstance().getTopicRemoveAnswerHintCount(realm, topic.getId());
                    int totalMcZoomOutHintUsage = MyDatabase.getInstance().getMcTopicZoomOutHintCount(realm, topic.getId());
                    statistics.add(new StatisticsHeader(context.getString(R.string.total_hints), String.valueOf(totalRemoveAnswerHintUsage + totalMcZoomOutHintUsage)));
                    if (totalRemoveAnswerHintUsage > 0) {
                        statistics.add(new StatisticsRow(context.getString(R.string.remove_one_answer_hint), String.valueOf(totalRemoveAnswerHintUsage)));
                    }
                    if (totalMcZoomOutHintUsage > 0) {
                        statistics.add(new StatisticsRow(context.getString(R.string.image_zoom_out_hint), String.valueOf(totalMcZoomOutHintUsage)));
                    }
                    break;
            }
            // An empty header acts as a spacer between topic blocks.
            statistics.add(new StatisticsHeader("", ""));
        }
        String gameTime = MyUtils.getGameTimeFormatted(context, DataManager.getInstance().getGameTime());
        statistics.add(new StatisticsHeader(context.getString(R.string.game_time), gameTime));

        // Overall progress for the current db type, as a whole-number percent.
        int dbTypeCompletePercent = MyDatabase.getInstance().getDbTypeCompletePercent(realm);
        String dbTypeCompletePercentStr = String.valueOf(dbTypeCompletePercent) + "%";
        statistics.add(new StatisticsHeader(context.getString(R.string.game_progress), dbTypeCompletePercentStr));
        return statistics;
    }

    public List<IAbout> getDataForAboutFragment(Context context) {
        List<IAbout> about = new ArrayList<>();
        about.add(new AboutHeader(context.getString(R.string.app_name)));
        // The version text is built from the hard-coded version name and the number 4 passed into
        // the version format string. The literal here matches the one checkDailyCoins's neighbour
        // checkForAppNewUpdateAvailable compares against.
        about.add(new AboutRow(AboutRow.RowType.APP_VERSION, context.getString(R.string.version, "1.0.2", 4)));
        about.add(new AboutHeader(context.getString(R.string.privacy_policy)));
        about.add(new AboutRow(AboutRow.RowType.PRIVACY_POLICY, DataManager.getInstance().getPrivacyPolicyUrl()));
        about.add(new AboutHeader(context.getString(R.string.token)));
        about.add(new AboutRow(AboutRow.RowType.FIREBASE_TOKEN, MyUtils.getFirebasePushNotificationToken()));
        about.add(new AboutHeader(context.getString(R.string.credits)));
        return about;
    }

    /**
     * Computes a completion percent for every db type by briefly opening that type's own Realm,
     * then returns the types with the highest percent first.
     */
    public List<DbType> getDataForDbTypesFragment() {
        // make a new list from the original list
        List<DbType> dbTypes = new ArrayList<DbType>(FlavorConsts.DB_TYPE_LIST);
        for (DbType dbType : FlavorConsts.DB_TYPE_LIST) {
            // get the complete percent for this DbType
            Realm realm = Realm.getInstance(MyUtils.getRealmConfigForDbTypeCode(dbType.getCode()).build());
            int dbTypeCompletePercent = MyDatabase.getInstance().getDbTypeCompletePercent(realm);
            // Each per-type Realm is closed right after the count, so no extra Realm instances
            // stay open after this method returns.
            realm.close();
            dbType.setCompletionPercent(dbTypeCompletePercent);
        }
        // highest completion percent first
        Collections.sort(dbTypes, (dbType1, dbType2) -> dbType2.getCompletionPercent() - dbType1.getCompletionPercent());
        return dbTypes;
    }

    /**
     * True when data for the current db type has already been downloaded, which lets startup
     * proceed after a network failure.
     */
    private boolean canEnterDbType() {
        String dbTypeCode = DataManager.getInstance().getCurrentDbType().getCode();
        return DataManager.getInstance().isDownloadDataForDbType(dbTypeCode);
    }

    /**
     * Handles one key-value pair from a push notification. An empty key is ignored, and any key
     * not listed in the switch falls through with no effect.
     */
    public void notificationCheck(String key, String value) {
        if (key.isEmpty()) {
            return;
        }
        String coins;
        int coinsAmount;
        switch (key) {
            // Screen and web targets are only stored in NavigationManager here, to be acted on by
            // its navigation code.
            case "screen":
                String screenCode = value;
                NavigationManager.getInstance().setmScreenCode(screenCode);
                break;
            case "web":
                String urlToOpen = value;
                NavigationManager.getInstance().setmPushUrl(urlToOpen);
                break;
            case "coins":
                coins = value;
                try {
                    // The reward sound plays before the amount is parsed, so a value that does not
                    // parse still plays it but adds no coins and logs no event.
                    SoundManager.getInstance().playSound("reward");
                    coinsAmount = Integer.parseInt(coins);
                    DataManager.getInstance().increaseCoinsByAmount(coinsAmount);
                    FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("push_notification", coinsAmount);
                } catch (Exception e) {
                    // invalid coins amount is ignored
                }
                break;
            // Same as "coins", but it also logs that a return notification was clicked, and the
            // earning is logged under its own source label.
            case "return_push":
                coins = value;
                try {
                    SoundManager.getInstance().playSound("reward");
                    coinsAmount = Integer.parseInt(coins);
                    DataManager.getInstance().increaseCoinsByAmount(coinsAmount);
                    FirebaseAnalyticsManager.getInstance().logNotificationEvent("return_notification_clicked");
                    FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("return_push_notification", coinsAmount);
                } catch (Exception e) {
                    // invalid coins amount is ignored
                }
                break;
            case "daily_question":
                FirebaseAnalyticsManager.getInstance().logNotificationEvent("daily_notification_question_clicked");
                break;
        }
    }

    /**
     * Settles which db type is current and then creates data for every flavor db type. On the
     * first run, the user's own code is adopted only if it names an existing type, and otherwise
     * the current type is left unchanged. On later runs, a stored type that no longer exists is
     * replaced by the flavor default.
     */
    public void initDbTypes() {
        String userDbTypeCode = MyUtils.getUserDbTypeCode();
        // Used only at first run
        if (DataManager.getInstance().isFirstRun()) {
            if (MyUtils.isDbTypeExists(userDbTypeCode)) {
                DataManager.getInstance().setCurrentDbType(userDbTypeCode);
            }
        } else {// not first run
            String currentDbTypeCode = DataManager.getInstance().getCurrentDbType().getCode();
            if (!MyUtils.isDbTypeExists(currentDbTypeCode)) {
                currentDbTypeCode = FlavorConsts.DEFAULT_DB_TYPE.getCode();
                DataManager.getInstance().setCurrentDbType(currentDbTypeCode);
            }
        }
        // This runs on every call, not just the first run, for each type in the flavor list.
        for (DbType dbType : FlavorConsts.DB_TYPE_LIST) {
            DataManager.getInstance().createDbTypeData(dbType);
        }
    }

    /**
     * Decides whether the daily coins dialog appears and which day of the streak it offers.
     * Nothing happens unless DataManager says daily coins should be shown.
     */
    public void checkDailyCoins(BaseActivity baseActivity) {
        if (DataManager.getInstance().isShouldShowDailyCoins()) {
            // A stored index of 0 means the streak is at its start.
            int dailyCoinsDayIndex = DataManager.getInstance().getDailyCoinsCurrentDay();
            Calendar lastDateCollect = DataManager.getInstance().getDailyCoinsLastDateCollect();
            if (dailyCoinsDayIndex == 0) {
                // If the user did not pick any coins yet, the dialog pops once a day has passed
                if (DateUtils.getNumberOfDaysPassedFromCalendar(lastDateCollect) > 0) {
                    DialogUtils.showDailyCoinsDialog(baseActivity, dailyCoinsDayIndex);
                }
            } else {
                // This re-reads the same last-collect date held in lastDateCollect above.
                int numberOfDaysPassed = DateUtils.getNumberOfDaysPassedFromCalendar(DataManager.getInstance().getDailyCoinsLastDateCollect());
                // 1 day since the last collection continues the streak. DateUtils gives 2 for two
                // or more days, and then the streak restarts at day 0. At 0 days nothing is shown
                // and the stored day index is left unchanged.
                switch (numberOfDaysPassed) {
                    case 1:
                        DialogUtils.showDailyCoinsDialog(baseActivity, dailyCoinsDayIndex);
                        break;
                    case 2:
                        // The stored day is reset before the dialog opens, so the streak restarts
                        // from day 0.
                        DataManager.getInstance().setDailyCoinsCurrentDay(0);
                        DialogUtils.showDailyCoinsDialog(baseActivity, 0);
                        break;
                }
            }
        }
    }
}
