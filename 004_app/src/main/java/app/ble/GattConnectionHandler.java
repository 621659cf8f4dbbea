/*
 * Drives one GATT session with a peripheral through these steps in order: connect, discover
 * services, subscribe to notifications, then exchange fragments. Each SessionState change is
 * reported to the SessionCallback. Android GATT events reach the public on* methods through a
 * GattCallback created for each connect, and events from a gatt other than the active one are
 * ignored. Received notifications go to the CommunicationProfile; while the profile stays busy,
 * its next payload is written, and each completed write triggers the next. Subclasses supply how
 * the gatt is opened, the connection priority, MTU handling and the notify check. close resets all
 * session fields and the retry budget.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.mobilekeys.api.ble.util.GattErrors;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GattConnectionHandler implements GattErrorListener {

    public static final int MAX_MTU = 517;

    private static final Logger log = LoggerFactory.getLogger(GattConnectionHandler.class);
    /**
     * The Bluetooth Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it turns on notifications.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int MAX_CONNECT_ATTEMPTS = 3;

    private final TaskQueue eventBus;

    private final Context context;
    /**
     * Candidate service/characteristic UUID pairs by key; discovery stores the key of the first
     * pair whose service exists in uuidPairIndex.
     */
    private final Map<Integer, UuidPair> uuidPairs;
    private final SessionCallback connectionListener;
    private final ConnectionParams connectionSettings;
    private final ConnectionParams.ConnectTiming connectTiming;
    private CommunicationProfile profile;
    private BluetoothGatt gatt;
    private Peripheral device;
    private BluetoothGattCharacteristic writeCharacteristic;
    private GattCallbackHandler gattCallback;
    /**
     * Stays -1 until service discovery picks a pair.
     */
    private Integer uuidPairIndex = -1;

    /**
     * Decremented on every connect call, retries included; reset by close and after retries run
     * out.
     */
    private int retriesLeft = MAX_CONNECT_ATTEMPTS;
    private SessionState sessionState = SessionState.CLOSED;

    public GattConnectionHandler(final Context context,
                          final TaskQueue eventBus,
                          final Map<Integer, UuidPair> uuidPairs,
                          final SessionCallback connectionListener,
                          final ConnectionParams connectionSettings,
                          final ConnectionParams.ConnectTiming connectTiming) {
        this.context = context;
        this.eventBus = eventBus;
        this.uuidPairs = uuidPairs;
        this.connectionListener = connectionListener;
        this.connectionSettings = connectionSettings;
        this.connectTiming = connectTiming;
    }

    public boolean isConnectionActive() {
        return !sessionState.isFinal();
    }

    public Peripheral getDevice() {
        return device;
    }

    @Override
    public void onGattError(BluetoothGatt gatt, ConnectionException exception) {
        // Errors from a stale gatt are matched by object identity and ignored. Otherwise
        // disconnect sets DISCONNECTING, and that is the state passed to onSessionClosed.
        if (gatt != this.gatt) {
            log.warn("Handle failure for BluetoothGatt other than the active one. Ignoring. ");
            return;
        }
        final Peripheral oldPeripheral = device;
        disconnect();
        connectionListener.onSessionClosed(oldPeripheral, sessionState);
    }

    public boolean connect(final Peripheral peripheral, final CommunicationProfile profile) {
        log.debug("Connection request received {}", peripheral.address());
        this.profile = profile;
        // The profile is stored even when it rejects the peripheral.
        if (profile.isAuthorized(peripheral)) {
            setSessionState(SessionState.CONNECTING);

            final BluetoothDevice androidDevice = getRemoteDevice2(context, peripheral.address());
            this.gattCallback = createConnectionState();
            // Counted before connecting, so the first attempt leaves 2 and the third leaves 0.
            --retriesLeft;
            this.gatt = connectGatt(androidDevice, gattCallback);
            // Recorded so later callbacks can be matched to this session by device address.
            this.device = peripheral;

            // With BEFORE_CONNECTED the priority is set right away; AFTER_CONNECTED sets it in
            // onConnected instead.
            if (connectTiming == ConnectionParams.ConnectTiming.BEFORE_CONNECTED)
                setConnectionPriority(gatt, connectionSettings.getConnectionPriority());

            return true;
        } else {
            log.warn("Connection request rejected");
            return false;
        }
    }

    public GattCallbackHandler createConnectionState() {
        return new GattCallback(eventBus, this);
    }


    public abstract void setConnectionPriority(BluetoothGatt gatt, int connectionPriority);

    public ConnectionParams getConnectionSettings() {
        return connectionSettings;
    }

    public CommunicationProfile getProfile() {
        return profile;
    }

    public abstract BluetoothGatt connectGatt(BluetoothDevice androidDevice, GattCallbackHandler callback);

    public void disconnect() {
        if (gatt != null) {
            try {
                // DISCONNECTING is reported before gatt.disconnect is called. Exceptions and
                // interrupts are swallowed, so the state may read DISCONNECTING even if the call
                // failed.
                Thread.sleep(100);
                log.debug("Disconnecting gatt");
                setSessionState(SessionState.DISCONNECTING);
                gatt.disconnect();
            } catch (RuntimeException | InterruptedException e) {
                // Not much we are able to do about the situation
            }
        } else {
            log.warn("Wanting to disconnect but there is no BluetoothGatt");
        }
    }

    public boolean close() {
        boolean closed = false;
        if (gatt != null) {
            // We want the close() to be successful in every case
            try {
                log.debug("Restoring default connection priority to reduce energy use");
                // Balanced priority is restored before the gatt is closed.
                setConnectionPriority(gatt, BluetoothGatt.CONNECTION_PRIORITY_BALANCED);

                log.debug("Closing gatt");
                gatt.close();
                closed = true;
            } catch (RuntimeException e) {
                // Returns false, but the finally block below still clears the session and reports
                // CLOSED.
                return closed;
            } finally {
                gatt = null;
                gattCallback = null;
                device = null;
                profile.disconnect();
                profile = null;
                // Restores the full budget so the next connect gets all three attempts.
                retriesLeft = MAX_CONNECT_ATTEMPTS;
                setSessionState(SessionState.CLOSED);
            }
        } else {
            log.warn("Wanting to close but there is no BluetoothGatt");
        }
        return closed;
    }

    private void writeData(BluetoothGatt gatt, byte[] fragment) {
        setSessionState(SessionState.TRANSMIT);
        writeCharacteristic.setValue(fragment);
        // A false return means the write was not started, which is raised as a retryable failure.
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            throw new ConnectionException("Failed to write to characteristic, fragment: " + HexUtils.toHex(fragment), true);
        }
        log.debug("Characteristic write, value: {}", HexUtils.toHex(fragment));
    }

    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        if (!isActiveGatt(gatt)) {
            log.warn("GATT connection changed state for BluetoothGatt other than the active one. Ignoring");
            return;
        }

        if (!isConnectionActive()) {
            log.warn("GATT connection changed state, but no connection is present. Ignoring.");
            return;
        }

        log.debug("Change from state {} to {}", sessionState.toString(), GattErrors.connectionStateToString(newState));
        // Connected with success goes to onConnected. A drop while the state allows reconnect is
        // retried, and any other drop ends the session. A connected state with a failure status
        // only logs a warning.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            onConnected(gatt);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED && sessionState.canReconnect()) {
            retryConnection(status);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            onDisconnected(status);
        } else {
            log.warn("Unknown GATT connection state: " + newState);
        }
    }

    private void onConnected(final BluetoothGatt newGatt) {
        setSessionState(SessionState.CONNECTED);

        if (connectTiming == ConnectionParams.ConnectTiming.AFTER_CONNECTED)
            setConnectionPriority(gatt, connectionSettings.getConnectionPriority());

        // The listener is told through onApduReceived, with the number of retries left.
        connectionListener.onApduReceived(device, retriesLeft);
        discoverServices(newGatt);
    }

    private void retryConnection(int status) {
        // Trace: a drop after the first attempt (2 left) reconnects, leaving 1. A second drop
        // waits 200 ms and reconnects, leaving 0. A third drop sets DISCONNECTED, resets the
        // budget to 3 and throws.
        if (retriesLeft > 0) {
            log.warn("Retrying connection because of error: {}", GattErrors.gattConnectionStatusToMessage(status));
            Peripheral oldPeripheral = device;
            // The peripheral and profile are saved first, because connect replaces gatt and
            // callback with new ones.
            CommunicationProfile communicationProfile = profile;
            communicationProfile.disconnect();
            gatt.disconnect();
            gatt.close();

            // Wait a while before we retry
            if (retriesLeft == 1) {
                try {
                    log.warn("Last chance before we give up. Try waiting 200ms before we reconnect...");
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    log.error("Error while sleeping for reconnection", e);
                }
            }

            connect(oldPeripheral, communicationProfile);
        } else {
            log.error("Failed to connect to device after {} attempts", MAX_CONNECT_ATTEMPTS);
            setSessionState(SessionState.DISCONNECTED);
            retriesLeft = MAX_CONNECT_ATTEMPTS;
            throw new ConnectionException("Failed to connect after " + MAX_CONNECT_ATTEMPTS + " attempts", true);
        }
    }

    private void onDisconnected(int status) {
        // A success status reports the session as opened, otherwise closed; both use the state
        // from before DISCONNECTED, and close then ends in CLOSED.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            connectionListener.onSessionOpened(device, sessionState);
        } else {
            connectionListener.onSessionClosed(device, sessionState);
        }
        setSessionState(SessionState.DISCONNECTED);
        close();
    }

    private void discoverServices(final BluetoothGatt newGatt) {
        log.debug("Discover services");
        // Only starts discovery; the result arrives later in onServicesDiscovered2. A false return
        // raises a retryable failure.
        if (newGatt.discoverServices()) {
            setSessionState(SessionState.DISCOVERING);
        } else {
            throw new ConnectionException("Start discover services failed", true);
        }
    }

    public void onServicesDiscovered2(final BluetoothGatt newGatt, int status) {
        if (!isConnectionActive()) {
            log.warn("Services discovered after connection was closed. Ignoring.");
            return;
        }
        log.debug("onServicesDiscovered()", GattErrors.gattStatusToMessage(status));

        BluetoothGattService service = null;
        // The first pair whose service exists wins, so map iteration order decides between several
        // matching services.
        for (Map.Entry<Integer, UuidPair> entry : uuidPairs.entrySet()) {
            final UuidPair pair = entry.getValue();
            service = newGatt.getService(pair.getServiceUuid());
            if (service != null) {
                uuidPairIndex = entry.getKey();
                break;
            }
        }
        if (service != null) {
            setSessionState(SessionState.DISCOVERED);
            // If the subclass reports a notify characteristic, nothing is subscribed here;
            // onMtuChanged is the other path into subscribeToNotifications.
            if (!hasNotifyCharacteristic(newGatt)) {
                subscribeToNotifications(newGatt);
            }
        } else {
            log.error("onServicesDiscovered was called with services being null. Nothing we can do here so fail fast.");
            throw new ConnectionException("Discover services failed. Fail fast");
        }
    }

    public abstract boolean hasNotifyCharacteristic(final BluetoothGatt newGatt);

    private void subscribeToNotifications(final BluetoothGatt newGatt) throws ConnectionException {
        UUID characteristicUuid = getCharacteristicUuid2();
        // The same characteristic is used both for notifications and for writes; it is set to
        // write without response.
        writeCharacteristic = newGatt.getService(getServiceUuid2()).getCharacteristic(characteristicUuid);

        if (writeCharacteristic == null) {
            throw new ConnectionException("Could not find characteristic", true);
        }

        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        if (writeCharacteristic != null) {
            log.debug("Enabling characteristic notifications for " + characteristicUuid);
            newGatt.setCharacteristicNotification(writeCharacteristic, true);
            BluetoothGattDescriptor descriptor = writeCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
            log.debug("Writing descriptor for characteristic: " + descriptor.getCharacteristic().getUuid());
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            boolean writeSuccess = newGatt.writeDescriptor(descriptor);
            log.debug("Write success ? " + writeSuccess);
            // The descriptor write could not be started, so the subscription fails with a
            // retryable exception.
            if (!writeSuccess) {
                throw new ConnectionException("Unable to write to descriptor (subscribe to characteristic update notifications): " + CLIENT_CONFIG_UUID.toString());
            }
            setSessionState(SessionState.SUBSCRIBING);
        } else {
            throw new ConnectionException("Could not find notify characteristic " + characteristicUuid);
        }
    }

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // The MTU is applied before subscribing, so later payloads can use the new size.
        applyMtu(mtu);
        setSessionState(SessionState.MTU_UPDATED);
        subscribeToNotifications(gatt);
    }

    public abstract void applyMtu(int mtu);

    public void onCharacteristicChanged(final BluetoothGatt g, final byte[] value) {
        if (isActiveGatt(g)) {
            // Each notification resets the profile session, hands it the value, and then either
            // writes the reply or waits.
            profile.resetSession();
            log.debug("Characteristic notify, value: {}", HexUtils.toHex(value));
            profile.sendPayload(value);
            receiveNextPacket(g);
        } else {
            log.warn("Unexpected characteristic changed , value: " + HexUtils.toHex(value) + ", ignoring!");
        }
    }

    public void onWriteComplete(BluetoothGatt g) {
        receiveNextPacket(g);
    }

    private void receiveNextPacket(BluetoothGatt g) {
        if (profile == null) {
            log.warn("No connection active. Ignore");
            return;
        }
        // While the profile stays busy, one payload is written. Its completion comes back through
        // onWriteComplete and repeats this, so fragments go out one per finished write.
        if (profile.isBusy()) {
            writeData(g, profile.getPayload());
        } else {
            setSessionState(SessionState.RECEIVE);
            log.debug("CommunicationProfile is waiting for next packet");
        }
    }

    private BluetoothDevice getRemoteDevice2(Context context, String address) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getRemoteDevice throws IllegalArgumentException for a malformed address, and connect
        // does not catch it.
        return manager.getAdapter().getRemoteDevice(address);
    }

    private UUID getServiceUuid2() {
        return uuidPairs.get(uuidPairIndex).getServiceUuid();
    }

    private UUID getCharacteristicUuid2() {
        return uuidPairs.get(uuidPairIndex).getCharacteristicUuid();
    }

    private boolean isActiveGatt(BluetoothGatt g) {
        final Peripheral activeDevice = getDevice();
        // Matches by device address rather than gatt identity, so a new gatt for the same address
        // counts as active.
        return activeDevice != null && g.getDevice().getAddress().equals(activeDevice.address());
    }

    public Context getContext() {
        return context;
    }

    public void setSessionState(SessionState state){
        // Every change is forwarded to the listener at once, even when the state does not differ.
        this.sessionState = state;
        connectionListener.onStateChanged(state);
    }
}
