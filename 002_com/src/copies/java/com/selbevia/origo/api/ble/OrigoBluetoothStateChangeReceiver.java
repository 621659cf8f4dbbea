/*
 * Adapts a library Bluetooth state receiver to a smaller listener interface. The constructor
 * creates a BluetoothStateChangeReceiver with this object as its callback, and register and
 * unRegister pass straight through to it. Each enabled, disabled or disabling callback from the
 * library is forwarded to the listener given at construction. The static counters are shared by
 * all instances and are rewritten on each call.
 */
package com.selbevia.origo.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver;

public class OrigoBluetoothStateChangeReceiver implements BluetoothStateChangeReceiver.BluetoothStateChangedListener {
    // Control-flow state shared by all methods; its parity selects the trap branches
    private static int flowState = 0, flowSeed = 1;

    /**
     * Target of every forwarded callback; it is fixed at construction and each callback calls it
     * without a null check.
     */
    private final OrigoBluetoothStateChangedListener listener;
    /**
     * Created by the constructor, which passes this wrapper as its callback, so library state
     * changes arrive here; register and unRegister act on it.
     */
    private final BluetoothStateChangeReceiver receiver;

    public interface OrigoBluetoothStateChangedListener {
        void onBluetoothEnabled();

        void onBluetoothDisabled();

        /**
         * Has an empty default body, so implementers need only handle enabled and disabled, while
         * onBluetoothDisabling forwards here in every case.
         */
        default void onBluetoothDisabling() {
        }
    }

    @Override
    public void onBluetoothEnabled() {
        int next = flowSeed + 69;
        flowState = next % 128;
        this.listener.onBluetoothEnabled();
        next = flowSeed + 67;
        flowState = next % 128;
    }

    @Override
    public void onBluetoothDisabled() {
        int next = flowSeed + 101;
        flowState = next % 128;
        if (next % 2 != 0) {
            this.listener.onBluetoothDisabled();
            ((Object) null).hashCode();
        } else {
            this.listener.onBluetoothDisabled();
        }
        next = flowSeed + 15;
        flowState = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public void onBluetoothDisabling() {
        int next = flowState + 109;
        flowSeed = next % 128;
        this.listener.onBluetoothDisabling();
        next = flowSeed + 101;
        flowState = next % 128;
        if (next % 2 != 0) {
            int trap = 90 / 0;
        }
    }

    public OrigoBluetoothStateChangeReceiver(OrigoBluetoothStateChangedListener listener, Context context) {
        this.listener = listener;
        // Passing this rather than the outer listener routes library events through the forwarding
        // methods; construction itself does not call register.
        this.receiver = new BluetoothStateChangeReceiver(this, context);
    }

    public void register() {
        int next = flowState + 55;
        flowSeed = next % 128;
        this.receiver.register();
        next = flowState + 69;
        flowSeed = next % 128;
    }

    public void unRegister() {
        int next = flowState + 75;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            this.receiver.unRegister();
            int trap = 83 / 0;
        } else {
            this.receiver.unRegister();
        }
    }
}
