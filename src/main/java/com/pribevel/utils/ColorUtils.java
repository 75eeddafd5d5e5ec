/*
 * Resolves colour resources. Two getters return resolved colour ints, looked up without a theme.
 * getResultColorRes maps a percentage to a colour resource id in three bands.
 */
package com.pribevel.utils;

import android.content.Context;

import androidx.core.content.res.ResourcesCompat;

import com.pribevel.R;

public class ColorUtils {

    public static int getLightGreenColorAsInt(Context context) {
        return ResourcesCompat.getColor(context.getResources(), R.color.light_green, null);
    }

    public static int getLightOrangeColorAsInt(Context context) {
        return ResourcesCompat.getColor(context.getResources(), R.color.light_orange, null);
    }

    /**
     * Returns a resource id, not a resolved colour. For example, 85 gives light_green, 70 gives
     * light_orange, and 59 or any negative value gives light_red.
     */
    public static int getResultColorRes(int successPercent) {
        if (successPercent >= 80) {
            return R.color.light_green;
        } else if (successPercent >= 60) {
            return R.color.light_orange;
        }
        return R.color.light_red;
    }
}
