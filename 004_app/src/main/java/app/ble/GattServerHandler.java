/*
 * Runs this side of the link as a BLE GATT server and relays packets between connected devices and
 * a CommunicationProfile. onTimeout opens the server and publishes one primary service holding a
 * single characteristic, and onRetry closes it and clears the per-server state. Server events
 * arrive through the public device methods, which share a map of authorized devices keyed by
 * address and report each state change to the state holder. Each received packet goes to the
 * profile. While the profile is busy, its next payload is sent back as a notification; otherwise
 * the session waits in RECEIVE.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Pair;

import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GattServerHandler extends BleSessionManager {

    private static final Logger logger = LoggerFactory.getLogger(GattServerHandler.class);

    /**
     * Keyed by device address. Each pair holds the latest BluetoothDevice handle and its
     * BleLockDevice record. Entries are added only for authorized devices and are cleared when the
     * server closes.
     */
    private final Map<String, Pair<BluetoothDevice, BleLockDevice>> connectedDevices = new HashMap<>();

    private BluetoothGattServer gattServer;
    private BleServerCallback serverCallback;
    private UUID serviceUuid;
    private UUID characteristicUuid;

    /**
     * Set by each authorized connection and shared by all later packet, MTU and disconnect
     * handling.
     */
    private CommunicationProfile profile;

    /**
     * Holds the last value passed to setSessionState.
     */
    private SessionState sessionState = SessionState.CLOSED;

    public GattServerHandler(TaskQueue taskQueue, Context context,
                             SessionListener2 callback, AdvertisementConfig advertisementConfig) {
        super(taskQueue, context, callback, advertisementConfig);
    }

    @Override
    public boolean onTimeout() {
        AdvertisementConfig config = getTransport();
        // Both UUIDs are rebuilt from the config on every open, and onMessage looks up the
        // characteristic by these same values.
        serviceUuid = AdvertisementProfile.buildServiceUuid(config.getServiceUuid(), config.getServiceId());
        characteristicUuid = AdvertisementProfile.buildUuid(config.getSecretHex(), config.getServiceId());
        serverCallback = new BleServerCallback(getTaskScheduler(), this);
        // A null result means no server could be opened, and false is returned.
        gattServer = getBluetoothManager().openGattServer(getContext(), serverCallback);
        if (gattServer != null) {
            logger.debug("Opened GATT Server: #{}", gattServer.hashCode());
            serverCallback.setGattServer(gattServer);

            BluetoothGattService gattService = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);

            // Write-without-response lets the peer send packets with no acknowledgement. Notify
            // lets onMessage push replies with notifyCharacteristicChanged.
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(characteristicUuid, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            // The descriptor UUID is parsed from the config token, so a token that is not in UUID
            // form makes UUID.fromString throw. The value starts out with notifications enabled.
            BluetoothGattDescriptor notifyDescriptor = new BluetoothGattDescriptor(UUID.fromString(config.getToken()), BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
            notifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            characteristic.addDescriptor(notifyDescriptor);
            gattService.addCharacteristic(characteristic);
            gattServer.addService(gattService);
            // The link is reported open only after the service has been added.
            getStateHolder().onLinkOpened();
            return true;
        }
        else {
            logger.error("Unable to open GATT server");
            return false;
        }
    }

    @Override
    public boolean onRetry() {
        // Does nothing when no server is open, but still reports success.
        if (gattServer != null) {
            logger.debug("Closing GATT Server: {}", gattServer.hashCode());
            gattServer.close();
            gattServer = null;
            connectedDevices.clear();
            serverCallback = null;
            serviceUuid = null;
            characteristicUuid = null;
            getStateHolder().onLinkClosed();
        }
        return true;
    }


    /**
     * The state holder chooses the profile for the new device. A device with no profile, or one
     * that fails isAuthorized, is disconnected and never added to the map.
     */
    public void onDeviceConnected(BluetoothDevice device) {
        BleLockDevice lockDevice = new BleLockDevice(device.getAddress(), device.getName());
        CommunicationProfile profile = getStateHolder().onDataReceived(lockDevice);
        if (profile != null && profile.isAuthorized(lockDevice)) {
            this.profile = profile;
            setSessionState(SessionState.CONNECTED);
            connectedDevices.put(device.getAddress(), new Pair<>(device, lockDevice));
        } else {
            gattServer.cancelConnection(device);
        }
    }

    @Override
    public void onAdapterStateChanged(boolean force) {
        // DISCONNECTING is reported once for each tracked device, and not at all when none are
        // connected.
        for (Pair<BluetoothDevice, BleLockDevice> pair : connectedDevices.values()) {
            logger.debug("Disconnecting from {}", pair.first.getAddress());
            gattServer.cancelConnection(pair.first);
            setSessionState(SessionState.DISCONNECTING);
        }

        if (force) {
            logger.warn("Doing forceful disconnect");
            destroy();
        }
    }


    /**
     * Only a tracked device is removed. Its record goes to the state holder before the shared
     * profile is disconnected.
     */
    public void onDeviceDisconnected(BluetoothDevice device) {
        Pair<BluetoothDevice, BleLockDevice> pair = connectedDevices.get(device.getAddress());
        if (pair != null) {
            connectedDevices.remove(pair.first.getAddress());
            getStateHolder().onFrameSent(pair.second);
            profile.disconnect();
            setSessionState(SessionState.DISCONNECTED);
        }
        else {
            logger.error("disconnected call received for device that is not connected");
        }
    }

    public void onNotificationsSubscribed(BluetoothDevice device) {
        Pair<BluetoothDevice, BleLockDevice> pair = connectedDevices.get(device.getAddress());
        if (pair != null) {
            // onMessage sends only to devices marked connected here, so nothing goes out before
            // the peer subscribes.
            pair.second.setConnected(true);
            setSessionState(SessionState.SUBSCRIBED);
            refreshDevice(device);
        }
        else {
            logger.error("subscribedToNotifications call received for device that is not connected");
        }
    }

    public void onRemoteDeviceReady(BluetoothDevice device) {
        logger.debug("remoteDeviceIsReadyToReceive: {}", device.getAddress());
        Pair<BluetoothDevice, BleLockDevice> pair = connectedDevices.get(device.getAddress());
        if (pair != null) {
            refreshDevice(device);
            // Lets the peer pull the next queued payload, if there is one, once it can receive
            // again.
            continueTransmission(pair.second.address());
        }
        else {
            logger.error("remoteDeviceIsReadyToReceive call received for device that is not connected");
        }
    }

    @Override
    public boolean onMessage(String address, byte[] data) {
        Pair<BluetoothDevice, BleLockDevice> pair = connectedDevices.get(address);
        // A device that is tracked but not subscribed gets false, just as an unknown address does.
        if (pair != null && pair.second.isConnected()) {
            BluetoothGattCharacteristic characteristic = gattServer.getService(serviceUuid).getCharacteristic(characteristicUuid);
            characteristic.setValue(data);

            // Passing false sends a notification, which needs no confirmation, rather than an
            // indication. The result only says whether the send was queued.
            boolean success = gattServer.notifyCharacteristicChanged(pair.first, characteristic, false);
            logger.debug("Response sent, success: {}", success);
            return success;
        }
        else {
            logger.debug("Can't write packet. Not connected or registered to: {}", address);
            return false;
        }
    }

    public void onPacketReceived(BluetoothDevice device, byte[] value) {
        // The handle is refreshed first, so later sends use the handle from this callback.
        refreshDevice(device);
        if (isServerOpen(device)) {
            logger.debug("packetReceived: {} from: {}", HexUtils.toHex(value), device.getAddress());
            // The payload is passed on only if the server is open and the device is tracked;
            // anything else is logged and dropped.
            profile.sendPayload(value);

            continueTransmission(device.getAddress());
        }
        else {
            logger.warn("Unexpected characteristic changed , value: "+ HexUtils.toHex(value)+", ignoring!");
        }
    }

    public void onNotificationsUnsubscribed(BluetoothDevice device) {
        Pair<BluetoothDevice, BleLockDevice> pair = connectedDevices.get(device.getAddress());
        if (pair != null) {
            pair.second.setConnected(false);
            refreshDevice(device);
            setSessionState(SessionState.UNSUBSCRIBED);
        }
        else {
            logger.error("unsubscribedToNotifications call received for device that is not connected");
        }
    }

    /**
     * For example, when a received packet leaves the profile busy with a reply, the state becomes
     * TRANSMIT and that payload is notified at once. When the profile is idle, the state becomes
     * RECEIVE.
     */
    private void continueTransmission(String address) {
        if (profile.isBusy()) {
            setSessionState(SessionState.TRANSMIT);
            onMessage(address, profile.getPayload());
        }
        else {
            setSessionState(SessionState.RECEIVE);
            logger.debug("CommunicationProfile is waiting for next packet");
        }
    }

    public void onMtuChanged(BluetoothDevice device, int mtu) {
        refreshDevice(device);
        if (profile != null) {
            // The new MTU goes to the profile's setPriority, and only after some device has
            // connected.
            profile.setPriority(mtu);
        }
    }

    /**
     * Swaps in the newest BluetoothDevice and keeps the same BleLockDevice. An untracked device is
     * only logged.
     */
    private void refreshDevice(BluetoothDevice device) {
        Pair<BluetoothDevice, BleLockDevice> pair = connectedDevices.get(device.getAddress());
        if(pair != null) {
            Pair<BluetoothDevice, BleLockDevice> refreshedPair = new Pair<>(device, pair.second);
            connectedDevices.put(device.getAddress(), refreshedPair);
        }
        else {
            logger.error("Call received for device that is not connected");
        }
    }

    private boolean isServerOpen(BluetoothDevice device) {
        // True only when the server exists and this device is in the map.
        return gattServer != null && device != null && connectedDevices.containsKey(device.getAddress());
    }

    private void setSessionState(SessionState state) {
        // The field is updated before listeners hear of the change.
        this.sessionState = state;
        getStateHolder().onSessionStateChanged(state);
    }
}
