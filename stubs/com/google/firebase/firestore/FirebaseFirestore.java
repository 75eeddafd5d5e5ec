// Stand-in for the Firestore client (com.google.firebase.firestore.FirebaseFirestore), which the
// registry does not serve. The "server" is a folder: document d of collection c is the JSON file
// <root>/<c>/<d>.json. The root is the system property "firestore.root", by default the sample
// server data in stubs/server-data, relative to the working directory.
package com.google.firebase.firestore;

import java.io.File;

public class FirebaseFirestore {

    public static final String ROOT_PROPERTY = "firestore.root";
    public static final String DEFAULT_ROOT = "stubs/server-data";

    private static FirebaseFirestore instance;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Read on every request, so a test can point the store at its own folder at any time.
     */
    File getRoot() {
        return new File(System.getProperty(ROOT_PROPERTY, DEFAULT_ROOT));
    }
}
