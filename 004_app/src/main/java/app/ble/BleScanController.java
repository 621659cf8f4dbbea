/*
 * Abstract BLE scan driver. Subclasses supply the platform scan calls, and this class handles
 * scheduling, retries and Bluetooth state callbacks. Starts are posted to the TaskQueue as
 * startScanTask. That task asks shouldScan, then startBleScan, and stores the outcome in
 * scanRunning. On success it notifies the listener; on failure it reposts itself with a delay.
 * Turning Bluetooth on schedules a start and turning it off cancels pending tasks. The state
 * receiver is only registered after startMonitoring is called.
 */
package app.ble;

import app.crypto.ScanConfig;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controls starting and stopping of BLE scans and forwards scan results.
 */
public abstract class BleScanController implements BluetoothStateChangeReceiver.BluetoothStateChangedListener, LifecycleListener {

    private static final Logger logger = LoggerFactory.getLogger(BleScanController.class);
    /**
     * Delay in milliseconds used for normal retries and for the start that follows Bluetooth being
     * enabled.
     */
    public static final long RETRY_DELAY_MS = 1000L;
    private final BluetoothStateChangeReceiver bluetoothReceiver;
    public final ScanConfig stateStore;
    private final ScanListener2 readbackHandler;
    public final Context context;
    public final TaskQueue scheduler;
    public final Runnable startScanTask;
    public final Runnable stopScanTask;
    /**
     * Set only by the start task and the stop task. dispose and pause leave it unchanged.
     */
    private boolean scanRunning = false;

    public BleScanController(Context context, TaskQueue scheduler, ScanListener2 scanListener, ScanConfig stateStore) {
        this.context = context;
        this.scheduler = scheduler;
        this.stateStore = stateStore;
        this.readbackHandler = scanListener;
        // Each task is created once and kept, so cancelScanTasks can pass the same instances that
        // were posted.
        startScanTask = new StartScanTask();
        stopScanTask = new StopScanTask();
        bluetoothReceiver = new BluetoothStateChangeReceiver(this, context);
    }

    public void startMonitoring() {
        bluetoothReceiver.register();
    }

    public void restartScan() {
        // Pending tasks are cancelled first so that only the new immediate start is left queued.
        cancelScanTasks();
        startScanDelayed(0L);
    }

    public void startScan() {
        startScanDelayed(0L);
    }

    /**
     * Starts a scan after the retry delay
     */
    public void scheduleScanRetry() {
        startScanDelayed(RETRY_DELAY_MS);
    }

    /**
     * Cancel scheduled scans
     */
    public void cancelScanTasks() {
        // Start and stop tasks are removed through two different scheduler calls.
        scheduler.cancel(startScanTask);
        scheduler.removeAllCallbacks(stopScanTask);
    }

    public boolean isScanning() {
        return scanRunning;
    }

    public abstract void stopScanning0();

    public abstract boolean shouldScan();

    public abstract boolean startBleScan();

    public abstract boolean stopBleScan();

    @Override
    public abstract void onStarted();

    @Override
    public abstract void onStopped();

    public abstract void releaseResources();

    public final void dispose() {
        // Subclass resources are released before the receiver is unregistered and the scan is
        // stopped. pause instead calls stopScanning0 first.
        releaseResources();
        bluetoothReceiver.unRegister();
        stopBleScan();
    }

    public final void pause() {
        stopScanning0();
        bluetoothReceiver.unRegister();
        stopBleScan();
    }

    /**
     * delayMs is passed unchanged to postAtTime, which takes it as a delay from now.
     */
    public final void startScanDelayed(long delayMs) {
        scheduler.postAtTime(startScanTask, delayMs);
    }

    public void addScanCallback(ScanRecord record) {
        readbackHandler.onResult(record);
    }

    public boolean isBleEnabled() {
        return BleSupportHelper.isBleEnabled(context);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }

    @Override
    public void onBluetoothEnabled() {
        logger.debug("Bluetooth enabled");
        // Waits one retry delay after Bluetooth comes on before trying to scan.
        startScanDelayed(RETRY_DELAY_MS);
    }

    @Override
    public void onBluetoothDisabled() {
        logger.info("Bluetooth disabled");
        // Pending tasks are cancelled, but a running scan is not stopped and scanRunning is not
        // cleared here.
        cancelScanTasks();
    }

    private final class StartScanTask implements Runnable {
        @Override
        public void run() {
            // When shouldScan is false, scanRunning keeps its previous value, so a scan that was
            // already running is reported as started again.
            if (shouldScan()) {
                logger.debug("BLE scan startDelayed");
                scanRunning = startBleScan();
            }
            if (scanRunning) {
                readbackHandler.onScanStarted();
            } else {
                // When the scan did not start, the retry delay depends on the cause: 10000 ms if
                // BLE permission is missing, otherwise 1000 ms. The task keeps reposting itself
                // until a scan starts or the tasks are cancelled.
                if (!BleSupportHelper.hasBlePermission(context)) {
                    logger.warn("Insufficient BLE permissions, scheduling re-try!");
                    startScanDelayed(10000);
                } else {
                    logger.trace("Starting BLE scan failed, scheduling re-try!");
                    startScanDelayed(RETRY_DELAY_MS);
                }
            }
        }
    }

    private final class StopScanTask implements Runnable {
        @Override
        public void run() {
            try {
                stopBleScan();
            } catch (Exception e) {
                logger.error("Failed to stop BLE scan", e);
            }
            // The flag is cleared and the listener is told the scan stopped even if stopBleScan
            // threw.
            scanRunning = false;
            readbackHandler.onScanStopped();
        }
    }
}
