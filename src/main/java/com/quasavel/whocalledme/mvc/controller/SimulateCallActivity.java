/*
 * Runs a simulated incoming call and ends it on its own. onCreate starts a repeating vibration,
 * schedules the fake call overlay for 1.5 s later and schedules an automatic hang-up for 15 s
 * later. Pressing the hang-up button, waiting out the timeout, pressing back or pausing the
 * activity all finish it. The dismiss, timeout and pause paths also stop the vibration and hide
 * the overlay when ServiceHolder.instance is set. The overridden finish() raises
 * AppUtils.simulateCallFinished on every exit.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.NormalBaseActivity;

import utils.AppUtils;

import com.quasavel.whocalledme.R;

import callview.FakeCallController;
import callview.ServiceHolder;

public class SimulateCallActivity extends NormalBaseActivity {

    private Vibrator vibrator;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * posted tasks run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Both task references are kept so that pending posts can be removed when the call is
     * dismissed early.
     */
    private Runnable hangUpTask;
    private Runnable showTask;

    private void dismissCall(View view) {
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ServiceHolder.instance != null) {
            FakeCallController.hide(this);
        }
        // showTask is assigned before hangUpTask in onCreate, so when hangUpTask is set both
        // callbacks can be removed.
        if (hangUpTask != null && handler != null) {
            handler.removeCallbacks(hangUpTask);
            handler.removeCallbacks(showTask);
        }
        finish();
    }

    private void playTestCall() {
        // The application context is used so the overlay does not depend on this activity, which
        // finishes soon afterwards.
        FakeCallController.show(getApplicationContext(),
                "123456789", 55, 55, "");
    }

    /**
     * Runs from the 15 s post, by which time showTask has already fired, so no callbacks need
     * removing here.
     */
    private void hangUpCall() {
        vibrator.cancel();
        if (ServiceHolder.instance != null) {
            FakeCallController.hide(getApplicationContext());
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path calls finish(), so the flag is set however the simulation ends.
        AppUtils.simulateCallFinished = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phonecall);

        Window window = getWindow();
        // This flag is required for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black));

        LImageButton hangUpButton = findViewById(R.id.phonecall_accept);
        hangUpButton.setOnClickListener(this::dismissCall);

        showTask = this::playTestCall;
        handler.postDelayed(showTask, 1500);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrator patterns start with an off period, so this waits 800 ms and then vibrates for
        // 1500 ms. Repeat index 0 loops the pattern until cancel() is called.
        long[] pattern = {800, 1500};
        vibrator.vibrate(pattern, 0);

        hangUpTask = this::hangUpCall;
        handler.postDelayed(hangUpTask, 15000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the vibration and overlay cleanup so that both stop whenever the activity is
        // destroyed.
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ServiceHolder.instance != null) {
            FakeCallController.hide(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground ends the simulation outright, using the same steps as
        // dismissCall.
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (ServiceHolder.instance != null) {
            FakeCallController.hide(this);
        }
        if (hangUpTask != null && handler != null) {
            handler.removeCallbacks(hangUpTask);
            handler.removeCallbacks(showTask);
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
