/*
 * Base for a BLE advertiser that leaves the platform calls to subclasses: create and start post
 * StartTask on the TaskQueue, while destroy and cancelTasks take the start and stop tasks off it.
 * StartTask asks the subclass whether advertising is supported, then either stores the result of
 * startAdvertising in the advertising flag or reposts itself after the configured retry delay.
 * StopTask calls stopAdvertising and clears the flag. The notify methods forward events to the
 * ScanListener given at construction.
 */
package app.ble;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BleAdvertiser {
    private static final Logger LOG = LoggerFactory.getLogger(BleAdvertiser.class);

    private final TaskQueue scheduler;
    private final ScanListener callbacks;
    private final AdvertisementConfig config;
    private final Context context;

    /**
     * Each task is a single instance made in the constructor, so the cancel and remove calls match
     * the same objects that were posted.
     */
    private final Runnable startTask;
    private final Runnable stopTask;
    private boolean advertising = false;

    public BleAdvertiser(TaskQueue taskQueue, Context context, AdvertisementConfig config, ScanListener callbacks) {
        this.scheduler = taskQueue;
        this.context = context;
        this.config = config;
        this.callbacks = callbacks;
        this.startTask = new StartTask();
        this.stopTask = new StopTask();
    }

    public void create() {
        LOG.debug("Create");
        scheduleStart(0l);
    }

    public void destroy() {
        LOG.debug("Destroy");
        cancelTasks();
    }

    /**
     * Removes both startTask and stopTask from the queue, so no pending start attempt stays queued.
     */
    public void cancelTasks() {
        scheduler.cancel(startTask);
        scheduler.removeAllCallbacks(stopTask);
    }

    public void scheduleStart(long scheduleTime) {
        scheduler.postAtTime(startTask, scheduleTime);
    }

    public void start() {
        scheduleStart(0l);
    }

    /**
     * Looked up from the context on every call rather than cached.
     */
    public BluetoothManager getBluetoothManager() {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public synchronized boolean isAdvertising() {
        return advertising;
    }

    public abstract boolean stopAdvertising();

    public abstract boolean startAdvertising();

    public void notifyReaderFound() {
        callbacks.onReaderFound();
    }

    public void notifyReaderLost() {
        callbacks.onReaderLost();
    }

    public void notifyScanStarted() {
        callbacks.onScanStarted();
    }

    public void notifyScanStopped() {
        callbacks.onScanStopped();
    }

    public void notifyScanError() {
        this.callbacks.onScanTimeout();
    }

    public void notifyScanTimeout() {
        this.callbacks.onScanError();
    }

    public abstract boolean isAdvertisingSupported();

    public AdvertisementConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public static Logger getLogger() {
        return LOG;
    }

    private final class StartTask implements Runnable {
        @Override
        public void run() {
            // An unsupported state is retried rather than failed, so the task keeps rescheduling
            // itself until support is reported or it is cancelled.
            if (isAdvertisingSupported()) {
                getLogger().debug("BT LE advertising start");
                advertising = startAdvertising();
            } else {
                if (!BleSupportHelper.hasBlePermission(context)) {
                    // Missing permissions: retry with a ten times longer delay
                    getLogger().warn("Insufficient BT LE permissions, scheduling re-try!");
                    // Example: a retry delay of 500 is passed on as 5000.
                    scheduleStart(getConfig().getRetryDelay() * 10L);
                } else {
                    getLogger().trace("Starting BT LE advertising failed, scheduling re-try!");
                    scheduleStart(getConfig().getRetryDelay());
                }
            }
        }
    }

    private final class StopTask implements Runnable {
        @Override
        public void run() {
            try {
                stopAdvertising();
            } catch (Exception e) {
                // Failed to stop BT LE advertising!
                getLogger().error("Failed to stop BT LE advertising", e);
            }
            // The flag is cleared even when stopAdvertising throws, since the exception is caught
            // above.
            advertising = false;
        }
    }
}
