/* Stand-in for Firebase Firestore, which no registry serves here: only the members the app calls. */
package com.google.firebase.firestore;

/**
 * Documents are kept as JSON files, collection/document.json, under the folder firestore in the
 * temporary folder (java.io.tmpdir, the app's cache on a device).
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(new java.io.File(System.getProperty("java.io.tmpdir"), "firestore/" + path));
    }
}
