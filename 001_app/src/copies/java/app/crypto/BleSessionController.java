package app.crypto;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for managing BLE scanning sessions.
 */
public abstract class BleSessionController implements BluetoothStateChangeReceiver.BluetoothStateChangedListener, ConnectionEvents {

    public static final long RETRY_DELAY_MS = 1000L;
    private static final Logger LOG = LoggerFactory.getLogger(BleSessionController.class);

    private final BluetoothStateChangeReceiver stateReceiver;
    public final Runnable stopTask;
    public final Runnable startTask;
    public final Context context;
    public final TaskScheduler2 handler;
    private final app.crypto.ScanListener listener;
    private boolean running = false;
    public final ScanConfig scanConfig;

    public BleSessionController(Context context, TaskScheduler2 handler, app.crypto.ScanListener callback,
                                ScanConfig config) {
        this.context = context;
        this.handler = handler;
        this.scanConfig = config;
        listener = callback;
        startTask = new StartTask();
        stopTask = new StopTask();
        stateReceiver = new BluetoothStateChangeReceiver(this, context);
    }

    public static Logger getLog() {
        return LOG;
    }

    public static boolean setRunning(BleSessionController controller, boolean running) {
        controller.running = running;
        return running;
    }

    public static boolean getRunning(BleSessionController controller) {
        return controller.running;
    }

    public static app.crypto.ScanListener getListener(BleSessionController controller) {
        return controller.listener;
    }

    /**
     * Start listening for Bluetooth changes.
     */
    public void startListening() {
        stateReceiver.register();
    }

    /**
     * Restart the scanning.
     */
    public void restart() {
        cancelPending();
        postDelayed(0);
    }

    /**
     * Start scanning immediately.
     */
    public void scheduleNow() {
        postDelayed(0L);
    }

    /**
     * Send a signal that we want to start scanning sometime in the future.
     */
    public void scheduleDelayed() {
        postDelayed(RETRY_DELAY_MS);
    }

    /**
     * Cancel a pending scanning task.
     */
    public void cancelPending() {
        handler.cancel(startTask);
        // we want to be notified about stop events
        handler.postAtTime(stopTask);
    }

    /**
     * Return whether or not we are currently scanning.
     *
     * @return True if scanning, false otherwise
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Release resources and stop listening for Bluetooth changes.
     */
    public final void shutdown() {
        releaseResources();
        stateReceiver.unRegister();
        attemptStart();
    }

    /**
     * Stop scans and release the listener.
     */
    public final void reset() {
        stopScanning();
        stateReceiver.unRegister();
        attemptStart();
    }

    public final void postDelayed(long delay) {
        handler.postDelayed(startTask, delay);
    }

    /**
     * Return true if Bluetooth is enabled, false otherwise.
     *
     * @return True if enabled, false otherwise.
     */
    public boolean isBluetoothEnabled() {
        return BleSupportHelper.isBleEnabled(context);
    }

    @Override
    public void onBluetoothEnabled() {
        postDelayed(RETRY_DELAY_MS);
    }

    @Override
    public void onBluetoothDisabled() {
        cancelPending();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        final BluetoothManager mgr = (BluetoothManager) context.getSystemService(
                ObfuscatedStrings.decodeWithKey("", '\u008b', 'D', '\u0002'));
        return mgr.getAdapter();
    }

    /**
     * Called once the scanner is ready; the result becomes the running state.
     *
     * @return True if running afterwards, false otherwise
     */
    public abstract boolean isSessionReady();

    /**
     * Check if the bluetooth scanner is ready.
     *
     * @return True if ready, false otherwise
     */
    public abstract boolean isAdapterReady();

    /**
     * Called by the stop task and on shutdown or reset.
     */
    public abstract boolean attemptStart();

    /**
     * Stop scanning.
     */
    public abstract void stopScanning();

    /**
     * Release resources allocated by this controller.
     */
    public abstract void releaseResources();

    @Override
    public abstract void onDisconnected();

    @Override
    public abstract void onConnected();

    /**
     * Post the event to the listeners.
     *
     * @param event The event to post
     */
    public void addCallback(app.crypto.ScanEvent event) {
        listener.onResult(event);
    }

    private final class StartTask implements Runnable {

        public final BleSessionController controller;

        private StartTask() {
            controller = BleSessionController.this;
        }

        @Override
        public void run() {
            if (controller.isAdapterReady()) {
                getLog();
                setRunning(controller, controller.isSessionReady());
            }

            if (getRunning(controller)) {
                getListener(controller).onStart();
            } else {
                if (!BleSupportHelper.hasBlePermission(controller.context)) {
                    getLog();
                    controller.postDelayed(RETRY_DELAY_MS * 10);
                } else {
                    getLog();
                    controller.postDelayed(RETRY_DELAY_MS);
                }
            }
        }

    }

    private final class StopTask implements Runnable {

        public final BleSessionController controller;

        private StopTask() {
            controller = BleSessionController.this;
        }

        @Override
        public void run() {
            try {
                controller.attemptStart();
            } catch (Exception e) {
                getLog();
            }
            setRunning(controller, false);
            getListener(controller).onStop();
        }

    }

}
