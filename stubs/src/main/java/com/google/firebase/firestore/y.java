// Stand-in for a Firestore document snapshot (firebase is not served by the registries reached here).
package com.google.firebase.firestore;

import java.util.Map;

public class y {
    private final String id;
    private final Map<String, Object> data;

    y(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    /** The document id. */
    public String a() {
        return id;
    }

    /** The document data. */
    public Map<String, Object> c() {
        return data;
    }
}
