/*
 * Adapts the library's reader visibility events to an OrigoReaderVisibilityListener. It owns a
 * ReaderVisibilityCallback built from the given Context and registers itself with it as the
 * ReaderVisibilityListener. It then forwards each appeared, updated and disappeared event after
 * turning the library Reader into an OrigoReader through OrigoObjectConverter.selfDestroy.
 * registerReceiver has to run before events arrive, since each handler calls the stored listener
 * directly; unregisterReceiver clears that listener. Each call also advances the shared static
 * callState and callCounter modulo 128.
 */
package com.selbevia.origo.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityListener;
import com.selbevia.origo.api.factory.OrigoObjectConverter;

public class OrigoReaderVisibilityCallback implements ReaderVisibilityListener {
    /**
     * The target of forwarded events. It is null until registerReceiver runs and again after
     * unregisterReceiver.
     */
    private OrigoReaderVisibilityListener listener;
    /**
     * Created once per instance in the constructor and reused for every register and unregister.
     */
    private ReaderVisibilityCallback visibilityCallback;
    private static int callState = 0;
    private static int callCounter = 1;

    public OrigoReaderVisibilityCallback(Context context) {
        this.visibilityCallback = new ReaderVisibilityCallback(context);
    }

    /**
     * Stores the listener before registering with the underlying callback, so an event delivered
     * as soon as registration takes effect already finds a listener to call. A second call
     * replaces the listener and calls registerReceiver on the underlying callback again.
     */
    public void registerReceiver(OrigoReaderVisibilityListener origoReaderVisibilityListener) {
        int i = 2 % 2;
        int counter = callCounter;
        int i1 = -(~(0x65 & ~0) & (0x65 | 0xffffffff));
        // i1 works out to 102, so this is callCounter + 101. From 1 that gives 102, which is even,
        // so case 7 runs.
        int i2 = ((counter | i1) << 1) - (counter ^ i1) - 1;
        callState = i2 % 128;
        switch (i2 % 2 != 0 ? 22 : 7) {
            case 7:
                this.listener = origoReaderVisibilityListener;
                this.visibilityCallback.registerReceiver(this);
                break;
            default:
                this.listener = origoReaderVisibilityListener;
                this.visibilityCallback.registerReceiver(this);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    /**
     * Clears the listener, then unregisters from the underlying callback.
     */
    public void unregisterReceiver() {
        int i = 2 % 2;
        int state = callState;
        int i1 = -85;
        int i2 = -i1;
        int i3 = (state ^ i2 | state & i2) << 1;
        int i4 = -i1;
        int i5 = state & ~i4 | i4 & ~state;
        // i3 is 2*(state|85) and i5 is state^85, so i6 is state + 85.
        int i6 = ((i3 | -i5) << 1) - (i3 ^ -i5);
        callCounter = i6 % 128;
        switch (i6 % 2 == 0 ? 1 : 0) {
            case 1:
                this.listener = null;
                this.visibilityCallback.unregisterReceiver();
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                this.listener = null;
                this.visibilityCallback.unregisterReceiver();
                break;
        }
    }

    /**
     * Converts the reader and hands it to the listener. The reader goes in as the only element of
     * an Object array, along with two constant products and the current time truncated to int. The
     * result is cast to OrigoReader, so a converter result of any other type raises
     * ClassCastException here.
     */
    @Override
    public void onReaderAppeared(Reader reader) {
        int i = 2 % 2;
        int counter = callCounter;
        int i1 = -7;
        int i2 = -i1;
        int i3 = ((counter | -i1) << 1) - ~-(counter & ~i2 | i2 & ~counter) - 1;
        callState = i3 % 128;
        if (i3 % 2 != 0) {}
        // Calls the listener field directly, so a prior registerReceiver is required; while the
        // field is null this throws NullPointerException.
        this.listener.onReaderAppeared((OrigoReader) OrigoObjectConverter.selfDestroy(new Object[]{reader}, -2145484777 * -1798127142, 2145484777 * -1798127142, (int) System.currentTimeMillis()));
        int state = callState;
        int i4 = -3;
        int i5 = state ^ -i4;
        int i6 = -((state & -i4) << 1);
        // i5 is state ^ 3 and -i6 is 2*(state & 3), so their sum is state + 3.
        int i7 = (i5 & -i6) + (i5 | -i6);
        callCounter = i7 % 128;
        if (i7 % 2 == 0) {}
    }

    /**
     * Uses the same conversion and forwarding as onReaderAppeared, but delivers to onReaderUpdated
     * and writes only callCounter.
     */
    @Override
    public void onReaderUpdated(Reader reader) {
        int i = 2 % 2;
        int state = callState;
        int i1 = -31;
        int i2 = -i1;
        int i3 = state ^ ~i2;
        int i4 = state & i2;
        int i5 = -i1;
        int i6 = -(state ^ i5 | state & i5);
        // i4 is state & 31 and -i6 is state | 31, which gives state + 31.
        int i7 = ((i4 | -i6) << 1) - (i4 ^ -i6);
        callCounter = i7 % 128;
        switch (i7 % 2 == 0 ? 84 : 67) {
            case 84:
                this.listener.onReaderUpdated((OrigoReader) OrigoObjectConverter.selfDestroy(new Object[]{reader}, -2145484777 * -1798127142, 2145484777 * -1798127142, (int) System.currentTimeMillis()));
                try {
                    int i8 = 22 / 0;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                this.listener.onReaderUpdated((OrigoReader) OrigoObjectConverter.selfDestroy(new Object[]{reader}, -2145484777 * -1798127142, 2145484777 * -1798127142, (int) System.currentTimeMillis()));
                break;
        }
    }

    /**
     * Forwards a disappearance the same way, then advances callCounter from callState by 111.
     */
    @Override
    public void onReaderDisappeared(Reader reader) {
        int i = 2 % 2;
        int counter = callCounter;
        int i1 = (counter | 0x3d) << 1;
        int i2 = ~(counter & 0x3d) & (counter | 0x3d);
        // i1 is 2*(counter|61) and i2 is counter^61, so i3 is counter + 61.
        int i3 = ((i1 | -i2) << 1) - (i1 ^ -i2);
        callState = i3 % 128;
        switch (i3 % 2 != 0 ? 0 : 1) {
            case 0:
                this.listener.onReaderDisappeared((OrigoReader) OrigoObjectConverter.selfDestroy(new Object[]{reader}, -2145484777 * -1798127142, 2145484777 * -1798127142, (int) System.currentTimeMillis()));
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                this.listener.onReaderDisappeared((OrigoReader) OrigoObjectConverter.selfDestroy(new Object[]{reader}, -2145484777 * -1798127142, 2145484777 * -1798127142, (int) System.currentTimeMillis()));
                break;
        }
        int i4 = callState - ~-(-111) - 1;
        callCounter = i4 % 128;
        if (i4 % 2 == 0) {}
    }
}
