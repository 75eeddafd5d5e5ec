// Stand-in for Firestore's DocumentReference (com.google.firebase.firestore): one JSON file,
// <root>/<collection>/<document>.json, of the folder-backed store in FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String documentPath;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String documentPath) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.documentPath = documentPath;
    }

    /**
     * Gives a completed task: a missing file is a document that does not exist, while a root
     * folder that cannot be read, or a file that cannot be read or parsed, fails the task.
     */
    public Task<DocumentSnapshot> get() {
        File root = firestore.getRoot();
        if (!root.isDirectory() || !root.canRead()) {
            return Tasks.forException(new IOException("Cannot read the Firestore folder " + root.getAbsolutePath()));
        }
        File file = new File(new File(root, collectionPath), documentPath + ".json");
        if (!file.isFile()) {
            return Tasks.forResult(new DocumentSnapshot(null));
        }
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonObject data = JsonParser.parseString(json).getAsJsonObject();
            return Tasks.forResult(new DocumentSnapshot(data));
        } catch (Exception e) {
            return Tasks.forException(new IOException("Cannot read the document " + file.getAbsolutePath(), e));
        }
    }
}
