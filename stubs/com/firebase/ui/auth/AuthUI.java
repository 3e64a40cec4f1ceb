// Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth), which cannot be used here: it needs
// firebase-auth and the Firebase BoM, neither served. Sign-in is not rebuilt: KickoffActivity asks for
// a phone number and signs that number in (com.google.firebase.auth stand-in), with no SMS check.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Entry point of the sign-in screens. */
public final class AuthUI {
    public static final String PHONE_VERIFICATION_PROVIDER = "phone";

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** A way of signing in offered on the sign-in screen. */
    public static final class IdpConfig implements Serializable {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        /** Sign-in with a phone number. */
        public static final class PhoneBuilder {
            public IdpConfig build() {
                return new IdpConfig(PHONE_VERIFICATION_PROVIDER);
            }
        }
    }

    /** Builds the intent that starts the sign-in screen (KickoffActivity). */
    public final class SignInIntentBuilder {
        private List<IdpConfig> providers = new ArrayList<>();
        private int theme;
        private String tosUrl;
        private String privacyPolicyUrl;

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers = new ArrayList<>(idpConfigs);
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            this.tosUrl = tosUrl;
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public Intent build() {
            return new Intent(KickoffActivity.ACTION_SIGN_IN)
                    .putExtra(FlowParameters.EXTRA_FLOW_PARAMS,
                            new FlowParameters(providers, theme, tosUrl, privacyPolicyUrl));
        }
    }
}
