package com.quasavel.whocalledme.mvc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.block.BlockingTest;
import com.quasavel.whocalledme.util.CallWorkActivity;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.ad.NativeAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Screens that nothing in the app opens, started directly. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BlockingTest.EndingTelecom.class)
public class StandaloneScreensTest {

    @Test
    public void rateUsShowsTheCountAndScoreOpensTheStore() {
        QuasaVelPrefs.setSavedCount(RuntimeEnvironment.getApplication(), 37);
        RateUsActivity rate = Robolectric.buildActivity(RateUsActivity.class).setup().get();
        assertTrue(((TextView) rate.findViewById(R.id.message)).getText().toString().contains(" 37 "));
        rate.findViewById(R.id.action_score).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + rate.getPackageName(), store.getDataString());
        assertTrue(rate.isFinishing());
        assertEquals(-1, QuasaVelPrefs.getSavedCount(rate));
    }

    @Test
    public void backAdHomeGoesToTheLauncherAndDropsTheAd() {
        NativeAdManager.getInstance().hasAd = true;
        MainBackAdActivity back = Robolectric.buildActivity(MainBackAdActivity.class).setup().get();
        back.findViewById(R.id.back_ad_home).performClick();
        assertTrue(shadowOf(back).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(NativeAdManager.getInstance().hasAd);
        assertTrue(back.isFinishing());
    }

    @Test
    public void callWorkEndsTheCallAfterASecondAndCloses() {
        BlockingTest.EndingTelecom.ended = 0;
        CallWorkActivity work = Robolectric.buildActivity(CallWorkActivity.class).setup().get();
        assertEquals(0, BlockingTest.EndingTelecom.ended);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, BlockingTest.EndingTelecom.ended);
        assertTrue(work.isFinishing());
    }

    @Test
    public void previewsCloseFromTheirButtons() {
        PreviewNormalActivity normal = Robolectric.buildActivity(PreviewNormalActivity.class).setup().get();
        normal.findViewById(R.id.close_btn1).performClick();
        assertTrue(normal.isFinishing());
        PreviewSimpleActivity simple = Robolectric.buildActivity(PreviewSimpleActivity.class).setup().get();
        simple.findViewById(R.id.close_btn).performClick();
        assertTrue(simple.isFinishing());
    }
}
