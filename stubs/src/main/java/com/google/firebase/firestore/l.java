// Stand-in for the Firestore client (firebase is not served by the registries reached here, and its
// server can't be had): a small in-memory document store keyed by path, shared by the whole process.
// Every call completes at once, and its task's listeners run on the calling thread.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class l {
    private static final l instance = new l();
    /** Document data by path, e.g. "users/u1/items/i1". */
    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();

    public static l a() {
        return instance;
    }

    /** A write batch. */
    public ag b() {
        return new ag(this);
    }

    /** A top-level collection. */
    public CollectionRef a(String name) {
        return new CollectionRef(this, name);
    }

    /** Stores a copy of the data; whole numbers are kept as Long, as the server keeps them. */
    synchronized void set(String path, Map<String, Object> data) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            // Float stays Float and nested Integers stay; Firestore returns Double and Long.
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                value = ((Number) value).longValue();
            }
            copy.put(entry.getKey(), value);
        }
        documents.put(path, copy);
    }

    synchronized void delete(String path) {
        documents.remove(path);
    }

    /** The documents directly inside a collection. */
    synchronized z list(String collectionPath) {
        ArrayList<y> found = new ArrayList<>();
        String prefix = collectionPath + "/";
        // Insertion order, while Firestore returns documents by id.
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(prefix) && key.indexOf('/', prefix.length()) < 0) {
                found.add(new y(key.substring(prefix.length()), new HashMap<>(entry.getValue())));
            }
        }
        return new z(found);
    }
}
