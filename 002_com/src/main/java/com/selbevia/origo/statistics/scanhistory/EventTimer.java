package com.selbevia.origo.statistics.scanhistory;

import android.os.SystemClock;

/**
 * Times the HCE sessions of the selbevia layer. Reached like its neighbours (ScanHistoryStats)
 * through a number-coded dispatch whose selector is first + second: 2 (session opened) marks the
 * start, any other value (session closed, session info) answers the milliseconds since that mark,
 * or -1 when no session was opened.
 */
public final class EventTimer {

    private static long openedAt = -1L;

    private EventTimer() {
    }

    public static Object dispatch(Object[] args, int first, int second, int seed) {
        if (first + second == 2) {
            openedAt = SystemClock.elapsedRealtime();
            return openedAt;
        }
        return openedAt < 0L ? -1L : SystemClock.elapsedRealtime() - openedAt;
    }
}
