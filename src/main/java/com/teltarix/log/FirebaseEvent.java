package com.teltarix.log;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltarix.KGResult;
import com.teltarix.Logger;
import com.teltarix.core.CoreManager;

/**
 * Reports SDK API results to Firebase Analytics: one event per call, named after the class and
 * the API, with the result code. Nothing is sent before the SDK has a context.
 */
public class FirebaseEvent {
    private static final String TAG = "FirebaseEvent";

    private FirebaseEvent() {
    }

    public static void sendEvent(String className, String apiName, KGResult<?> result) {
        try {
            Context context = CoreManager.getInstance().getContext();
            // Before the SDK starts there is no context, and the event is dropped, not queued.
            if (context == null) {
                return;
            }
            Bundle params = new Bundle();
            // A null result is reported as 9999, so the call still shows up as an event.
            params.putInt("code", result != null ? result.getCode() : 9999);
            // Event name example: class "Auth" and API "login" give "Auth_login".
            FirebaseAnalytics.getInstance(context).logEvent(className + "_" + apiName, params);
        } catch (RuntimeException e) {
            Logger.e(TAG, e.toString(), e);
        }
    }
}
