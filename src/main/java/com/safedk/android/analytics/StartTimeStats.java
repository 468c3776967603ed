/*
 * Each startMeasure pushes the SDK package and a nanoTime stamp onto a per-thread stack for its
 * signature. stopMeasure pops the newest entry and logs the elapsed microseconds under the
 * SafeDKTimes tag.
 */
package com.safedk.android.analytics;

import com.safedk.android.utils.Logger;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Times instrumented calls per SDK. Each thread keeps its own open measures by signature, so
 * measures nest, and a stop with no start is ignored.
 */
public class StartTimeStats {

    private static final StartTimeStats instance = new StartTimeStats();

    /**
     * Each thread has its own map, so a stop only pairs with starts made on the same thread and no
     * locking is needed.
     */
    private final ThreadLocal<Map<String, ArrayDeque<Object[]>>> open = new ThreadLocal<Map<String, ArrayDeque<Object[]>>>() {
        @Override
        protected Map<String, ArrayDeque<Object[]>> initialValue() {
            return new HashMap<>();
        }
    };

    public static StartTimeStats getInstance() {
        return instance;
    }

    public void startMeasure(String sdkPackage, String signature) {
        ArrayDeque<Object[]> starts = open.get().get(signature);
        if (starts == null) {
            starts = new ArrayDeque<>();
            open.get().put(signature, starts);
        }
        // Pushing onto a deque pairs the latest start with the next stop, so a start nested inside
        // another start under one signature is closed first.
        starts.push(new Object[] {sdkPackage, System.nanoTime()});
    }

    public void stopMeasure(String signature) {
        ArrayDeque<Object[]> starts = open.get().get(signature);
        if (starts == null || starts.isEmpty()) {
            return;
        }
        Object[] start = starts.pop();
        // Integer division turns nanoseconds into microseconds, so 2,500,999 ns elapsed logs
        // 2500us.
        long micros = (System.nanoTime() - (Long) start[1]) / 1000;
        Logger.d("SafeDKTimes", start[0] + " " + signature + " " + micros + "us");
    }
}
