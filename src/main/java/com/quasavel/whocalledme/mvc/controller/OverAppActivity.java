/*
 * Guides the user to grant the draw-over-other-apps permission and returns to MainActivity once it
 * is on. The later button and the back key only log an event and close the screen. On Android 6.0
 * and above, the OK button opens the system overlay settings page for this package. It also starts
 * a Timer that calls returnIfOverlayGranted every 500 ms. The overlayTimer and overlayTimerTask
 * fields hold that polling, so onRestart, onDestroy or a detected grant can cancel it. Below
 * Android 6.0 the OK button does nothing.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.FontUtil;

import java.util.Timer;
import java.util.TimerTask;

import app.system.PermissionHelper;

public class OverAppActivity extends NormalBaseActivity {

    /**
     * Default typeface shared by the title, the content and both button labels.
     */
    private Typeface typeface;

    /**
     * Background timer that polls for the overlay permission; null until the OK button is first
     * tapped, and replaced on each tap.
     */
    private Timer overlayTimer;

    private TimerTask overlayTimerTask;

    /**
     * 初始化界面。
     * 
     */
    private void assignViews() {
        typeface = FontUtil.getDefaultTypeface();
        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        TextView contentTxt = (TextView) findViewById(R.id.content_txt);

        FrameLayout laterLayout = (FrameLayout) findViewById(R.id.later_layout);
        FrameLayout okButton = (FrameLayout) findViewById(R.id.button_ok);

        // The title is the app name and the overlay title string joined by one space.
        titleTxt.setText(getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.app_content_overlay_title));
        contentTxt.setText(getResources().getString(R.string.app_content_overlay_content));

        titleTxt.setTypeface(typeface);
        contentTxt.setTypeface(typeface);

        TextView okBtnText = (TextView) findViewById(R.id.button_ok_text);
        okBtnText.setTypeface(typeface);

        TextView laterTxt = (TextView) findViewById(R.id.later_txt);
        laterTxt.setTypeface(typeface);// 初始化字体

        laterLayout.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击操作。
             * 
             * @param v
             */
            public void onClick(View v) {
            	AnalyticsManager.getInstance()
                        .logEvent("main_page_float_later");
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击操作。
             * 
             * @param v
             */
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Cancels a timer left from an earlier tap so repeated taps never leave
                        // two polling threads running.
                        if (overlayTimer != null) {
                            overlayTimer.cancel();
                        }
                        overlayTimer = new Timer();
                        overlayTimerTask = new TimerTask() {
                            public void run() {
                                returnIfOverlayGranted();
                            }
                        };
                        
                        AnalyticsManager.getInstance()
                        .logEvent("main_page_float_ok");
                        // The package URI opens the settings page for this app only;
                        // FLAG_ACTIVITY_NEW_TASK puts that page in a separate task.
                        Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(permissionIntent);
                        // A delay of 0 runs the first check at once, then every 500 ms, so a grant
                        // is noticed within about half a second.
                        overlayTimer.schedule(overlayTimerTask, 0, 500);
                        

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断如果打开了悬浮窗权限。
     */
    private void returnIfOverlayGranted() {
        try{
        // Runs on every timer tick. Once the permission is granted, polling stops, MainActivity
        // opens and this screen closes, both on the UI thread. Otherwise it waits for the next
        // tick.
        if (PermissionHelper.canDrawOverlays()) {
            AnalyticsManager.getInstance()
                    .logEvent("main_page_float_enabled");
            // Cancelling both the task and the timer stops any further ticks; the tick in progress
            // still runs to its end.
            overlayTimerTask.cancel();
            overlayTimer.cancel();
            // The Timer runs this method on its own background thread, so the screen change is
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(OverAppActivity.this, MainActivity.class));
                    finish();
                }
            });
            if (AppLog.debugEnabled) {
                AppLog.logError("sam", "开启了");
            }
        } else {
            if (AppLog.debugEnabled) {
                AppLog.logError("sam", "未开启");
            }
        }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The base handling closes the screen; the event is still logged afterwards.
        super.onBackPressed();
        AnalyticsManager.getInstance()
                .logEvent("main_page_float_back");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the window close the screen without logging any event.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_overlay_guide);

        assignViews();
        AnalyticsManager.getInstance()
        .logEvent("main_page_float_show");
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops polling when the screen is destroyed so the timer thread does not keep checking
    	// after it is gone.
    	try{
	    	if(overlayTimerTask != null){
	    		overlayTimerTask.cancel();
	    	}
	    	if(overlayTimer != null){
	    		overlayTimer.cancel();
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Coming back to this screen, for example from the settings page, stops polling; only
    	// another tap on OK starts it again.
    	try{
	    	if(overlayTimerTask != null){
	    		overlayTimerTask.cancel();
	    	}
	    	if(overlayTimer != null){
	    		overlayTimer.cancel();
	    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

}
