// Stand-in for firebase-firestore's DocumentReference (firebase-firestore is not served here): a
// document path in the in-memory store; set replaces the document, delete removes it (not the
// collections below it).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + FirebaseFirestore.checkPath(collectionPath, "collection"));
    }

    public Task<Void> set(Object data) {
        Map<String, Object> fields = fieldsOf(data);
        synchronized (FirebaseFirestore.documents) {
            FirebaseFirestore.documents.put(path, fields);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        synchronized (FirebaseFirestore.documents) {
            FirebaseFirestore.documents.remove(path);
        }
        return Tasks.forResult(null);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> fieldsOf(Object data) {
        if (data == null) {
            throw new NullPointerException("Provided data must not be null.");
        }
        return (Map<String, Object>) FirebaseFirestore.toStored(data);
    }
}
