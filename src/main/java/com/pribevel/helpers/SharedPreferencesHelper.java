/*
 * Static helpers read and write string, boolean and long values in one private preferences file.
 * The file is fetched through the application context on every call, so callers need no Context.
 * Writes use apply, so reads see the value at once while the disk write happens in the background.
 * Reads return the given default when the key is absent.
 */
package com.pribevel.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribevel.app.MyApplication;

public class SharedPreferencesHelper {

    private static final String SP_NAME = "SharedPreferences";

    /**
     * Key names for callers to pass to the getters and setters.
     */
    public static final String FIRST_RUN = "firstRun";
    public static final String LAST_RUN = "lastRun";


    private static Context getAppContext(){
        return MyApplication.getInstance().getApplicationContext();
    }

    private static SharedPreferences getSharedPreferences(){
        return getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value){
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue){
        return getSharedPreferences().getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value){
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value){
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException rather than
     * returning the default.
     */
    public static boolean getBoolean(String key, boolean defaultValue){
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue){
        return getSharedPreferences().getLong(key, defaultValue);
    }
}
