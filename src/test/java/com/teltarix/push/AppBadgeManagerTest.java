/*
 * Checks that AppBadgeManager.setAppBadge sends a badge broadcast naming the package, the launcher
 * activity class and the count, and that a negative count is sent as zero.
 */
package com.teltarix.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppBadgeManagerTest {

    /**
     * The shadow keeps every broadcast sent so far, so the scan returns the last badge update, or
     * null if none was sent.
     */
    private Intent lastBadgeBroadcast(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = null;
        for (Intent intent : sent) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void setAppBadgeBroadcastsTheCountForTheLauncherActivityAndClampsNegatives() {
        Application app = RuntimeEnvironment.getApplication();

        AppBadgeManager.setAppBadge(app, 5);
        Intent badge = lastBadgeBroadcast(app);
        assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
        assertEquals("com.caltabex.plugins.fabric.FabricNativeActivity", badge.getStringExtra("badge_count_class_name"));
        assertEquals(5, badge.getIntExtra("badge_count", -1));

        AppBadgeManager.setAppBadge(app, -3);
        // -3 is clamped to 0; the -1 default would show if the extra were missing.
        assertEquals(0, lastBadgeBroadcast(app).getIntExtra("badge_count", -1));
    }
}
