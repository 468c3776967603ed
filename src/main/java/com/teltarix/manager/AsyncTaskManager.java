/*
 * Runs an AsyncTask through the bridge, on the shared ThreadPoolManager pool where the platform
 * supports choosing an executor, and otherwise through plain execute.
 */
package com.teltarix.manager;

import android.os.AsyncTask;
import android.os.Build;

import com.safedk.android.internal.partials.KakaoThreadBridge;

public class AsyncTaskManager {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void execute(final AsyncTask task) {
        // Choosing an executor is only available from Honeycomb on, so older releases use the
        // default execute path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            KakaoThreadBridge.asyncTaskExecuteOnExecutor(task, ThreadPoolManager.getThreadPoolExecutor());
        } else {
            KakaoThreadBridge.asyncTaskExecute(task);
        }
    }
}
