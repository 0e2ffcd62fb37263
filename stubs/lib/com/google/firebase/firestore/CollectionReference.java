/* Stand-in for Firebase Firestore, which no registry serves here: only the members the app calls. */
package com.google.firebase.firestore;

import java.io.File;

public class CollectionReference {
    private final File folder;

    CollectionReference(File folder) {
        this.folder = folder;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(new File(folder, id + ".json"));
    }
}
