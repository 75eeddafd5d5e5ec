package com.pribevel.interfaces;

/**
 * Reports whether creating a new user succeeded or failed.
 */
public interface IOnCreateNewUserListener {
    void onSuccess();

    void onFailure();
}
