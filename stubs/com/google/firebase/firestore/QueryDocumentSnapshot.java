// Stand-in for firebase-firestore's QueryDocumentSnapshot (firebase-firestore is not served here):
// one document a query found, as it was when the query ran.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryDocumentSnapshot {

    final String id;
    final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public Map<String, Object> getData() {
        return new LinkedHashMap<>(data);
    }
}
