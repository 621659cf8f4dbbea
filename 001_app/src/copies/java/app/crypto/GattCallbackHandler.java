package app.crypto;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.assaabloy.mobilekeys.api.ble.util.GattErrors;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GattCallbackHandler extends BluetoothGattCallback {

    private static final Logger log = LoggerFactory.getLogger(GattCallbackHandler.class);

    private void checkStatus(int status, String context) {
        if (BluetoothGatt.GATT_SUCCESS != status) {
            GattErrors.gattStatusToMessage(status);
            String message = ObfuscatedStrings.decodeString("", '\u00af', '\u0004') + context
                    + ObfuscatedStrings.decodeString("", '\u00c6', '\u0001') + status
                    + ObfuscatedStrings.decodeString("", '\u00d9', '\u0003') + GattErrors.gattStatusToMessage(status)
                    + ObfuscatedStrings.decodeWithKey("", '\u009f', '\u008e', '\u0001');
            throw new GattException(message, false);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, final int status, int newState) {
        GattErrors.connectionStateToString(newState);
        GattErrors.gattConnectionStatusToMessage(status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
        GattErrors.gattStatusToMessage(status);
        checkStatus(status, ObfuscatedStrings.decodeString("", '\u00ab', '\u0002'));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        characteristic.toString();
        GattErrors.gattStatusToMessage(status);
        checkStatus(status, ObfuscatedStrings.decodeString("", '\u0090', '\u0002'));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
        HexUtils.toHex(characteristic.getValue());
        GattErrors.gattStatusToMessage(status);
        checkStatus(status, ObfuscatedStrings.decodeString("", '\u00e5', '\u0001'));
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        characteristic.toString();
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
        descriptor.toString();
        GattErrors.gattStatusToMessage(status);
        checkStatus(status, ObfuscatedStrings.decodeWithKey("", '\u008c', '}', '\u0003'));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
        descriptor.toString();
        GattErrors.gattStatusToMessage(status);
        checkStatus(status, ObfuscatedStrings.decodeString("", '\u0098', '\u0004'));
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, final int status) {
        GattErrors.gattStatusToMessage(status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, final int status) {
        GattErrors.gattStatusToMessage(status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, final int status) {
        GattErrors.gattStatusToMessage(status);
        checkStatus(status, ObfuscatedStrings.decodeWithKey("", '\'', '\u0004', '\0'));
    }
}
