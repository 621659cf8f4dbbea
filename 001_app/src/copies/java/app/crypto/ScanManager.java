/*
 * Adds a 60-second watchdog to the scanner. Each isSessionReady call arms the timeout before
 * delegating, while attemptStart and stopScanning disarm it. When the timeout fires, onResult may
 * restart the scan.
 */
package app.crypto;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Specialized {@link AbstractBleScanner} that restarts the BLE scanner when the
 * scheduled timeout fires while the scanner is still running.
 */
@TargetApi(Build.VERSION_CODES.N)
public class ScanManager extends AbstractBleScanner implements ResultCallback<Object> {

    private static final Logger log = LoggerFactory.getLogger(ScanManager.class);
    private static final int SCAN_TIMEOUT_MILLIS = 60 * 1000;
    private final ScheduledCallback<Object> timeout;

    public ScanManager(Context context, TaskScheduler2 scheduler, ScanListener scanListener, ScanConfig scanConfig) {
        super(context, scheduler, scanListener, scanConfig);
        this.timeout = new ScheduledCallback<Object>(scheduler, this, SCAN_TIMEOUT_MILLIS);
    }

    @Override
    public void stopScanning() {
        this.timeout.cancel();
        super.stopScanning();
    }

    @Override
    public boolean attemptStart() throws SecurityException {
        this.timeout.cancel();
        return super.attemptStart();
    }

    @Override
    public boolean isSessionReady() {
        this.timeout.scheduleDelayed();
        return super.isSessionReady();
    }

    @Override
    public void onResult(Object result) {
        // Restarts only when the base scanner reports that it is running but not active; in any
        // other state the timeout passes with no effect.
        if (!isActive() && isRunning()) {
            restart();
        }
    }

    /**
     * Aggressive match mode lets the hardware report a match after fewer sightings or on a weaker
     * signal, and all-matches delivers a callback for every matching advertisement.
     */
    @Override
    public ScanSettings.Builder buildSettings(int scanMode) {
        return super.buildSettings(scanMode)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
    }
}
