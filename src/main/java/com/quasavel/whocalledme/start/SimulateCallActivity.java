/*
 * Plays a fake incoming call: the phone vibrates from the start, a sample floating caller view
 * appears after 1.5 s, and the screen closes itself after 15 s. All of this goes through one
 * Handler and two posted Runnables. The back button, pause and destroy each cancel the vibration
 * and remove the floating view if one is shown. Pause also drops both pending runnables and
 * finishes, so leaving the screen ends the simulation for good.
 */
package com.quasavel.whocalledme.start;

import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.AppUtils;

import app.callerid.FloatWindowBase;
import app.callerid.FloatCallerView;

public class SimulateCallActivity extends NormalBaseActivity {
    private LImageButton backButton;
    private Vibrator vibrator;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, and
     * both runnables run there.
     */
    private Handler handler = new Handler();
    private Runnable finishRunnable, showRunnable;
    private TextView nameText;

    @Override
    public void finish() {
        super.finish();
        AppUtils.activityFinished = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simulate_call_activity_sp);
        backButton = (LImageButton) findViewById(R.id.btn_simulate_back);
        // Cleans up at once rather than waiting for onPause, then closes.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (vibrator != null)
                    vibrator.cancel();
                if (FloatWindowBase.currentView != null)
                    FloatCallerView.removeFloatView(SimulateCallActivity.this);
                if (finishRunnable != null && handler != null)
                    handler.removeCallbacks(finishRunnable);
                finish();
            };
        });
        nameText = (TextView) findViewById(R.id.tv_simulate_name);
        nameText.setTypeface(FontUtil.getRegularTypeface());
        // Show a sample caller window after a short delay
        showRunnable = new Runnable() {

            @Override
            public void run() {
                // Fixed sample values are passed in, so the floating view does not depend on any
                // real call.
                FloatCallerView.showFloatView(
                        getApplicationContext(),
                        "123456789",
                        55, 55,
                        "");
                nameText.setText(getResources().getString(R.string.number_description_1) + "\n" + getResources().getString(R.string.simulate_caller_name));
            }
        };
        handler.postDelayed(showRunnable, 1500);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern waits 800 ms, then vibrates for 1500 ms. A repeat index of 0 restarts it
        // from the first entry.
        long[] pattern = {800, 1500};

        // Repeat the pattern until cancelled
        vibrator.vibrate(pattern, 0);
        finishRunnable = new Runnable() {
            @Override
            public void run() {

                vibrator.cancel();
                if (FloatWindowBase.currentView != null) {
                    FloatCallerView.removeFloatView(getApplicationContext());
                }
                finish();
            }
        };

        // The 15000 ms delay ends the simulation on its own if the user does nothing.
        handler.postDelayed(finishRunnable, 15000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vibrator != null)
            vibrator.cancel();
        if (FloatWindowBase.currentView != null)
            FloatCallerView.removeFloatView(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only finishes here; the onPause that follows stops the vibration, removes the floating
        // view and drops the pending runnables.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any pause, such as the screen turning off or another app coming forward, cancels the
     * simulation and closes this screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (vibrator != null)
            vibrator.cancel();
        if (FloatWindowBase.currentView != null)
            FloatCallerView.removeFloatView(SimulateCallActivity.this);
        if (finishRunnable != null && handler != null)
            handler.removeCallbacks(finishRunnable);
        if (showRunnable != null && handler != null)
            handler.removeCallbacks(showRunnable);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
