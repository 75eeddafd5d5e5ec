package com.pribevel.interfaces;

public interface IOnGetGeneralDataListener {

    /**
     * The flag tells whether this run is the app's first.
     */
    void onSuccess(boolean isFirstRun);

    void onFailure();

    /**
     * Signals that the installed version must be updated before continuing.
     */
    void onAppMustUpdate();
}
