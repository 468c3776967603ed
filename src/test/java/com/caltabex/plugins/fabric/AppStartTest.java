/*
 * Starts the launcher activity under Robolectric and checks that it reaches the resumed stage,
 * becomes the Unity player's current activity and has a Crashlytics kit set up on the application
 * context. It then prints a summary line and an indented tree of the window's views, so running
 * this test also shows what the launcher displays.
 */
package com.caltabex.plugins.fabric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.crashlytics.android.Crashlytics;
import com.unity3d.player.UnityPlayer;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Also the README's "start the app" command: it prints what the launcher activity shows.
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsWithCrashlyticsAndBecomesUnitysActivity() {
        // setup() drives the activity through create, start and resume, which is why the next line
        // can expect RESUMED.
        FabricNativeActivity activity = Robolectric.buildActivity(FabricNativeActivity.class).setup().get();

        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        assertSame(activity, UnityPlayer.currentActivity);
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        assertNotNull(kit);
        // The kit is expected to hold the application context rather than the activity itself.
        assertSame(activity.getApplicationContext(), kit.getContext());

        StringBuilder shown = new StringBuilder("App started: " + activity.getClass().getName() + " (resumed), title \""
                + activity.getTitle() + "\", Crashlytics kit set up\n");
        describe(activity.getWindow().getDecorView(), "  ", shown);
        System.out.print(shown);
    }

    /**
     * Walks the view tree depth first, one line per view with its simple class name, its laid-out
     * width x height and "(hidden)" unless VISIBLE; each level adds two spaces, so a child of the
     * decor view starts at four spaces.
     */
    private static void describe(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight())
                .append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
