/*
 * Runs BLE discovery through BluetoothAdapter's legacy startLeScan/stopLeScan API and forwards
 * advertisements whose service UUID matches a configured lock service code. isSessionReady starts
 * the scan and attemptStart stops any previous one. Each matching result is queued on the handler,
 * wrapped in a pooled ScanEvent and passed to addCallback. While listening, screen on and off
 * events reschedule or cancel pending work through the superclass.
 */
package app.crypto;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Collection;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scanner using the legacy LE scan API. Scanning is postponed while the
 * screen is off and resumed when it turns on again.
 */

@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class LeScanner extends BleSessionController implements ScreenOnOffReceiver.ScreenOnOffListener {

    /**
     * One callback instance is kept in a field because stopLeScan only stops a scan that was
     * started with the same callback object.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            handleScanResult(device, rssi, scanRecord);
        }
    };

    private final ScreenOnOffReceiver screenReceiver;
    private static final Logger log = LoggerFactory.getLogger(LeScanner.class);

    public LeScanner(Context context, TaskScheduler2 scheduler, ScanListener scanListener, ScanConfig scanConfig) {
        super(context, scheduler, scanListener, scanConfig);
        this.screenReceiver = new ScreenOnOffReceiver(this, context);
    }

    @Override
    public void startListening() {
        // The receiver is unregistered first, so that calling startListening again replaces its
        // registration instead of adding a second one.
        super.startListening();
        screenReceiver.unRegister();
        screenReceiver.register();
    }

    // Scanning is postponed while the screen is off.

    @Override
    public void onScreenOn() {
        postDelayed(0);
    }

    @Override
    public void onScreenOff() {
        cancelPending();
    }

    @Override
    public void releaseResources() {
        screenReceiver.unRegister();
    }

    @Override
    public void stopScanning() {
        this.screenReceiver.unRegister();
    }

    @Override
    public boolean isAdapterReady() {
        // Ready only when Bluetooth is on, the NFC state permits scanning and no scan is already
        // running.
        return isBluetoothEnabled() && NfcStateUtils.isScanAllowed(this.context) && !isRunning();
    }

    @Override
    public boolean attemptStart() {
        // Stops any scan running on this callback and ignores failures, so it always reports true.
        try {
            BluetoothAdapter adapter = getBluetoothAdapter();
            if (null != adapter) {
                adapter.stopLeScan(this.leScanCallback);
            }
        } catch (Exception e) {
            //NOP!
        }
        return true;
    }

    @Override
    public boolean isSessionReady() throws SecurityException {
        try {
            // A null adapter or a missing permission ends in the catch blocks and yields false
            // instead of propagating.
            return getBluetoothAdapter().startLeScan(this.leScanCallback);
        }
        catch (SecurityException e) {
            e.getMessage();
        }
        catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onServicesDiscovered() {

    }

    @Override
    public void onError() {

    }

    private void handleScanResult(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

        UUID deviceUuid = AdvertisementParser.parseServiceUuid(scanRecord);
        // The timestamp is taken on the callback thread before queuing, so it records when the
        // advertisement arrived rather than when the handler runs.
        final long timestamp = SystemClock.elapsedRealtime();
        Collection<UuidPair> codes = connector.lockServiceCodeUuids().values();
        for (UuidPair pair : codes) {
            // Every matching pair queues its own task, so duplicate service UUIDs in the map
            // produce duplicate dispatches.
            if (pair.getServiceUuid().equals(deviceUuid)) {
                handler.offer(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ScanEvent event = ScanEvent.obtain(device.getAddress(), rssi, scanRecord, timestamp);
                            LeScanner.dispatchRecord(LeScanner.this, event);
                            // addCallback must be done with the event before it returns, since
                            // recycling clears the event for reuse; if a SecurityException is
                            // thrown, recycle is skipped and the event is not returned to the
                            // pool.
                            event.recycle();
                        }
                        catch (SecurityException se) {
                            se.getMessage();
                        }

                    }
                });
            }
        }
    }

    static void dispatchRecord(LeScanner self, ScanEvent record) {
        self.addCallback(record);
    }
}
