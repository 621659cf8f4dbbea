/*
 * Keeps the peripherals seen in scans, keyed by address, and reports when they appear, update and
 * expire. Each scan record goes through onScanResult, which creates or updates a peripheral and
 * tells the ReaderEventListener. A DelayedCallback armed by startScanning calls back into
 * onResult, which drops peripherals not seen within the scan timeout. The LifecycleListener hears
 * onStarted when the map goes from empty to non-empty, and onStopped when expiry empties it.
 * Subclasses choose the peripheral type and may adapt each one before it is handed to listeners.
 */
package app.ble;

import app.crypto.ScanConfig;

import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PeripheralScanner<T extends Peripheral> implements ResultCallback<Void> {

    private static final Logger log = LoggerFactory.getLogger(PeripheralScanner.class);

    /**
     * Keys are addresses exactly as the scan record gives them.
     */
    private final Map<String, T> peripherals = new HashMap<>();

    private final DelayedCallback cleanupTimer;

    private final LifecycleListener vicinityListener;

    private final RssiComparator rssiComparator = new RssiComparator();

    private final ReaderEventListener listener;

    private final AdvertisementParser advertisementData;

    private final ScanConfig scanConfig;

    public PeripheralScanner(
            ScanConfig config,
            TaskQueue taskQueue,
            ReaderEventListener readerEventListener,
            LifecycleListener vicinityEventListener) {
        scanConfig = config;
        listener = readerEventListener;
        vicinityListener = vicinityEventListener;
        // This scanner is its own result callback, so when the timer fires the call lands in
        // onResult.
        cleanupTimer = new DelayedCallback<Void>(taskQueue, this, scanConfig.scanCleanupInterval());
        advertisementData = new AdvertisementParser(scanConfig.defaultAdvertisementVendorData());
    }

    public List<T> getPeripherals() {
        return getSortedPeripherals();
    }

    /**
     * A linear search that ignores case, unlike the exact key lookup in onScanResult; returns null
     * when no address matches.
     */
    public T findByAddress(String address) {
        for (Peripheral p : peripherals.values()) {
            if (p.address().equalsIgnoreCase(address)) {
                return (T) p;
            }
        }

        return null;
    }

    public void restartScanning() {
        cleanupTimer.cancel();
        startScanning();
    }

    public void stopScanning() {
        cleanupTimer.cancel();
    }

    public void clear() {
        peripherals.clear();
    }

    public T onScanResult(ScanRecord scanRecord) {

        // Read before the insert, so onStarted fires only on the scan that adds the first
        // peripheral.
        boolean wasEmpty = peripherals.isEmpty();
        boolean newlyConnected = false;

        final String address = scanRecord.getAddress();
        T p = peripherals.get(address);
        // The advertisement is parsed on every scan, so the name passed to updateFromScan follows
        // the latest advertisement.
        LockInfo advertisement = advertisementData.parse(scanRecord.getData());

        if (p == null) {
            p = createPeripheral(address, advertisement);
            peripherals.put(address, p);

            newlyConnected = true;
        }

        RssiSensitivity rssiSensitivity = scanConfig.rssiSensitivity();
        p.updateFromScan(scanRecord, advertisement.getDisplayName(), rssiSensitivity);

        if (wasEmpty) {
            log.debug("Readers detected in vicinity");
            vicinityListener.onStarted();
        }

        // Listeners receive the adapted peripheral while the map keeps the unadapted one. A new
        // address gives onConnected, and every later scan of the same address gives
        // onDisconnected.
        p = adaptPeripheral(p);
        if (newlyConnected) {
            listener.onConnected(p);
        } else {
            listener.onDisconnected(p);
        }
        return p;
    }

    public abstract T createPeripheral(String address, LockInfo advertisement);

    public abstract T adaptPeripheral(T p);

    public void startScanning() {
        cleanupTimer.schedule();
    }


    // Drops peripherals whose last scan is older than the configured scan timeout.
    public void removeExpired(long timestamp) {

        boolean wasEmpty = peripherals.isEmpty();

        // Example: a timestamp of 100000 and a timeout of 10000 give a cutoff of 90000. A
        // peripheral last scanned at 89999 is removed, while one at 90000 stays.
        long oldTimestamp = timestamp - scanConfig.scanTimeout();
        Iterator<T> iterator = peripherals.values().iterator();
        while (iterator.hasNext()) {
            T p = iterator.next();
            if (oldTimestamp > p.getRssiTracker().getLastScanTimeStamp()) {
                log.debug("Removing expired peripheral: {}", p);
                // Removing through the iterator lets the loop delete entries without the map
                // throwing ConcurrentModificationException.
                iterator.remove();
                p = adaptPeripheral(p);
                listener.onFailed(p);
            }
        }

        // onStopped requires the map to have been non-empty on entry, so a scanner that was
        // already empty reports nothing.
        if (peripherals.isEmpty() && !wasEmpty) {
            log.debug("No peripherals detected in the vicinity");
            vicinityListener.onStopped();
        }
    }

    public boolean hasPeripherals() {
        return !peripherals.isEmpty();
    }

    private List<T> getSortedPeripherals() {
        final List<T> values;
        // The copy is made while holding the map's lock and sorted outside it, so callers get an
        // unmodifiable snapshot.
        synchronized (peripherals) {
            values = new ArrayList<T>(peripherals.values());
        }
        Collections.sort(values, rssiComparator);

        return Collections.unmodifiableList(values);
    }

    @Override
    public void onResult(Void nothing) {
        if (hasPeripherals()) {
            // Expiry measures against elapsedRealtime, so the trackers' last-scan timestamps must
            // come from the same clock.
            long now = SystemClock.elapsedRealtime();
            removeExpired(now);
        }
    }

    // Orders peripherals by filtered RSSI, strongest first.
    private static class RssiComparator implements Comparator<Peripheral> {
        @Override
        public int compare(Peripheral left, Peripheral right) {
            // Comparing right against left gives descending order, so a filtered RSSI of -50 sorts
            // before -70.
            return Integer.valueOf(right.getRssiTracker().getFilteredRssi())
                    .compareTo(left.getRssiTracker().getFilteredRssi());
        }
    }

}
