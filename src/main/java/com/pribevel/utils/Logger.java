package com.pribevel.utils;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Logger {

    // Logs:
    // v - VERBOSE (this is excessive and is perhaps the main cause of log spam)
    // d - DEBUG
    // i - INFO
    // w - WARNING
    // e - ERROR

    public static final String TEST = "AppDebugger";

    /**
     * Only e records anything: the message goes to the Crashlytics log and the throwable is
     * recorded as a non-fatal. The tag is ignored.
     */
    public static void e(String tag, String message, Throwable throwable) {
        FirebaseCrashlytics.getInstance().log(message);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void d(String tag, String pre, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void i(String tag, String pre, String message) {
    }

    public static void w(String tag, String pre, String message) {
    }

    public static void showToast(Context context, String message) {
    }

}
