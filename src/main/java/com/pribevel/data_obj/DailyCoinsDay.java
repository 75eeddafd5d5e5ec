package com.pribevel.data_obj;

/**
 * Instances of this class holds the reward and how much the user
 * will get in the current amount of days (row counter).
 */
public class DailyCoinsDay {

    private int dayNum;
    private int rewardAmount;
    private int imageRes;


    /**
     * Values are stored as given, with no range checks. All three fields can be changed later
     * through setters.
     */
    public DailyCoinsDay(int dayNumber, int rewardAmount, int imageRes){
        this.dayNum = dayNumber;
        this.rewardAmount = rewardAmount;
        this.imageRes = imageRes;
    }

    public int getDayNum() {
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

}
