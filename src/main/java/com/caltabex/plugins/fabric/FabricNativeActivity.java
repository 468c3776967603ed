/*
 * Starts an activity that hands a Crashlytics kit to SpecialsBridge.fabricWith before the
 * inherited onCreate runs. The kit comes from a static helper that asks SafeDK whether the SDK is
 * enabled and times the constructor call.
 */
package com.caltabex.plugins.fabric;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.special.SpecialsBridge;
import com.safedk.android.utils.Logger;
import com.caltabex.plugins.facebooklite.FacebookliteNativeActivity;

public class FabricNativeActivity extends FacebookliteNativeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so crash reporting is registered before the inherited
        // startup. When the SDK is disabled, the helper's null is passed to fabricWith as-is.
        SpecialsBridge.fabricWith(this, safedk_Crashlytics_init_69a59fe9a4121637a49f219f15c1d509());
        super.onCreate(savedInstanceState);
    }

    // Creates Crashlytics only when SafeDK has the SDK enabled, otherwise returns null.
    public static Crashlytics safedk_Crashlytics_init_69a59fe9a4121637a49f219f15c1d509() {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return null;
        }
        // The measure opens under the SDK package name and closes by the call signature alone, so
        // it covers only the constructor.
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;-><init>()V");
        Crashlytics crashlytics = new Crashlytics();
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;-><init>()V");
        return crashlytics;
    }
}
