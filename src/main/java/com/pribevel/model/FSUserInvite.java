package com.pribevel.model;

/**
 * A Firestore record of a user's invitations; read through the no-argument constructor.
 */
public class FSUserInvite {
}
