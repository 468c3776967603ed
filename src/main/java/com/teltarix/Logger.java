/*
 * Static wrappers over android.util.Log for levels d, e, i and v, each taking the caller's tag.
 */
package com.teltarix;

import android.util.Log;

/**
 * The SDK's log: android.util.Log under the caller's tag. It never throws.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        // Log appends the throwable's stack trace to the message.
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
