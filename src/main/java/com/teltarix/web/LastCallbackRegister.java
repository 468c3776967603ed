/*
 * Holds one process-wide slot for the most recently registered string result callback. The single
 * instance is created in the static initializer only when DexBridge reports the SDK enabled, so
 * getInstance returns null otherwise.
 */
package com.teltarix.web;

import com.teltarix.KGResultCallback;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class LastCallbackRegister {
    private static final String TAG = LastCallbackRegister.class.getSimpleName();

    private static LastCallbackRegister instance = null;

    public static LastCallbackRegister getInstance() {
        return instance;
    }

    // SafeDK instrumentation: the instance is only created while the com.kakao SDK is enabled
    static {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/web/LastCallbackRegister;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.kakao")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.kakao", "Lcom/teltarix/web/LastCallbackRegister;-><clinit>()V");
            safedk_LastCallbackRegister_clinit_8e9eba44321ff01cb3cff729b5b2af00();
            stats.stopMeasure("Lcom/teltarix/web/LastCallbackRegister;-><clinit>()V");
        }
    }

    static void safedk_LastCallbackRegister_clinit_8e9eba44321ff01cb3cff729b5b2af00() {
        instance = new LastCallbackRegister();
    }

    private LastCallbackRegister() {
    }

    private KGResultCallback<String> callback = null;

    /**
     * Each call replaces the previous callback, and passing null clears the slot.
     */
    public void registCallback(KGResultCallback<String> cb) {
        if (cb != null) callback = null;
        callback = cb;
    }

    /**
     * Returns null until a callback is registered, or after null has been registered.
     */
    public KGResultCallback<String> getLastCallback() {
        return callback;
    }

}
