package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

public class ThreadBridge {

    // Reports that an SDK starts background work; it never blocks it.
    public static void sendThreadReport(String sdk) {
        // Names the thread that starts the work, not the thread that runs it.
        Logger.d("SafeDKThreads", sdk + " starts work from " + Thread.currentThread().getName());
    }
}
