/*
 * Scans for BLE readers with the Lollipop BluetoothLeScanner, using one service-UUID filter per
 * lock service code held in the ScanConfig. Scan results arrive on a binder callback. Each one is
 * stamped with wall-clock and elapsed-realtime times, then posted to the scheduler queue. There
 * its RSSI is raised by a 0–10 signal level and it is passed on through addScanCallback. The scan
 * mode depends on the configured optimization and on whether readers are nearby. The lifecycle
 * callbacks onStarted/onStopped flip that flag and restart the scan, so a scan can move between
 * power modes.
 */
package app.ble;

import app.crypto.ScanConfig;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
BleScanController that scans with Android's BluetoothLeScanner (API 21+),
filtering on the locked service code UUIDs.
*/
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LeScanner extends BleScanController implements LifecycleListener {

    private static final Logger LOG = LoggerFactory.getLogger(LeScanner.class);
    /**
     * The map is keyed by the lower bound of each RSSI band. It is filled in the static block at
     * the end of the class.
     */
    private static final NavigableMap<Integer, Integer> RSSI_LEVELS = new TreeMap<>();

    /**
     * Sorts weakest signal first, since RSSI values are negative and a larger value is stronger.
     * Subtraction cannot overflow for real RSSI values.
     */
    private static final Comparator<ScanResult> RSSI_COMPARATOR = new Comparator<ScanResult>() {
        @Override
        public int compare(ScanResult lhs, ScanResult rhs) {
            return lhs.getRssi() - rhs.getRssi();
        }
    };

    private ScanCallback scanCallback;
    /**
     * The mode of the scan most recently started. startBleScan compares it with the newly resolved
     * mode to decide whether a restart is needed.
     */
    private int appliedScanMode;
    private boolean readersNearby = false;

    public LeScanner(Context context, TaskQueue scheduler, ScanListener2 scanListener, ScanConfig scanStateStore) {
        super(context, scheduler, scanListener, scanStateStore);
    }

    /**
     * lowerEntry takes the greatest key strictly below rssi. For example, -45 lands on -46 and
     * gives 9, and -43 itself also gives 9, while -40 gives 10. rssi must be above
     * Integer.MIN_VALUE, or there is no entry below it.
     */
    public static int getRssiLevel(int rssi) {
        return RSSI_LEVELS.lowerEntry(rssi).getValue();
    }

    @Override
    public boolean shouldScan() {
        return isBleEnabled() && !isScanning();
    }

    @Override
    public void releaseResources() {
        stopBleScan();
    }

    @Override
    public boolean stopBleScan() throws SecurityException {
        LOG.debug("doStopScan()");
        if (scanCallback != null) {
            final BluetoothLeScanner scanner = requireLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
                scanCallback = null;
            } else {
                LOG.warn("Getting the BluetoothLeScanner instance failed");
            }
        }

        return true;
    }

    @Override
    public void stopScanning0() {
        stopBleScan();
    }

    @Override
    public boolean startBleScan() {
        // Building the filters, resolving the mode or calling startScan can throw. Any such
        // exception is logged and turned into a false return.
        try {
            final int scanMode = resolveScanMode(readersNearby);

            // A running scan is restarted only when the resolved mode has changed. For example,
            // readers appearing under OPTIMIZE_POWER_CONSUMPTION moves LOW_POWER to BALANCED.
            if (isScanning() && scanMode == appliedScanMode) {
                LOG.warn("Ignore startDelayed scan, already scanning in this mode, {}", appliedScanMode);
                return false;
            }

            final BluetoothLeScanner scanner = getLeScanner();
            if (scanner != null) {

                List<ScanFilter> scanFilters = new ArrayList<>();
                Map<?, UuidPair> readers = stateStore.lockServiceCodeUuids();
                LOG.debug("Starting with service codes {} in mode {}", readers.keySet(), scanMode);

                // The same builder is reused for every reader. Each build() sets only the service
                // UUID, so any other criteria preset on a builder supplied by ScanConfig apply to
                // every filter.
                ScanFilter.Builder scanFilterBuilder = stateStore.scanFilterBuilder();
                if (scanFilterBuilder == null) {
                    scanFilterBuilder = new ScanFilter.Builder();
                } else {
                    LOG.warn("Using ScanFilter.Builder from ScanConfiguration");
                }

                for (UuidPair pair : readers.values()) {
                    scanFilters.add(scanFilterBuilder
                            .setServiceUuid(new ParcelUuid(pair.getServiceUuid()))
                            .build());
                }

                // Settings supplied by ScanConfig take priority, so the resolved scanMode is not
                // applied to the scan. It is still stored as appliedScanMode.
                ScanSettings scanSettings = stateStore.scanSettings();
                if (scanSettings == null) {
                    final ScanSettings.Builder settingsBuilder = createSettingsBuilder(scanMode);
                    scanSettings = settingsBuilder.build();
                } else {
                    LOG.warn("Using ScanSettings from ScanConfiguration. ScanMode from ScanConfiguration is ignored.");
                }

                // A fresh callback object is created for each start. stopBleScan needs this exact
                // instance to stop the scan.
                scanCallback = new ScanCallbackImpl();
                scanner.startScan(scanFilters, scanSettings, scanCallback);
                // Recorded only after startScan returns without throwing.
                appliedScanMode = scanMode;

                return true;
            }

        } catch (SecurityException e) {
            LOG.warn("Failed to startDelayed scanning, {}", e.getMessage());
        } catch (Exception e) {
            LOG.warn("Failed to startDelayed scanning, {}", e.getMessage());
        }
        return false;
    }

    /**
     * Clears the nearby flag and restarts, so that under power optimization the scan drops back to
     * LOW_POWER.
     */
    @Override
    public void onStopped() {
        LOG.debug("Readers in range, adjusting scan mode");

        readersNearby = false;
        restartScan();
    }

    /**
     * Sets the nearby flag before restarting, so resolveScanMode picks BALANCED under power
     * optimization.
     */
    @Override
    public void onStarted() {
        LOG.debug("Readers in range, adjusting scan mode");

        readersNearby = true;
        restartScan();
    }

    public boolean isReadersNearby() {
        return readersNearby;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BluetoothLeScanner getLeScanner() {
        final BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null ? adapter.getBluetoothLeScanner() : null;
    }

    public int getAppliedScanMode() {
        return appliedScanMode;
    }

    /**
     * Unlike getLeScanner, this does not check for a null adapter.
     */
    public BluetoothLeScanner requireLeScanner() {
        final BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter.getBluetoothLeScanner();
    }

    /**
     * A report delay of 0 asks for each result to be delivered as it is found rather than in
     * batches.
     */
    public ScanSettings.Builder createSettingsBuilder(final int scanMode) {
        return new ScanSettings.Builder()
                .setScanMode(scanMode)
                .setReportDelay(0L);
    }

    /**
     * OPTIMIZE_PERFORMANCE always gives LOW_LATENCY; power optimization gives BALANCED when
     * readers are nearby, otherwise LOW_POWER. Any other configured mode throws, and startBleScan
     * catches that and returns false.
     */
    private int resolveScanMode(final boolean readersNearby) {
        switch (stateStore.scanMode()) {
            case OPTIMIZE_PERFORMANCE:
                return ScanSettings.SCAN_MODE_LOW_LATENCY;
            case OPTIMIZE_POWER_CONSUMPTION:
                return readersNearby ? ScanSettings.SCAN_MODE_BALANCED : ScanSettings.SCAN_MODE_LOW_POWER;
            default:
                throw new UnsupportedOperationException("Unsupported scan mode");
        }
    }

    /**
     * These static accessors give the inner callback and its Runnables access to the scanner's
     * members. deliverResult and deliverBatchResult both forward to addScanCallback.
     */
    public static void deliverResult(LeScanner scanner, ScanRecord result) {
        scanner.addScanCallback(result);
    }

    public static Logger getLogger3() {
        return LOG;
    }

    public static TaskQueue getExecutor(LeScanner scanner) {
        return scanner.scheduler;
    }

    public static Comparator getRssiComparator() {
        return RSSI_COMPARATOR;
    }

    public static void deliverBatchResult(LeScanner scanner, ScanRecord result) {
        scanner.addScanCallback(result);
    }

    public static TaskQueue getTaskExecutor(LeScanner scanner) {
        return scanner.scheduler;
    }

    private class ScanCallbackImpl extends ScanCallback {
        @Override
        public void onScanResult(final int callbackType, final ScanResult scanResult) {
            // Both timestamps are taken on the callback thread before posting, so they mark when
            // the result was received rather than when the queue runs.
            final long unixtime = System.currentTimeMillis();
            final long elapsedRealTime = SystemClock.elapsedRealtime();

            getExecutor(LeScanner.this).post(new Runnable() {
                @Override public void run() {
                    try {
                        final BluetoothDevice device = scanResult.getDevice();
                        // The delivered RSSI is the raw value plus its level. For example, -50
                        // maps to key -52, level 7, so -43 is delivered.
                        final int level = getRssiLevel(scanResult.getRssi());
                        final ScanRecord result =
                                ScanRecord.obtain(device.getAddress(), scanResult.getRssi() + level,
                                        scanResult.getScanRecord().getBytes(), unixtime, elapsedRealTime);
                        deliverResult(LeScanner.this, result);
                        // The record is recycled as soon as delivery returns, so it is used only
                        // during the addScanCallback call.
                        result.recycle();
                    } catch (SecurityException e) {
                        getLogger3().warn("Failed to handle scan result: exception {}", e.getMessage());
                    }
                }
            });
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> batchResults) {
            getLogger3().debug("Processing {} batched scan results", batchResults.size());
            // Sorting weakest first means the per-result Runnables are posted in ascending signal
            // order. All results in the batch share one pair of timestamps.
            Collections.sort(batchResults, getRssiComparator());

            final long unixtime = System.currentTimeMillis();
            final long elapsedRealTime = SystemClock.elapsedRealtime();
            for (final ScanResult scanResult : batchResults) {
                getTaskExecutor(LeScanner.this).post(new Runnable() {
                    @Override public void run() {
                        try {
                            // This is the same conversion as for a single result: raw RSSI plus
                            // its signal level, with the device address and the raw advertisement
                            // bytes.
                            ScanRecord readerRecord = ScanRecord.obtain(
                                    scanResult.getDevice().getAddress(),
                                    scanResult.getRssi() + getRssiLevel(scanResult.getRssi()),
                                    scanResult.getScanRecord().getBytes(), unixtime, elapsedRealTime);

                            deliverBatchResult(LeScanner.this, readerRecord);
                            readerRecord.recycle();
                        } catch (SecurityException e) {
                            getLogger3().warn("Failed to handle scan result: exception {}", e.getMessage());
                        }
                    }
                });
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            getLogger3().error("Failed to startDelayed BLE scanning, error code: {}", errorCode);
            // A failed start is answered with an immediate restart attempt.
            restartScan();
        }
    }

    static {
        // Signal level (0-10) for RSSI values above each lower bound
        RSSI_LEVELS.put(-43, 10);
        RSSI_LEVELS.put(-46, 9);
        RSSI_LEVELS.put(-49, 8);
        RSSI_LEVELS.put(-52, 7);
        RSSI_LEVELS.put(-55, 6);
        RSSI_LEVELS.put(-58, 5);
        RSSI_LEVELS.put(-61, 4);
        RSSI_LEVELS.put(-64, 3);
        RSSI_LEVELS.put(-67, 2);
        RSSI_LEVELS.put(-70, 1);
        // This catch-all floor means any RSSI from -70 down, and anything above Integer.MIN_VALUE,
        // still finds an entry and gets level 0.
        RSSI_LEVELS.put(Integer.MIN_VALUE, 0);
    }

}
