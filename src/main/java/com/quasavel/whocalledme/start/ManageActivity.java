/*
 * Offers two actions on the user's own number, correcting data and deleting it, each behind phone
 * verification through FirebaseUI phone sign-in. A click goes ahead only when more than 24 hours
 * have passed since the stored verification time. It sets pendingDelete to the chosen action and
 * launches sign-in. onActivityResult then sends a signed-in user to a delete confirmation dialog
 * or to ManageDataActivity with the verified number. pendingDelete survives recreation through the
 * saved state, so the result still reaches the chosen branch.
 */
package com.quasavel.whocalledme.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.upload.ManageNumber;
import app.upload.ManageNumberCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;
import java.util.List;

public class ManageActivity extends NormalBaseActivity
{
    /**
     * Matched in onActivityResult to tell this sign-in result from others.
     */
    private int signInRequestCode = 970;

    /**
     * True only between a delete click and its sign-in result; it picks which branch
     * onActivityResult takes.
     */
    private boolean pendingDelete;
    private com.quasavel.whocalledme.customview.LImageButton backButton;
    private LinearLayout rectifyButton;
    private LinearLayout deleteButton;

    /**
     * Cancel does nothing. Delete submits the number with two empty strings and "1"; a toast
     * appears only when the callback result is "1", and other results give no feedback.
     */
    private void showConfirmDialog(final String phone)
    {
        new AlertDialog.Builder(this)
        .setTitle(R.string.delete_confirm_title_text)
        .setMessage(R.string.delete_confirm_description_text)
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {

            }
        })
        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                try
                {
                    ManageNumber.submit(phone, "", "", "1", new ManageNumberCallback()
                    {
                        @Override
                        public void onResult(String result)
                        {
                            if("1".equals(result))
                            {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_delete_success),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        })
        .show();
    }

    /**
     * Runs asynchronously; completion is only logged, and callers do not wait for it.
     */
    private void signOut()
    {
        AuthUI.getInstance().signOut(this)
        .addOnCompleteListener(new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(Task<Void> task)
            {
                if(AppLog.debugEnabled)AppLog.logError("gyb", "signOut ok");
            }
        });
    }

    /**
     * Signs out any current user first so the number must be verified again, then launches sign-in
     * with the phone provider as the only option. The sign-out is not awaited before sign-in
     * starts.
     */
    private void startPhoneVerification()
    {
        AppLog.logError("gyb", "verifyPhone");
        if(FirebaseAuth.getInstance().getCurrentUser()!=null) {
            // already signed in
            if(AppLog.debugEnabled)AppLog.logError("gyb","already signed in");
            signOut();
        } else {
            // not signed in
            if(AppLog.debugEnabled)AppLog.logError("gyb","not signed in");
        }
        List providers = Arrays.asList(
                new AuthUI.IdpConfig.PhoneBuilder().build()
        );

        // The returned theme is not used; the sign-in screen uses FirebaseLoginTheme below.
        QuasaVelPrefs.getCurrentTheme();

        AuthUI.SignInIntentBuilder builder = AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(providers);
        builder.setTheme(R.style.FirebaseLoginTheme);
        builder.setTosAndPrivacyPolicyUrls("https://www.callinfo.example/privacy.html",
                "https://www.callinfo.example/terms.html");

        startActivityForResult(builder.build(),signInRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == signInRequestCode) {
                IdpResponse response = IdpResponse.fromResultIntent(data);
                // A signed-in result with a null current user does nothing.
                if (resultCode == RESULT_OK) {
                    // Successfully signed in
                    if (AppLog.debugEnabled) AppLog.logError("gyb", "Successfully signed in");
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    if (user != null) {
                        if(AppLog.debugEnabled)AppLog.logError("gyb", "number:" + user.getPhoneNumber());
                        if(pendingDelete) {
                            // Cleared before the dialog so a later verification defaults to the
                            // rectify branch.
                            pendingDelete=false;
                            // The delete branch records a separate time; only getVerifyPhoneTime
                            // is checked by the 24-hour gate in this class.
                            QuasaVelPrefs.setVerifyPhoneDelTime(System.currentTimeMillis());
                            showConfirmDialog(user.getPhoneNumber());
                        } else {
                            try {
                                Log.e("gyb", "intent");
                                QuasaVelPrefs.setVerifyPhoneTime(System.currentTimeMillis());
                                Intent intent = new Intent(this, ManageDataActivity.class);
                                intent.putExtra("phone_number", user.getPhoneNumber());
                                startActivity(intent);
                                overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom,
                                        R.anim.abc_shrink_fade_out_from_bottom);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.e("gyb",ex.getLocalizedMessage());
                            }
                        }
                    }
                } else {
                    if (AppLog.debugEnabled) AppLog.logError("gyb", "Sign in failed.");
                    // The error code is logged only when a response exists and debug logging is
                    // on.
                    if (response != null && AppLog.debugEnabled)
                        AppLog.logError("gyb", "failed:" + response.getError().getErrorCode());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pendingDelete", pendingDelete);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the chosen action after recreation, so a sign-in result delivered to the
            // new instance takes the right branch.
            pendingDelete = savedInstanceState.getBoolean("pendingDelete", false);
        }
        setContentView(R.layout.activity_manage);

        rectifyButton = (LinearLayout) findViewById(R.id.ll_rectify);
        deleteButton = (LinearLayout) findViewById(R.id.ll_delete);
        backButton = (com.quasavel.whocalledme.customview.LImageButton) findViewById(R.id.btn_view_back_tips);

        rectifyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 24*60*60*1000 is 86,400,000 ms, and the gap must be strictly larger. For
                // example, a number verified 23 hours ago gets the verify_exceeded toast instead
                // of sign-in.
                if(System.currentTimeMillis() - QuasaVelPrefs.getVerifyPhoneTime() > 24*60*60*1000) {
                    AnalyticsManager.getInstance().logEvent("rectifydataclick");
                    pendingDelete = false;
                    startPhoneVerification();
                } else {
                    AnalyticsManager.getInstance().logEvent("verifyexceeded");
                    Toast.makeText(getApplicationContext(),R.string.verify_exceeded,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(System.currentTimeMillis() - QuasaVelPrefs.getVerifyPhoneTime() > 24*60*60*1000) {
                    AnalyticsManager.getInstance().logEvent("deletedataclick");
                    startPhoneVerification();
                    // The flag is set after startActivityForResult returns, which is still before
                    // any result can be delivered.
                    pendingDelete = true;
                } else {
                    AnalyticsManager.getInstance().logEvent("verifyexceeded");
                    Toast.makeText(getApplicationContext(),R.string.verify_exceeded,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
