/*
 * Bridges a mobilekeys ReaderVisibilityCallback to an OrigoReaderVisibilityListener.
 * registerReceiver stores the listener and then registers this object with the internal callback.
 * From then on, the appeared, updated and disappeared events arrive here, and each Reader is run
 * through OrigoReaderFactory.dispatch before the cast result is handed to the stored listener.
 * stateA and stateB are static, so every instance and every method advances the same pair modulo
 * 128. unregisterReceiver clears the listener and detaches from the callback.
 */
package com.selbevia.origo.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityListener;
import com.selbevia.origo.api.factory.OrigoReaderFactory;

// Wraps readers into OrigoReader instances before passing them on; the static counters only select branches.
public class OrigoReaderVisibilityCallback implements ReaderVisibilityListener{
    /**
     * Null until registerReceiver runs and null again after unregisterReceiver; the event methods
     * dereference it without a check, so they need a registered listener.
     */
    private OrigoReaderVisibilityListener listener;
    /**
     * Each update stores a non-negative sum modulo 128, so both counters stay within 0 to 127.
     */
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * Built per instance from the Context; this is the object that actually registers and
     * unregisters this listener.
     */
    private ReaderVisibilityCallback visibilityCallback;
    public OrigoReaderVisibilityCallback (Context ctx){
        visibilityCallback = new ReaderVisibilityCallback(ctx);
    }
    public void registerReceiver(OrigoReaderVisibilityListener origoReaderVisibilityListener) {
        int zero = 2 % 2;
        int counter = stateA;
        int unusedXor = counter ^ ~15;
        // The first operand is counter XOR 15, and subtracting ~x then 1 adds x, so next equals
        // counter plus 15; from the initial stateA of 0 this stores 15 in stateB.
        int next = (counter & ~15 | 0xf & ~counter) - ~((counter & 0xf) << 1) - 1;
        stateB = next % 128;
        if (next % 2 == 0) {}
        // The listener is stored before this object is registered, so an event delivered right
        // after registration already has a target.
        listener = origoReaderVisibilityListener;
        visibilityCallback.registerReceiver(this);
        int current = stateB;
        int base = -27;
        int step = -base;
        int stepCopy = -base;
        int unusedXorCopy = current ^ ~stepCopy;
        // XOR plus the shifted AND is addition, so following is current plus 27; with current 15
        // it is 42, which becomes stateA.
        int following = (~(current & step) & (current | step)) + ((current & stepCopy) << 1);
        stateA = following % 128;
        switch (following % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                return;
        }
    }
    public void unregisterReceiver() {
        int zero = 2 % 2;
        int counter = stateA;
        int unusedXor = counter ^ ~59;
        int next = (~(counter & 0x3b) & (counter | 0x3b)) - ~((counter & 0x3b) << 1) - 1;
        stateB = next % 128;
        if (next % 2 == 0) {}
        listener = null;
        visibilityCallback.unregisterReceiver();
        int current = stateA;
        int step = -(-107);
        // (step & 0) | ~step is ~107, which is -108, so partial is stateA plus 108.
        int partial = current - (step & ~-1 | ~0 & ~step);
        int mask = -1;
        // With mask -1 this is -2 minus ~partial, that is partial minus 1, so following is stateA
        // plus 107; from 42 it is 149 and stateB becomes 21.
        int following = ((partial | mask) << 1) - (partial ^ mask);
        stateB = following % 128;
        switch (following % 2 == 0 ? 68 : 36) {
            case 36:
                return;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable t) {
                    throw t;
                }
        }
    }
    @Override
    public void onReaderAppeared(Reader reader) {
        int zero = 2 % 2;
        int counter = stateB;
        int base = -49;
        // AND plus OR of the same operands equals their sum, so next is stateB plus 49; both arms
        // forward the reader the same way.
        int next = (counter & -base) + (counter | -base);
        stateA = next % 128;
        switch (next % 2 != 0 ? 1 : 0) {
            case 0:
                // The Reader travels in a one-element Object array with two fixed int keys and the
                // low 32 bits of the current time, which may be negative; the result is cast, so
                // dispatch must return an OrigoReader or a ClassCastException follows.
                listener.onReaderAppeared((OrigoReader) OrigoReaderFactory.dispatch(new Object[]{reader}, -509518097 * 684757764,
                        509518097 * 684757764, (int) System.currentTimeMillis()));
                break;
            default:
                listener.onReaderAppeared((OrigoReader) OrigoReaderFactory.dispatch(new Object[]{reader}, -509518097 * 684757764,
                        509518097 * 684757764, (int) System.currentTimeMillis()));
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
        }
    }
    @Override
    public void onReaderUpdated(Reader reader) {
        int zero = 2 % 2;
        int counter = stateB;
        // Twice the OR minus the XOR is the sum, so next is stateB plus 115.
        int next = ((counter | 0x73) << 1) - (counter ^ 0x73);
        stateA = next % 128;
        if (next % 2 != 0) {}
        listener.onReaderUpdated((OrigoReader) OrigoReaderFactory.dispatch(new Object[]{reader}, -509518097 * 684757764, 509518097 * 684757764,
                (int) System.currentTimeMillis()));
        int current = stateA;
        int step = -(-117);
        int negated = -(step & ~-1 | ~0 & ~step);
        // negated is -(~117), which is 118, so following is stateA plus 118 minus 1, that is plus
        // 117.
        int following = ((current | negated) << 1) - (current ^ negated) - 1;
        stateB = following % 128;
        switch (following % 2 == 0 ? 39 : 72) {
            case 72:
                return;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable t) {
                    throw t;
                }
        }
    }

    @Override
    public void onReaderDisappeared(Reader reader) {
        int zero = 2 % 2;
        int counter = stateA;
        int unusedXor = counter ^ ~105;
        int next = (counter & ~105 | 0x69 & ~counter) - ~((counter & 0x69) << 1) - 1;
        stateB = next % 128;
        switch (next % 2 == 0 ? 0 : 1) {
            case 1:
                listener.onReaderDisappeared((OrigoReader) OrigoReaderFactory.dispatch(new Object[]{reader}, -509518097 * 684757764,
                        509518097 * 684757764, (int) System.currentTimeMillis()));
                break;
            default:
                listener.onReaderDisappeared((OrigoReader) OrigoReaderFactory.dispatch(new Object[]{reader}, -509518097 * 684757764,
                        509518097 * 684757764, (int) System.currentTimeMillis()));
                try {
                    int quotient = 17 / 0;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
        }
        int current = stateA;
        // The double negation cancels and subtracting ~x then 1 adds x, leaving (current & 57) +
        // (current | 57), which is current plus 57.
        int following = (current & 0x39) - ~-(-(current | 0x39)) - 1;
        stateB = following % 128;
        if (following % 2 == 0) {}
    }
}
