// Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth), which cannot be used here: it needs
// firebase-auth and the Firebase BoM, neither served. Sign-in is not rebuilt: KickoffActivity asks for
// a phone number and signs that number in (com.google.firebase.auth stand-in), with no SMS check.
package com.firebase.ui.auth.ui;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.firebase.auth.FirebaseUser;

/** Base of the sign-in screens: reads the flow parameters and hands the result back. */
public abstract class HelperActivityBase extends AppCompatActivity {
    private FlowParameters flowParams;

    public FlowParameters getFlowParams() {
        if (flowParams == null) {
            flowParams = (FlowParameters) getIntent().getSerializableExtra(FlowParameters.EXTRA_FLOW_PARAMS);
        }
        return flowParams;
    }

    /** Ends the screen with the given result. */
    public void finish(int resultCode, Intent intent) {
        setResult(resultCode, intent);
        finish();
    }

    /**
     * The user is signed in. There are no saved credentials here to update, so this hands the
     * response back as a successful result.
     */
    public void startSaveCredentials(FirebaseUser firebaseUser, IdpResponse response, String password) {
        finish(RESULT_OK, response.toIntent());
    }
}
