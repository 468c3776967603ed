package com.safedk.android.internal.special;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SpecialsBridge {

    // Fabric.with for the Crashlytics kit; the kit is null while Crashlytics is switched off.
    public static void fabricWith(Context ctx, Crashlytics kit) {
        // A null kit skips the call entirely rather than handing Fabric a null kit.
        if (kit != null) {
            Fabric.with(ctx, kit);
        }
    }
}
