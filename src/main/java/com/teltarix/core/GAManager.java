/*
 * Declares static state for a tracker id and a context, plus a class initializer that logs its own
 * run and, only when DexBridge reports the SDK key enabled, wraps an empty init method in a
 * StartTimeStats start/stop pair.
 */
package com.teltarix.core;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class GAManager {
    private static final String TAG = "GAManager";

    private static Context context;

    private static String DEFAULT_TRACKER_ID = "UA-XXXXXXXX-X";

    static {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/core/GAManager;-><clinit>()V");
        // With the key disabled nothing after the log line runs, and the empty method is never
        // called.
        if (DexBridge.isSDKEnabled("com.kakao")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.kakao", "Lcom/teltarix/core/GAManager;-><clinit>()V");
            safedk_GAManager_clinit_6347dfe8be05b5d19f917333471d084a();
            instance.stopMeasure("Lcom/teltarix/core/GAManager;-><clinit>()V");
        }
    }

    static void safedk_GAManager_clinit_6347dfe8be05b5d19f917333471d084a() {
    }
}
