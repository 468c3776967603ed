package com.teltarix.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Screen facts the SDK's screens lay themselves out by.
 */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    /**
     * Returns the height in pixels of a display cutout at the top of the screen, 0 when there is none.
     */
    public static int checkCutout(Activity activity) {
        // The cutout API exists only from Android P on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Null until the decor view is attached to a window, so a call made earlier gets 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    public static boolean isScreenPortrait(Context context) {
        // Square and undefined orientations count as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getDisplayWidth(Context context) {
        // Follows the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Keeps the SDK's screens readable when the system font is enlarged: the activity's font scale is
     * held at 1.0 at most.
     */
    public static void checkSystemFontSize(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration.fontScale > 1.0f) {
            // Changes the configuration object the resources returned, then applies it to this
            // activity. A smaller scale, such as 0.85, is left as it is.
            configuration.fontScale = 1.0f;
            activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
        }
    }
}
