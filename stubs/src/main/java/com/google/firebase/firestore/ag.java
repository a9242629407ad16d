// Stand-in for a Firestore write batch (firebase is not served by the registries reached here): the
// sets are kept and written together on commit.
package com.google.firebase.firestore;

import com.google.android.gms.e.h;

import java.util.ArrayList;
import java.util.Map;

public class ag {
    private final l store;
    private final ArrayList<c_2> docs = new ArrayList<>();
    private final ArrayList<Map<String, Object>> data = new ArrayList<>();

    ag(l store) {
        this.store = store;
    }

    /** Adds a set to the batch. */
    public synchronized ag a(c_2 doc, Map<String, Object> values) {
        docs.add(doc);
        data.add(values);
        return this;
    }

    /** Commits the batch. */
    public synchronized h<Void> a() {
        // Reruns freely, whereas Firestore throws on reuse after commit.
        for (int i = 0; i < docs.size(); i++) {
            store.set(docs.get(i).path, data.get(i));
        }
        return new h<>(null, null);
    }
}
