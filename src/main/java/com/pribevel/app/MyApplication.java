/*
 * Sets up the process-wide singleton and the app's libraries when the process starts, and releases
 * billing and sound on termination. onCreate stores the instance and application context first,
 * then initialises Firebase, the ad network, emoji support, database types, billing, Realm and the
 * database migration in that order. All steps share one try block, so an exception logs and skips
 * every step after it.
 */
package com.pribevel.app;

import android.content.Context;

import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.FirebaseApp;
import com.pribevel.database.MyDatabase;
import com.pribevel.managers.GeneralManager;
import com.pribevel.managers.PurchasesManager;
import com.pribevel.managers.SoundManager;
import com.pribevel.utils.Logger;
import com.zeugmasolutions.localehelper.LocaleAwareApplication;

import io.realm.Realm;

public class MyApplication extends LocaleAwareApplication {

    private static final String TAG = "MyApplication";

    private Context context;

    private static MyApplication mInstance;

    /**
     * Returns null until onCreate has run and set mInstance.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Logger.d("AppDebugger", TAG, "onCreate App!");
            mInstance = this;
            context = getApplicationContext();
            FirebaseApp.initializeApp(this);
            AudienceNetworkAds.initialize(this);
            EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
            EmojiCompat.init(config);
            GeneralManager.getInstance().initDbTypes();
            PurchasesManager.getInstance().initBillingProcessor(this);
            // Realm is initialised just before the migration call that follows, so the migration
            // runs against an initialised Realm.
            Realm.init(this);
            MyDatabase.getInstance().migration();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            PurchasesManager.getInstance().releaseBillingProcessor();
            SoundManager.getInstance().release();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public Context getContext() {
        // Read through the static instance, so the result is the context stored by the process's
        // onCreate.
        return mInstance.context;
    }
}
