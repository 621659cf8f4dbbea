/*
 * Maps the mobile-keys reader connection API onto three things: the BLE scan service, the HCE
 * service component, and the root opening trigger held by the scan configuration. Scan calls pass
 * the application context to static BleScanService methods. Reader listing, counting and opening
 * all go through the configuration's root opening trigger. HCE is turned on or off by enabling or
 * disabling the HceService component.
 */
package app.ble;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ServiceNotInForegroundException;
import com.assaabloy.mobilekeys.api.hce.HceService;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import java.util.List;

/**
 * Controls BLE scanning, HCE and the opening of readers.
 */
public class BleReaderConnectionController implements ReaderConnectionController {
    private final ScanConfiguration scanConfiguration;
    private final Context context;


    public BleReaderConnectionController(final Context context, final ScanConfiguration scanConfiguration) {
        this.scanConfiguration = scanConfiguration;
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // for the controller's lifetime.
        this.context = context.getApplicationContext();
    }

    @Override
    public void startScanning() {
        // Plain scanning is refused unless the configuration allows background scanning; without
        // that, callers must use startForegroundScanning with a notification.
        if (!scanConfiguration.allowBackgroundScanning()) {
            throw new ServiceNotInForegroundException("Background scanning is not allowed by default. To change this behavior, see ScanConfiguration::allowBackgroundScanning");
        }
        BleScanService.startScanning(context);
    }

    @Override
    public void startForegroundScanning(final Notification notification) {
        // A null notification is rejected here, before the scan service is started.
        if (notification == null) {
            throw new IllegalArgumentException("notification must not be null");
        }
        BleScanService.startForegroundScanning(context, notification);
    }

    @Override
    public void stopScanning() {
        BleScanService.stopScanning(context);
    }

    @Override
    public void enableHce() {
        // HCE exists only from API 19 (KitKat), so on older devices enabling and disabling do
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AndroidComponentUtil.toggleComponent(context, HceService.class, true);
        }
    }

    @Override
    public void disableHce() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AndroidComponentUtil.toggleComponent(context, HceService.class, false);
        }
    }

    @Override
    public ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    @Override
    public boolean isScanning() {
        // Reports whether the scan service is running, not whether the radio is scanning at this
        // moment.
        return AndroidComponentUtil.isServiceRunning(context, BleScanService.class);
    }

    @Override
    public int countReaders() {
        // Builds the full reader list and takes its size, so each count does a full listing.
        return scanConfiguration.getRootOpeningTrigger().listReaders().size();
    }

    @Override
    public List<Reader> listReaders() {
        return scanConfiguration.getRootOpeningTrigger().listReaders();
    }

    @Override
    public void openReader(final Reader reader, final OpeningType openingType) {
        scanConfiguration.getRootOpeningTrigger().openReader(reader, openingType);
    }
}
