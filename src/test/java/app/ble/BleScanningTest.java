package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ManualOpeningTrigger;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's LE scanner, started on the platform's BluetoothLeScanner, turns an advertisement of a
 * reader into a Reader with the name, signal and opening types the reader advertises.
 */
@RunWith(RobolectricTestRunner.class)
public class BleScanningTest {

    private static final String ADDRESS = "00:11:22:33:44:55";

    @Test
    public void advertisedReaderIsSeen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        ScanConfiguration config = new ScanConfiguration.Builder(
                new OpeningTrigger[]{new ManualOpeningTrigger() { }}, 7).build();
        TaskQueue queue = new HandlerQueue(new Handler(Looper.getMainLooper()));
        final List<Reader> seen = new ArrayList<>();
        final List<String> scanEvents = new ArrayList<>();
        ReaderEventListener readers = new ReaderEventListener() {
            public void onConnected(Peripheral reader) {
                seen.add((Reader) reader);
            }

            public void onDisconnected(Peripheral reader) {
                seen.add((Reader) reader);
            }

            public void onFailed(Peripheral reader) {
            }
        };
        LifecycleListener vicinity = new LifecycleListener() {
            public void onStarted() {
                scanEvents.add("readers in range");
            }

            public void onStopped() {
            }
        };
        final BleReaderFactory factory = new BleReaderFactory(config, queue, readers, vicinity,
                config.getReaderScanningParams().getSignalFilterCreator());
        ScanListener2 listener = new ScanListener2() {
            public void onResult(ScanRecord record) {
                factory.onScanResult(record);
            }

            public void onScanStarted() {
                scanEvents.add("started");
            }

            public void onScanStopped() {
            }
        };

        // The reader advertises the lock's service; the platform hands it to matching scans.
        UUID service = config.lockServiceCodeUuids().get(7).getServiceUuid();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        byte[] advertisement = advertisement(service, "Door 7");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device,
                android.bluetooth.le.ScanRecord.parseFromBytes(advertisement), -50,
                SystemClock.elapsedRealtimeNanos()));

        LeScanner scanner = (LeScanner) new ScannerFactory().createScanner(app, queue, listener, config);
        scanner.startMonitoring();
        scanner.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isScanning());

        assertEquals("[started, readers in range]", scanEvents.toString());
        assertEquals(1, seen.size());
        Reader reader = seen.get(0);
        assertEquals(ADDRESS, reader.address());
        assertEquals("Door 7", reader.getName());
        // -50 dBm is reported with its signal level 7 added.
        assertEquals(-43, reader.rawRssi());
        assertTrue(reader.supportsOpeningType(OpeningType.PROXIMITY));
        assertFalse(reader.readerSupportsOpeningType(OpeningType.SEAMLESS));
        assertTrue(reader.isInProximityRange());
        assertEquals(1, factory.getPeripherals().size());

        scanner.pause();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /** Flags, the lock's 128-bit service UUID, the vendor profile (302, version 1) and the name. */
    private static byte[] advertisement(UUID service, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        out.write(17);
        out.write(0x07);
        out.write(uuid.array(), 0, 16);
        // 302 little-endian, version 1, proximity and motion, thresholds -60/-70/-65/-75.
        byte[] profile = {0x2E, 0x01, 0x10, 0x03, -60, -70, -65, -75};
        out.write(profile.length + 1);
        out.write(0xFF);
        out.write(profile, 0, profile.length);
        byte[] text = name.getBytes();
        out.write(text.length + 1);
        out.write(0x09);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }
}
