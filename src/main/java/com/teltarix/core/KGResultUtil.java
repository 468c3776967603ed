package com.teltarix.core;

import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;
import com.teltarix.Logger;

/**
 * Helpers around KGResult: the log line every client API call writes, and handing a result to
 * its callback on the main thread.
 */
public class KGResultUtil {
    private static final String TAG = "KGResultUtil";

    private KGResultUtil() {
    }

    /**
     * Logs an API call with its result code and how long it took. A null result is logged as
     * such.
     */
    public static void writeClientApiCall(String apiName, KGResult<?> result, long durationMs) {
        // A null result still gets its line, with code=null and description=null, so a call that
        // returned nothing is still logged.
        String code = result != null ? String.valueOf(result.getCode()) : "null";
        String description = result != null ? result.getDescription() : null;
        Logger.i(TAG, "clientApiCall: " + apiName + " code=" + code + " description=" + description + " duration=" + durationMs + "ms");
    }

    /**
     * Hands the result to the callback on the main thread, so an API working on a worker thread
     * can report straight to UI code.
     */
    public static <T> void callbackOnUiThread(KGResult<T> result, KGResultCallback<T> callback) {
        UiThreadManager.callbackOnUiThread(result, callback);
    }
}
