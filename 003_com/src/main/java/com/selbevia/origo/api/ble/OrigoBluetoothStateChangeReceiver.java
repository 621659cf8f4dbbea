/*
 * Adapts the library's BluetoothStateChangeReceiver to the app's own listener interface. The
 * constructor builds a library receiver with this object as its callback, and register and
 * unRegister pass through to that receiver. The three state callbacks are forwarded one to one to
 * the listener given at construction, so events reach it only between register and unRegister.
 * Each method also advances two private static counters by a fixed amount modulo 128.
 */
package com.selbevia.origo.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver;

public class OrigoBluetoothStateChangeReceiver implements BluetoothStateChangeReceiver.BluetoothStateChangedListener {

    /**
     * Set once in the constructor. Every forwarded event calls it, so a null listener fails at the
     * first event.
     */
    private final OrigoBluetoothStateChangedListener listener;
    private final BluetoothStateChangeReceiver receiver;

    /**
     * Callback methods for passing bluetooth's state changes.
     */
    public interface OrigoBluetoothStateChangedListener {
        void onBluetoothEnabled();

        void onBluetoothDisabled();

        /**
         * The default does nothing, so implementers need only handle the enabled and disabled
         * events.
         */
        default void onBluetoothDisabling() {
            int t0 = 2 % 2;
        }
    }

    public OrigoBluetoothStateChangeReceiver(OrigoBluetoothStateChangedListener listener, Context context) {
        this.listener = listener;
        // Passing this makes the adapter, not the caller's listener, the library receiver's
        // callback. That is why every event passes through the overrides below.
        receiver = new BluetoothStateChangeReceiver(this, context);
    }

    /**
     * Registers the underlying receiver. Once the receiver is
     * registered, all the incoming events are dispatched to the
     * listener provided in the constructor.
     */
    public void register() {
        int t0 = 2 % 2;
        int stateA = encodedStateA;
        int t1 = -(-91);
        int t2 = stateA - (~(t1 & ~0) & (t1 | 0xffffffff));
        // Reduces to encodedStateA + 91. From the initial 0 this is 91, which is odd, so the
        // default case makes the single register call.
        int t3 = ((t2 | -1) << 1) - (t2 ^ -1);
        encodedStateB = t3 % 128;
        switch (t3 % 2 == 0 ? 1 : 0) {
            case 1:
                receiver.register();
                try {
                    int t4 = 1 / 0;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                receiver.register();
                break;
        }
        // Equals encodedStateB + 23, for example 91 + 23 = 114 stored in encodedStateA.
        int t4 = encodedStateB - ~-(~(0x17 & ~0) & (0x17 | 0xffffffff)) - 1 - 1;
        encodedStateA = t4 % 128;
        if (t4 % 2 != 0) {
        }
    }

    /**
     * Unregisters the underlying receiver.
     */
    public void unRegister() {
        int t0 = 2 % 2;
        int stateA = encodedStateA;
        int t1 = (stateA | 0x57) << 1;
        int t2 = ~(stateA & 0x57) & (stateA | 0x57);
        // Twice the OR minus the XOR of encodedStateA and 87 equals encodedStateA + 87.
        int t3 = (t1 & -t2) + (t1 | -t2);
        encodedStateB = t3 % 128;
        if (t3 % 2 == 0) {
        }
        receiver.unRegister();
        // encodedStateB + 37 goes to encodedStateA. An even sum takes case 0 and returns.
        int t4 = encodedStateB + 37;
        encodedStateA = t4 % 128;
        switch (t4 % 2 != 0 ? 1 : 0) {
            case 0:
                return;
            default:
                Object[] objArr = null;
                try {
                    int length = objArr.length;
                    return;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    @Override
    public void onBluetoothEnabled() {
        int t0 = 2 % 2;
        int stateB = encodedStateB;
        // Equals encodedStateB + 61. From 1 this is 62, which is even, so the default case
        // forwards the event once.
        int t1 = (stateB & 0x3d) + (stateB | 0x3d);
        encodedStateA = t1 % 128;
        switch (t1 % 2 != 0 ? 36 : 59) {
            case 36:
                listener.onBluetoothEnabled();
                try {
                    int t2 = 2 / 0;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                listener.onBluetoothEnabled();
                break;
        }
        int laterStateB = encodedStateB;
        int t2 = -123;
        int t3 = -t2;
        int t4 = laterStateB & ~t3 | t3 & ~laterStateB;
        int t5 = -t2;
        int t6 = laterStateB ^ ~t5;
        int t7 = -((laterStateB & t5) << 1);
        // Reduces to encodedStateB + 123, stored in encodedStateA. An even sum takes the plain
        // return.
        int t8 = (t4 ^ -t7) + ((t4 & -t7) << 1);
        encodedStateA = t8 % 128;
        switch (t8 % 2 != 0 ? 0 : 1) {
            case 0:
                Object[] objArr = null;
                try {
                    int length = objArr.length;
                    return;
                } catch (Throwable th2) {
                    throw th2;
                }
            default:
                return;
        }
    }

    @Override
    public void onBluetoothDisabling() {
        int t0 = 2 % 2;
        int stateB = encodedStateB;
        int t1 = ~(stateB & 0x41) & (stateB | 0x41);
        int t2 = stateB ^ ~65;
        int t3 = (stateB & 0x41) << 1;
        // Reduces to encodedStateB + 65, which is written to encodedStateA.
        int t4 = ((t1 | t3) << 1) - (t1 ^ t3);
        encodedStateA = t4 % 128;
        if (t4 % 2 != 0) {
        }
        // Reaches the interface's empty default unless the listener overrides it.
        listener.onBluetoothDisabling();
        // encodedStateA + 33 goes to encodedStateB. An odd sum takes the plain return.
        int t5 = encodedStateA - ~-(-33) - 1;
        encodedStateB = t5 % 128;
        switch (t5 % 2 == 0 ? 15 : 23) {
            case 15:
                try {
                    int t6 = 72 / 0;
                    return;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                return;
        }
    }

    @Override
    public void onBluetoothDisabled() {
        int t0 = 2 % 2;
        int stateB = encodedStateB;
        int t1 = -89;
        int t2 = -t1;
        // Equals encodedStateB + 89, which is stored in encodedStateA before the event is
        // forwarded.
        int t3 = (stateB & ~t2 | t2 & ~stateB) - ~((stateB & -t1) << 1) - 1;
        encodedStateA = t3 % 128;
        if (t3 % 2 != 0) {
        }
        listener.onBluetoothDisabled();
        int stateA = encodedStateA;
        int t4 = ~(stateA & 0x33) & (stateA | 0x33);
        int t5 = (stateA & 0x33) << 1;
        // The XOR plus twice the AND of encodedStateA and 51 equals encodedStateA + 51.
        int t6 = (t4 & t5) + (t4 | t5);
        encodedStateB = t6 % 128;
        if (t6 % 2 == 0) {
        }
    }

    /**
     * Shared by all instances. Each method reads one counter and writes the other, so these values
     * depend on the order of calls across every receiver.
     */
    private static int encodedStateA = 0;
    private static int encodedStateB = 1;
}
