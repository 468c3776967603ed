package com.teltarix.util;

import android.os.SystemClock;

/**
 * Measures how long a named API call took.
 */
public class Stopwatch {
    private final String name;
    private final long startMs;
    private long stopMs = -1;

    private Stopwatch(String name) {
        this.name = name;
        // elapsedRealtime keeps counting through deep sleep and ignores changes to the wall clock.
        this.startMs = SystemClock.elapsedRealtime();
    }

    public static Stopwatch start(String name) {
        return new Stopwatch(name);
    }

    public void stop() {
        stopMs = SystemClock.elapsedRealtime();
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the time from start to stop, or to now while it still runs.
     */
    public long getDurationMs() {
        // A stopMs of -1 means the watch is still running. Started at 1000 and stopped at 1250, it
        // gives 250; a second stop() moves the end.
        return (stopMs < 0 ? SystemClock.elapsedRealtime() : stopMs) - startMs;
    }
}
