/*
 * Mutable holder for daily-coin reward state: the per-day reward list, whether to show the daily
 * coins, the current day index and the last collection time. The constructor backdates the last
 * collection by one calendar day so that a new instance starts as if collected yesterday.
 */
package com.pribevel.data_obj;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DailyCoinsData {
    private List<Integer> rewards = new ArrayList<>();
    private boolean shouldShowDailyCoins= false;
    private int currentDay= 0;
    private Calendar lastDateCollect;

    public DailyCoinsData() {
        // One day before now, so a new instance reads as last collected yesterday, not today.
        lastDateCollect = Calendar.getInstance();
        lastDateCollect.add(Calendar.DATE, -1);
    }

    /**
     * Returns the held list itself, so changes by the caller alter this object's rewards.
     */
    public List<Integer> getRewards() {
        return rewards;
    }

    public void setRewards(List<Integer> rewards) {
        this.rewards = rewards;
    }

    public boolean isShouldShowDailyCoins() {
        return shouldShowDailyCoins;
    }

    public void setShouldShowDailyCoins(boolean shouldShowDailyCoins) {
        this.shouldShowDailyCoins = shouldShowDailyCoins;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    public Calendar getLastDateCollect() {
        return lastDateCollect;
    }

    public void setLastDateCollect(Calendar lastDateCollect) {
        this.lastDateCollect = lastDateCollect;
    }
}
