package com.assaabloy.mobilekeys.api.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ble.BleReaderFactory;
import app.ble.BluetoothManager2;
import app.ble.GattClientFactory;
import app.ble.HandlerQueue;
import app.ble.LifecycleListener;
import app.ble.Peripheral;
import app.ble.ReaderEventListener;
import app.ble.ScanRecord;
import app.ble.ScannerFactory;
import app.ble.SeosApduHandler;
import app.ble.SessionFactory2;
import app.ble.TaskQueue;

/**
 * The tap trigger, asked through the scan configuration's root mediator as the BLE engine asks it
 * for each scanned reader, opens a reader that advertises proximity opening once it is within its
 * advertised proximity range, and not again until the grace period after a finished session.
 */
@RunWith(RobolectricTestRunner.class)
public class TapOpeningTriggerTest {

    private static final String NEAR = "00:11:22:33:44:01";
    private static final String FAR = "00:11:22:33:44:02";

    @Test
    public void readerInProximityIsOpenedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ScanConfiguration config = new ScanConfiguration.Builder(
                new OpeningTrigger[]{new TapOpeningTrigger(app)}, 7).build();
        TaskQueue queue = new HandlerQueue(new Handler(Looper.getMainLooper()));
        OpeningTriggerMediator mediator = config.getRootOpeningTrigger();
        mediator.create(new BluetoothManager2(queue, new ScannerFactory(), new GattClientFactory(),
                new SessionFactory2(false), new SeosApduHandler(null)));
        mediator.start();

        BleReaderFactory readers = new BleReaderFactory(config, queue, new ReaderEventListener() {
            public void onConnected(Peripheral reader) {
            }

            public void onDisconnected(Peripheral reader) {
            }

            public void onFailed(Peripheral reader) {
            }
        }, new LifecycleListener() {
            public void onStarted() {
            }

            public void onStopped() {
            }
        }, config.getReaderScanningParams().getSignalFilterCreator());

        OpeningTriggerAction action = mediator.scanReceived(scan(readers, NEAR, -50));
        assertEquals(OpeningTriggerAction.OpeningAction.OPEN, action.action());
        assertEquals(OpeningType.PROXIMITY, action.openingType());
        assertEquals(NEAR, action.getReaderAddress());

        // Beyond the advertised -60 dBm proximity threshold nothing is opened.
        assertEquals(OpeningTriggerAction.OpeningAction.NONE,
                mediator.scanReceived(scan(readers, FAR, -85)).action());

        mediator.sessionFinished(NEAR, OpeningStatus.SUCCESS, OpeningType.PROXIMITY);
        assertEquals(OpeningTriggerAction.OpeningAction.NONE,
                mediator.scanReceived(scan(readers, NEAR, -50)).action());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_001));
        assertEquals(OpeningTriggerAction.OpeningAction.OPEN,
                mediator.scanReceived(scan(readers, NEAR, -50)).action());
    }

    private static Reader scan(BleReaderFactory readers, String address, int rssi) {
        long now = SystemClock.elapsedRealtime();
        return readers.onScanResult(ScanRecord.obtain(address, rssi, advertisement(), System.currentTimeMillis(), now));
    }

    /** The vendor profile (302, version 1): proximity only, thresholds -60/-70/-65/-75. */
    private static byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] profile = {0x2E, 0x01, 0x10, 0x01, -60, -70, -65, -75};
        out.write(profile.length + 1);
        out.write(0xFF);
        out.write(profile, 0, profile.length);
        return out.toByteArray();
    }
}
