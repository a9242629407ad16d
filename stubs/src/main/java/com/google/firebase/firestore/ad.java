// Stand-in for the Firestore read source (firebase is not served by the registries reached here);
// the in-memory store has a single source.
package com.google.firebase.firestore;

public enum ad {
    a
}
