/*
 * Runs start-up work before the rest of the app. It records the launch time, starts the recent-run
 * service and schedules the daily notification. It then sets the locale from the current database
 * type, syncs the premium and rating flags and initialises sound. Finally it hands any
 * notification type and data to GeneralManager before onAppCreation.
 */
package com.pribevel.activities;

import android.content.Intent;
import android.os.Bundle;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.pribevel.R;
import com.pribevel.database.DbType;
import com.pribevel.helpers.SharedPreferencesHelper;
import com.pribevel.managers.ActionManager;
import com.pribevel.managers.DataManager;
import com.pribevel.managers.ExceptionManager;
import com.pribevel.managers.GeneralManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.service.CheckRecentRunService;
import com.pribevel.utils.DialogUtils;
import com.pribevel.utils.Logger;
import com.pribevel.utils.MyUtils;

import java.util.Locale;

public class SplashActivity extends BaseActivity {

    /**
     * These stay empty unless the launch bundle carries type and data extras; initBundleData also
     * falls back to empty strings.
     */
    private String mNotificationType = "";
    private String mNotificationData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initBundleData(Bundle bundleData) {
        mNotificationType = bundleData.getString("type", "");
        mNotificationData = bundleData.getString("data", "");
    }

    @Override
    protected void initActivityView(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityContent() {
        SharedPreferencesHelper.putLong("lastRun", System.currentTimeMillis());

        try {
            // A failure to start the service is only logged, so the rest of start-up still runs.
            startService(new Intent(this, CheckRecentRunService.class));
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }

        ActionManager.scheduleDailyNotification(this);

        DbType dbType = DataManager.getInstance().getCurrentDbType();
        // A database flagged as language-locale uses the user's language code; any other database
        // uses its own language code.
        if (dbType.isLanguageLocale())
            updateLocale(new Locale(MyUtils.getUserLanguageCode()), false);
        else
            updateLocale(new Locale(dbType.getLanguageCode()), false);

        // An earlier ad removal also marks the user as premium. When the rating library says its
        // dialog should not be shown, the user is counted as rated.
        if (DataManager.getInstance().isAdsRemoved())
            DataManager.getInstance().setPremium();
        if (!RatingDialog.shouldShowRatingDialog(this))
            DataManager.getInstance().setRated();

        SoundManager soundManagerInstance = SoundManager.getInstance();
        soundManagerInstance.init(this);
        GeneralManager.getInstance().notificationCheck(mNotificationType, mNotificationData);
        GeneralManager.getInstance().onAppCreation(this);
    }

    @Override
    protected ExceptionManager.viewErrorType getViewErrorType() {
        // Errors on this screen use the TERMINAL view error type.
        return ExceptionManager.viewErrorType.TERMINAL;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both dialogs are static fields of DialogUtils, so each is null-checked and dismissed
        // whenever the splash is paused.
        if (DialogUtils.appNeedInternetAtFirstLaunchDialog != null)
            DialogUtils.appNeedInternetAtFirstLaunchDialog.dismiss();

        if (DialogUtils.appMustUpdateDialog != null)
            DialogUtils.appMustUpdateDialog.dismiss();
    }
}
