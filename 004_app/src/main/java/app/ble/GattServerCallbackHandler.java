/*
 * Logs each GATT server event at trace level, converting status and connection state codes to text
 * through GattErrors. Every override only writes a log line: none keeps state, checks a status,
 * throws or replies to the remote device.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;

import com.assaabloy.mobilekeys.api.ble.util.GattErrors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GattServerCallbackHandler extends BluetoothGattServerCallback {

    private static final Logger LOG = LoggerFactory.getLogger(GattServerCallbackHandler.class);

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int state) {
        // Unlike the other callbacks, this one logs the device's address string rather than the
        // device object.
        LOG.trace("onConnectionStateChange {} state: {} status: {}", device.getAddress(), GattErrors.connectionStateToString(state), GattErrors.gattConnectionStatusToMessage(status));
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
        LOG.trace("onDescriptorReadRequest() called with: device = {}, requestId = {}, offset = {}, descriptor = {}", device, requestId, offset, descriptor);
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        LOG.trace("onServiceAdded {}, status {}", GattErrors.gattStatusToMessage(status), service);
    }

    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
        LOG.trace("onExecuteWrite() called with: device = {}, requestId = {}, execute = {}", device, requestId, execute);
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        LOG.trace("onCharacteristicReadRequest() called with: device = {}, requestId = {}, offset = {}, characteristic = {}", device, requestId, offset, characteristic);
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        // Logs the request flags, the offset and the written value; the value is only logged and
        // is not stored in the characteristic.
        LOG.trace("onCharacteristicWriteRequest() called with: device = {}, requestId = {}, characteristic = {}, preparedWrite = {}, responseNeeded = {}, offset = {}, value = {}", device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);

    }

    @Override
    public void onNotificationSent(BluetoothDevice device, int status) {
        LOG.trace("onNotificationSent() called with: device = {}, status = {}", device, GattErrors.gattStatusToMessage(status));
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        // Descriptor writes are handled the same way as characteristic writes: the value is logged
        // and nothing is applied.
        LOG.trace("onDescriptorWriteRequest() called with: device = {}, requestId = {}, descriptor = {}, preparedWrite = {}, responseNeeded = {}, offset = {}, value = {}", device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
    }

    /**
     * Not an override of any callback shown here; callers must invoke it themselves with the
     * connection interval, latency, timeout and status, which it logs under the
     * onConnectionUpdated name.
     */
    public void logConnectionUpdated(BluetoothDevice device, int interval, int latency, int timeout, int status) {
        LOG.trace("onConnectionUpdated() called with: gatt = {}, interval = {}, latency = {}, timeout = {}, status = {}", device, interval, latency, timeout, GattErrors.gattStatusToMessage(status));
    }
}
