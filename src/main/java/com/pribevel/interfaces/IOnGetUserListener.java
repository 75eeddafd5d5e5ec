package com.pribevel.interfaces;

import com.pribevel.model.FSUserInvite;

/**
 * Separates an existing user, a missing user and a failed lookup.
 */
public interface IOnGetUserListener {
    void onUserExists(FSUserInvite fsUserInvite);

    void onUserNotExist();

    void onFailure();
}
