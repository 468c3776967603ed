package com.teltarix.core;

import android.os.Handler;
import android.os.Looper;

import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Static helper that moves work onto the main thread through a single Handler bound to the main
 * looper.
 */
public final class UiThreadManager {
    private static final String TAG = "UiThreadManager";

    private static Handler handler;

    static {
        Logger.d("Kakao|SafeDK: Execution> Lcom/teltarix/core/UiThreadManager;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.kakao")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.kakao", "Lcom/teltarix/core/UiThreadManager;-><clinit>()V");
            safedk_UiThreadManager_clinit_d36ff94fcde4f4a3534101c1f60c3a6b();
            instance.stopMeasure("Lcom/teltarix/core/UiThreadManager;-><clinit>()V");
        } else {
            safedk_UiThreadManager_clinit_d36ff94fcde4f4a3534101c1f60c3a6b();
        }
    }

    /**
     * Called from the static block, measured only while the SDK is enabled; the handler is made
     * either way, so work can always be posted.
     */
    static void safedk_UiThreadManager_clinit_d36ff94fcde4f4a3534101c1f60c3a6b() {
        handler = new Handler(Looper.getMainLooper());
    }

    private UiThreadManager() {
    }

    /**
     * Posts the runnable and returns at once, so it runs later even when the caller is already on
     * the main thread.
     */
    public static void runOnUiThread(final Runnable runnable) {
        UiThreadManager.handler.post(new Runnable() {
            @Override
            public void run() {
                // Every Throwable is caught and logged so one failing task cannot crash the main
                // thread; the failure never reaches the caller. OutOfMemoryError is logged without
                // calling toString on it.
                try {
                    runnable.run();
                } catch (OutOfMemoryError e) {
                    com.teltarix.Logger.e(TAG, "OutOfMemoryError", e);
                } catch (Throwable th) {
                    com.teltarix.Logger.e(TAG, th.toString(), th);
                }
            }
        });
    }

    /**
     * KGResult 를 확인하여 KGResultCallback 를 이용하여 결과를 리턴하는 메소드.
     * 해당 메소드를 이용할 경우 main thread 에서 결과 리턴됨.
     *
     * @param result KGResult instance.
     * @param callback result 값 리턴에 사용됨.
     */
    public static <T> void callbackOnUiThread(final KGResult<T> result, final KGResultCallback<T> callback) {
        // A null callback means nobody waits for the result, so nothing is posted.
        if (callback == null) {
            return;
        }

        UiThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onResult(result);
                } else {
                    // A null result still gets a callback, with code 9999 and the message "result
                    // is null", so callers always receive exactly one result.
                    callback.onResult(KGResult.<T>getResult(9999, "result is null"));
                }
            }
        });
    }
}
