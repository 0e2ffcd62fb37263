/* Stand-in for Firebase Firestore, which no registry serves here: only the members the app calls. */
package com.google.firebase.firestore;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class DocumentReference {
    private final File file;

    DocumentReference(File file) {
        this.file = file;
    }

    /** Writes the document, replacing one of the same id. */
    public void set(Map<String, Object> data) {
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file)) {
            out.write(new JSONObject(data).toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
