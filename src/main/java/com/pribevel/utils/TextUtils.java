/*
 * Builds display text for dialogs and levels: messages with their embedded numbers coloured in the
 * primary or accent colour, result-tier titles and texts, grouped numbers, topic titles looked up
 * by code, and single-character replacement. Colours are resolved from the application context
 * through MyApplication.
 */
package com.pribevel.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.res.ResourcesCompat;

import com.pribevel.R;
import com.pribevel.app.MyApplication;
import com.pribevel.database.TopicTitle;

import io.realm.RealmList;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TextUtils {

    /**
     * Both colours are resolved without a theme from the application resources, so MyApplication
     * must already be initialised.
     */
    public static int getPrimaryColorAsInt() {
        return ResourcesCompat.getColor(MyApplication.getInstance().getContext().getResources(), R.color.colorPrimary, null);
    }

    public static int getAccentColorAsInt() {
        return ResourcesCompat.getColor(MyApplication.getInstance().getContext().getResources(), R.color.colorAccent, null);
    }

    public static Spannable getLockedLevelString(Context context, int count) {
        String countText = String.format(Locale.ENGLISH, context.getString(R.string.locked_level_text), count);

        // Locale.ENGLISH keeps the digits ASCII, so the count's string form can be found again;
        // only its first occurrence is coloured. If it is missing, indexOf gives -1, setSpan
        // throws, and the uncoloured text is returned instead.
        int startInx = countText.indexOf(String.valueOf(count));

        try {
            Spannable str = new SpannableString(countText);

            str.setSpan(new ForegroundColorSpan(getPrimaryColorAsInt()), startInx, String.valueOf(count).length() + startInx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return str;
        } catch (Exception e) {
            Logger.e("AppDebugger", "Count is: " + count, e);
        }

        return new SpannableString(countText);
    }

    public static Spannable getUnlockLevelString(Context context, String questionsCountText) {
        String unlockLevelDialogMessage = context.getString(R.string.unlock_level_dialog_message, questionsCountText);

        // Same pattern: if questionsCountText is absent from the formatted message, setSpan throws
        // and the plain message is returned.
        int questionCountPartStartIndex = unlockLevelDialogMessage.indexOf(questionsCountText);
        try {
            Spannable questionCountColoredText = new SpannableString(unlockLevelDialogMessage);
            questionCountColoredText.setSpan(new ForegroundColorSpan(getAccentColorAsInt()), questionCountPartStartIndex, questionsCountText.length() + questionCountPartStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return questionCountColoredText;
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }

        return new SpannableString(unlockLevelDialogMessage);

    }

    public static Spannable getUnlockTopicString(Context context, String questionsCountText, String pointsCountText) {
        String unlockTopicDialogMessage = context.getString(R.string.unlock_topic_dialog_message, questionsCountText, pointsCountText);

        int questionsCountInx = unlockTopicDialogMessage.indexOf(questionsCountText);
        // The points text is searched from the questions index onward, so it must appear after the
        // questions text. If both strings are equal, both spans cover the same first occurrence. A
        // missing part makes setSpan throw, and the whole message comes back uncoloured.
        int pointsCountInx = unlockTopicDialogMessage.indexOf(pointsCountText, questionsCountInx);
        try {
            Spannable str = new SpannableString(unlockTopicDialogMessage);

            str.setSpan(new ForegroundColorSpan(getAccentColorAsInt()), questionsCountInx, questionsCountText.length() + questionsCountInx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(getAccentColorAsInt()), pointsCountInx, pointsCountText.length() + pointsCountInx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return str;
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }

        return new SpannableString(unlockTopicDialogMessage);

    }

    public static String getFinishLevelTitleResForResult(Context context, int resultInt) {

        // Tiers by percentage: exactly 100 is perfect, 80 to 99 high, 60 to 79 medium, anything
        // lower low. So 85 gives the high title, and values over 100 also fall into high.
        // getFinishLevelTextResForResult uses the same thresholds.
        if (resultInt == 100) {
            return context.getString(R.string.mc_level_finished_dialog_perfect_result_title);
        } else if (resultInt >= 80) {
            return context.getString(R.string.mc_level_finished_dialog_high_result_title);
        } else if (resultInt >= 60) {
            return context.getString(R.string.mc_level_finished_dialog_medium_result_title);
        } else {
            return context.getString(R.string.mc_level_finished_dialog_low_result_title);
        }
    }

    public static String getFinishLevelTextResForResult(Context context, int resultInt) {
        if (resultInt == 100) {
            return context.getString(R.string.mc_level_finished_dialog_perfect_result_text);
        } else if (resultInt >= 80) {
            return context.getString(R.string.mc_level_finished_dialog_high_result_text);
        } else if (resultInt >= 60) {
            return context.getString(R.string.mc_level_finished_dialog_medium_result_text);
        } else {
            return context.getString(R.string.mc_level_finished_dialog_low_result_text);
        }
    }

    public static String getAmountAsStringWithCommas(int amount) {
        // US symbols force comma grouping regardless of the device locale: 1234567 becomes
        // "1,234,567" and -5000 becomes "-5,000".
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat myFormatter = new DecimalFormat("#,###,###", decimalFormatSymbols);
        return myFormatter.format(amount);
    }

    public static String getTopicTitleForCode(String topicTitleCode, RealmList<TopicTitle> titles, String defaultTitle) {
        // Returns the first title whose code equals topicTitleCode, or defaultTitle when the list
        // is empty or nothing matches.
        for (TopicTitle topicTitle : titles) {
            if (topicTitle.getCode().equals(topicTitleCode)) {
                return topicTitle.getName();
            }
        }

        return defaultTitle;
    }

    public static String getDbTypeText(Context context) {
        return context.getString(FlavorConsts.dbTypeCategory == Consts.DbTypeCategory.LANGUAGE ? R.string.change_language : R.string.change_country);
    }

    public static String replaceLetterAtIndex(String text, char newChar, int index) {
        // index must lie between 0 and text.length() - 1, or setCharAt throws; "cat" with 'h' at 0
        // gives "hat".
        StringBuilder myString = new StringBuilder(text);
        myString.setCharAt(index, newChar);

        return myString.toString();
    }
}
