// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which is not served here. Sign-in is
// not rebuilt: the signed-in user is kept in memory for the life of the process; the FirebaseUI Auth
// stand-in (com.firebase.ui.auth) signs a user in with the phone number entered on its screen.
package com.google.firebase.auth;

/** A signed-in user: an id and the phone number the user signed in with. */
public class FirebaseUser {
    private final String uid;
    private final String phoneNumber;

    public FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
