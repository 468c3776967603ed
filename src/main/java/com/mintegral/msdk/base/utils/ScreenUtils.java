/*
 * Reads the display width, in pixels, from the display metrics of the given context's resources.
 */
package com.mintegral.msdk.base.utils;

import android.content.Context;

public class ScreenUtils {

    // screen width in px
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
