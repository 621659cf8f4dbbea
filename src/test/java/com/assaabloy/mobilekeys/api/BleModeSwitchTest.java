package com.assaabloy.mobilekeys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import app.ble.AdvertiserFactory;
import app.ble.GattServerFactory;
import app.ble.GattServerHandler;
import app.ble.HandlerQueue;
import app.ble.OpeningSession;
import app.ble.TaskQueue;
import app.crypto.BleReaderConfig;
import app.crypto.MobileKeyController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The BLE mode controller, made as the scan service makes it (keys begun behind the guard, see
 * {@link KeysBehindGuard}), switches from central to dual when the scan configuration's mode
 * changes: scanning goes on, and the peripheral side's GATT server and advertiser run on the reader
 * config's settings and both stop at its service UUID, a hidden identifier that decodes to nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BleModeSwitchTest {

    @Test
    public void centralToDualKeepsScanningAndStartsThePeripheralSide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        MobileKeysApi api = MobileKeysApi.getInstance();
        if (!api.isInitialized()) {
            api.initialize(app, MobileKeysApiStartTest.apiConfiguration(),
                    MobileKeysApiStartTest.scanConfiguration());
        }
        ScanConfiguration config = api.getReaderConnectionController().getScanConfiguration();
        assertEquals(BluetoothMode.CENTRAL, config.bluetoothMode());

        // A reader in range that supports enhanced tap, which is what lets dual mode advertise.
        UUID service = config.lockServiceCodeUuids().values().iterator().next().getServiceUuid();
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(
                adapter.getRemoteDevice("00:11:22:33:44:55"),
                android.bluetooth.le.ScanRecord.parseFromBytes(advertisement(service)), -50,
                SystemClock.elapsedRealtimeNanos()));

        // The central side asks the API for the keys object too: it gets the one begun behind the
        // guard, as getMobileKeys() keeps it once made.
        Field keysField = MobileKeysApi.class.getDeclaredField("mobileKeys");
        keysField.setAccessible(true);
        MobileKeys keys = KeysBehindGuard.build(api);
        keysField.set(api, keys);
        try {
            switchToDual(app, adapter, config, keys);
        } finally {
            keysField.set(api, null);
            config.clearListener();
            config.setBluetoothModeIfSupported(BluetoothMode.CENTRAL);
        }
    }

    /** The GATT server takes an MTU from a reader before any reader is let in, and throws nothing. */
    @Test
    public void gattServerTakesAnMtuBeforeAnyReaderIsLetIn() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        TaskQueue queue = new HandlerQueue(new Handler(Looper.getMainLooper()));
        BleReaderConfig settings = new BleReaderConfig(Arrays.asList(7));
        OpeningSession peripheral = new OpeningSession(queue, new AdvertiserFactory(), new GattServerFactory(),
                null, null, settings);
        GattServerHandler server = (GattServerHandler) new GattServerFactory().createGattServer(queue, app,
                peripheral, settings);

        server.onMtuChanged(adapter.getRemoteDevice("00:11:22:33:44:55"), 185);
    }

    private static void switchToDual(Application app, BluetoothAdapter adapter, ScanConfiguration config,
                                     MobileKeys keys) throws Exception {
        MobileKeyController controller = new MobileKeyController(app, config,
                new HandlerQueue(new Handler(Looper.getMainLooper())), keys);
        controller.refreshMode();
        controller.startWithCurrentMode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());

        config.setBluetoothModeIfSupported(BluetoothMode.DUAL);
        // The GATT server's open task runs first, then the advertiser's start task.
        for (int task = 0; task < 2; task++) {
            IllegalArgumentException stop = assertThrows(IllegalArgumentException.class,
                    () -> shadowOf(Looper.getMainLooper()).idle());
            assertEquals("Invalid UUID string: 000000", stop.getMessage());
        }

        assertFalse(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        OpeningSession peripheral = (OpeningSession) field(controller, "peripheralController");
        assertNotNull(peripheral);
        assertEquals("BleReaderConfig", field(peripheral, "settings").getClass().getSimpleName());
        assertFalse(peripheral.isActive());
        assertEquals(0, shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Flags, the lock's service UUID and the vendor profile (302, version 1) with enhanced tap. */
    private static byte[] advertisement(UUID service) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        out.write(17);
        out.write(0x07);
        out.write(uuid.array(), 0, 16);
        // 302 little-endian, version 1, proximity and motion with the enhanced-tap bit (0x40).
        byte[] profile = {0x2E, 0x01, 0x10, 0x43, -60, -70, -65, -75};
        out.write(profile.length + 1);
        out.write(0xFF);
        out.write(profile, 0, profile.length);
        return out.toByteArray();
    }
}
