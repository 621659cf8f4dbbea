/*
 * Logs each GATT client callback at trace level, turning status and state codes into text through
 * GattErrors. Callbacks that report the outcome of an operation (service discovery, characteristic
 * and descriptor reads and writes, MTU change) then pass their status to checkGattStatus, which
 * throws a ConnectionException on anything but GATT_SUCCESS. Connection state changes,
 * notifications, reliable write completion and RSSI reads are only logged, so a failure status
 * there never throws. The class holds no state.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.assaabloy.mobilekeys.api.ble.util.GattErrors;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GattCallbackHandler extends BluetoothGattCallback {
    private static final Logger LOG = LoggerFactory.getLogger(GattCallbackHandler.class);

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int state) {
        // The status is logged but not checked, so a non-success status on a connection change
        // produces no exception from this handler.
        LOG.trace("onConnectionStateChange {} state: {} status: {}", gatt, GattErrors.connectionStateToString(state), GattErrors.gattConnectionStatusToMessage(status));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        LOG.trace("onServicesDiscovered() called with: gatt = {}, status = {}", gatt, GattErrors.gattStatusToMessage(status));
        checkGattStatus(status, "onServicesDiscovered");
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        LOG.trace("onCharacteristicRead() called with: gatt = {}, characteristic = {}, status = {}", gatt, characteristic.toString(), GattErrors.gattStatusToMessage(status));
        checkGattStatus(status, "onCharacteristicRead");
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Logs the characteristic's value at callback time as hex instead of its toString, so the
        // bytes themselves appear in the trace.
        LOG.trace("onCharacteristicWrite() called with: gatt = {}, characteristic = {}, status = {}", gatt, HexUtils.toHex(characteristic.getValue()), GattErrors.gattStatusToMessage(status));
        checkGattStatus(status, "onCharacteristicWrite");
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Notifications carry no status, so there is nothing to check and the event is only
        // logged.
        LOG.trace("onCharacteristicChanged() called with: gatt = {}, characteristic = {}", gatt, characteristic.toString());
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        LOG.trace("onDescriptorRead() called with: gatt = {}, descriptor = {}, status = {}", gatt, descriptor.toString(), GattErrors.gattStatusToMessage(status));
        checkGattStatus(status, "onDescriptorRead");
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        LOG.trace("onDescriptorWrite() called with: gatt = {}, descriptor = {}, status = {}", gatt, descriptor.toString(), GattErrors.gattStatusToMessage(status));
        checkGattStatus(status, "onDescriptorWrite");
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        LOG.trace("onReliableWriteCompleted() called with: gatt = {}, status = {}", gatt, GattErrors.gattStatusToMessage(status));
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        LOG.trace("onReadRemoteRssi() called with: gatt = {}, rssi = {}, status = {}", gatt, rssi, GattErrors.gattStatusToMessage(status));
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        LOG.trace("onMtuChanged() called with: gatt = {}, mtu = {}, status = {}", gatt, mtu, GattErrors.gattStatusToMessage(status));
        // A failed MTU negotiation throws here, after the trace line, so the failure is logged at
        // trace level and again at error level.
        checkGattStatus(status, "onMtuChanged");
    }

    /**
     * Throws if status is not GATT_SUCCESS (0)
     *
     * @param status       GATT callback status
     * @param callbackName name of the checked callback
     */
    private void checkGattStatus(int status, String callbackName) {
        // GattCallback runs this check in its queued task, so GattTask reports the exception to
        // the handler. The false flag goes to ConnectionException as given.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            LOG.error("BLE connection state changed to DISCONNECTED, status: {} {}",
                    status, GattErrors.gattStatusToMessage(status));
            // ConnectionException must be unchecked, since the overridden BluetoothGattCallback
            // methods declare no exceptions; the message joins the callback name, the numeric
            // status and its text.
            throw new ConnectionException("Callback for " + callbackName
                    + " reported with gatt failure status: " + status
                    + ", " + GattErrors.gattStatusToMessage(status) + ", closing session!", false);
        }
    }
}
