/*
 * Starts a Bluetooth LE scan session when the service is created and shuts it down when the
 * service is destroyed. onCreate goes through three gates in order: the Mobile Keys SDK must be
 * initialized, the device must support BLE, and BLE permission must be granted. Only then does it
 * start a looper thread and build the session on it. The session is built through
 * createScanSession, which subclasses may override. It pulls the scan configuration and the
 * MobileKeys instance from the MobileKeysApi singleton.
 */
package app.ble;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import app.crypto.MobileKeyController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service that sets up and tears down the Bluetooth LE scan session.
 */
public abstract class BleScanService2 extends Service {
    private static final Logger LOG = LoggerFactory.getLogger(BleScanService2.class);

    private TaskQueue bluetoothService;
    private MobileKeyController scanSession;

    /**
     * Returning null refuses every bind, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LOG.error("Binding to this service is disallowed");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LOG.info("Service created");
        if (!MobileKeysApi.getInstance().isInitialized()) {
            LOG.warn("Mobile Keys SDK not initialized. Bluetooth LE service unable to operate and is shutting down");
            stopSelf();
            return;
        }

        // A missing BLE radio stops the service. Missing permission, by contrast, keeps it running
        // without a session, so scanSession stays null.
        if (!BleSupportHelper.supportsBle(this)) {
            LOG.warn("No bluetooth LE detected, stopping BLE service");
            stopSelf();
            return;
        } else if (!BleSupportHelper.hasBlePermission(this)) {
            LOG.warn("Bluetooth LE permission denied, starting service without initiating BLE");
            return;
        }

        // The thread must exist before createScanSession runs, because the session constructor
        // receives bluetoothService.
        bluetoothService = LooperThread.startNew("Bluetooth");

        scanSession = createScanSession();
        // The mode is refreshed before the start call, so the session starts in the currently
        // configured mode.
        scanSession.refreshMode();
        scanSession.startWithCurrentMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LOG.info("BleScanService tear down");
        // The null check covers every early return in onCreate, where no session was ever created.
        if (scanSession != null) {
            scanSession.shutdown(getScanConfiguration2().bluetoothMode(), true, null);
        }
        bluetoothService = null;
    }

    /**
     * Returns null, and logs the error, if the SDK singleton throws IllegalStateException, so the
     * session may be built with a null MobileKeys.
     */
    public MobileKeys getMobileKeys2() {
        try {
            return MobileKeysApi.getInstance().getMobileKeys();
        } catch (IllegalStateException e) {
            LOG.error("getMobileKeysApi()", e);
        }
        return null;
    }

    /**
     * Override this, to supply a different Scan session implementation
     */
    public MobileKeyController createScanSession() {
        return new MobileKeyController(getApplicationContext(), getScanConfiguration2(),
                bluetoothService, getMobileKeys2());
    }

    public ScanConfiguration getScanConfiguration2() {
        return getReaderConnectionController2().getScanConfiguration();
    }

    public ReaderConnectionController getReaderConnectionController2() {
        return MobileKeysApi.getInstance().getReaderConnectionController();
    }
}
