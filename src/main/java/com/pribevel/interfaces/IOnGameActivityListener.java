package com.pribevel.interfaces;

import com.pribevel.utils.Consts;

public interface IOnGameActivityListener {
    void onReturnToLevelsFragmentFromMultipleGame(int levelId, int topicId);
    /**
     * Here levelId and topicId are strings, while the other method takes ints.
     */
    void onQuestionSolved(int questionId, String levelId, int viewId, String topicId);
    void showInterstitialAd();
    void onRewardedAdClick(Consts.RewardedAdType mRewardedAdType, String videoAdType, int rewardAmount);
}
