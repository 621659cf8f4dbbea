/*
 * Recycles scan results through a static free list linked by next and guarded by POOL_LOCK. obtain
 * pops a pooled instance or allocates a new one, then copies the record bytes in. recycle clears
 * the fields and pushes the instance back while fewer than 20 are pooled. Callers must not read an
 * event after recycling it.
 */
package app.crypto;

import java.util.Arrays;

/**
 * Pooled scan result holding the device address, RSSI, raw record and timestamp.
 */
public class ScanEvent {
    private String address;
    private int rssi;
    private byte[] data;
    private long timestamp;

    public static ScanEvent obtain(String address, int rssi, byte[] data, long timestamp) {
        ScanEvent event = null;
        synchronized (POOL_LOCK) {
            if (sPool != null) {
                event = sPool;
                sPool = sPool.next;
                event.next = null;
                event.recycled = false;
                poolSize--;
            } else {
                event = new ScanEvent();
            }
        }
        event.address = address;
        event.rssi = rssi;
        // The caller's array is copied, so later changes to it don't reach the event; a null array
        // throws here.
        event.data = Arrays.copyOf(data, data.length);
        event.timestamp = timestamp;
        return event;
    }

    private boolean recycled;
    public ScanEvent next;
    private static ScanEvent sPool;
    private static int poolSize = 0;
    private static final int MAX_POOL_SIZE = 20;
    private static final Object POOL_LOCK = new Object();

    private ScanEvent() {
    }

    public void recycle() {
        synchronized (POOL_LOCK) {
            // The flag makes a second recycle a no-op, so one instance is never linked into the
            // list twice; once 20 are pooled, the event is marked but dropped.
            if (!recycled) {
                data = null;
                rssi = 0;
                address = null;
                recycled = true;
                if (poolSize < MAX_POOL_SIZE) {
                    next = sPool;
                    sPool = this;
                    poolSize += 1;
                }
            }
        }
    }

    public boolean isRecycled() {
        return recycled;
    }

    public byte[] getData() {
        return Arrays.copyOf(data, data.length);
    }

    public int getRssi() {
        return rssi;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAddress() {
        return address;
    }
}
