/*
 * Fixed database path names: production and QA general collections, a document-name prefix, a
 * general-data document and an invitees subcollection.
 */
package com.pribevel.utils;

public class FirebaseConsts {

    public static final String COLLECTION_GENERAL_PROD = "General";

    public static final String COLLECTION_GENERAL_DEV = "GeneralQa";

    public static final String DOCUMENT_DB_TYPE = "data-";

    public static final String DOCUMENT_GENERAL_DATA = "generalData";

    public static final String SUB_COLLECTION_INVITEES = "invitees";
}
