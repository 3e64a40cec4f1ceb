// Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth), which cannot be used here: it needs
// firebase-auth and the Firebase BoM, neither served. Sign-in is not rebuilt: KickoffActivity asks for
// a phone number and signs that number in (com.google.firebase.auth stand-in), with no SMS check.
package com.firebase.ui.auth;

import android.content.Intent;

import java.io.Serializable;

/** The result of the sign-in screen, carried back in its result intent. */
public class IdpResponse implements Serializable {
    private static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    private final String providerType;
    private final String phoneNumber;
    private final FirebaseUiException error;

    public IdpResponse(String providerType, String phoneNumber) {
        this(providerType, phoneNumber, null);
    }

    private IdpResponse(String providerType, String phoneNumber, FirebaseUiException error) {
        this.providerType = providerType;
        this.phoneNumber = phoneNumber;
        this.error = error;
    }

    /** The response in a result intent, or null when there is none (e.g. the user went back). */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null) {
            return null;
        }
        return (IdpResponse) resultIntent.getSerializableExtra(EXTRA_IDP_RESPONSE);
    }

    public Intent toIntent() {
        return new Intent().putExtra(EXTRA_IDP_RESPONSE, this);
    }

    public String getProviderType() {
        return providerType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The error of a failed sign-in, or null. */
    public FirebaseUiException getError() {
        return error;
    }

    public boolean isSuccessful() {
        return error == null;
    }
}
