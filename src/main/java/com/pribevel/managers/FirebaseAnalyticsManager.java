/*
 * Keeps one FirebaseAnalytics handle behind a lazily created singleton and turns game actions into
 * analytics events. The nested interfaces hold string constants, used either as event names or as
 * values for the custom type and platform parameters. The PARAMETER_ constants supply the bundle
 * keys and the Level/Topic prefixes for ids. Each log method builds a fresh Bundle from its
 * arguments and hands it to FirebaseAnalytics.logEvent; the content events also add the code of
 * DataManager's current database type. Nothing except the Firebase handle is kept between calls.
 */
package com.pribevel.managers;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pribevel.app.MyApplication;
import com.pribevel.database.Question;

public class FirebaseAnalyticsManager {
    /**
     * Created on the first getInstance call, and no code here ever clears it, so one instance
     * serves every later caller.
     */
    private static FirebaseAnalyticsManager instance = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The first call runs the constructor, so MyApplication must already be able to supply a
     * context by then.
     */
    public static FirebaseAnalyticsManager getInstance() {
        if (instance == null) {

            instance = new FirebaseAnalyticsManager();
        }
        return instance;
    }

    private FirebaseAnalyticsManager() {
        // The handle is built once from MyApplication's context and reused by every log method
        // below.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.getInstance().getContext());
    }

    /**
     * Custom event names. enterLevel, enterTopic, shareQuestion, videoAdClicked, videoAdRewarded,
     * solvingQuestion, removeAdsClicked, premiumClicked, notifications and rating each have a
     * dedicated method below, while survey and resetGame can only go out through logEvent.
     */
    public interface Events {
        String enterLevel = "enter_level";
        String enterTopic = "enter_topic";
        String survey = "survey";
        String shareQuestion = "share_question";
        String videoAdClicked = "video_ad_clicked";
        String videoAdRewarded = "video_ad_rewarded";
        String solvingQuestion = "user_solved_question";
        String resetGame = "reset_game";
        String removeAdsClicked = "remove_ads_clicked";
        String premiumClicked = "premium_clicked";
        String notifications = "notifications";
        String rating = "rating";

    }

    /**
     * Values passed as the type parameter of logVideoAdClickedEvent and logVideoAdRewardedEvent.
     */
    public interface VideoAdTypes {
        String questionScreen = "question_screen";
        String retryLevel = "retry_level";
        String topicFinished = "topic_finished";
        String mcLevelFinishedDoubleUp = "mc_level_finished_double_up";
        String levelUnlockedDoubleUp = "level_unlocked_double_up";
        String questionScreenWatchAgain = "question_screen_watch_again";
        String marketWatchAgain = "market_watch_again";
        String levelFinishedDoubleUp = "level_finished_double_up";
        String market = "market";
        String questionScreenExtra = "question_screen_extra";

    }

    /**
     * Values for the type parameter of logEarnVirtualCurrencyEvent; GameData sends
     * mc_level_finished together with the reward of a finished level.
     */
    public interface EarnVirtualCurrencyTypes {
        String level_finished = "level_finished";
        String level_finished_double_up = "level_finished_double_up";
        String mc_level_finished = "mc_level_finished";
        String mc_level_finished_double_up = "mc_level_finished_double_up";
        String level_unlocked = "level_unlocked";
        String level_unlocked_double_up = "level_unlocked_double_up";
        String survey = "survey";
        String welcome = "welcome";
        String pushNotification = "push_notification";
        String returnPushNotification = "return_push_notification";
        String tiktokFollow = "tiktok_follow";
        String fbLike = "fb_like";
        String igFollow = "ig_follow";
        String whatsappShare = "whatsapp_share";
        String downloadFromLink = "download_from_link";
        String downloadApp = "download_app_id_";
        String purchase = "purchase";
        String extra_coins_video = "extra_coins_video";
        String question_extra_coins_video = "question_extra_coins_video";
        String questionSolved = "question_solved";
        String inviteFriend = "invite_friend";
        String daily_coins = "daily_coins_day_";
    }

    /**
     * Values for the type parameter of logSpendVirtualCurrencyEvent.
     */
    public interface SpendVirtualCurrencyTypes {
        String zoomOutHint = "zoom_out";
        String removeUnnecessaryLettersHint = "remove_unnecessary_letters";
        String revealLetterHint = "reveal_letter";
        String revealAnswerHint = "reveal_answer";
        String removeOneAnswerHint = "remove_one_answer";

    }

    /**
     * Values for the type parameter of logRemoveAdsClickedEvent.
     */
    public interface RemoveAdsClickedTypes {
        String market = "market";
        String mainScreen = "main_screen";
        String buttonOnAd = "button_on_ad";
        String retryLevelPopup = "retry_level_popup";
        String afterAd = "after_ad";

    }

    /**
     * Values for the platform argument of logShareQuestionEvent.
     */
    public interface SharePlatforms {
        String whatsapp = "whatsapp";
        String instagram = "instagram";
        String line = "line";
    }

    /**
     * Values for the type parameter of logNotificationEvent, which always logs under the
     * notifications event name.
     */
    public interface NotificationTypes {
        String dailyNotificationAppeared = "daily_notification_appeared";
        String dailyNotificationClicked = "daily_notification_clicked";
        String dailyNotificationQuestionAppeared = "daily_notification_question_appeared";
        String dailyNotificationQuestionClicked = "daily_notification_question_clicked";
        String returnNotificationAppeared = "return_notification_appeared";
        String returnNotificationClicked = "return_notification_clicked";
    }

    /**
     * Values for the type parameter of logRatingEvent.
     */
    public interface RatingTypes {
        String ratingDialog = "rating_dialog";
        String market = "market";
    }

    public static final String PARAMETER_TOPIC_ID = "topic_id";
    public static final String PARAMETER_LEVEL_ID = "level_id";
    public static final String PARAMETER_QUESTION_ID = "question_id";
    public static final String PARAMETER_QUESTION_NAME = "question_name";
    public static final String PARAMETER_PLATFORM = "platform";
    public static final String PARAMETER_TYPE = "type";
    public static final String PARAMETER_TIME = "time";
    public static final String PARAMETER_DB_TYPE = "db_type";
    /**
     * Despite the PARAMETER_ prefix, these two are not bundle keys but text put in front of an id,
     * so level 3 is sent as "Level 3" and topic 7 as "Topic 7".
     */
    public static final String PARAMETER_VALUE_LEVEL = "Level";
    public static final String PARAMETER_VALUE_TOPIC = "Topic";

    /**
     * Ids go out as prefixed strings, not as numbers: logEnterLevelEvent(3, 7) sends level_id
     * "Level 3" and topic_id "Topic 7", along with the current database type code.
     */
    public void logEnterLevelEvent(int levelId, int topicId) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_DB_TYPE, DataManager.getInstance().getCurrentDbType().getCode());
        bundle.putString(PARAMETER_LEVEL_ID, PARAMETER_VALUE_LEVEL + " " + levelId);
        bundle.putString(PARAMETER_TOPIC_ID, PARAMETER_VALUE_TOPIC + " " + topicId);
        mFirebaseAnalytics.logEvent(Events.enterLevel, bundle);
    }

    public void logEnterTopicEvent(int topicId) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_DB_TYPE, DataManager.getInstance().getCurrentDbType().getCode());
        bundle.putString(PARAMETER_TOPIC_ID, PARAMETER_VALUE_TOPIC + " " + topicId);
        mFirebaseAnalytics.logEvent(Events.enterTopic, bundle);
    }

    /**
     * The question must be non-null, since its getters are called directly. Its id is sent as a
     * long and its answer text as question_name, while level and topic use the same prefixed form
     * as logEnterLevelEvent.
     */
    public void logShareQuestionEvent(String platform, Question question) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_PLATFORM, platform);
        bundle.putString(PARAMETER_DB_TYPE, DataManager.getInstance().getCurrentDbType().getCode());
        bundle.putLong(PARAMETER_QUESTION_ID, question.getId());
        bundle.putString(PARAMETER_QUESTION_NAME, question.getAnswerTxt());
        bundle.putString(PARAMETER_LEVEL_ID, PARAMETER_VALUE_LEVEL + " " + question.getLevel());
        bundle.putString(PARAMETER_TOPIC_ID, PARAMETER_VALUE_TOPIC + " " + question.getTopicId());
        mFirebaseAnalytics.logEvent(Events.shareQuestion, bundle);
    }

    /**
     * The event uses Firebase's standard EARN_VIRTUAL_CURRENCY name and its standard VALUE
     * parameter. The int amount is widened to a double there, and the source of the coins goes
     * under the custom type key.
     */
    public void logEarnVirtualCurrencyEvent(String type, int value) {
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(PARAMETER_TYPE, type);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, bundle);
    }

    /**
     * Mirrors logEarnVirtualCurrencyEvent with the standard SPEND_VIRTUAL_CURRENCY name; here the
     * amount already arrives as a double.
     */
    public void logSpendVirtualCurrencyEvent(String type, double value) {
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(PARAMETER_TYPE, type);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
    }

    public void logRemoveAdsClickedEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_TYPE, type);
        mFirebaseAnalytics.logEvent(Events.removeAdsClicked, bundle);
    }

    /**
     * Logs under premium_clicked, not remove_ads_clicked, with the caller's type string.
     */
    public void logPremiumAdsClickedEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_TYPE, type);
        mFirebaseAnalytics.logEvent(Events.premiumClicked, bundle);
    }

    public void logVideoAdClickedEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_TYPE, type);
        mFirebaseAnalytics.logEvent(Events.videoAdClicked, bundle);
    }

    public void logVideoAdRewardedEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_TYPE, type);
        mFirebaseAnalytics.logEvent(Events.videoAdRewarded, bundle);
    }

    /**
     * Sends the given name with an empty bundle, for events that carry no parameters.
     */
    public void logEvent(String eventType) {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(eventType, bundle);
    }

    public void logNotificationEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_TYPE, type);
        mFirebaseAnalytics.logEvent(Events.notifications, bundle);
    }

    /**
     * Carries the same question fields as logShareQuestionEvent except platform. It also adds the
     * value from getTimeSolvedInSecs as a long under the time key.
     */
    public void logSolvingQuestionEvent(Question question) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_DB_TYPE, DataManager.getInstance().getCurrentDbType().getCode());
        bundle.putLong(PARAMETER_QUESTION_ID, question.getId());
        bundle.putString(PARAMETER_QUESTION_NAME, question.getAnswerTxt());
        bundle.putString(PARAMETER_LEVEL_ID, PARAMETER_VALUE_LEVEL + " " + question.getLevel());
        bundle.putString(PARAMETER_TOPIC_ID, PARAMETER_VALUE_TOPIC + " " + question.getTopicId());
        bundle.putLong(PARAMETER_TIME, question.getTimeSolvedInSecs());
        mFirebaseAnalytics.logEvent(Events.solvingQuestion, bundle);
    }

    public void logRatingEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_TYPE, type);
        mFirebaseAnalytics.logEvent(Events.rating, bundle);
    }

    public void reportViewEntrance(Activity activity, String name) {
        // The same name is passed as both the screen name and the screen class override, so both
        // fields show the caller's label instead of the activity's class name.
        mFirebaseAnalytics.setCurrentScreen(activity, name, name);
    }
}
