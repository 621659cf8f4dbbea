package app.ble;

import java.util.Arrays;

/**
 * A record of a single ble scan.
 * To avoid garbage collection of these objects they can be recycled.
 */
public class ScanRecord {

    /**
     * Guards the shared pool list and its size across threads.
     */
    private static final Object POOL_LOCK = new Object();
    /**
     * Point to next object in the pool.
     */
    public ScanRecord next;

    /**
     * Maximum pool size
     */
    private static final int MAX_POOL_SIZE = 20;
    /**
     * The recycled object pool
     */
    private static ScanRecord pool;
    /**
     * The pool size
     */
    private static int poolSize = 0;
    /**
     * The scanned device's bt address
     */
    private String address;
    /**
     * The scanned device's rssi
     */
    private int rssi;
    /**
     * Raw data bytes
     */
    private byte[] data;
    /**
     * The time stamp of the last scan
     */
    private long lastScan;
    /**
     * The time stamp of the last scan
     */
    private long lastScanTimeStamp;
    /**
     * Stops a second recycle from pushing the same object twice, which would link the pool list
     * into a loop.
     */
    private boolean recycled;

    private ScanRecord() {

    }

    /**
     * Obtain a scan record instances, first check if there is a pooled record available that can be
     * reused. If no pooled object is available create a new.
     * @param address The scanned device's bt address
     * @param rssi The scanned device's rssi
     * @param data Raw data bytes
     * @param lastScan The time stamp of the last scan
     * @param lastScanTimeStamp The time stamp of the last scan
     * @return an instance of a scan record
     */
    public static ScanRecord obtain(String address, int rssi, byte[] data, long lastScan, long lastScanTimeStamp) {
        ScanRecord record;
        synchronized (POOL_LOCK) {
            if (pool != null) {
                record = pool;
                pool = record.next;
                // Cut off from the pool list so the caller cannot walk into other pooled records.
                record.next = null;
                record.recycled = false;
                poolSize--;
            } else {
                record = new ScanRecord();
            }
        }
        record.address = address;
        record.rssi = rssi;
        // Copied, so later changes to the caller's array do not reach the record; a null array
        // throws here.
        record.data = Arrays.copyOf(data, data.length);
        record.lastScan = lastScan;
        record.lastScanTimeStamp = lastScanTimeStamp;
        return record;
    }

    /**
     * Recycle the object.
     * The actual data of the object will be cleared to avoid keeping old data around.
     * The object will be put back into the pool to be reused. If the pool is full then the object
     * will instead be discarded to be garbage collected later.
     */
    public void recycle() {
        synchronized (POOL_LOCK) {
            if (!recycled) {
                data = null;
                rssi = 0;
                lastScan = 0L;
                address = null;
                recycled = true;
                // With the pool full at 20, the record is only cleared and left for garbage
                // collection.
                if (poolSize < MAX_POOL_SIZE) {
                    next = pool;
                    pool = this;
                    poolSize++;
                }
            }
        }
    }

    public boolean isRecycled() {
        return recycled;
    }

    /**
     * @return a copy of the raw data bytes of this scan
     */
    public byte[] getData() {
        // Throws after recycle, since the data is then null.
        return Arrays.copyOf(data, data.length);
    }

    /**
     * @return the measured rssi of this scan
     */
    public int getRssi() {
        return rssi;
    }

    /**
     * @return the time stamp of the last scan
     */
    public long getLastScan() {
        return lastScan;
    }

    /**
     * @return the time stamp of the last scan
     */
    public long getLastScanTimeStamp() {
        return lastScanTimeStamp;
    }

    /**
     * @return the bt address of this scan
     */
    public String getAddress() {
        return address;
    }


}
