/*
 * Collects static helpers used across the app: pixel and screen metrics, duration and version
 * formatting, device and Firebase token queries, Realm configuration per database code, question
 * sharing and hint-list building. Several methods take a Context. Others reach the application
 * context through MyApplication.getInstance(), so they need the application to be initialised
 * first. The only shared state lives in the Consts.Hint values, whose used flags and counts the
 * two hint builders overwrite on every call. Failures in the version, toast and sharing helpers
 * are logged through Logger and swallowed rather than thrown.
 */
package com.pribevel.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pribevel.R;
import com.pribevel.activities.BaseActivity;
import com.pribevel.app.MyApplication;
import com.pribevel.customViews.ZoomView;
import com.pribevel.database.Question;
import com.pribevel.managers.FirebaseAnalyticsManager;

import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyUtils {

    /**
     * Both screen getters read the system Resources, so they report the full display metrics in
     * pixels rather than any app-specific resource configuration.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Scales by densityDpi / 160, the baseline density, and truncates: 10 dp at 480 dpi gives 10 *
     * 3 = 30 px. Reads the application context, so MyApplication must already be initialised.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = MyApplication.getInstance().getContext().getResources().getDisplayMetrics();
        return (int) (dp * (displayMetrics.densityDpi / 160f));
    }

    /**
     * Inverse of dpToPx using the system density, truncating the result: at density 3.0, both 45
     * px and 46 px give 15 dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Uses scaledDensity so the user's font scale is included, and adds 0.5 before the cast to
     * round to nearest: 14 sp at 2.625 gives 36.75 + 0.5, so 37 px.
     */
    public static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * Lets callers read arguments without null checks; a null input yields a fresh empty Bundle.
     */
    public static Bundle getNonNullBundle(Bundle bundle) {
        return bundle == null ? new Bundle() : bundle;
    }

    /**
     * Formats a duration given in seconds as hours, minutes, or hours and minutes.
     */
    public static String getGameTimeFormatted(Context context, long timeInSeconds) {
        // Seconds under a whole minute are dropped. 3900 s gives 1 hour and 5 minutes, so both
        // parts are joined with a space. 7200 s gives only the hours text. 45 s gives hours 0, so
        // the minutes text is shown with 0.
        long minutes = (timeInSeconds % 3600) / 60;
        long hours = timeInSeconds / 3600;

        if (hours == 0) {
            return String.format(Locale.ENGLISH, context.getString(R.string.minutes), minutes);
        } else if (minutes == 0) {
            return String.format(Locale.ENGLISH, context.getString(R.string.hours), hours);
        } else {
            String hoursText = String.format(Locale.ENGLISH, context.getString(R.string.hours), hours);
            String minutesText = String.format(Locale.ENGLISH, context.getString(R.string.minutes), minutes);

            return hoursText + " " + minutesText;
        }
    }

    /**
     * Formats a duration given in milliseconds as minutes and seconds.
     */
    public static String getTimeRemainForVideoFormattedRemainTimeDialog(Context context, long timeInMillis) {
        // Milliseconds are truncated to whole seconds before splitting: 135999 ms becomes 135 s,
        // that is 2 minutes and 15 seconds. Both parts are shown even when one of them is zero.
        long timeInSeconds = timeInMillis / 1000;

        long minutes = timeInSeconds / 60;
        int seconds = (int) (timeInSeconds % 60);

        String minutesText = String.format(Locale.ENGLISH, context.getString(R.string.minutes), minutes);
        String secondsText = String.format(Locale.ENGLISH, context.getString(R.string.seconds), seconds);

        return minutesText + " " + secondsText;
    }

    /**
     * @param timeInMillis
     * @return 02:15
     */
    public static String getTimeRemainForVideoFormattedLevelsFragment(Context context, long timeInMillis) {
        // Same split as the dialog variant, but each part is zero-padded to two digits. Minutes
        // above 99 print more digits, so 6000000 ms gives 100:00.
        long timeInSeconds = timeInMillis / 1000;

        long minutes = timeInSeconds / 60;
        int seconds = (int) (timeInSeconds % 60);

        String minutesText = String.format(Locale.ENGLISH, "%02d", minutes);
        String secondsText = String.format(Locale.ENGLISH, "%02d", seconds);

        return minutesText + ":" + secondsText;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns -1, 0 or 1 like a comparator. Parts are compared as strings first, and only the
     * first differing part is parsed as a number. So "1.0.2" against "1.1" stops at index 1 and
     * compares 0 with 1, giving -1, while "1.01" against "1.1" parses to 1 and 1 and gives 0. When
     * one version is a prefix of the other, the longer one is greater: "1.0" against "1.0.1" gives
     * -1. A non-numeric differing part or a null argument throws inside the try, is logged, and
     * yields -1.
     */
    public static int versionCompare(String versionOne, String versionTwo) {
        try {
            String[] versionOneArray = versionOne.split("\\."); //escape . with \\
            String[] versionTwoArray = versionTwo.split("\\.");

            int index = 0;
            //set index to first non-equal ordinal or length of shortest version string
            while (index < versionOneArray.length && index < versionTwoArray.length && versionOneArray[index].equals(versionTwoArray[index])) {
                index = index + 1;
            }
            //compare first non-equal ordinal number
            if (index < versionOneArray.length && index < versionTwoArray.length) {
                Integer firstVersionDigit = Integer.valueOf(versionOneArray[index]);
                Integer secondVersionDigit = Integer.valueOf(versionTwoArray[index]);
                return Integer.signum(firstVersionDigit.compareTo(secondVersionDigit));
            } else {
                return Integer.signum(versionOneArray.length - versionTwoArray.length);
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }

        return -1;
    }

    public static void showToast(Context context, String toastText) {
        // A null context is ignored silently, and any exception while creating or showing the
        // toast is logged instead of propagated.
        if (context != null) {
            try {
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Logger.e("AppDebugger", e.getMessage(), e);
            }
        }
    }

    public static boolean isAppMustUpdate(String newVersion) {
        // The installed version is the literal here, so the result depends only on newVersion.
        // Because versionCompare answers -1 when parsing fails, an unparsable newVersion also
        // returns true.
        String appVersion = "1.0.2";

        try {
            if (versionCompare(appVersion, newVersion) < 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }

        return false;
    }

    public static void copyFirebasePushNotificationTokenToClipboard(Context context) {
        // Nothing is copied and no toast is shown when the token or the context is null, or when
        // the clipboard service is unavailable.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();

        if (deviceToken != null && context != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copied text", deviceToken);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                showToast(context, context.getString(R.string.token_copied_toast_message));
            }
        }
    }

    public static String getFirebasePushNotificationToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Returns false only if a running process has foreground importance and a name exactly equal
     * to the app's package name. A missing ActivityManager, a null process list or no match all
     * count as being in the background. Process names with a suffix after the package name do not
     * match.
     */
    public static boolean isAppSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && processInfo.processName.equals(context.getApplicationContext().getPackageName())) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * appName must be a package name, since it is passed to getPackageInfo. Only
     * NameNotFoundException maps to false; any other exception propagates to the caller.
     */
    public static boolean isAppInstalled(Context context, String appName) {
        try {
            context.getPackageManager().getPackageInfo(appName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Vibrates for 500 ms at default amplitude. API 26 and later take a VibrationEffect, while
     * older levels use the plain duration overload.
     */
    public static void vibrateDevice() {
        Vibrator vibrator = (Vibrator) MyApplication.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
    }

    //####################################################################################################################################
    //########################################################### Realm ###############################################################
    public static RealmConfiguration.Builder getGeneralRealmConfig() {
        // Both Realm builders share Consts.DB_SCHEME_VERSION and differ only in the file name, so
        // each database code gets its own file; for example, "en" gives en.realm. The builders are
        // returned unbuilt so callers can add options before build().
        return new RealmConfiguration.Builder().name("general.realm").schemaVersion(Consts.DB_SCHEME_VERSION);
    }

    public static RealmConfiguration.Builder getRealmConfigForDbTypeCode(String dbTypeCode) {
        return new RealmConfiguration.Builder().name(dbTypeCode + ".realm").schemaVersion(Consts.DB_SCHEME_VERSION);
    }

    public static String getCodeByCountry(String countryCode) {
        // Lowercases the country code so it can serve as a database code; a null input throws.
        return countryCode.toLowerCase();
    }

    public static boolean isDbTypeExists(String code) {
        // Linear scan over FlavorConsts.DB_TYPE_LIST using equals, so a match must be exact and
        // case-sensitive.
        for (int i = 0; i < FlavorConsts.DB_TYPE_LIST.size(); i++) {
            if (FlavorConsts.DB_TYPE_LIST.get(i).getCode().equals(code)) {
                return true;
            }
        }

        return false;
    }

    public static String getUserDbTypeCode() {

        // The flavor's category decides the key. LANGUAGE uses the system locale's language; any
        // other category uses the network country, lowercased through getCodeByCountry.
        if (FlavorConsts.dbTypeCategory == Consts.DbTypeCategory.LANGUAGE) {
            return getUserLanguageCode();
        } else {
            return getCodeByCountry(getUserCountryCode());
        }
    }

    public static String getUserLanguageCode() {
        // Reads the system configuration rather than the app's own resources.
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    public static String getUserCountryCode() {
        // The country comes from the mobile network through the telephony service of the
        // application context.
        TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkCountryIso();
    }

    /**
     * Renders the question to a bitmap, saves it to a content Uri, and launches the share target
     * chosen by shareType, logging an analytics event after each launch. Any exception along the
     * way is caught and logged, and the analytics event is then not sent. This includes a crop
     * rectangle outside the bitmap, a non-bitmap drawable, or no activity for the intent.
     */
    public static void shareQuestion(BaseActivity baseActivity, ImageView imageIv, TextView questionTxtTv, ZoomView questionZvMc, final Question questionModel, Consts.ShareType shareType) {
        try {
            Bitmap newBitmap;

            // image types 1 and 2 are shown as images, type 3 as text
            if (questionModel.getImageType() == Consts.QUESTION_IMAGE_TYPE_NORMAL || questionModel.getImageType() == Consts.QUESTION_IMAGE_TYPE_ZOOM) {
                // Without a drawable or a bitmap there is nothing to share, so the method returns
                // quietly.
                if (imageIv.getDrawable() == null) return;
                Bitmap oldBitmap = ((BitmapDrawable) imageIv.getDrawable()).getBitmap();
                if (oldBitmap == null) return;

                // Drawing onto a white-filled copy of the same size and config turns transparent
                // pixels white in the shared image, and leaves the displayed bitmap untouched.
                newBitmap = Bitmap.createBitmap(oldBitmap.getWidth(), oldBitmap.getHeight(), oldBitmap.getConfig());

                Canvas canvas = new Canvas(newBitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(oldBitmap, 0, 0, null);
            } else if (questionModel.getImageType() == Consts.QUESTION_IMAGE_TYPE_EMOJI) {
                // Enables the view's drawing cache and copies it, so the emoji text is shared as
                // rendered on screen; the cache stays enabled afterwards.
                questionTxtTv.setDrawingCacheEnabled(true);
                newBitmap = Bitmap.createBitmap(questionTxtTv.getDrawingCache());
            } else {
                // Any other image type produces no share.
                return;
            }

            // crop to the currently zoomed area
            if (questionModel.getImageType() == Consts.QUESTION_IMAGE_TYPE_ZOOM) {
                // The crop is the visible viewport mapped back to bitmap coordinates: its size is
                // the view size divided by the zoom, centred on the focus point divided by the
                // zoom. With a 600x600 view, zoom 2 and focus (400, 400), the crop starts at 400/2
                // - 600/2/2 = 50 and is 300 pixels wide.
                float zoom = questionZvMc.getZoom();

                newBitmap = Bitmap.createBitmap(
                        newBitmap,
                        (int) (questionZvMc.getZoomFocusX() / zoom - questionZvMc.getWidth() / questionZvMc.getZoom() / 2),
                        (int) (questionZvMc.getZoomFocusY() / zoom - questionZvMc.getHeight() / questionZvMc.getZoom() / 2),
                        (int) (questionZvMc.getWidth() / questionZvMc.getZoom()),
                        (int) (questionZvMc.getHeight() / questionZvMc.getZoom()));
            }

            String appName = baseActivity.getString(R.string.app_name);

            String questionText;

            // Only a solved question reveals its answer in the share text; otherwise the message
            // carries only the app name.
            if (questionModel.getStatus() == Consts.STATUS_SOLVED) {
                questionText = baseActivity.getString(R.string.share_question_after_solved_message, appName, questionModel.getAnswerTxt());
            } else {
                questionText = baseActivity.getString(R.string.share_question_before_solved_message, appName);
            }

            Uri bmpUri = ImageUtils.saveBitmapAndGetUri(baseActivity, newBitmap);

            // A failed save gives a null Uri and stops the method before any intent is built.
            if (bmpUri == null) return;

            // The WHATSAPP and LINE branches build the same ACTION_SEND intent aimed at a fixed
            // package, carrying text, a download link and the image stream. setDataAndType
            // replaces the text/plain type with the Uri's own type. The read grant lets the
            // receiving app open the saved image. If that package is not installed, startActivity
            // throws and the event is not logged.
            if (shareType == Consts.ShareType.WHATSAPP) {
                Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
                whatsAppIntent.setType("text/plain");
                whatsAppIntent.setPackage("com.whatsapp");
                whatsAppIntent.putExtra(Intent.EXTRA_TEXT, questionText + " \n\n" + baseActivity.getString(R.string.download_link_text) + "\nhttps://share.example/ask_whatsapp");
                whatsAppIntent.setDataAndType(bmpUri, baseActivity.getContentResolver().getType(bmpUri));
                whatsAppIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                baseActivity.startActivity(whatsAppIntent);

                FirebaseAnalyticsManager.getInstance().logShareQuestionEvent("whatsapp", questionModel);
            } else if (shareType == Consts.ShareType.INSTAGRAM) {
                // The INSTAGRAM branch sends only the image, with no text, to a story action. It
                // launches only after resolveActivity finds a handler, so a missing app ends
                // silently without logging.
                String INSTAGRAM_SHARE_ACTION = "com.instagram.share.ADD_TO_STORY";
                Intent instaLionDance = new Intent(INSTAGRAM_SHARE_ACTION);
                instaLionDance.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                instaLionDance.setDataAndType(bmpUri, baseActivity.getContentResolver().getType(bmpUri));

                PackageManager packageManager = baseActivity.getPackageManager();
                if (packageManager.resolveActivity(instaLionDance, 0) != null) {
                    baseActivity.startActivityForResult(instaLionDance, 0);

                    FirebaseAnalyticsManager.getInstance().logShareQuestionEvent("instagram", questionModel);
                }
            } else if (shareType == Consts.ShareType.LINE) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("jp.naver.line.android");
                intent.putExtra(Intent.EXTRA_TEXT, questionText + " \n\n" + baseActivity.getString(R.string.download_link_text) + "\nhttps://share.example/ask_line");
                intent.setDataAndType(bmpUri, baseActivity.getContentResolver().getType(bmpUri));
                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                baseActivity.startActivity(intent);

                FirebaseAnalyticsManager.getInstance().logShareQuestionEvent("line", questionModel);
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    /**
     * Builds the hints in display order: reveal one letter, zoom-out for zoom questions only,
     * remove unnecessary letters, reveal answer. The Hint values are shared constants, so each
     * setUsed call overwrites state seen by every other holder of them.
     */
    public static List<Consts.Hint> getHintsForNormal(Question childQuestionModel) {
        List<Consts.Hint> hints = new ArrayList<>();

        hints.add(Consts.Hint.REVEAL_ONE_LETTER);

        if (childQuestionModel.getImageType() == Consts.QUESTION_IMAGE_TYPE_ZOOM) {
            Consts.Hint.IMAGE_ZOOM_OUT.setUsed(childQuestionModel.isImageZoomOutHint());
            hints.add(Consts.Hint.IMAGE_ZOOM_OUT);
        }

        Consts.Hint.REMOVE_UNNECESSARY_LETTERS.setUsed(childQuestionModel.isRemoveUnnecessaryLettersHint());
        hints.add(Consts.Hint.REMOVE_UNNECESSARY_LETTERS);

        hints.add(Consts.Hint.REVEAL_ANSWER);

        return hints;
    }

    /**
     * Multiple-choice variant: remove-one-answer always comes first, with its count set to
     * innerQuestionAnswersCount, followed by zoom-out for zoom images only. Like the normal
     * variant, it overwrites the shared constants' count and used flag.
     */
    public static List<Consts.Hint> getHintsForMultiple(int imageType, int innerQuestionAnswersCount, boolean isZoomOutHintUsed) {
        List<Consts.Hint> hints = new ArrayList<>();

        Consts.Hint.REMOVE_ONE_ANSWER.setCount(innerQuestionAnswersCount);
        hints.add(Consts.Hint.REMOVE_ONE_ANSWER);

        if (imageType == Consts.QUESTION_IMAGE_TYPE_ZOOM) {
            Consts.Hint.IMAGE_ZOOM_OUT.setUsed(isZoomOutHintUsed);
            hints.add(Consts.Hint.IMAGE_ZOOM_OUT);
        }

        return hints;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @param c
     * @return true if the char is one of (space or : .' or '?' or '&' or '-' or '・')
     */
    public static boolean isSeparator(char c) {
        return c == Consts.SPACE || c == Consts.COLON || c == Consts.DOT || c == Consts.APOSTROPHE || c == Consts.QUESTION_MARK || c == Consts.AMPERSAND || c == Consts.HYPHEN_MINUS || c == Consts.JAPANESE_MIDDLE_POINT;
    }

    /**
     * Equal versions return false, so 3 against 3 means no update.
     */
    public static boolean shouldUpdateVersion(int currentRealmVersion, int newVersion) {
        //update only when the remote version is newer than the current one
        return currentRealmVersion < newVersion;
    }
}
