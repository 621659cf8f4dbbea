/*
 * Wraps one GATT step as a Runnable: run calls the subclass's execute on the bound BluetoothGatt
 * and passes any SessionException to the event handler instead of throwing it.
 */
package app.crypto;

import android.bluetooth.BluetoothGatt;

public abstract class GattOperation implements Runnable {
    private final GattEventHandler callback;
    private final BluetoothGatt gatt;

    public GattOperation(BluetoothGatt gatt, GattEventHandler callback) {
        this.callback = callback;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        try {
            execute(this.gatt);
        } catch (SessionException e) {
            this.callback.onGattEventReceived(this.gatt, e);
        }
    }

    public abstract void execute(BluetoothGatt gatt) throws SessionException;

}
