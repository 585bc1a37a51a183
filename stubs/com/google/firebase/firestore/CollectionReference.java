// Stand-in for firebase-firestore's CollectionReference (firebase-firestore is not served here):
// a collection path in the in-memory store; as a Query it lists the collection's documents.
package com.google.firebase.firestore;

import java.util.Collections;

public class CollectionReference extends Query {

    CollectionReference(String path) {
        super(path, Collections.<String>emptyList(), Collections.<Direction>emptyList());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(path + "/" + FirebaseFirestore.checkPath(documentPath, "document"));
    }
}
