package com.safedk.android.utils;

import android.util.Log;

// Debug log of the SafeDK wrappers; it never throws.
public class Logger {

    public static void d(String msg) {
        d("SafeDK", msg);
    }

    public static void d(String tag, String msg) {
        // Catches Throwable, not just Exception, so even an Error from the log call stays here.
        try {
            Log.d(tag, msg);
        } catch (Throwable e) {
            // a log line is never worth a crash
        }
    }
}
