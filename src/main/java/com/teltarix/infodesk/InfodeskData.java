package com.teltarix.infodesk;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * What the SDK learnt from the game server when it started. It keeps the server's clock: the
 * server time given then, carried forward by the device's elapsed time since.
 */
public class InfodeskData {
    /**
     * Despite the name, this zone moves to daylight time in summer, so the offset from UTC changes
     * during the year.
     */
    private static final TimeZone PST = TimeZone.getTimeZone("America/Los_Angeles");

    private final long serverTimestamp;
    private final long receivedElapsedRealtime;

    /**
     * @param serverTimestamp the server's current time (epoch milliseconds) when it answered
     */
    public InfodeskData(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
        // Elapsed realtime is used instead of wall time, so changing the device clock does not
        // shift the server time.
        this.receivedElapsedRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * The server's current time in epoch milliseconds.
     */
    public long getServerTimestamp() {
        // Example: the server said 1,000,000 and 5,000 ms have passed on the device since, so this
        // returns 1,005,000.
        return serverTimestamp + (SystemClock.elapsedRealtime() - receivedElapsedRealtime);
    }

    /**
     * The server's current time as a calendar in the Pacific time zone.
     */
    public Calendar getServerCalendarOnPST() {
        Calendar calendar = Calendar.getInstance(PST);
        calendar.setTimeInMillis(getServerTimestamp());
        return calendar;
    }
}
