// Stand-in for a Firestore collection reference (firebase is not served by the registries reached
// here); the code never names this type, it only chains through it.
package com.google.firebase.firestore;

import com.google.android.gms.e.h;

public class CollectionRef {
    private final l store;
    private final String path;

    CollectionRef(l store, String path) {
        this.store = store;
        this.path = path;
    }

    /** A document in this collection. */
    public c_2 a(String id) {
        return new c_2(store, path + "/" + id);
    }

    /** Gets the collection's documents. */
    public h<z> a(ad source) {
        return new h<>(store.list(path), null);
    }
}
