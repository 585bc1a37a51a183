// Stand-in for firebase-firestore's FirebaseFirestore (firebase-firestore is not served here): an
// in-memory database for the app's process. Documents are kept in one static tree keyed by their
// full path ("collection/doc/subcollection/doc"); values are stored as Firestore stores them
// (whole numbers as Long, other numbers as Double, objects as maps of their properties).
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    /** Document path → fields. Sorted by path, so a collection's documents come by id. */
    static final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(checkPath(collectionPath, "collection"));
    }

    public WriteBatch batch() {
        return new WriteBatch();
    }

    static String checkPath(String path, String kind) {
        if (path == null) {
            throw new NullPointerException("Provided " + kind + " path must not be null.");
        }
        return path;
    }

    /** Converts a value passed to set() into what Firestore stores. */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toStored(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Iterable) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Iterable<?>) value) {
                list.add(toStored(item));
            }
            return list;
        }
        if (value instanceof Date) {
            return value;
        }
        return propertiesOf(value);
    }

    /** An object's public fields and getters, as Firestore maps a plain object. */
    private static Map<String, Object> propertiesOf(Object object) {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Field field : object.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    map.put(field.getName(), toStored(field.get(object)));
                }
            }
            for (Method method : object.getClass().getMethods()) {
                String name = method.getName();
                if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                        || method.getDeclaringClass() == Object.class) {
                    continue;
                }
                String property;
                if (name.startsWith("get") && name.length() > 3) {
                    property = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2
                        && method.getReturnType() == boolean.class) {
                    property = name.substring(2);
                } else {
                    continue;
                }
                property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
                map.put(property, toStored(method.invoke(object)));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not serialize object " + object, e);
        }
        return map;
    }
}
