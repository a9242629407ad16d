// Stand-in for a Firestore document reference (firebase is not served by the registries reached here).
package com.google.firebase.firestore;

import com.google.android.gms.e.h;

import java.util.Map;

public class c_2 {
    private final l store;
    final String path;

    c_2(l store, String path) {
        this.store = store;
        this.path = path;
    }

    /** A sub-collection of this document. */
    public CollectionRef a(String name) {
        return new CollectionRef(store, path + "/" + name);
    }

    /** Deletes the document. */
    public h<Void> a() {
        store.delete(path);
        return new h<>(null, null);
    }

    /** Sets the document's data. */
    public h<Void> a(Map<String, Object> data) {
        store.set(path, data);
        return new h<>(null, null);
    }
}
