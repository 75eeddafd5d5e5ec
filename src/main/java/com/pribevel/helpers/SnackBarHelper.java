/*
 * Singleton that shows long or indefinite snackbars and keeps the last one shown, so
 * dismissSnackBar can hide it. Each show replaces the stored reference.
 */
package com.pribevel.helpers;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackBarHelper {

    private static final SnackBarHelper ourInstance = new SnackBarHelper();

    private Snackbar snackbar;

    public static SnackBarHelper getInstance() {
        return ourInstance;
    }

    private SnackBarHelper() {
        
    }

    public void showLongSnackBar(View view, String text){
        snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void showIndefiniteSnackBar(View view, String text){
        snackbar = Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
    }

    /**
     * Needs an earlier show call, which sets the field; only the most recent snackbar is
     * dismissed.
     */
    public void dismissSnackBar(){
        snackbar.dismiss();
    }
}
