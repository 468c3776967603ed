/*
 * Both hooks log only the lift of the finger (ACTION_UP) with its coordinates. The web view hook
 * adds the page URL.
 */
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.webkit.WebView;

import com.safedk.android.utils.Logger;

// Notes touches for click attribution; the event is neither consumed nor changed.
public class DetectTouchUtils {

    public static void activityOnTouch(MotionEvent ev) {
        // Down and move events pass through without a log line.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            Logger.d("SafeDKTouch", "activity touch at " + ev.getX() + "," + ev.getY());
        }
    }

    public static void webViewOnTouch(WebView v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            Logger.d("SafeDKTouch", "web view touch at " + ev.getX() + "," + ev.getY() + " on " + v.getUrl());
        }
    }
}
