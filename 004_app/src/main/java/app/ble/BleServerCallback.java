/*
 * Receives Android GATT server callbacks and, for each event, posts a Runnable to the TaskQueue
 * that calls the matching GattServerHandler method for connections, MTU changes, notification
 * subscriptions, incoming packets and send completions. Replies that the remote device requires
 * are sent at once from the callback itself through the server given to setGattServer. That server
 * must therefore be set before any write with responseNeeded arrives. Each overridden callback
 * first runs the superclass handler, then posts. The queue is held only through a WeakReference,
 * so this callback does not keep it alive.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothProfile;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callback for BLE server operations that delegates processing to the task queue.
 */
public class BleServerCallback extends GattServerCallbackHandler {

    private static final Logger logger = LoggerFactory.getLogger(BleServerCallback.class);

    private final WeakReference<TaskQueue> serviceRef;
    private final GattServerHandler sessionManager;

    private BluetoothGattServer gattServer;

    public BleServerCallback(TaskQueue taskQueue, GattServerHandler sessionManager) {
        serviceRef = new WeakReference<>(taskQueue);
        this.sessionManager = sessionManager;
    }

    public void setGattServer(BluetoothGattServer gattServer) {
        this.gattServer = gattServer;
    }

    @Override
    public void onConnectionStateChange(final BluetoothDevice device, int status, final int newState) {
        super.onConnectionStateChange(device, status, newState);
        serviceRef.get().post(new Runnable() {
            @Override
            public void run() {
                // Only the connected and disconnected states reach the session manager; the status
                // code and any other state are ignored.
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        sessionManager.onDeviceConnected(device);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        sessionManager.onDeviceDisconnected(device);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void onMtuChanged(final BluetoothDevice device, final int value) {
        logger.debug("onMtuChanged, value: " + value);
        serviceRef.get().post(new Runnable() {
            @Override
            public void run() {
                sessionManager.onMtuChanged(device, value);
            }
        });
    }

    @Override
    public void onDescriptorWriteRequest(final BluetoothDevice device, int requestId,
                                         BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, final byte[] value) {
        super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
        if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, value)) {
            logger.debug("Subscribe device to notifications: "+device);
            // Enabling notifications marks the device subscribed and then ready, in that order
            // inside one task, so the handler sees the subscription first.
            serviceRef.get().post(new Runnable() {
                @Override
                public void run() {
                    sessionManager.onNotificationsSubscribed(device);
                    sessionManager.onRemoteDeviceReady(device);
                }
            });

        } else if (Arrays.equals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, value)) {
            logger.debug("Unsubscribe device from notifications: "+device);
            serviceRef.get().post(new Runnable() {
                @Override
                public void run() {
                    sessionManager.onNotificationsUnsubscribed(device);
                }
            });

        }
        // The descriptor keeps the written value, and the reply echoes it with offset 0 and
        // GATT_SUCCESS.
        if (responseNeeded) {
            logger.debug("Sending response");
            descriptor.setValue(value);
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, value);
        }
    }

    @Override
    public void onCharacteristicWriteRequest(final BluetoothDevice device, int requestId,
                                             BluetoothGattCharacteristic characteristic, boolean preparedWrite,
                                             boolean responseNeeded, int offset, final byte[] value) {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);

        // The packet is only queued here. The success reply below goes out at once, before the
        // session manager has processed the packet.
        serviceRef.get().post(new Runnable() {
            @Override
            public void run() {
                sessionManager.onPacketReceived(device, value);
            }
        });
        if (responseNeeded) {
            logger.debug("Sending response");
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, value);
        }
    }

    @Override
    public void onNotificationSent(final BluetoothDevice device, final int status) {
        super.onNotificationSent(device, status);
        serviceRef.get().post(new Runnable() {
            @Override
            public void run() {
                // Only a successful send calls onRemoteDeviceReady; failed sends produce no call.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    sessionManager.onRemoteDeviceReady(device);
                }
            }
        });
    }
}
