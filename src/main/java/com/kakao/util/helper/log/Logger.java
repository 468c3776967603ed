package com.kakao.util.helper.log;

import android.util.Log;

/**
 * Debug log of the Kakao SDK pieces, written to the Android log under the tag "KakaoSDK" unless a
 * tag is given.
 */
public final class Logger {
    private static final String TAG = "KakaoSDK";

    private Logger() {
    }

    public static void d(String message) {
        // String.valueOf logs a null message as the text null instead of passing null on.
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
