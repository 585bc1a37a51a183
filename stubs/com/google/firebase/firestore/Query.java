// Stand-in for firebase-firestore's Query (firebase-firestore is not served here): lists the
// documents of one collection of the in-memory store, by id or by the fields given to orderBy.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final String path;
    private final List<String> orderFields;
    private final List<Direction> orderDirections;

    Query(String path, List<String> orderFields, List<Direction> orderDirections) {
        this.path = path;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
    }

    public Query orderBy(String field, Direction direction) {
        List<String> fields = new ArrayList<>(orderFields);
        List<Direction> directions = new ArrayList<>(orderDirections);
        fields.add(field);
        directions.add(direction);
        return new Query(path, fields, directions);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        String prefix = path + "/";
        synchronized (FirebaseFirestore.documents) {
            for (Map.Entry<String, Map<String, Object>> entry
                    : FirebaseFirestore.documents.tailMap(prefix).entrySet()) {
                String docPath = entry.getKey();
                if (!docPath.startsWith(prefix)) {
                    break;
                }
                String id = docPath.substring(prefix.length());
                // a document of this collection, not of a collection below it; as in Firestore,
                // orderBy leaves out documents that lack the field
                if (id.indexOf('/') < 0 && entry.getValue().keySet().containsAll(orderFields)) {
                    found.add(new QueryDocumentSnapshot(id, entry.getValue()));
                }
            }
        }
        Collections.sort(found, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                Direction last = Direction.ASCENDING;
                for (int i = 0; i < orderFields.size(); i++) {
                    last = orderDirections.get(i);
                    int c = compareValues(a.data.get(orderFields.get(i)), b.data.get(orderFields.get(i)));
                    if (c != 0) {
                        return last == Direction.DESCENDING ? -c : c;
                    }
                }
                // ties go by document id, in the direction of the last orderBy
                int c = a.id.compareTo(b.id);
                return last == Direction.DESCENDING ? -c : c;
            }
        });
        return Tasks.forResult(new QuerySnapshot(found));
    }

    /** Firestore's order of values: null, booleans, numbers, strings, then anything else. */
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }
}
