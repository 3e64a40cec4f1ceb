/*
 * Lets a user delete or edit the data held for their phone number, allowing either action at most
 * once per 24 hours and only after a sign-in through FirebaseUI AuthUI. Clicking the delete row
 * sets pendingRectify after starting sign-in, while clicking the rectify row clears it.
 * onActivityResult reads that flag to choose what happens next. If it is set, a confirmation
 * dialog submits the signed-in number with needDelete "1". If it is clear, the verify time is
 * recorded and ManageDataActivity opens with that number. The flag is saved to and restored from
 * the instance state bundle, so the choice survives recreation of this activity while the sign-in
 * screen is in front.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import i4.AppUtils;
import i4.Analytics;
import i4.PrefsStore;
import i4.ThemeUtils;

import java.util.Arrays;
import java.util.List;

import y3.RectifyApi;
import y3.RectifyCallback;

public class ManageActivity extends NormalBaseActivity {

    private int iconResource;
    private int statusBarColor;

    /**
     * onActivityResult matches this code to recognise the sign-in result and ignores any other
     * request code.
     */
    private final int signInRequestCode = 0x3ca;
    /**
     * When true, the next successful sign-in leads to the delete confirmation instead of the edit
     * screen.
     */
    private boolean pendingRectify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The flag is restored only when the activity is recreated; a fresh start keeps the
        // default of false.
        if (savedInstanceState != null) {
            pendingRectify = savedInstanceState.getBoolean("pendingRectify", false);
        }

        setContentView(R.layout.activity_manage);
        this.statusBarColor = ThemeUtils.resolveColor(this, R.attr.statusBarBackground, R.color.display_language_bahasa_tint);
        EZCallApplication application = EZCallApplication.getInstance();
        this.iconResource = ThemeUtils.resolveDrawable(application, R.attr.ic_back_selector, R.drawable.ic_back_blue);

        // Colouring the status bar is best-effort: any exception is printed and the rest of the
        // screen still builds.
        try {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.statusBarColor);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        LinearLayout rectifyLayout = findViewById(R.id.rectify_data_layout);
        LinearLayout deleteLayout = findViewById(R.id.delete_data_layout);

        MaterialButton backImageView = findViewById(R.id.title_back);
        // The themed back icon in iconResource is applied only in dark mode; otherwise the icon
        // set in the layout stays.
        if (AppUtils.isDarkMode(getApplicationContext())) {
            backImageView.setIconResource(this.iconResource);
        }
        rectifyLayout.setOnClickListener(this::onRectifyClick);
        backImageView.setOnClickListener(this::onBackClick);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // a number may be verified only once per day
                if (currentTime - PrefsStore.getLastVerifyTime() > 24 * 60 * 60 * 1000) {
                    Analytics.getInstance().logEvent("deletedataclick");
                    startSignIn();
                    // This is set after startSignIn returns, but the result only arrives later
                    // through onActivityResult, which therefore already sees true.
                    pendingRectify = true;
                } else {
                    Analytics.getInstance().logEvent("verifyexceeded");
                    Toast.makeText(getApplicationContext(), R.string.verify_number_per_day, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is stored under the same key that onCreate reads back.
        outState.putBoolean("pendingRectify", pendingRectify);
    }

    private void onRectifyClick(View view) {
        long currentTime = System.currentTimeMillis();
        // This applies the same 24-hour rule as the delete row, against the same stored time.
        if (currentTime - PrefsStore.getLastVerifyTime() > 24 * 60 * 60 * 1000) {
            Analytics.getInstance().logEvent("rectifydataclick");
            // The flag is cleared so that a leftover delete request does not send this sign-in to
            // the delete dialog.
            pendingRectify = false;
            startSignIn();
        } else {
            Analytics.getInstance().logEvent("verifyexceeded");
            Toast.makeText(getApplicationContext(), R.string.verify_number_per_day, Toast.LENGTH_SHORT).show();
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Cancel does nothing. Confirm shows a hint toast and submits the signed-in number with an
     * empty name and email and needDelete "1". Any exception while submitting is printed.
     */
    private void showRectifyConfirm(String phoneNumber){
        new AlertDialog.Builder(this).setTitle(R.string.manage_dialog_title)
                .setMessage(R.string.manage_dialog_info)
                .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.start_rectify,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.manage_number_hint), Toast.LENGTH_LONG).show();

                            String name = "";
                            String email = "";
                            String needDelete = "1";
                            RectifyApi.submit(phoneNumber, name, email, needDelete, new RectifyCallback() {
                                @Override
                                public void onResult(String result) {
                                    boolean isDeleteSuccess = "1".equals(result);
                                }
                            });
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }).show();

    }

    private void signOut() {
        AuthUI.getInstance().o(this).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
            }
        });
    }

    /**
     * If a user is already signed in, signOut runs first, and its task is not awaited. Then
     * PrefsStore.prepareSignIn is called and the AuthUI sign-in screen is started for a result
     * under signInRequestCode.
     */
    private void startSignIn() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();

        if (currentUser != null) {
            signOut();
        }

        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.e_2().build()
        );

        PrefsStore.prepareSignIn();

        startActivityForResult(
                AuthUI.getInstance().createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .d(2131755008)
                        .setTosAndPrivacyPolicyUrls("https://www.company.example/terms.html",
                                "https://www.company.example/privacy.html")
                        .build(),
                signInRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == signInRequestCode) {
            try {
                IdpResponse.fromResultIntent(data);
                // A cancelled or failed sign-in, or a missing current user, leaves the screen as
                // it is and pendingRectify unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    FirebaseUser currentUser = firebaseAuth.getCurrentUser();

                    if (null != currentUser) {
                        if (pendingRectify) {
                            // The flag is cleared before the dialog so that a later sign-in
                            // defaults to the edit path.
                            pendingRectify = false;
                            showRectifyConfirm(currentUser.getPhoneNumber());
                        } else {
                            try {
                                // Only this edit path records the verify time that both 24-hour
                                // checks compare against.
                                PrefsStore.setLastVerifyTime(System.currentTimeMillis());
                                Intent intent = new Intent(this, ManageDataActivity.class);
                                // ManageDataActivity reads this "phone_number" extra and formats
                                // it into its phone field.
                                intent.putExtra("phone_number", currentUser.getPhoneNumber());
                                startActivity(intent);
                                overridePendingTransition(0x7f010028, 0x7f010029);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
