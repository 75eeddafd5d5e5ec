/*
 * Holds the state of one multiple-choice level run as a process-wide singleton: the shuffled
 * questions, the current position, the score and the reward. init must run first; it loads the
 * level's questions from MyDatabase and shuffles both their order and their answers. Callers then
 * read getQuestion and call incrementScore and incrementIndex as the player answers. onGameFinish
 * compares the score with the stored best, saves any improvement, pays coins through DataManager
 * and logs the payment through FirebaseAnalyticsManager.
 */
package com.pribevel.managers;

import com.pribevel.database.MyDatabase;
import com.pribevel.database.Question;
import com.pribevel.utils.Consts;

import io.realm.Realm;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GameData {
    private static GameData instance = null;
    private List<Question> mQuestionList;
    /**
     * Position in mQuestionList; once it reaches the list size, getQuestion throws
     * IndexOutOfBoundsException.
     */
    private int mIndex = 0;
    private int mScore = 0;
    private int mTopicId;
    private int mLevelNum;
    private int mRewardAmount = 0;
    /**
     * Set only by onGameFinish, and only when the run is both a new best and a full score.
     */
    private boolean mIsPerfect = false;

    public static GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    /**
     * Every counter is reset before loading, so a previous run's score, reward or perfect flag
     * never carries into the next level.
     */
    public void init(Realm realm, int topicId, int levelNum) {
        mScore = 0;
        mRewardAmount = 0;
        mIndex = 0;
        mIsPerfect = false;
        mTopicId = topicId;
        mLevelNum = levelNum;

        List<Question> questionList = MyDatabase.getInstance().getAllQuestionsByLevel(realm, topicId, levelNum);
        Collections.shuffle(questionList);
        mQuestionList = questionList;

        // Shuffle the wrong answers and put the correct one back at a random position
        for (Question question : mQuestionList) {
            // Example: with answers [A, B, C, D] and correct index 2, C is taken out and A, B, D
            // are shuffled. nextInt(4) then picks a slot from 0 to 3, C is put back there, and the
            // index is updated to match. This edits the loaded questions' answer lists in place.
            String correctAnswer = question.getMultipleAnswers().get(question.getCorrectAnswerIndex());
            question.getMultipleAnswers().remove(question.getCorrectAnswerIndex());
            Collections.shuffle(question.getMultipleAnswers());
            int correctAnswerIndex = new Random().nextInt(question.getMultipleAnswers().size() + 1);
            question.setCorrectAnswerIndex(correctAnswerIndex);
            question.getMultipleAnswers().add(correctAnswerIndex, correctAnswer);
        }
    }

    public void onGameFinish(Realm realm) {
        // Only improvement is paid: with a stored best of 3 and a new score of 5, two points'
        // worth of coins are paid. A score at or below the stored best pays 0 and leaves the
        // stored score unchanged.
        int currentMaxScore = MyDatabase.getInstance().getLevelScore(realm, mTopicId, mLevelNum);
        if (mScore > currentMaxScore) {
            MyDatabase.getInstance().setScore(realm, mTopicId, mLevelNum, mScore);
            // 4 coins per point above the previous best, plus a bonus for a perfect result
            mRewardAmount = (mScore - currentMaxScore) * Consts.QUESTION_REWARD_AMOUNT;
            // A repeat of an already perfect run fails the outer check, so it earns neither the
            // bonus nor the perfect flag.
            if (getResult(mScore, getQuestionsCount()) == 100) {
                mRewardAmount += Consts.PERFECT_LEVEL_REWARD_AMOUNT;
                mIsPerfect = true;
            }
        }

        // Runs on every finish, so the event is logged and the coin update is made even when the
        // reward is 0.
        FirebaseAnalyticsManager.getInstance().logEarnVirtualCurrencyEvent(FirebaseAnalyticsManager.EarnVirtualCurrencyTypes.mc_level_finished, mRewardAmount);
        DataManager.getInstance().increaseCoinsByAmount(mRewardAmount);
    }

    /**
     * Needs init first, since mQuestionList is null until then.
     */
    public Question getQuestion() {
        return mQuestionList.get(mIndex);
    }

    public void incrementScore() {
        this.mScore++;
    }

    public void incrementIndex() {
        this.mIndex++;
    }

    public List<Question> getmQuestionList() {
        return mQuestionList;
    }

    public void setmQuestionList(List<Question> mQuestionList) {
        this.mQuestionList = mQuestionList;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public int getmLevelNum() {
        return mLevelNum;
    }

    public int getmScore() {
        return mScore;
    }

    public int getmRewardAmount() {
        return mRewardAmount;
    }

    public void setmRewardAmount(int mRewardAmount) {
        this.mRewardAmount = mRewardAmount;
    }

    public boolean ismIsPerfect() {
        return mIsPerfect;
    }

    public int getQuestionsCount() {
        return mQuestionList.size();
    }

    /**
     * Divides in float, then truncates: 2 of 3 gives 100f / 3 * 2 = 66.67, cast to 66. With 0
     * questions the division yields infinity, so a score of 0 gives 0 and any positive score gives
     * Integer.MAX_VALUE.
     */
    public static int getResult(int score, int totalQuestions) {
        return (int) (100f / totalQuestions * score);
    }

}
