package com.quasavel.whocalledme.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.dialog.DialogMissed;
import com.quasavel.whocalledme.mvc.controller.MissedCallActivity;
import com.quasavel.whocalledme.recommend.RecommendActivity;
import com.quasavel.whocalledme.search.EZSearchResult;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The screens after a call: the missed-call ad dialog with no ad to show, the recommendation after a stranger's call. */
@RunWith(RobolectricTestRunner.class)
public class AfterCallTest {

    private Application app;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        app = RuntimeEnvironment.getApplication();
    }

    /** MissedCallActivity as MissedCallHelper starts it for one unknown number. */
    private ActivityController<MissedCallActivity> missedCallScreen() {
        EZSearchResult record = new EZSearchResult();
        record.setNumber("+13125550199");
        ArrayList<EZSearchResult> results = new ArrayList<>();
        results.add(record);
        Bundle bd = new Bundle();
        bd.putParcelableArrayList("contact_missed", results);
        bd.putInt("unreadkey", 1);
        return Robolectric.buildActivity(MissedCallActivity.class,
                new Intent(app, MissedCallActivity.class).putExtras(bd).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
    }

    @Test
    public void withNoAdClosingTheMissedCallScreenStartsNoDialogMissedWhichWouldCloseAtOnce() {
        missedCallScreen().pause().stop().destroy(); // the first show only sets the shown flag
        MissedCallActivity screen = missedCallScreen().get(); // from the second show on, it asks for the ad
        shadowOf(Looper.getMainLooper()).idle(); // the ads stand-in answers: no ad
        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(R.id.img_btn_close).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // started anyway, as the close button would with a cached ad, it shows nothing and closes
        Intent dialog = new Intent(app, DialogMissed.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(Robolectric.buildActivity(DialogMissed.class, dialog).setup().get().isFinishing());
    }

    @Test
    public void theEndOfACallToAStrangerOpensRecommendActivity() throws Exception {
        MMKV.mmkvWithID("ad_config").encode("recommend_enabled", true); // as the configuration turns it on
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+13125550199"));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!Robolectric.buildActivity(RecommendActivity.class, next).setup().get().isFinishing());
    }

    /** A call-state broadcast as the phone sends it; the service it starts runs as the system would. */
    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (PhoneSceneService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(PhoneSceneService.class, started).create().startCommand(0, 1);
            }
        }
    }
}
