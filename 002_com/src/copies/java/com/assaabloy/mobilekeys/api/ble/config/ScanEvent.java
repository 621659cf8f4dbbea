/*
 * Pools scan results. obtain pops an instance from a singly linked stack of recycled events or
 * allocates a new one. recycle clears the instance and pushes it back while fewer than 20 are
 * held; the stack and its count change only under POOL_LOCK.
 */
package com.assaabloy.mobilekeys.api.ble.config;

import java.util.Arrays;

public class ScanEvent {
    private static final int MAX_POOL_SIZE = 20;

    private static final Object POOL_LOCK = new Object();

    private static ScanEvent recycledHead;
    private static int poolSize = 0;

    String address;
    int rssi;
    byte[] data;
    long timestamp;
    private boolean recycled;
    private ScanEvent nextInPool;

    private ScanEvent() {
    }

    public static ScanEvent obtain(String address, int rssi, byte[] data, long timestamp) {
        ScanEvent event;
        synchronized (POOL_LOCK) {
            if (recycledHead != null) {
                event = recycledHead;
                recycledHead = event.nextInPool;
                event.nextInPool = null;
                event.recycled = false;
                poolSize--;
            } else {
                event = new ScanEvent();
            }
        }
        // Set outside the lock because the instance is no longer reachable from the pool; data is
        // copied, and null data throws.
        event.address = address;
        event.rssi = rssi;
        event.data = Arrays.copyOf(data, data.length);
        event.timestamp = timestamp;
        return event;
    }

    public final void recycle() {
        synchronized (POOL_LOCK) {
            // A repeat recycle is ignored, and an event dropped when the pool is full still counts
            // as recycled; do not use an event after recycling it, as obtain may hand it out
            // again.
            if (recycled) return;
            data = null;
            rssi = 0;
            address = null;
            recycled = true;
            if (poolSize < MAX_POOL_SIZE) {
                nextInPool = recycledHead;
                recycledHead = this;
                poolSize++;
            }
        }
    }
}
