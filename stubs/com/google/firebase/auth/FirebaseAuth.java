// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which is not served here. Sign-in is
// not rebuilt: the signed-in user is kept in memory for the life of the process; the FirebaseUI Auth
// stand-in (com.firebase.ui.auth) signs a user in with the phone number entered on its screen.
package com.google.firebase.auth;

/** The app's sign-in state: who, if anyone, is signed in. */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Makes the given user the signed-in one. */
    public synchronized void updateCurrentUser(FirebaseUser user) {
        currentUser = user;
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
