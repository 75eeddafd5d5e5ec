/*
 * Runs the home screen by sending its buttons to one click handler that routes by view id to the
 * game, coins, settings, database-type picker, social pages or premium purchase. initFragmentView
 * finds the views, and initFragmentContent then attaches the listeners. It also shows the
 * database-type controls only when more than one type exists, starts the welcome-or-daily-coins
 * flow, and hides the premium card when ads are off. Back presses use two steps: the first shows a
 * toast, and exit needs a second press within two seconds, timed by a Handler that onDestroy
 * clears.
 */
package com.pribevel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.pribevel.R;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.extraData.ChangeDbTypeFragmentExtraData;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.GeneralManager;
import com.pribevel.managers.NavigationManager;
import com.pribevel.managers.PurchasesManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.AnimUtils;
import com.pribevel.utils.Consts;
import com.pribevel.utils.DialogUtils;
import com.pribevel.utils.FlavorConsts;
import com.pribevel.utils.ImageUtils;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

public class MainFragment extends BasePurchasesFragment implements View.OnClickListener {

    private ImageView mSettingsIv;
    private ImageView mGetCoinsIv;
    private ImageView mCoinsIv;
    private CardView mStartCv;
    private CardView mDailyChallengeCv;
    /**
     * Its image comes from ImageUtils.loadDbTypeImage, and it is hidden along with the text image
     * when only one database type exists.
     */
    private ImageView mDbTypeIv;// db type image (country or language)
    private ImageView mDbTypeTextIv;// text image where user should click on to change db type
    private CardView mInstagramCv;
    private CardView mFacebookCv;
    private CardView mTiktokCv;
    private CardView mPremiumCv;

    /**
     * Created on the thread that builds the fragment and used only for the back-press reset;
     * onDestroy removes all its pending messages.
     */
    private Handler mHandler = new Handler();
    private Balloon mNewDbTypeBalloon;
    /**
     * Starts at SHOW_ALERT_TOAST, so the first back press after the fragment is created is always
     * consumed.
     */
    private OnBackPressState onBackPressState = OnBackPressState.SHOW_ALERT_TOAST;

    /**
     * SHOW_ALERT_TOAST consumes the press and warns the user, while EXIT lets the back press pass
     * to the activity.
     */
    private enum OnBackPressState {
        SHOW_ALERT_TOAST, EXIT
    }

    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    int getFragmentLayout() {
        return R.layout.fragment_main;
    }

    @Override
    ActionBarItem getActionBarItem() {
        // This screen supplies no action bar item.
        return null;
    }

    @Override
    void initFragmentView(View view) {
        mSettingsIv = view.findViewById(R.id.iv_settings);
        mGetCoinsIv = view.findViewById(R.id.iv_get_coins);
        mCoinsIv = view.findViewById(R.id.iv_coins);
        mStartCv = view.findViewById(R.id.cv_start);
        mDailyChallengeCv = view.findViewById(R.id.cv_daily_challenge);
        mDbTypeIv = view.findViewById(R.id.iv_db_type);
        mDbTypeTextIv = view.findViewById(R.id.iv_db_type_text);
        mInstagramCv = view.findViewById(R.id.cv_instagram);
        mFacebookCv = view.findViewById(R.id.cv_facebook);
        mTiktokCv = view.findViewById(R.id.cv_tiktok);
        mPremiumCv = view.findViewById(R.id.cv_premium);
    }

    @Override
    void initFragmentContent() {
        mSettingsIv.setOnClickListener(this);
        mGetCoinsIv.setOnClickListener(this);
        mCoinsIv.setOnClickListener(this);
        mStartCv.setOnClickListener(this);
        mDailyChallengeCv.setOnClickListener(this);
        mDbTypeIv.setOnClickListener(this);
        mDbTypeTextIv.setOnClickListener(this);
        mInstagramCv.setOnClickListener(this);
        mFacebookCv.setOnClickListener(this);
        mTiktokCv.setOnClickListener(this);
        mPremiumCv.setOnClickListener(this);

        // load Db type banner
        if (FlavorConsts.DB_TYPE_LIST.size() > 1) {// only when there is more than one db type
            mDbTypeTextIv.setVisibility(View.VISIBLE);
            mDbTypeIv.setVisibility(View.VISIBLE);

            // A language category gets the change-language text image; every other category gets
            // the change-country one.
            if (FlavorConsts.dbTypeCategory == Consts.DbTypeCategory.LANGUAGE) {
                mDbTypeTextIv.setImageResource(R.drawable.img_change_language);
            } else {
                mDbTypeTextIv.setImageResource(R.drawable.img_change_country);
            }
            ImageUtils.loadDbTypeImage(getContext(), mDbTypeIv);

            // The balloon appears only when the data manager reports a newly added database type
            // for the user.
            if (DataManager.getInstance().isThereNewDbTypeForUser()) {
                showNewDbTypeBalloon();
            }
        } else {
            mDbTypeTextIv.setVisibility(View.GONE);
            mDbTypeIv.setVisibility(View.GONE);
        }

        // The welcome flag is cleared before the dialog opens, so a later rebuild of this view
        // does not show the dialog again; daily coins are then checked from the dialog's callback,
        // or right away when no welcome is due.
        if (DataManager.getInstance().mShouldShowWelcomeDialog) {
            DataManager.getInstance().mShouldShowWelcomeDialog = false;
            DialogUtils.showWelcomeDialog(getBaseActivity(), () -> {
                GeneralManager.getInstance().checkDailyCoins(getBaseActivity());
            });
        } else {
            GeneralManager.getInstance().checkDailyCoins(getBaseActivity());
        }

        AnimUtils.startAnimation(getContext(), mStartCv);

        // When ads are off the user is treated as premium, so the remove-ads card is hidden rather
        // than animated.
        if (DataManager.getInstance().shouldShowAds()) {
            AnimUtils.removeAdsAnimation(getContext(), mPremiumCv);
            mPremiumCv.setVisibility(View.VISIBLE);
        } else { // premium user
            mPremiumCv.setVisibility(View.GONE);
        }
    }

    private void showNewDbTypeBalloon() {
        String text;
        if (FlavorConsts.dbTypeCategory == Consts.DbTypeCategory.LANGUAGE) {
            text = getString(R.string.your_language_added);
        } else {
            text = getString(R.string.your_country_added);
        }
        // The balloon takes the activity's base context, and the view lifecycle owner ties it to
        // this fragment's view rather than to the fragment itself.
        Context context = getBaseActivity().getBaseContext();
        mNewDbTypeBalloon = new Balloon.Builder(context)
                .setArrowSize(10)
                .setArrowOrientation(ArrowOrientation.BOTTOM)
                .setArrowVisible(true)
                .setHeight(65)
                .setPaddingRight(MyUtils.dpToPx(10))
                .setPaddingLeft(MyUtils.dpToPx(10))
                .setTextSize(15f)
                .setArrowPosition(0.35f)
                .setCornerRadius(4f)
                .setText(text)
                .setTextColor(ContextCompat.getColor(context, R.color.black))
                .setBackgroundColor(ContextCompat.getColor(context, R.color.dark_orange))
                .setBalloonAnimation(BalloonAnimation.FADE)
                .setLifecycleOwner(getViewLifecycleOwner())
                .setOnBalloonOutsideTouchListener((view, motionEvent) -> mNewDbTypeBalloon.dismiss())
                .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                .build();

        // The balloon is placed above the database-type image, and a touch outside it dismisses
        // it.
        mNewDbTypeBalloon.showAlignTop(mDbTypeIv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every callback keeps a pending back-press reset from running after the fragment
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mSettingsIv = null;
        mCoinsIv = null;
        mGetCoinsIv = null;
        mStartCv = null;
        mPremiumCv = null;
        mInstagramCv = null;
        mFacebookCv = null;
        mTiktokCv = null;
        mNewDbTypeBalloon = null;
        mDbTypeIv = null;
        mDbTypeTextIv = null;
    }

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // The click sound plays first for every click, before the switch routes by view id.
        SoundManager.getInstance().playSound("click");
        switch (view.getId()) {
            case R.id.iv_db_type:
            // Both the flag image and its text image open the same picker, tagged with the main
            // fragment as the source view.
            case R.id.iv_db_type_text: {
                // open change db (country/language) bottom sheet
                ChangeDbTypeFragmentExtraData extraData = new ChangeDbTypeFragmentExtraData(ChangeDbTypeFragmentExtraData.SourceView.MAIN_FRAGMENT);
                NavigationManager.getInstance().showChangeDbTypeBottomSheet(getBaseActivity(), extraData);
                break;
            }
            case R.id.cv_facebook: {
                NavigationManager.getInstance().openFacebookPage(getBaseActivity());
                break;
            }
            case R.id.cv_instagram: {
                NavigationManager.getInstance().openInstagramPage(getBaseActivity());
                break;
            }
            case R.id.cv_premium: {
                PurchasesManager.getInstance().purchasePremium(getBaseActivity(), "main_screen");
                break;
            }
            case R.id.cv_start: {
                NavigationManager.getInstance().goToGameActivity(getBaseActivity(), null);
                break;
            }
            case R.id.cv_tiktok: {
                NavigationManager.getInstance().openTiktokPage(getBaseActivity());
                break;
            }
            // Both coin icons lead to the coins screen.
            case R.id.iv_get_coins:
            case R.id.iv_coins: {
                NavigationManager.getInstance().goToCoinsActivity(getBaseActivity());
                break;
            }
            case R.id.iv_settings: {
                NavigationManager.getInstance().goToSettingActivity(getBaseActivity());
                break;
            }
        }
    }

    @Override
    public void onPremiumPurchased() {
        super.onPremiumPurchased();
        // remove the views that specifically requires ads supports
        try {
            mPremiumCv.setVisibility(View.GONE);
            mPremiumCv.clearAnimation();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public boolean isFragmentHandleBackPress() {
        // Worked example: a press at 0 s shows the toast, returns true and sets EXIT; a press at
        // 1.5 s returns false so the activity handles it; with no second press, the handler
        // restores SHOW_ALERT_TOAST at 2 s.
        switch (onBackPressState) {
            case SHOW_ALERT_TOAST: {
                onBackPressState = OnBackPressState.EXIT;

                String toastText = getString(R.string.click_again_to_exit_toast_message);
                MyUtils.showToast(getContext(), toastText);
                // The 2000 ms delay is the window for the second press; the reset runs on the
                // fragment's Handler.
                mHandler.postDelayed(() -> onBackPressState = OnBackPressState.SHOW_ALERT_TOAST, 2000);

                return true;
            }
            // EXIT, like any state without its own case, returns false and leaves the back press
            // to the caller.
            case EXIT:
                default: {
                    return false;
                }
        }
    }
}
