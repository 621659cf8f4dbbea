/*
 * Adds a periodic restart to LeScanner. Every start schedules a one-minute DelayedCallback and
 * every stop cancels it. When the callback fires and a scan is running with no readers nearby, the
 * scan is restarted. Scan settings also ask for aggressive matching and a callback for every
 * match.
 */
package app.ble;

import app.crypto.ScanConfig;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
LE scanner that periodically restarts scanning while no readers are nearby.
*/
@TargetApi(Build.VERSION_CODES.N)
public class PulsedLeScanner extends LeScanner implements ResultCallback<Object> {

    private static final Logger LOG = LoggerFactory.getLogger(PulsedLeScanner.class);

    private static final int PULSE_INTERVAL_MS = 60 * 1000;

    private final DelayedCallback<Object> pulser;

    public PulsedLeScanner(Context context, TaskQueue scheduler, ScanListener2 scanListener,
                           ScanConfig state) {
        super(context, scheduler, scanListener, state);
        // The scheduler is the same one LeScanner posts scan results on, and this object is the
        // callback, so onResult runs from that queue.
        pulser =  new DelayedCallback<Object>(scheduler, this, PULSE_INTERVAL_MS);
    }

    @Override
    public void stopScanning0() {
        pulser.cancel();
        super.stopScanning0();
    }

    @Override
    public boolean stopBleScan() throws SecurityException {
        pulser.cancel();
        return super.stopBleScan();
    }

    @Override
    public boolean startBleScan() {
        // The callback is scheduled before the parent start runs. It stays scheduled even when
        // that start returns false without scanning.
        pulser.schedule();
        return super.startBleScan();
    }

    @Override
    public void onResult(Object obj) {
        LOG.debug("onPulsation()");
        // While readers are nearby, the pulse does nothing, and the scan keeps running in its
        // current mode.
        if (!isReadersNearby() && isScanning()) {
            LOG.debug("restart scanning");
            restartScan();
        }
    }

    @Override
    public ScanSettings.Builder createSettingsBuilder(int scanMode) {
        return super.createSettingsBuilder(scanMode)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
    }
}
