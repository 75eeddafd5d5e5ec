package com.pribevel.model;

/**
 * A Firestore record of a user in the "invitees" sub-collection; read through the no-argument
 * constructor.
 */
public class FSInvitee {
}
