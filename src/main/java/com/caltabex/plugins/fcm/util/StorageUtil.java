/*
 * Saves and reads one FCM token in a private SharedPreferences file, which both methods reopen by
 * name.
 */
package com.caltabex.plugins.fcm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the FCM token in its own SharedPreferences file, apart from the payment store.
 */
public class StorageUtil {
    private static final String SHARED_PREFERENCE = "__STZ_FCM__";
    private static final String KEY_TOKEN = "token";

    public static String getToken(Context context) {
        // null until a token has been saved.
        return context.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_TOKEN, token);
        // apply() updates memory at once and writes the file in the background.
        editor.apply();
    }
}
