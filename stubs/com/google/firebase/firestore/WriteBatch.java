// Stand-in for firebase-firestore's WriteBatch (firebase-firestore is not served here): collects
// document writes and applies them to the in-memory store together on commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class WriteBatch {

    private final Map<String, Map<String, Object>> writes = new LinkedHashMap<>();

    WriteBatch() {
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        writes.put(documentRef.path, DocumentReference.fieldsOf(data));
        return this;
    }

    public Task<Void> commit() {
        synchronized (FirebaseFirestore.documents) {
            FirebaseFirestore.documents.putAll(writes);
        }
        return Tasks.forResult(null);
    }
}
