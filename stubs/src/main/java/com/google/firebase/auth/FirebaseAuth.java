// Stand-in for Firebase Auth (firebase is not served by the registries reached here): no user is
// signed in until signIn(uid) is called, by a test or by the app's own sign-in button.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    /** The signed-in user, or null. */
    public volatile User c;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public void signIn(String uid) {
        c = new User(uid);
    }

    public void signOut() {
        c = null;
    }

    public static class User {
        private final String uid;

        User(String uid) {
            this.uid = uid;
        }

        /** The user's id. */
        public String a() {
            return uid;
        }
    }
}
