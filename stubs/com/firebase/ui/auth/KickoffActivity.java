// Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth), which cannot be used here: it needs
// firebase-auth and the Firebase BoM, neither served. Sign-in is not rebuilt: KickoffActivity asks for
// a phone number and signs that number in (com.google.firebase.auth stand-in), with no SMS check.
package com.firebase.ui.auth;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.firebase.ui.auth.ui.HelperActivityBase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * The sign-in screen: a phone number field (android.R.id.edit) and a button (android.R.id.button1).
 * The button signs the entered number in and ends with RESULT_OK and an IdpResponse. Going back
 * ends with RESULT_CANCELED and no response. Must be declared in the manifest with an intent filter
 * for ACTION_SIGN_IN (category DEFAULT).
 */
public class KickoffActivity extends HelperActivityBase {
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.action.SIGN_IN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FlowParameters params = getFlowParams();
        if (params != null && params.themeId != 0) {
            setTheme(params.themeId);
        }
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView prompt = new TextView(this);
        prompt.setText("Enter your phone number");
        layout.addView(prompt);

        final EditText phoneField = new EditText(this);
        phoneField.setId(android.R.id.edit);
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(phoneField);

        Button verifyButton = new Button(this);
        verifyButton.setId(android.R.id.button1);
        verifyButton.setText("Verify");
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = phoneField.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    phoneField.setError("Enter a phone number");
                    return;
                }
                FirebaseUser user = new FirebaseUser("phone:" + phoneNumber, phoneNumber);
                FirebaseAuth.getInstance().updateCurrentUser(user);
                startSaveCredentials(user, new IdpResponse(AuthUI.PHONE_VERIFICATION_PROVIDER, phoneNumber), null);
            }
        });
        layout.addView(verifyButton);

        setContentView(layout);
    }
}
