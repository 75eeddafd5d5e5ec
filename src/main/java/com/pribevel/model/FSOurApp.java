/*
 * Firestore-mapped entry for another app: an id, a list of FSOurAppInfo entries, an Android
 * package name, a reward amount and an availability flag.
 */
package com.pribevel.model;

import com.google.firebase.firestore.PropertyName;

import java.util.ArrayList;
import java.util.List;

public class FSOurApp {

    @PropertyName("id")
    public int id;

    @PropertyName("ourAppInfo")
    public List<FSOurAppInfo> ourAppInfo;

    @PropertyName("androidPackage")
    public String androidPackage;

    @PropertyName("rewardAmount")
    public int rewardAmount;

    @PropertyName("androidAvailable")
    public boolean androidAvailable;

    public FSOurApp() {
        id = 0;
        ourAppInfo = new ArrayList<>();
        androidPackage = "";
        // Absent keys leave rewardAmount at 5000 and androidAvailable false, so an entry lacking
        // the flag reads as unavailable.
        rewardAmount = 5000;
        androidAvailable = false;
    }

    public int getId() {
        return id;
    }

    public List<FSOurAppInfo> getOurAppInfo() {
        return ourAppInfo;
    }

    public String getAndroidPackage() {
        return androidPackage;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public boolean isAndroidAvailable() {
        return androidAvailable;
    }
}
