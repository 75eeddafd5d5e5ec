package com.pribevel.interfaces;

/**
 * Receives the created link as a string, or a failure.
 */
public interface IOnCreateDynamicLinkListener {
    void onSuccess(String linkString);

    void onFailure();
}
