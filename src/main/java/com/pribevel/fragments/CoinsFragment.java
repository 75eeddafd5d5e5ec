/*
 * Drives the store screen where players earn coins: a RecyclerView lists in-app purchases,
 * social-page rewards, rating, partner apps and rewarded videos, and click callbacks from
 * GetCoinsAdapter are routed here to managers for billing, navigation, ads and persistence. Social
 * rows grant their reward on click and set a flag, and onResume turns each flag into sound,
 * adapter update and coin animation once the user comes back. Rewarded video tries AdMob first; if
 * it fails to load, the Facebook ad prepared in initFragmentView is shown instead. Purchase
 * callbacks from the base class refresh the adapter and animate the coins gained.
 */
package com.pribevel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.pribevel.R;
import com.pribevel.adapters.GetCoinsAdapter;
import com.pribevel.data_obj.ActionBarItem;
import com.pribevel.database.MyDatabase;
import com.pribevel.decorations.ListPaddingItemDecoration;
import com.pribevel.managers.AdsManager;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.FirebaseAnalyticsManager;
import com.pribevel.managers.GeneralManager;
import com.pribevel.managers.NavigationManager;
import com.pribevel.managers.PurchasesManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.type_obj.GetCoinsInAppBilling;
import com.pribevel.type_obj.GetCoinsNormal;
import com.pribevel.type_obj.GetCoinsOurApp;
import com.pribevel.type_obj.IGetCoins;
import com.pribevel.utils.Consts;
import com.pribevel.utils.DialogUtils;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;

import java.util.List;
import java.util.Objects;

public class CoinsFragment extends BasePurchasesFragment implements GetCoinsAdapter.IOnInAppBillingClickListener,
        GetCoinsAdapter.IOnNormalClickListener, AdsManager.IOnRewardedAdListener {
    private static final String TAG = "CoinsFragment";
    
    /**
     * Set in onNormalClick only when the matching reward had not been given yet; consumed and
     * reset in onResume so each reward is celebrated once.
     */
    private boolean mIsReturnFromLikeFacebookPage = false;
    private boolean mIsReturnFromFollowInstagramPage = false;
    private boolean mIsReturnFromFollowTiktokPage = false;
    private boolean mIsReturnFromWhatsappShare = false;

    private RecyclerView mRecyclerView;
    private GetCoinsAdapter mAdapter;

    /**
     * Both rewarded ads are created in initFragmentView and recreated in onRewardedAdClosed for
     * the platform whose ad just closed.
     */
    private RewardedAd mExtraCoinsAdmobRewardedAd;
    private RewardedVideoAd mExtraCoinsFacebookRewardedAd;

    /**
     * No posts appear here, but its queue is cleared in onDestroy.
     */
    private Handler mHandler = new Handler();

    @Override
    ActionBarItem getActionBarItem() {
        // Throws NullPointerException if called while the fragment is not attached to a context.
        Context context = Objects.requireNonNull(getContext());
        return ActionBarItem.createCoinsFragmentActionBar(context);
    }

    @Override
    int getFragmentLayout() {
        return R.layout.fragment_coins;
    }

    @Override
    void initFragmentView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_get_coins);

        // Loading both platforms up front lets onRewardedAdFailToLoad fall back to the Facebook ad
        // right away when AdMob fails.
        mExtraCoinsAdmobRewardedAd = AdsManager.createAndLoadAdmobRewardedAd(getContext());
        mExtraCoinsFacebookRewardedAd = AdsManager.createAndLoadFacebookRewardedAd(getContext(), this);
    }

    @Override
    void initFragmentContent() {
        List<IGetCoins> dataForCoinsFragment = GeneralManager.getInstance().getDataForCoinsFragment(
                getBaseActivity(), getGeneralRealm(), getDbTypeRealm());

        // The adapter is built once and updated in place on later calls, so its listeners stay
        // this fragment.
        if (mAdapter == null) {
            mAdapter = new GetCoinsAdapter(dataForCoinsFragment, this, this);
        }
        else {
            mAdapter.update(dataForCoinsFragment);
        }

        mRecyclerView.addItemDecoration(new ListPaddingItemDecoration(Objects.requireNonNull(getContext()),
                MyUtils.dpToPx(0), MyUtils.dpToPx(2), MyUtils.dpToPx(0)));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each flag is checked on its own, so several returns in a row, e.g. Facebook then
        // Instagram, each get their sound, row update and animation.
        if (mIsReturnFromLikeFacebookPage) {
            SoundManager.getInstance().playSound("reward");
            mAdapter.onNormalRowTypeRewarded(GetCoinsNormal.rowType.FACEBOOK);
            mIsReturnFromLikeFacebookPage = false;
            getBaseActivity().showCoinsAnimation(Consts.REWARD_FACEBOOK_LIKE_AMOUNT, true);
        }
        if (mIsReturnFromFollowInstagramPage) {
            SoundManager.getInstance().playSound("reward");
            mAdapter.onNormalRowTypeRewarded(GetCoinsNormal.rowType.INSTAGRAM);
            mIsReturnFromFollowInstagramPage = false;
            getBaseActivity().showCoinsAnimation(Consts.REWARD_INSTAGRAM_FOLLOW_AMOUNT, true);
        }
        if (mIsReturnFromFollowTiktokPage) {
            SoundManager.getInstance().playSound("reward");
            mAdapter.onNormalRowTypeRewarded(GetCoinsNormal.rowType.TIKTOK);
            mIsReturnFromFollowTiktokPage = false;
            getBaseActivity().showCoinsAnimation(Consts.REWARD_TIKTOK_FOLLOW_AMOUNT, true);
        }
        if (mIsReturnFromWhatsappShare) {
            SoundManager.getInstance().playSound("reward");
            mAdapter.onNormalRowTypeRewarded(GetCoinsNormal.rowType.WHATSAPP_SHARE);
            mIsReturnFromWhatsappShare = false;
            getBaseActivity().showCoinsAnimation(Consts.REWARD_WHATSAPP_SHARE_AMOUNT, true);
        }


        // Runs on every resume so the adapter can re-check partner apps, e.g. one installed from
        // the store while the user was away.
        mAdapter.checkAppDownloaded(getContext());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any failure during teardown, such as a view that was never created, is logged instead of
        // crashing the destroy.
        try {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;

            mHandler.removeCallbacksAndMessages(null);

            if (mExtraCoinsFacebookRewardedAd != null) {
                mExtraCoinsFacebookRewardedAd.destroy();
            }
        }
        catch (Exception e) { Logger.e("AppDebugger", e.getMessage(), e); }
    }


    @Override
    public void onInAppBillingClick(GetCoinsInAppBilling billing) {
        // Two product ids get dedicated flows; any other id, e.g. a coin pack id, goes to
        // purchaseCoins with that id.
        if (billing.getProductId().equals("remove_ads")) {
            PurchasesManager.getInstance().purchaseRemoveAds(getBaseActivity());
        }
        else if (billing.getProductId().equals("mc_premium")) {
            PurchasesManager.getInstance().purchasePremium(getBaseActivity(),
                    "market");
        }
        else {
            PurchasesManager.getInstance().purchaseCoins(getBaseActivity(), billing.getProductId());
        }
    }

    @Override
    public void onNormalClick(GetCoinsNormal.rowType rowType) {
        switch (rowType) {
            case FACEBOOK:
                // The reward is recorded at click time, before the page opens; the flag only
                // drives the feedback in onResume, and a row already rewarded just opens its page.
                if (!DataManager.getInstance().isRewardedForLikeFacebookPage()) {
                    mIsReturnFromLikeFacebookPage = true;
                    GeneralManager.getInstance().rewardForFacebookLike();
                }
                NavigationManager.getInstance().openFacebookPage(getBaseActivity());
                break;

            case INSTAGRAM:
                if (!DataManager.getInstance().isRewardedForFollowInstagramPage()) {
                    mIsReturnFromFollowInstagramPage = true;
                    GeneralManager.getInstance().rewardForInstagramFollow();
                }
                NavigationManager.getInstance().openInstagramPage(getBaseActivity());
                break;

            case TIKTOK:
                if (!DataManager.getInstance().isRewardedForFollowTiktokPage()) {
                    mIsReturnFromFollowTiktokPage = true;
                    GeneralManager.getInstance().rewardForTiktokFollow();
                }
                NavigationManager.getInstance().openTiktokPage(getBaseActivity());
                break;

            case WHATSAPP_SHARE:
                if (!DataManager.getInstance().isRewardedForWhatsappShare()) {
                    mIsReturnFromWhatsappShare = true;
                    GeneralManager.getInstance().rewardForWhatsappShare();
                }
                NavigationManager .getInstance().openWhatsappShare(getBaseActivity());
                break;

            case VIDEO:
                // The amount here must match the amount animated in onRewardedAdClosed.
                AdsManager.showAdmobRewardedAd(getBaseActivity(), this, mExtraCoinsAdmobRewardedAd,
                        "market", Consts.RewardedAdType.EXTRA_COINS,
                        Consts.REWARD_VIDEO_EXTRA_COINS_AMOUNT);
                break;

            default: break;
        }
    }

    @Override
    public void onRankUsClick() {
        try {
            // Marks the user as having rated before leaving for the store, then the adapter
            // updates the rating row.
            DataManager.getInstance().setRated();

            FirebaseAnalyticsManager.getInstance().logRatingEvent("market");
            NavigationManager.getInstance().openAppInPlayStore(getBaseActivity(),
                    "com.pribevel.emojiquiz");
            mAdapter.onRatingUs();
        }
        catch (Exception e) { Logger.e("AppDebugger", e.getMessage(), e); }
    }

    @Override
    public void onOurAppClick(GetCoinsOurApp ourApp) {
        // Launches the partner app if its package is installed, otherwise opens its store listing.
        if (MyUtils.isAppInstalled(Objects.requireNonNull(getContext()), ourApp.getAppPackage())) {
            NavigationManager.getInstance().navigateToApp(getBaseActivity(), ourApp.getAppPackage());
        }
        else {
            NavigationManager.getInstance().openAppInPlayStore(getBaseActivity(), ourApp.getAppPackage());
        }
    }

    @Override
    public void onOurAppClaimClick(GetCoinsOurApp ourApp) {
        try {
            SoundManager.getInstance().playSound("reward");
            // Coins are credited and the claim is stored under the app id before the animation and
            // adapter update, so the row reflects a claim already saved.
            DataManager.getInstance().increaseCoinsByAmount(ourApp.getRewardAmount());
            MyDatabase.getInstance().setRewardedForOurApp(getGeneralRealm(), ourApp.getId());

            FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent(
                    "download_app_id_" + ourApp.getId(),
                    ourApp.getRewardAmount());

            getBaseActivity().showCoinsAnimation(ourApp.getRewardAmount(), true);
            mAdapter.onOurAppClaim(ourApp);
        }
        catch (Exception e) { Logger.e("AppDebugger", e.getMessage(), e); }
    }


    @Override
    public void onRemoveAdsPurchased() {
        super.onRemoveAdsPurchased();
        // After the base class handles the purchase, the adapter updates its remove-ads row.
        mAdapter.onRemoveAdsPurchase();
    }

    @Override
    public void onPremiumPurchased() {
        super.onPremiumPurchased();
        mAdapter.onPremiumPurchase();

        // The animated amount is the reward looked up for the premium product id, the same id used
        // in onInAppBillingClick.
        getBaseActivity().showCoinsAnimation(
                PurchasesManager.Product.getRewardAmountForProductId("mc_premium"), true);
    }

    @Override
    public void onCoinsPurchased(int coinsAmount) {
        super.onCoinsPurchased(coinsAmount);
        getBaseActivity().showCoinsAnimation(coinsAmount, true);
    }


    @Override
    public void onRewardedAdClosed(Consts.AdPlatform platform, Consts.RewardedAdType rewardedAdType,
                                   int rewardedAmount, boolean rewardedSuccessfully) {
        try {
            // Work is skipped when the fragment is hidden or its activity is gone, since reloading
            // ads and showing dialogs need a live activity.
            if (isVisible() && getActivity() != null && !getActivity().isFinishing()) {
                // Only the platform that just showed gets a fresh ad object; the other keeps its
                // loaded one.
                if (platform == Consts.AdPlatform.ADMOB) {
                    mExtraCoinsAdmobRewardedAd = AdsManager.createAndLoadAdmobRewardedAd(getContext());
                }
                else {
                    mExtraCoinsFacebookRewardedAd = AdsManager.createAndLoadFacebookRewardedAd(getContext(), this);
                }

                // A closed ad without a reward still offers another try, but shows no coin
                // animation.
                if (rewardedSuccessfully) {
                    getBaseActivity().showCoinsAnimation(Consts.REWARD_VIDEO_EXTRA_COINS_AMOUNT, true);
                }
                DialogUtils.showAnotherRewardVideoAdDialog(getBaseActivity(), () -> {
                    // The dialog answer arrives later, so activity and context are checked again
                    // before showing; the repeat always starts with AdMob under the watch-again
                    // placement.
                    if (isActivityRunning() && getContext() != null) {
                        AdsManager.showAdmobRewardedAd(getBaseActivity(), this,
                                mExtraCoinsAdmobRewardedAd,
                                "market_watch_again",
                                Consts.RewardedAdType.EXTRA_COINS,
                                Consts.REWARD_VIDEO_EXTRA_COINS_AMOUNT);
                    }
                });
            }
        }
        catch (Exception e) { Logger.e("AppDebugger", e.getMessage(), e); }
    }

    @Override
    public void onRewardedAdFailToLoad(Consts.AdPlatform adPlatform, Consts.RewardedAdType rewardedAdType,
                                       String placement, int errorCode) {
        try {
            // An AdMob failure for the extra-coins ad falls through to the Facebook ad with the
            // same placement and error code; a Facebook failure ends with the failed-to-load
            // dialog.
            if (adPlatform == Consts.AdPlatform.ADMOB) {
                if (rewardedAdType == Consts.RewardedAdType.EXTRA_COINS) {
                    AdsManager.showFacebookRewardedAd(mExtraCoinsFacebookRewardedAd,
                            this, rewardedAdType, placement, errorCode);
                }
            }
            else {
                DialogUtils.showVideoAdFailedToLoadDialog(getBaseActivity());
            }
        }
        catch (Exception e) { Logger.e("AppDebugger", e.getMessage(), e); }
    }


    /**
     * Arguments are an empty Bundle; the fragment reads its data from managers when the content is
     * set up.
     */
    public static CoinsFragment newInstance() {
        Bundle args = new Bundle();
        CoinsFragment fragment = new CoinsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
