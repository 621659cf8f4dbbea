/*
 * Runs a subclass's execute on the stored connection and hands any ConnectionException to the
 * listener instead of letting it propagate.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

/**
 * GATT-related task that reports connection errors to its listener.
 */
public abstract class GattTask implements Runnable {

    private final BluetoothGatt gatt;
    private final GattErrorListener callback;

    public GattTask(BluetoothGatt gatt, GattErrorListener callback) {
        this.callback = callback;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        try {
            execute(gatt);
        } catch (ConnectionException e) {
            callback.onGattError(gatt, e);
        }
    }

    public abstract void execute(BluetoothGatt gatt) throws ConnectionException;
}
