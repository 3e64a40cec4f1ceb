package com.quasavel.whocalledme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quasavel.whocalledme.util.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resource step: R from aapt, the resource apk that Robolectric loads, public.xml's pinned ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesBuildTest {

    @Test
    public void layoutKeepsItsFirstCommitIdAndInflatesThroughR() {
        Context context = RuntimeEnvironment.getApplication();
        // R$layout.java gives percenter_layout the id 0x7f0c00dc; the literal inflates it
        assertEquals(0x7f0c00dc, R.layout.percenter_layout);
        View root = LayoutInflater.from(context).inflate(0x7f0c00dc, null);
        TextView description = root.findViewById(R.id.tv_des);
        assertNotNull(description);
        assertEquals("Who Called Me", context.getString(R.string.app_name));
        // first-commit code, sized through the app's resources
        assertEquals(ViewUtil.dpToPx(context, 10f),
                Math.round(10f * context.getResources().getDisplayMetrics().density));
    }
}
