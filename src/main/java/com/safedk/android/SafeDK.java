package com.safedk.android;

import android.content.Context;

/**
 * Holds the app's Context and its switches. The switches live in the "SafeDK" shared preferences:
 * key "<sdk package>" turns a whole SDK off, "<sdk package>|network" (or files, camera,
 * notifications) one of its features. A missing key, or no application yet, means on.
 */
public class SafeDK {

    private static final SafeDK instance = new SafeDK();

    public static SafeDK getInstance() {
        return instance;
    }

    // The running Application, or null before one exists (static initialisers can run earlier).
    public Context getApplicationContext() {
        try {
            // Reflection avoids needing a Context passed in; any failure, such as no application
            // yet, yields null.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public boolean isEnabled(String key) {
        Context context = getApplicationContext();
        // Without a context every key reads as enabled, so early calls never turn an SDK off.
        return context == null || context.getSharedPreferences("SafeDK", Context.MODE_PRIVATE).getBoolean(key, true);
    }
}
