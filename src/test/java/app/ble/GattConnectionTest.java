package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.ManualOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A seen reader is connected over GATT: the SDK's GATT client connects, finds the lock service of
 * the configured lock service code, subscribes to the reader's characteristic and waits for the
 * reader's first packet, reporting each step; when the reader drops the link the session is reported closed and the client released.
 */
@RunWith(RobolectricTestRunner.class)
public class GattConnectionTest {

    private static final String ADDRESS = "00:11:22:33:44:66";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    @Test
    public void readerIsConnectedAndSubscribed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        ScanConfiguration config = new ScanConfiguration.Builder(
                new OpeningTrigger[]{new ManualOpeningTrigger() { }}, 7).build();
        UuidPair pair = config.lockServiceCodeUuids().get(7);
        TaskQueue queue = new HandlerQueue(new Handler(Looper.getMainLooper()));

        final List<SessionState> states = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        SessionCallback callback = new SessionCallback() {
            public void onSessionOpened(Peripheral peripheral, SessionState state) {
                events.add("disconnected " + peripheral.address());
            }

            public void onSessionClosed(Peripheral peripheral, SessionState state) {
                events.add("failed " + peripheral.address());
            }

            public void onStateChanged(SessionState state) {
                states.add(state);
            }

            public boolean onApduReceived(Peripheral peripheral, int retriesLeft) {
                events.add("connected " + peripheral.address());
                return true;
            }
        };
        SessionListener transport = new SessionListener() {
            public void onConnected() {
            }

            public void onStatusChanged(int status) {
            }

            public void onFragmentSent(byte[] fragment) {
            }

            public void onFragmentReceived(byte[] fragment) {
            }

            public void onApduReceived(byte[] apdu) {
            }

            public void onDisconnectRequested(MessageType type, long delay) {
            }
        };

        GattConnectionHandler client = new GattClientFactory().createGattClient(app, queue,
                config.lockServiceCodeUuids(), callback, config.getReaderConnectionParams(),
                ConnectionParams.ConnectTiming.AFTER_CONNECTED);
        CommunicationProfile profile = new SessionFactory2(false).createSession(
                config.getReaderConnectionParams(), transport, queue, new SeosApduHandler(null));
        BleReader reader = new BleReader(ADDRESS, "Door",
                new AdvertisementParser(new SparseArray<byte[]>()).parse(new byte[0]));

        assertTrue(client.connect(reader, profile));
        assertTrue(client.isConnectionActive());

        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(ADDRESS)).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(pair.getServiceUuid(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(pair.getCharacteristicUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);

        shadowOf(adapter.getRemoteDevice(ADDRESS)).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        if (!states.contains(SessionState.DISCOVERED)) {
            shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
            shadowOf(Looper.getMainLooper()).idle();
        }

        if (states.contains(SessionState.REQUESTING_MTU_UPDATE) && !states.contains(SessionState.SUBSCRIBING)) {
            // The reader answers the MTU request; subscribing follows it.
            shadowOf(gatt).getGattCallback().onMtuChanged(gatt, 185, BluetoothGatt.GATT_SUCCESS);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("connected " + ADDRESS), events);
        assertTrue(states.toString(), states.containsAll(Arrays.asList(SessionState.CONNECTING,
                SessionState.CONNECTED, SessionState.DISCOVERING, SessionState.DISCOVERED, SessionState.SUBSCRIBING)));
        // Subscribed, the phone waits for the reader's first packet.
        assertEquals(states.toString(), SessionState.RECEIVE, states.get(states.size() - 1));

        // The reader drops the link: the session is reported closed and the GATT client released.
        shadowOf(adapter.getRemoteDevice(ADDRESS)).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE,
                BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("connected " + ADDRESS, "failed " + ADDRESS), events);
        assertEquals(SessionState.CLOSED, states.get(states.size() - 1));
        assertTrue(!client.isConnectionActive());
    }

    @Test
    public void failedWriteIsReportedToTheHandler() {
        final List<ConnectionException> errors = new ArrayList<>();
        GattConnectionHandler handler = new GattConnectionHandler(null, null, null, null, null, null) {
            public void onGattError(BluetoothGatt gatt, ConnectionException e) {
                errors.add(e);
            }

            public void setConnectionPriority(BluetoothGatt gatt, int priority) {
            }

            public BluetoothGatt connectGatt(android.bluetooth.BluetoothDevice device, GattCallbackHandler callback) {
                return null;
            }

            public boolean hasNotifyCharacteristic(BluetoothGatt gatt) {
                return false;
            }

            public void applyMtu(int mtu) {
            }
        };
        new GattCallback(new HandlerQueue(new Handler(Looper.getMainLooper())), handler).onCharacteristicWrite(null,
                new BluetoothGattCharacteristic(CLIENT_CONFIG, 0, 0), BluetoothGatt.GATT_FAILURE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
    }
}
