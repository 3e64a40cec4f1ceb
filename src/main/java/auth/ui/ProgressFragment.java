/*
 * Shows an indeterminate progress bar centred in the layout's invisible_frame container and keeps
 * it on screen for at least 750 ms once shown. onViewCreated must run before showProgress or
 * hideProgress, because it creates the bar and finds the container. Hides are posted to a Handler,
 * and calling showProgress again while the bar is visible cancels any pending hide so the bar
 * stays up.
 */
package auth.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.firebase.ui.auth.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ProgressFragment extends AuthHelperFragment {
    protected FrameLayout progressContainer;
    private MaterialProgressBar progressBar;
    private Handler handler = new Handler();
    /**
     * Zero means not showing; set when the bar first appears and reset by the hide runnable.
     */
    private long showStartTime = 0;

    /**
     * @param resId unused
     */
    @Override
    public void showProgress(int resId) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            // Progress is already showing so cancel any clear/hide commands.
            handler.removeCallbacksAndMessages(null);
        } else {
            showStartTime = System.currentTimeMillis();
            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Context wrapped = new ContextThemeWrapper(requireContext(), getFlowParameters().themeId);
        progressBar = new MaterialProgressBar(wrapped);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressContainer = (FrameLayout) view.findViewById(R.id.invisible_frame);
        progressContainer.addView(progressBar, layoutParams);
    }

    protected void runAfterMinimumDelay(Runnable runnable) {
        long elapsed = System.currentTimeMillis() - showStartTime;
        long minimumShowTime = 750;
        // Hiding 200 ms after showing waits 550 ms; hiding after 900 ms gives a negative value,
        // which is clamped to 0 so the hide runs at once.
        long remaining = Math.max(minimumShowTime - elapsed, 0);
        handler.postDelayed(runnable, remaining);
    }

    @Override
    public void hideProgress() {
        runAfterMinimumDelay(new Runnable() {
            @Override
            public void run() {
                showStartTime = 0;
                progressBar.setVisibility(View.GONE);
                progressContainer.setVisibility(View.GONE);
            }
        });
    }
}
