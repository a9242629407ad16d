// Stand-in for a Firestore query result (firebase is not served by the registries reached here): the
// documents a collection get found.
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

public class z implements Iterable<y> {
    private final List<y> documents;

    z(List<y> documents) {
        this.documents = documents;
    }

    @Override
    public Iterator<y> iterator() {
        return documents.iterator();
    }
}
