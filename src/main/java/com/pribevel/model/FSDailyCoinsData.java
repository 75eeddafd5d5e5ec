/*
 * Firestore-mapped holder for a list of daily-coin rewards and a show flag. The no-arg constructor
 * leaves an empty list and false for any key the document lacks.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;

import java.util.ArrayList;
import java.util.List;

public class FSDailyCoinsData {

    @PropertyName("rewards")
    public List<Integer> rewards;

    @PropertyName("showDailyCoins")
    public boolean shouldShowDailyCoins;

    public FSDailyCoinsData(){
        rewards = new ArrayList<>();
        shouldShowDailyCoins = false;
    }

    public List<Integer> getRewards() {
        return rewards;
    }

    public boolean isShouldShowDailyCoins() {
        return shouldShowDailyCoins;
    }
}
