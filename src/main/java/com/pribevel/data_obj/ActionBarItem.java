/*
 * Describes what the action bar shows: title, subtitle, the coin amount, and flags for the back,
 * coins and close controls plus the title colour. Instances come only from the static factories,
 * because the constructor is private. Each factory fixes one flag combination and resolves the
 * title colour from a resource. The coin text is read from DataManager when the item is built, so
 * it is a snapshot that later balance changes do not update.
 */
package com.pribevel.data_obj;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.pribevel.R;
import com.pribevel.app.MyApplication;
import com.pribevel.managers.DataManager;

/**
 * Actions bar view holder item, describe the ActionBar view state,
 * with the text variable to show and component to display.
 */

public class ActionBarItem {

    private String title;
    private String subTitle;
    private String coins;

    private boolean shouldShowBack;
    private boolean shouldShowCoins;
    private boolean shouldShowClose;
    private boolean isCoinsClickable;
    private int titleColor;

    /**
     * Back and coins shown, close hidden, coins clickable; the context comes from the application
     * singleton, not from the caller.
     */
    public static ActionBarItem createSimpleActionBar(String title){
        Context context = MyApplication.getInstance().getContext();
        return new ActionBarItem(title, "", true, true, false, true,
                ContextCompat.getColor( context, R.color.header_components_color));
    }

    /**
     * Same flags as createSimpleActionBar, with a caller-supplied subtitle.
     */
    public static ActionBarItem createSimpleActionWithSubTitle(String title, String subTitle){
        Context context = MyApplication.getInstance().getContext();
        return new ActionBarItem(title, subTitle, true, true, false, true,
                ContextCompat.getColor( context, R.color.header_components_color));
    }

    /**
     * Coins-screen variant: title from R.string.market, close button shown, coins not clickable,
     * since the user is already on that screen.
     */
    public static ActionBarItem createCoinsFragmentActionBar(Context context){
        return new ActionBarItem(context.getString(R.string.market), "", true, true, true, false,
                ContextCompat.getColor(context, R.color.header_components_color));
    }

    private ActionBarItem(String title, String subTitle, boolean shouldShowBack, boolean shouldShowCoins,
                  boolean shouldShowClose, boolean isCoinsClickable,int titleColor) {
        this.title = title;
        this.subTitle = subTitle;
        // Read once here; a later change to the coin balance needs a new ActionBarItem.
        this.coins = DataManager.getInstance().getCoinsAmountAsStr();
        this.shouldShowBack = shouldShowBack;
        this.shouldShowCoins = shouldShowCoins;
        this.shouldShowClose = shouldShowClose;
        this.isCoinsClickable = isCoinsClickable;
        this.titleColor = titleColor;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCoins() {
        return coins;
    }

    public boolean isShouldShowBack() {
        return shouldShowBack;
    }

    public boolean isShouldShowCoins() {
        return shouldShowCoins;
    }

    public boolean isShouldShowClose() {
        return shouldShowClose;
    }

    public boolean isCoinsClickable() {
        return isCoinsClickable;
    }

    public int getTitleColor() {
        return titleColor;
    }

}
