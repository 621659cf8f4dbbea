package app.crypto;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBleScanner {

    private static final Logger log = LoggerFactory.getLogger(AbstractBleScanner.class);

    private final TaskScheduler2 bleController;

    private final Runnable startScanTask;
    private final Runnable stopScanTask;

    private final SessionState sessionState;
    private final ConnectionSettings eventBus;
    private final Context context;

    public AbstractBleScanner(TaskScheduler2 bleController,
                      Context context,
                      SessionState sessionState,
                      ConnectionSettings eventBus) {
        this.bleController = bleController;
        this.context = context;
        this.sessionState = sessionState;
        this.eventBus = eventBus;

        this.startScanTask = this::checkScanResult;
        this.stopScanTask = this::isScanAllowed;
    }

    public abstract boolean isScanAllowed();

    public abstract void setScanEnabled(boolean enabled);

    public abstract boolean checkScanResult();

    public abstract boolean onAdvertisementReceived(String address, byte[] data);

    public void startScanIfEnabled() {
        if (!BleSupportHelper.isBleEnabled(context)) {
            return;
        }
        bleController.postDelayed(startScanTask, 0L);
    }

    public void unregisterScanCallbacks() {
        bleController.cancel(startScanTask);
        bleController.postAtTime(stopScanTask);
    }

    public void startScanning() {
        startScanIfEnabled();
    }

    public void stopScanning() {
        unregisterScanCallbacks();
    }

    public void restartScanning() {
        unregisterScanCallbacks();
        startScanIfEnabled();
    }

    public TaskScheduler2 getBleController() {
        return bleController;
    }

    public SessionState getSessionState() {
        return sessionState;
    }

    public Context getContext() {
        return context;
    }

    public BluetoothManager getBluetoothManager() {
        return (BluetoothManager)context.getSystemService(ObfuscatedStrings.decodeString("ENVESMLPC", '\u009c', '\u0005'));
    }

    public ConnectionSettings getEventBus() {
        return eventBus;
    }
}
