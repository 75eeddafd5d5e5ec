package com.pribevel.interfaces;

import com.pribevel.model.FSInvitee;

import java.util.List;

/**
 * Receives the user's invitees on success, otherwise a failure.
 */
public interface IOnGetUserInviteesListener {
    void onSuccess(List<FSInvitee> fsInvitees);

    void onFailure();
}
