// Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth), which cannot be used here: it needs
// firebase-auth and the Firebase BoM, neither served. Sign-in is not rebuilt: KickoffActivity asks for
// a phone number and signs that number in (com.google.firebase.auth stand-in), with no SMS check.
package com.firebase.ui.auth.data.model;

import com.firebase.ui.auth.AuthUI;

import java.io.Serializable;
import java.util.List;

/** What the app asked of the sign-in screens: providers, theme and the legal links. */
public class FlowParameters implements Serializable {
    public static final String EXTRA_FLOW_PARAMS = "extra_flow_params";

    public final List<AuthUI.IdpConfig> providers;
    public final int themeId;
    public final String termsOfServiceUrl;
    public final String privacyPolicyUrl;

    public FlowParameters(List<AuthUI.IdpConfig> providers, int themeId, String termsOfServiceUrl,
            String privacyPolicyUrl) {
        this.providers = providers;
        this.themeId = themeId;
        this.termsOfServiceUrl = termsOfServiceUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }
}
