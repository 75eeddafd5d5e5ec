/*
 * Builds and shows the app's modal dialogs from static helper methods, each tied to an activity
 * and reporting button clicks through a small callback interface declared at the end of the class.
 * Most helpers build an AppDialog from string resources, attach an ApplicationDialogListener, then
 * call show(); a few delegate instead to ChooseHintDialog, WelcomeDialog, DailyCoinsDialog or the
 * RatingDialog builder. Many helpers first check that the activity is present and not finishing,
 * and three defer construction by 200 ms on a Handler. The only shared state is the two static
 * fields holding the latest must-update and first-launch-internet dialogs. Exceptions are caught
 * and logged rather than passed to callers.
 */
package com.pribevel.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.pribevel.R;
import com.pribevel.activities.BaseActivity;
import com.pribevel.database.MyDatabase;
import com.pribevel.dialogs.AppDialog;
import com.pribevel.dialogs.ChooseHintDialog;
import com.pribevel.dialogs.DailyCoinsDialog;
import com.pribevel.dialogs.WelcomeDialog;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.FirebaseAnalyticsManager;
import com.pribevel.managers.GeneralManager;
import com.pribevel.managers.NavigationManager;
import com.pribevel.managers.PurchasesManager;
import com.pribevel.managers.SoundManager;

import io.realm.Realm;

import java.util.List;
import java.util.Locale;

public class DialogUtils {
    /**
     * Latest must-update dialog, replaced on each showAppMustUpdateDialog call and left set after
     * dismissal, since no code here clears it; public so other code can reach the instance that is
     * showing.
     */
    public static AppDialog appMustUpdateDialog;
    /**
     * Latest first-launch internet dialog, replaced by each showAppNeedInternetAtFirstLaunch call
     * that passes its running check; nothing here resets it to null.
     */
    public static AppDialog appNeedInternetAtFirstLaunchDialog;

    /**
     * Untitled variant of the shared one-button dialog; it passes an empty title through to the
     * three-argument overload.
     */
    private static void showDialog(BaseActivity baseActivity, String message) {
        DialogUtils.showDialog(baseActivity, "", message);
    }

    /**
     * Shared body for simple notices: one labelled button that only dismisses, no callback to the
     * caller. Nothing is shown when the activity is null or finishing.
     */
    private static void showDialog(final BaseActivity baseActivity, String title, String message) {
        try {
            if (baseActivity != null && !baseActivity.isFinishing()) {
                // The fourth argument is the single button's label and the fifth, the negative
                // label, is given as an empty string.
                final AppDialog appDialog = new AppDialog
                        (baseActivity, title, message, baseActivity.getString(R.string.default_dialog_neutral), "");

                appDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(AppDialog appDialog) {
                        try {
                            appDialog.dismiss();
                        } catch (Exception e) {
                            // A failed dismiss is logged so the click handler never throws back
                            // into the dialog's click dispatch.
                            Logger.e("AppDebugger", e.getMessage(), e);
                        }
                    }

                    // No negative label is supplied for this dialog, so there is nothing to do
                    // here.
                    @Override
                    public void onNegativeClicked(AppDialog appDialog) {

                    }
                });

                appDialog.show();
            }
        } catch (Exception e) {
            // Construction and show failures are logged under the shared AppDebugger tag and not
            // rethrown, so callers cannot tell whether the dialog appeared.
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Blocking update prompt: its one button sends the user to the store listing and then closes
     * the app, and the dialog cannot be cancelled, so the user has no other way to dismiss it.
     */
    public static void showAppMustUpdateDialog(final BaseActivity baseActivity) {
        try {
            if (baseActivity != null && !baseActivity.isFinishing()) {
                appMustUpdateDialog = new AppDialog
                        (baseActivity, "", baseActivity.getString(R.string.app_must_update_dialog_message),
                                baseActivity.getString(R.string.app_must_update_dialog_neutral), "");

                appMustUpdateDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(AppDialog appDialog) {
                        // Dismiss first so the dialog is gone before the store is opened; closeApp
                        // must come after openAppInPlayStore, or the store intent would be started
                        // from an already closed activity.
                        appDialog.dismiss();
                        NavigationManager.getInstance().openAppInPlayStore(baseActivity, "com.pribevel.emojiquiz");
                        NavigationManager.getInstance().closeApp(baseActivity);
                    }

                    @Override
                    public void onNegativeClicked(AppDialog appDialog) {

                    }
                });

                // Disabling cancel stops the back button and outside taps from closing the dialog,
                // leaving the positive button as the only exit.
                appMustUpdateDialog.setCancelable(false);
                appMustUpdateDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Optional update prompt with two buttons: positive opens the store listing and stays in the
     * app, negative only dismisses.
     */
    public static void showAppHasNewUpdateAvailableDialog(final BaseActivity baseActivity) {
        try {
            if (baseActivity != null && !baseActivity.isFinishing()) {
                final AppDialog appDialog = new AppDialog
                        (baseActivity, "", baseActivity.getString(R.string.app_has_new_update_dialog_message),
                                baseActivity.getString(R.string.app_has_new_update_dialog_positive),
                                baseActivity.getString(R.string.app_has_new_update_dialog_negative));

                appDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(AppDialog appDialog) {
                        // Unlike the must-update dialog, the store is opened before dismissing and
                        // the app is not closed.
                        NavigationManager.getInstance().openAppInPlayStore(baseActivity, "com.pribevel.emojiquiz");
                        appDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked(AppDialog appDialog) {
                        appDialog.dismiss();
                    }
                });

                appDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Confirmation before wiping progress. There is no null or finishing check: a null activity
     * throws on the first getString and is only logged, so callers must pass a live activity.
     */
    public static void showResetGameDialog(Activity activity, final Realm realm) {
        try {
            final AppDialog appDialog = new AppDialog
                    (activity, activity.getString(R.string.reset_game_dialog_title),
                            activity.getString(R.string.reset_game_dialog_message),
                            activity.getString(R.string.reset_game_dialog_positive),
                            activity.getString(R.string.reset_game_dialog_negative));

            appDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                @Override
                public void onPositiveClicked(final AppDialog appDialog) {
                    // The reset runs through the caller's Realm, so that Realm must still be open
                    // when the user taps the button, not just when the dialog is built.
                    MyDatabase.getInstance().resetGame(realm);
                    // The analytics event is logged only after resetGame returns; an exception
                    // from the reset skips both the event and the dismiss.
                    FirebaseAnalyticsManager.getInstance().logEvent("reset_game");
                    appDialog.dismiss();
                }

                @Override
                public void onNegativeClicked(AppDialog appDialog) {
                    appDialog.dismiss();
                }
            });

            appDialog.show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * The activity must be non-null: its string is read here, before the null check inside
     * showDialog.
     */
    public static void showNetworkErrorOccurredDialog(final BaseActivity baseActivity) {
        DialogUtils.showDialog(baseActivity, baseActivity.getString(R.string.network_failure_dialog_message));
    }

    /**
     * Offers one more rewarded video after a delay. The positive button dismisses and then calls
     * onWatchNowClick, and the negative button only dismisses.
     */
    public static void showAnotherRewardVideoAdDialog(final Activity activity, final IOnWatchAnotherRewardAdDialogListener iOnWatchAnotherRewardAdDialogListener) {
        try {
            if (activity != null && !activity.isFinishing()) {
                // The no-argument Handler posts to the calling thread's Looper, so this must be
                // called from a thread that has one, normally the main thread; otherwise the
                // constructor throws and the outer catch logs it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Checked again after the 200 ms delay because the activity may have
                            // started finishing after the first check passed.
                            if (!activity.isFinishing()) {
                                String title = activity.getString(R.string.ask_for_new_video_ad_dialog_title);
                                // Locale.ENGLISH fixes how the coin amount is rendered by
                                // String.format, whatever the device locale.
                                String dialogMsg = String.format
                                        (Locale.ENGLISH, activity.getString(R.string.ask_for_new_video_ad_dialog_message), Consts.REWARD_VIDEO_EXTRA_COINS_AMOUNT);
                                String positiveTxt = activity.getString(R.string.ask_for_new_video_ad_dialog_positive);
                                String negativeTxt = activity.getString(R.string.ask_for_new_video_ad_dialog_negative);
                                final AppDialog appDialog = new AppDialog(activity, title, dialogMsg, positiveTxt, negativeTxt);

                                appDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                                    @Override
                                    public void onPositiveClicked(AppDialog appDialog) {
                                        try {
                                            appDialog.dismiss();
                                            // The listener is called after dismiss and inside the
                                            // try, so an exception thrown by the caller's code is
                                            // logged rather than crashing the click.
                                            iOnWatchAnotherRewardAdDialogListener.onWatchNowClick();
                                        } catch (Exception e) {
                                            Logger.e("AppDebugger", e.getMessage(), e);
                                        }
                                    }

                                    @Override
                                    public void onNegativeClicked(AppDialog appDialog) {
                                        appDialog.dismiss();
                                    }
                                });

                                appDialog.show();
                            }
                        } catch (Exception e) {
                            Logger.e("AppDebugger", e.getMessage(), e);
                        }
                    }
                }, 200);
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Plain titled notice; the activity must be non-null, because both strings are read before the
     * null check in showDialog.
     */
    public static void showVideoAdFailedToLoadDialog(final BaseActivity baseActivity) {
        DialogUtils.showDialog(baseActivity, baseActivity.getString(R.string.fail_to_reload_video_ad_dialog_title), baseActivity.getString(R.string.fail_to_reload_video_ad_dialog_message));
    }

    /**
     * Same shape as the ad-failure notice: title and message from resources, one button that only
     * dismisses, and a non-null activity required.
     */
    public static void showGameCompleteDialog(BaseActivity baseActivity) {
        DialogUtils.showDialog(baseActivity, baseActivity.getString(R.string.game_finished_dialog_title), baseActivity.getString(R.string.game_finished_dialog_message));
    }

    /**
     * Non-cancelable notice whose only button dismisses and then calls onTermination, so the
     * caller's listener always runs after the dialog is gone.
     */
    public static void showAppTerminationDialog(final Activity activity, final IOnAppTerminationErrorOccurredDialogListener iOnAppTerminationErrorOccurredDialogListener) {
        try {
            if (activity != null && !activity.isFinishing()) {
                final AppDialog appDialog = new AppDialog
                        (activity, "", activity.getString(R.string.app_termination_dialog_message),
                                activity.getString(R.string.app_termination_dialog_neutral), "");

                // Cancel is turned off before the listener is attached and shown, so back presses
                // cannot skip the callback.
                appDialog.setCancelable(false);
                appDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(final AppDialog appDialog) {
                        appDialog.dismiss();
                        iOnAppTerminationErrorOccurredDialogListener.onTermination();
                    }

                    @Override
                    public void onNegativeClicked(AppDialog appDialog) {
                    }
                });

                appDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Same non-cancelable one-button pattern as the termination dialog, but with its own message
     * and calling onNavigateOut after dismissal.
     */
    public static void showNavigateOutDialog(final Activity activity, final IOnNavigateOutErrorOccurredDialogListener iOnNavigateOutErrorOccurredDialogListener) {
        try {
            if (activity != null && !activity.isFinishing()) {
                final AppDialog appDialog = new AppDialog
                        (activity, "", activity.getString(R.string.navigate_out_dialog_message),
                                activity.getString(R.string.navigate_out_dialog_neutral), "");

                appDialog.setCancelable(false);
                appDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(final AppDialog appDialog) {
                        appDialog.dismiss();
                        // Runs only from the button, because setCancelable(false) blocks the other
                        // ways to close the dialog.
                        iOnNavigateOutErrorOccurredDialogListener.onNavigateOut();
                    }

                    @Override
                    public void onNegativeClicked(AppDialog appDialog) {
                    }
                });

                appDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * The reward is referrersNumber times the inviter amount, formatted with US grouping: a
     * product of 12000 shows as "12,000". The activity must be non-null because strings are read
     * before showDialog checks it.
     */
    public static void showRewardedForReferringUsersDialog(BaseActivity baseActivity, int referrersNumber) {
        // Each referred user is worth 1000 coins
        String rewardedCoins = baseActivity.getString(R.string.coins, String.format
                (Locale.US, "%,d", (referrersNumber * Consts.REWARD_INVITE_FRIEND_INVITER_AMOUNT)));

        String message;

        // Only counts above 1 take the plural wording; 1, 0 and negative counts all fall to the
        // singular text, while the coin total still uses the actual count.
        if (referrersNumber > 1) {
            String multiReferrers = String.format
                    (Locale.ENGLISH, baseActivity.getString(R.string.reward_for_multiple_referrers_txt), referrersNumber);

            message = baseActivity.getString(R.string.reward_for_referring_users_dialog_message, multiReferrers, rewardedCoins);
        } else {
            // The singular phrase has no number placeholder, so the count is not formatted in this
            // branch.
            String oneReferrer = baseActivity.getString(R.string.reward_for_one_referrer_txt);
            message = baseActivity.getString(R.string.reward_for_referring_users_dialog_message, oneReferrer, rewardedCoins);
        }

        DialogUtils.showDialog
                (baseActivity, baseActivity.getString(R.string.reward_for_referring_users_dialog_title), message);
    }

    /**
     * Shown on first launch when there is no connection; its only button dismisses and calls
     * onTryAgain so the caller can retry.
     */
    public static void showAppNeedInternetAtFirstLaunch
            (final BaseActivity baseActivity, final IOnAppNeedInternetDialogListener iOnAppNeedInternetDialogListener) {
        try {
            // The guard here is the activity's own running flag instead of isFinishing, so the
            // dialog is skipped whenever that flag is false, even if the activity is not
            // finishing.
            if (baseActivity != null && baseActivity.ismIsActivityRunning()) {
                appNeedInternetAtFirstLaunchDialog = new AppDialog
                        (baseActivity, "", baseActivity.getString(R.string.app_need_internet_connection_on_first_launch_dialog_message),
                                baseActivity.getString(R.string.app_need_internet_connection_on_first_launch_dialog_neutral), "");

                appNeedInternetAtFirstLaunchDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(AppDialog appDialog) {
                        appDialog.dismiss();
                        iOnAppNeedInternetDialogListener.onTryAgain();
                    }

                    @Override
                    public void onNegativeClicked(AppDialog appDialog) {

                    }
                });

                // Not cancelable, so the user cannot close it without triggering onTryAgain.
                appNeedInternetAtFirstLaunchDialog.setCancelable(false);
                appNeedInternetAtFirstLaunchDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Purchase offer shown 200 ms after the call; the positive button's label is the store price
     * looked up under the "remove_ads" product id.
     */
    public static void showRemoveAdsDialog(final BaseActivity baseActivity, final IOnRemoveAdsDialogListener iOnRemoveAdsDialogListener) {
        try {
            // Unlike the other delayed helpers, nothing is checked before posting: the null and
            // finishing checks happen only inside the runnable, after the delay.
            new Handler().postDelayed(() -> {
                try {
                    if (baseActivity != null && !baseActivity.isFinishing()) {
                        // The price is read from DataManager at the moment the dialog is built,
                        // after the delay, not when the method is called.
                        final AppDialog appDialog = new AppDialog
                                (baseActivity, baseActivity.getString(R.string.remove_ads_dialog_title),
                                        baseActivity.getString(R.string.remove_ads_dialog_message),
                                        DataManager.getInstance().getIAPPriceForId("remove_ads"),
                                        baseActivity.getString(R.string.remove_ads_dialog_negative));

                        appDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                            @Override
                            public void onPositiveClicked(final AppDialog appDialog) {
                                // The listener runs while the dialog is still showing, and the
                                // dialog is dismissed only after onRemoveAds returns without
                                // throwing.
                                iOnRemoveAdsDialogListener.onRemoveAds();
                                appDialog.dismiss();
                            }

                            @Override
                            public void onNegativeClicked(AppDialog appDialog) {
                                appDialog.dismiss();
                            }
                        });

                        appDialog.show();
                    }
                } catch (Exception e) {
                    Logger.e("AppDebugger", e.getMessage(), e);
                }
            }, 200);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Single-button offer of coins for watching a video; the coin amount in the message is the
     * same constant used by the extra reward-video dialog.
     */
    public static void showFreeCoinsDialog(BaseActivity baseActivity, final IOnFreeCoinsDialogListener iOnFreeCoinsDialogListener) {
        try {
            if (baseActivity != null && !baseActivity.isFinishing()) {
                final AppDialog appDialog = new AppDialog
                        (baseActivity, baseActivity.getString(R.string.free_coins_dialog_title),
                                String.format(Locale.ENGLISH, baseActivity.getString(R.string.free_coins_dialog_message), Consts.REWARD_VIDEO_EXTRA_COINS_AMOUNT),
                                baseActivity.getString(R.string.free_coins_dialog_neutral), "");

                appDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(final AppDialog appDialog) {
                        // onWatchVideo runs before dismiss, so an exception from the listener
                        // leaves the dialog open.
                        iOnFreeCoinsDialogListener.onWatchVideo();
                        appDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked(AppDialog appDialog) {
                        // No negative label is given, so this handler only matters if AppDialog
                        // fires it some other way.
                        appDialog.dismiss();
                    }
                });

                appDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Informational notice of coins received; numberOfCoins is formatted into the message as
     * given, without checking its range.
     */
    public static void showGotCoinsFromPushDialog(BaseActivity baseActivity, int numberOfCoins) {
        try {
            if (baseActivity != null && !baseActivity.isFinishing()) {
                String message = String.format
                        (Locale.ENGLISH, baseActivity.getString(R.string.got_coins_from_push_dialog_message), numberOfCoins);

                // No click listener is attached here, so what the button does is left entirely to
                // AppDialog's defaults.
                AppDialog appDialog = new AppDialog
                        (baseActivity, "", message, baseActivity.getString(R.string.got_coins_from_push_dialog_neutral), "");

                appDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Passes the hint list and listener straight to ChooseHintDialog; which hints appear and how a
     * choice is reported are decided there.
     */
    public static void showChooseHintDialog(BaseActivity baseActivity, List<Consts.Hint> availableHints, ChooseHintDialog.IOnChooseHintDialogListener iOnChooseHintDialogListener) {
        try {
            if (baseActivity != null && !baseActivity.isFinishing()) {
                ChooseHintDialog chooseHintDialog = new ChooseHintDialog(baseActivity, availableHints, iOnChooseHintDialogListener);
                chooseHintDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Wraps the caller's listener so the "reward" sound plays before onYayClick is forwarded.
     * There is no null or finishing check here.
     */
    public static void showWelcomeDialog(BaseActivity baseActivity, final IOnWelcomeDialogListener iOnWelcomeDialogListener) {
        try {
            WelcomeDialog welcomeDialog = new WelcomeDialog(baseActivity, new WelcomeDialog.IOnWelcomeDialogListener() {
                @Override
                public void onYayClick() {
                    // The sound starts before the caller's code runs, so it plays even if the
                    // forwarded callback throws.
                    SoundManager.getInstance().playSound("reward");
                    iOnWelcomeDialogListener.onYayClick();
                }
            });

            welcomeDialog.show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Offers to buy a locked level. levelNum is formatted into the title and handed back unchanged
     * to onPurchaseLockedLevel, so the caller gets the same number it passed in.
     */
    public static void showUnlockLevelDialog
            (BaseActivity baseActivity, final int levelNum, String levelNameRes, final IOnUnlockLevelDialog iOnUnlockLevelDialog) {
        try {
            String titleStr = String.format
                    (Locale.ENGLISH, baseActivity.getString(R.string.unlock_level_dialog_title), levelNum);

            final AppDialog unlockLevelDialog = new AppDialog(baseActivity, titleStr,
                    baseActivity.getString(R.string.unlock_level_dialog_message, levelNameRes),
                    baseActivity.getString(R.string.unlock_level_dialog_positive),
                    baseActivity.getString(R.string.unlock_level_dialog_negative));

            // The spanned text from TextUtils is set after construction, alongside the plain
            // formatted message given to the constructor; which one is displayed depends on
            // AppDialog.
            unlockLevelDialog.setmMessageSpan(TextUtils.getUnlockLevelString(baseActivity, levelNameRes));
            unlockLevelDialog.setmTitleImageRes(R.drawable.ic_lock_color_primary);

            unlockLevelDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                @Override
                public void onPositiveClicked(final AppDialog appDialog) {
                    // The purchase callback runs before dismiss, matching the other purchase
                    // prompts.
                    iOnUnlockLevelDialog.onPurchaseLockedLevel(levelNum);
                    appDialog.dismiss();
                }

                @Override
                public void onNegativeClicked(AppDialog appDialog) {
                    appDialog.dismiss();
                }
            });

            unlockLevelDialog.show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Topic counterpart of the level prompt: the message names both the topic and its category,
     * and topicId is passed back unchanged to onPurchaseLockedTopic.
     */
    public static void showUnlockTopicDialog
            (BaseActivity baseActivity, final String topicNameRes, final int topicId, String categoryName, final IOnUnlockTopicDialog iOnUnlockTopicDialog) {
        try {
            final AppDialog unlockLevelDialog = new AppDialog(baseActivity,
                    baseActivity.getString(R.string.unlock_topic_dialog_title),
                    baseActivity.getString(R.string.unlock_topic_dialog_message, topicNameRes, categoryName),
                    baseActivity.getString(R.string.unlock_topic_dialog_positive),
                    baseActivity.getString(R.string.unlock_topic_dialog_negative));

            // As in the level dialog, a styled span is set in addition to the plain message built
            // from the same two strings.
            unlockLevelDialog.setmMessageSpan(TextUtils.getUnlockTopicString(baseActivity, topicNameRes, categoryName));
            unlockLevelDialog.setmTitleImageRes(R.drawable.ic_lock_color_primary);

            unlockLevelDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                @Override
                public void onPositiveClicked(final AppDialog appDialog) {
                    iOnUnlockTopicDialog.onPurchaseLockedTopic(topicId);
                    appDialog.dismiss();
                }

                @Override
                public void onNegativeClicked(AppDialog appDialog) {
                    appDialog.dismiss();
                }
            });

            unlockLevelDialog.show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Thin wrapper over DailyCoinsDialog; no activity check, so a null or finishing activity only
     * leads to a logged exception.
     */
    public static void showDailyCoinsDialog(BaseActivity baseActivity, int numberOfCoins) {
        try {
            new DailyCoinsDialog(baseActivity, numberOfCoins).show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Builds a rating dialog from the RatingDialog library's builder, filling in its texts,
     * colours and icon from resources; any rating change notifies the caller, and a submitted
     * feedback form is sent as a plain-text report.
     */
    public static void showAppRatingDialog(BaseActivity baseActivity, RatingDialog.OpenFrom openFrom, final IOnRankUsDialogListener iOnRankUsDialogListener) {
        try {
            new RatingDialog.Builder(baseActivity)
                    .icon(ContextCompat.getDrawable(baseActivity, R.drawable.ic_star))
                    .session(10)
                    .threshold(5.0F)
                    .openFrom(openFrom)
                    .title(baseActivity.getString(R.string.rating_dialog_title))
                    .titleTextColor(R.color.black)
                    .submitRatingButtonText(baseActivity.getString(R.string.rating_dialog_submit_rating))
                    .positiveButtonText(baseActivity.getString(R.string.rating_dialog_positive))
                    .negativeButtonText(baseActivity.getString(R.string.rating_dialog_negative))
                    .submitRatingButtonTextColor(R.color.colorPrimary)
                    .positiveButtonTextColor(R.color.black)
                    .negativeButtonTextColor(R.color.grey_500)
                    .formTitle(baseActivity.getString(R.string.feedback_dialog_title))
                    .formHint(baseActivity.getString(R.string.feedback_dialog_hint))
                    .formEmailHint(baseActivity.getString(R.string.feedback_dialog_email_address_hint))
                    .formSubmitText(baseActivity.getString(R.string.rating_dialog_submit_rating))
                    .formCancelText(baseActivity.getString(R.string.feedback_dialog_negative))
                    .ratingBarColor(R.color.yellow_rating)
                    .onRatingChanged((rating, thresholdCleared) -> iOnRankUsDialogListener.onRankUs())
                    .onRatingBarFormSumbit((feedback, emailAddress) -> {
                        try {
                            // The report is the header lines below, a line holding a single space,
                            // then the user's feedback text as the final line.
                            StringBuilder deviceInfo = new StringBuilder();

                            // Version name, version code and package are fixed literals here, not
                            // read from the installed package, so they must be edited by hand when
                            // those values change.
                            deviceInfo.append("App Version Name: ").append("1.0.2").append("\n");
                            deviceInfo.append("App Version Code: ").append(4).append("\n");
                            deviceInfo.append("Device Manufacturer: ").append(Build.MANUFACTURER).append("\n");
                            deviceInfo.append("Device Model: ").append(Build.MODEL).append("\n");
                            deviceInfo.append("Device Version: ").append(Build.VERSION.SDK_INT).append("\n");
                            deviceInfo.append("Device Version Release: ").append(Build.VERSION.RELEASE).append("\n");
                            deviceInfo.append("App Package: ").append("com.pribevel.emojiquiz").append("\n");
                            deviceInfo.append("Platform: Android").append("\n");
                            // The address typed into the form is appended as-is, with no
                            // validation; an empty or null entry goes into the report unchanged.
                            deviceInfo.append("Email Address: ").append(emailAddress).append("\n");
                            deviceInfo.append(" ").append("\n");
                            deviceInfo.append(feedback);

                            // Sending is delegated to GeneralManager, and a failure is logged
                            // inside this lambda so the form's submit action does not throw.
                            GeneralManager.getInstance().sendRatingEmail(deviceInfo.toString());
                        } catch (Exception e) {
                            Logger.e("AppDebugger", e.getMessage(), e);
                        }
                    })
                    .build().show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Confirms quitting the current level; onExitLevel runs before the dialog is dismissed, and
     * the negative button only dismisses.
     */
    public static void showExitMcLevelDialog(Activity activity, final IOnExitMcLevelDialog iOnExitMcLevelDialog) {
        try {
            if (activity != null && !activity.isFinishing()) {
                final AppDialog appDialog = new AppDialog(activity,
                        activity.getString(R.string.quit_mc_level_dialog_title),
                        activity.getString(R.string.quit_mc_level_dialog_message),
                        activity.getString(R.string.quit_mc_level_dialog_positive),
                        activity.getString(R.string.quit_mc_level_dialog_negative));

                appDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(AppDialog appDialog) {
                        iOnExitMcLevelDialog.onExitLevel();
                        appDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked(AppDialog appDialog) {
                        appDialog.dismiss();
                    }
                });

                appDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Premium offer built 200 ms after the call; the caller passes the price shown as the positive
     * label, and isMC picks one of two message templates.
     */
    public static void showBecomePremiumDialog
            (BaseActivity baseActivity, String price, boolean isMC, final IOnPremiumRemoveAdsListener iOnPremiumRemoveAdsListener) {
        try {
            // baseActivity and isMC are captured by the lambda, so they are read after the delay;
            // the activity check runs only then.
            new Handler().postDelayed(() -> {
                        try {
                            if (baseActivity != null && !baseActivity.isFinishing()) {
                                // Both templates show the coin reward of the "mc_premium" product,
                                // whichever branch isMC selects.
                                int numberOfCoins = PurchasesManager.Product.getRewardAmountForProductId("mc_premium");
                                String message;

                                if (isMC) {
                                    message = String.format
                                            (Locale.ENGLISH, baseActivity.getString(R.string.mc_become_premium_dialog_message), numberOfCoins);
                                } else {
                                    message = String.format
                                            (Locale.ENGLISH, baseActivity.getString(R.string.become_premium_dialog_message), numberOfCoins);
                                }

                                final AppDialog becomePremiumDialog = new AppDialog
                                        (baseActivity, baseActivity.getString(R.string.become_premium_dialog_title),
                                                message, price, baseActivity.getString(R.string.become_premium_dialog_negative));
                                // The title image is set before the listener and show(), so it is
                                // in place when the dialog first appears.
                                becomePremiumDialog.setmTitleImageRes(R.drawable.ic_premium_dialog_remove_ads);

                                becomePremiumDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                                    @Override
                                    public void onPositiveClicked(final AppDialog appDialog) {
                                        // onPremium runs before dismiss, so the dialog stays
                                        // visible while the caller starts the purchase.
                                        iOnPremiumRemoveAdsListener.onPremium();
                                        appDialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeClicked(AppDialog appDialog) {
                                        appDialog.dismiss();
                                    }
                                });

                                becomePremiumDialog.show();
                            }
                        } catch (Exception e) {
                            Logger.e("AppDebugger", e.getMessage(), e);
                        }
                    }
                    , 200
            );
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Prompt that offers a reward for rating the app: REWARD_RATE_US is formatted into the
     * message, and the only button calls onRateUs and then dismisses.
     */
    public static void showRatingDialog(final BaseActivity baseActivity, final IOnReviewRewardDialogListener iOnRewardForReviewDialogListener) {
        try {
            if (baseActivity != null && !baseActivity.isFinishing()) {
                final AppDialog appDialog = new AppDialog
                        (baseActivity, baseActivity.getString(R.string.review_reward_dialog_title),
                                baseActivity.getString(R.string.review_reward_dialog_message, Consts.REWARD_RATE_US),
                                baseActivity.getString(R.string.review_reward_dialog_neutral), "");

                // A title image is added here, whereas showDialog builds its plain notices without
                // one.
                appDialog.setmTitleImageRes(R.drawable.ic_star_review_reward_dialog);
                appDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(AppDialog appDialog) {
                        iOnRewardForReviewDialogListener.onRateUs();
                        appDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked(AppDialog appDialog) {
                        appDialog.dismiss();
                    }
                });

                appDialog.show();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Callback of showNavigateOutDialog, called only from its single button after the dialog is
     * dismissed.
     */
    public interface IOnNavigateOutErrorOccurredDialogListener {
        void onNavigateOut();
    }

    /**
     * Callback of showAppTerminationDialog, called once the non-cancelable dialog has been
     * dismissed.
     */
    public interface IOnAppTerminationErrorOccurredDialogListener {
        void onTermination();
    }

    /**
     * Callback of showAnotherRewardVideoAdDialog; exceptions it throws are logged by the dialog's
     * click handler.
     */
    public interface IOnWatchAnotherRewardAdDialogListener {
        void onWatchNowClick();
    }

    /**
     * Callback of showAppNeedInternetAtFirstLaunch, called after dismissal so the caller can start
     * another connection attempt.
     */
    public interface IOnAppNeedInternetDialogListener {
        void onTryAgain();
    }

    public interface IOnRemoveAdsDialogListener {
        void onRemoveAds();
    }

    public interface IOnFreeCoinsDialogListener {
        void onWatchVideo();
    }

    public interface IOnWelcomeDialogListener {
        void onYayClick();
    }

    /**
     * Receives back the exact levelNum that was passed to showUnlockLevelDialog.
     */
    public interface IOnUnlockLevelDialog {
        void onPurchaseLockedLevel(int levelNum);
    }

    /**
     * Receives back the exact topicId that was passed to showUnlockTopicDialog.
     */
    public interface IOnUnlockTopicDialog {
        void onPurchaseLockedTopic(int topicId);
    }

    /**
     * Called by showAppRatingDialog on every rating change, with no rating value passed along.
     */
    public interface IOnRankUsDialogListener {
        void onRankUs();
    }

    public interface IOnExitMcLevelDialog {
        void onExitLevel();
    }

    /**
     * Called by showBecomePremiumDialog's positive button, before that dialog is dismissed.
     */
    public interface IOnPremiumRemoveAdsListener {
        void onPremium();
    }

    public interface IOnReviewRewardDialogListener {
        void onRateUs();
    }
}
