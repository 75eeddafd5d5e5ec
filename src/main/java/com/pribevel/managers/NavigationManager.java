/*
 * Routes the app between screens as one shared instance. It starts activities with the sender's
 * name and an optional ExtraDataItem as extras, swaps fragments into the R.id.fragment container,
 * and opens outside pages and apps through intents that fall back to the browser or a toast. A
 * push target stored by setmScreenCode or setmPushUrl raises a flag that
 * handleAfterSplashNavigation reads after granting first-run rewards. Routing to that target then
 * drops the shared reference, so the next getInstance call builds a manager with default state.
 * Many calls swallow failures by logging them or showing a toast instead of throwing.
 */
package com.pribevel.managers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pribevel.R;
import com.pribevel.activities.BaseActivity;
import com.pribevel.activities.CoinsActivity;
import com.pribevel.activities.GameActivity;
import com.pribevel.activities.InviteFriendActivity;
import com.pribevel.activities.MainActivity;
import com.pribevel.activities.SettingActivity;
import com.pribevel.activities.SplashActivity;
import com.pribevel.database.Question;
import com.pribevel.dialogs.QuestionImgDialog;
import com.pribevel.extraData.ChangeDbTypeFragmentExtraData;
import com.pribevel.extraData.ExtraDataItem;
import com.pribevel.fragments.AboutFragment;
import com.pribevel.fragments.AllQuestionsFragment;
import com.pribevel.fragments.BaseFragment;
import com.pribevel.fragments.ChangeDbTypeFragment;
import com.pribevel.fragments.CoinsFragment;
import com.pribevel.fragments.InviteFriendFragment;
import com.pribevel.fragments.LevelsFragment;
import com.pribevel.fragments.MainFragment;
import com.pribevel.fragments.McFragment;
import com.pribevel.fragments.MultipleQuestionFragment;
import com.pribevel.fragments.QuestionFragment;
import com.pribevel.fragments.SettingsFragment;
import com.pribevel.fragments.StatisticsFragment;
import com.pribevel.fragments.TopicsFragment;
import com.pribevel.utils.Consts;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;

public class NavigationManager {
    /**
     * Created lazily by getInstance and set back to null by clearData.
     */
    private static NavigationManager instance = null;
    /**
     * Intent extra key under which startActivity stores the ExtraDataItem, which may be null.
     */
    public static final String EXTRA_DATA = "extraData";
    /**
     * Key carrying the launching activity's name; navigateBack compares it with SplashActivity's
     * class name.
     */
    private static final String FROM_ACTIVITY_EXTRA = "fromActivity";
    /**
     * Raised by either setter and read only in handleAfterSplashNavigation; it is never set back
     * to false directly, only discarded with the instance by clearData.
     */
    private boolean mShouldHandleNavToScreenOrWeb = false;
    /**
     * "0" matches no case in handleGoToScreenNavigation, so with no URL the default branch opens
     * the main activity.
     */
    private String mScreenCode = "0";
    /**
     * Empty means no pending URL; a non-empty value takes precedence over mScreenCode.
     */
    private String mPushUrl = "";

    /**
     * Synchronized so that threads calling this at the same moment get a single instance.
     */
    public static synchronized NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationManager();
        }
        return instance;
    }

    /**
     * Only the static reference is dropped; any caller still holding this object keeps its current
     * fields.
     */
    private void clearData() {
        instance = null;
    }

    /**
     * Arms the pending route; for example "12" later opens CoinsActivity from the splash flow.
     */
    public void setmScreenCode(String mScreenCode) {
        this.mShouldHandleNavToScreenOrWeb = true;
        this.mScreenCode = mScreenCode;
    }

    public void setmPushUrl(String mPushUrl) {
        this.mShouldHandleNavToScreenOrWeb = true;
        this.mPushUrl = mPushUrl;
    }

    /**
     * isActivityTop is true only when this activity's FROM_ACTIVITY_EXTRA equals SplashActivity's
     * class name; missing extras give "" and false. isFragmentTop is true when the fragment back
     * stack is empty. The activity decides what to do with both values.
     */
    public void navigateBack(BaseActivity mActivity) {
        boolean isActivityTop = MyUtils.getNonNullBundle(mActivity.getIntent().getExtras())
                .getString(FROM_ACTIVITY_EXTRA, "")
                .equals(SplashActivity.class.getName());
        boolean isFragmentTop = mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0;
        mActivity.handleBackPress(isActivityTop, isFragmentTop);
    }

    /**
     * A null fragment or one that is not a BaseFragment yields false, so the caller handles the
     * back press itself.
     */
    public boolean isCurrentFragmentHandleBackPress(Fragment currentFragment) {
        if (currentFragment instanceof BaseFragment) {
            return ((BaseFragment) currentFragment).isFragmentHandleBackPress();
        }
        return false;
    }

    /**
     * Grants the first-run rewards, then navigates on from the splash screen.
     */
    void handleAfterSplashNavigation(BaseActivity mActivity) {
        try {

            // setNotFirstRun comes last, so if an earlier reward step throws, the first-run state
            // stays set and the whole grant runs again on the next launch.
            if (DataManager.getInstance().isFirstRun()) {
                DataManager.getInstance().mShouldShowWelcomeDialog = true;
                DataManager.getInstance().increaseCoinsByAmount(Consts.REWARD_WELCOME_GIFT);
                FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent("welcome", Consts.REWARD_WELCOME_GIFT);
                DataManager.getInstance().setNotFirstRun();
            }

            if (mShouldHandleNavToScreenOrWeb) {
                handleGoToScreenNavigation(mActivity);
            } else {
                goToMainActivity(mActivity);
            }
        } catch (Exception e) {
            // Reaching here skips the remaining routing, so the splash screen is not left by this
            // call.
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    private void handleGoToScreenNavigation(BaseActivity mActivity) {
        // With a URL, the main activity is started first and the URL is opened next from the same
        // splash activity.
        if (!mPushUrl.isEmpty()) {
            goToMainActivity(mActivity);
            openUrl(mActivity, mPushUrl);
        } else {
            switch (mScreenCode) {
                // "11" starts nothing, so the current activity stays in place and is not finished.
                case "11":
                    break;
                case "12":
                    goToCoinsActivity(mActivity);
                    break;
                case "13":
                    // A null extra is still put on the intent under EXTRA_DATA.
                    goToGameActivity(mActivity, null);
                    break;
                default:
                    goToMainActivity(mActivity);
                    break;
            }
        }
        // Runs after every branch, so a push target is consumed once; the next getInstance returns
        // code "0" and an empty URL.
        clearData();
    }

    public void goToMainActivity(BaseActivity mActivity) {
        try {
            startActivity(mActivity, MainActivity.class, null);
            if (mActivity instanceof GameActivity
                    || mActivity instanceof InviteFriendActivity
                    || mActivity instanceof CoinsActivity) {//We want to remove this activity from the stack
                mActivity.finish();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void goToCoinsActivity(BaseActivity mActivity) {
        startActivity(mActivity, CoinsActivity.class, null);
    }

    void goToInviteFriendActivity(BaseActivity mActivity) {
        startActivity(mActivity, InviteFriendActivity.class, null);
    }

    public void goToSettingActivity(BaseActivity mActivity) {
        startActivity(mActivity, SettingActivity.class, null);
    }

    public void goToGameActivity(BaseActivity mActivity, ExtraDataItem extraData) {
        startActivity(mActivity, GameActivity.class, extraData);
    }

    /**
     * Every launch carries the sender's name and the extra, and uses a fade transition.
     * SplashActivity is finished after launching. If any step throws, the error is logged and the
     * launch is retried once without a catch, so a second failure reaches the caller.
     */
    private void startActivity(BaseActivity mActivity, Class clazz, ExtraDataItem extraData) {
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtra(FROM_ACTIVITY_EXTRA, mActivity.name);
        intent.putExtra(EXTRA_DATA, extraData);
        try {
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            if (mActivity instanceof SplashActivity) {
                mActivity.finish();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            mActivity.startActivity(intent);
        }
    }

    /**
     * The URL comes from DataManager; openUrl shows a toast if nothing can open it.
     */
    public void openPrivacyPolicy(BaseActivity mActivity) {
        String privacyPolicyUrl = DataManager.getInstance().getPrivacyPolicyUrl();
        openUrl(mActivity, privacyPolicyUrl);
    }

    public void openFacebookPage(BaseActivity mActivity) {
        String facebookPageId = DataManager.getInstance().getFacebookPageId();
        try {
            mActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookPageId)));
        } catch (Exception e) {
            try {
                openUrl(mActivity, "https://www.facebook.com/" + facebookPageId);
            } catch (Exception e1) {
                MyUtils.showToast(mActivity, mActivity.getString(R.string.open_page_error_toast_message));
            }
        }
    }

    public void openInstagramPage(BaseActivity mActivity) {
        // Setting the package limits the intent to the Instagram app; if it is absent,
        // ActivityNotFoundException leads to the plain web profile URL.
        Uri uri = Uri.parse("http://www.instagram.com/_u/" + DataManager.getInstance().getInstagramPageUsername());
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        try {
            mActivity.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            try {
                openUrl(mActivity, "http://www.instagram.com/" + DataManager.getInstance().getInstagramPageUsername());
            } catch (Exception e1) {
                MyUtils.showToast(mActivity, mActivity.getString(R.string.open_page_error_toast_message));
            }
        }
    }

    public void openTiktokPage(BaseActivity mActivity) {
        String url = "https://www.tiktok.com/@" + DataManager.getInstance().getTiktokPageUsername();
        Uri uri = Uri.parse(url);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.zhiliaoapp.musically");

        // Only ActivityNotFoundException is caught here; any other exception from the launch
        // propagates to the caller.
        try {
            mActivity.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            try {
                openUrl(mActivity, url);
            } catch (Exception e1) {
                MyUtils.showToast(mActivity, mActivity.getString(R.string.open_page_error_toast_message));
            }
        }
    }

    public void openWhatsappShare(BaseActivity mActivity) {
        try {
            // The share text is formatted from a string resource with the app name and a share
            // link. A failure such as WhatsApp being absent is only logged, with no toast.
            String shareText = mActivity.getString(R.string.share_text,
                    mActivity.getString(R.string.app_name), "https://share.example/share_whatsapp");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void openAppInPlayStore(BaseActivity mActivity, String packageName) {
        // For example, packageName "com.x" gives ".../details?id=com.x". The Play Store app is
        // tried first, then the same URL through openUrl.
        String url = "https://play.google.com/store/apps/details?id=" + packageName;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.vending");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            try {
                openUrl(mActivity, url);
            } catch (Exception e1) {
                MyUtils.showToast(mActivity, mActivity.getString(R.string.open_page_error_toast_message));
            }
        }
    }

    public void navigateToApp(BaseActivity mActivity, String appPackage) {
        try {
            // Any exception from resolving or starting the launch intent ends in the open-app
            // error toast.
            Intent launchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(appPackage);
            mActivity.startActivity(launchIntent);
        } catch (Exception e) {
            MyUtils.showToast(mActivity, mActivity.getString(R.string.open_app_error_toast_message));
        }
    }

    public void openUrl(BaseActivity mActivity, String url) {
        try {
            // Any failure, including no app able to handle the URL, shows a toast instead of
            // throwing.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            MyUtils.showToast(mActivity, mActivity.getString(R.string.open_page_error_toast_message));
        }
    }

    /**
     * Main, topics, coins, invite and settings replace the container without a back stack entry.
     * The other helpers add one, except question and multiple-question, where the caller chooses.
     */
    public void goToMainFragment(BaseActivity mActivity) {
        goToFragment(mActivity, MainFragment.newInstance(), false, Consts.FragmentAnim.FADE_ANIM);
    }

    public void goToLevelsFragment(BaseActivity mActivity, ExtraDataItem extraDataItem) {
        goToFragment(mActivity, LevelsFragment.newInstance(extraDataItem), true, Consts.FragmentAnim.FADE_ANIM);
    }

    public void goToTopicsFragment(BaseActivity mActivity) {
        goToFragment(mActivity, new TopicsFragment(), false, Consts.FragmentAnim.FADE_ANIM);
    }

    /**
     * Takes a FragmentActivity rather than a BaseActivity, so activities outside the BaseActivity
     * hierarchy can use it.
     */
    public void goToQuestionFragment(FragmentActivity mActivity, ExtraDataItem extraDataItem, boolean shouldAddToBackstack) {
        goToFragment(mActivity, QuestionFragment.newInstance(extraDataItem), shouldAddToBackstack, Consts.FragmentAnim.FADE_ANIM);
    }

    public void goToMultipleQuestionFragment(BaseActivity mActivity, boolean shouldAddToBackstack, ExtraDataItem extraData, Consts.FragmentAnim anim) {
        goToFragment(mActivity, MultipleQuestionFragment.newInstance(extraData), shouldAddToBackstack, anim);
    }

    public void goToMcFragment(BaseActivity mActivity, ExtraDataItem extraData, Consts.FragmentAnim anim) {
        goToFragment(mActivity, McFragment.newInstance(extraData), true, anim);
    }

    public void goToCoinsFragment(FragmentActivity mActivity) {
        goToFragment(mActivity, CoinsFragment.newInstance(), false, Consts.FragmentAnim.FADE_ANIM);
    }

    public void goToStatisticsFragment(BaseActivity mActivity) {
        goToFragment(mActivity, new StatisticsFragment(), true, Consts.FragmentAnim.FADE_ANIM);
    }

    public void goToAboutFragment(BaseActivity mActivity) {
        goToFragment(mActivity, new AboutFragment(), true, Consts.FragmentAnim.FADE_ANIM);
    }

    public void goToAllQuestionsFragment(BaseActivity mActivity, ExtraDataItem extraData) {
        goToFragment(mActivity, AllQuestionsFragment.newInstance(extraData), true, Consts.FragmentAnim.FADE_ANIM);
    }

    public void goToInviteFriendFragment(BaseActivity mActivity) {
        goToFragment(mActivity, InviteFriendFragment.newInstance(), false, Consts.FragmentAnim.FADE_ANIM);
    }

    public void goToSettingFragment(BaseActivity mActivity) {
        goToFragment(mActivity, SettingsFragment.newInstance(), false, Consts.FragmentAnim.FADE_ANIM);
    }

    /**
     * The fragment's class name is used both as its tag and as the back stack entry name. That
     * lets removeFragmentFromStackById or findFragmentByTag locate it by class name.
     */
    private void goToFragment(FragmentActivity mActivity, Fragment fragment, boolean shouldAddToBackstack, Consts.FragmentAnim anim) {
        try {
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();

            // The four animations are enter, exit, pop-enter and pop-exit in that order. Any other
            // enum value leaves the transaction without custom animations.
            switch (anim) {
                case FADE_ANIM:
                    ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                            android.R.animator.fade_in, android.R.animator.fade_out);
                    break;
                case SLIDE_ANIM:
                    ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out,
                            android.R.anim.fade_in, android.R.anim.slide_out_right);
            }

            // Replace removes whatever fragment is currently in R.id.fragment before adding the
            // new one.
            ft.replace(R.id.fragment, fragment, fragment.getClass().getName());
            if (shouldAddToBackstack) {
                ft.addToBackStack(fragment.getClass().getName());
            }
            // Allowing state loss keeps a commit after the activity has saved its state from
            // throwing, but the change may be lost if that state is restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void closeApp(BaseActivity mActivity) {
        try {
            // finishAffinity finishes this activity and those below it in the task; System.exit(0)
            // then ends the whole process.
            mActivity.finishAffinity();
            System.exit(0);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * The tag must match the one given when the fragment was added; if none is found, nothing
     * happens.
     */
    public void removeFragmentFromStackById(AppCompatActivity mActivity, String tag) {
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null)
            mActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * additionalImgSize is passed through to the dialog unchanged.
     */
    public void showQuestionImgDialog(Activity mActivity, Question question, float additionalImgSize) {
        QuestionImgDialog questionImgDialog = new QuestionImgDialog(mActivity, question, additionalImgSize);
        questionImgDialog.show();
    }

    public void showChangeDbTypeBottomSheet(BaseActivity mActivity, ChangeDbTypeFragmentExtraData data) {
        ChangeDbTypeFragment bottomSheet = ChangeDbTypeFragment.newInstance(data);
        // The bottom sheet is shown with its own name field as the fragment tag.
        bottomSheet.show(mActivity.getSupportFragmentManager(), bottomSheet.name);
    }
}
