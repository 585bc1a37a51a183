package com.google.firebase.firestore;

import java.util.Map;

/** Test access to the in-memory Firestore stand-in: a document's fields by its full path. */
public final class StoredDocs {

    private StoredDocs() {
    }

    public static Map<String, Object> get(String path) {
        synchronized (FirebaseFirestore.documents) {
            return FirebaseFirestore.documents.get(path);
        }
    }
}
