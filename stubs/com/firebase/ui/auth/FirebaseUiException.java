// Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth), which cannot be used here: it needs
// firebase-auth and the Firebase BoM, neither served. Sign-in is not rebuilt: KickoffActivity asks for
// a phone number and signs that number in (com.google.firebase.auth stand-in), with no SMS check.
package com.firebase.ui.auth;

/** Why a sign-in did not succeed. */
public class FirebaseUiException extends Exception {
    private final int errorCode;

    public FirebaseUiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
