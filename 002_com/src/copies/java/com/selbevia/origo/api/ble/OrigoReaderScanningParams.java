/*
 * Wraps one ReaderScanningParams and forwards each getter and setter for the scan cleanup
 * interval, scan timeout, ScanSettings, ScanFilter.Builder and SignalFilterCreator straight to it,
 * with no validation or defaults of its own. Besides delegating, each method updates the static
 * callState and callCounter pair, which all instances share. It reads one of them, adds a
 * non-negative constant through bitwise arithmetic, stores the result modulo 128 in the other, and
 * then picks a branch by that value's parity. The delegated call is the same on both branches, so
 * the values read or written depend only on the wrapped object.
 */
package com.selbevia.origo.api.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.assaabloy.mobilekeys.api.ble.ReaderScanningParams;
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator;

public class OrigoReaderScanningParams {

    /**
     * Keeps the given reference as the target of every delegated call. No null check is made here,
     * so a null reference only surfaces as a NullPointerException when a getter or setter first
     * uses it.
     */
    public OrigoReaderScanningParams(ReaderScanningParams aamsRef) {
        this.aamsRef = aamsRef;
    }

    /**
     * Returns whatever the wrapped object reports for the cleanup interval, after advancing both
     * shared counters.
     */
    public int getScanCleanupInterval() {
        int i = 2 % 2;
        int state = callState;
        int i1 = -(-77);
        // Since ~-1 is 0 and ~0 is -1, the inner expression reduces to ~77, so i2 is state + 78
        // and i3 below is i2 - 1. From the initial callState of 0 this gives 77, which is stored
        // in callCounter, and 77 is odd, so case 1 runs.
        int i2 = state - ~-(i1 & ~-1 | ~0 & ~i1) - 1;
        int i3 = (i2 & -1) + (i2 | -1);
        callCounter = i3 % 128;
        int scanCleanupInterval;
        switch (i3 % 2 == 0 ? 0 : 1) {
            case 1:
                scanCleanupInterval = this.aamsRef.getScanCleanupInterval();
                break;
            default:
                scanCleanupInterval = this.aamsRef.getScanCleanupInterval();
                try {
                    int i4 = 2 / 0;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
        int nextState = callState;
        int i4 = -83;
        int i5 = -i4;
        // This is an addition written bitwise: i6 is 2*(nextState|83) and i8 is -(nextState^83),
        // so their sum i9 is nextState + 83. From 0, callCounter becomes 83.
        int i6 = (nextState ^ i5 | nextState & i5) << 1;
        int i7 = -i4;
        int i8 = -(nextState & ~i7 | i7 & ~nextState);
        int i9 = (i6 ^ i8) + ((i6 & i8) << 1);
        callCounter = i9 % 128;
        if (i9 % 2 == 0) {}
        return scanCleanupInterval;
    }

    /**
     * Passes the interval through unchanged; no range check is made here.
     */
    public void setScanCleanupInterval(int scanCleanupInterval) {
        int i = 2 % 2;
        int counter = callCounter;
        int i1 = (counter ^ 7 | counter & 7) << 1;
        int i2 = counter & ~7 | 7 & ~counter;
        // i1 is 2*(counter|7) and i2 is counter^7, so i3 is counter + 7. From the initial
        // callCounter of 1 this stores 8 in callState.
        int i3 = (i1 & -i2) + (i1 | -i2);
        callState = i3 % 128;
        if (i3 % 2 != 0) {}
        this.aamsRef.setScanCleanupInterval(scanCleanupInterval);
        int state = callState;
        int i4 = state ^ ~15;
        int i5 = state & 0xf;
        int i6 = -(state ^ 0xf | state & 0xf);
        // i5 is state & 15 and -i6 is state | 15, so i7 is state + 15.
        int i7 = (i5 & -i6) + (i5 | -i6);
        callCounter = i7 % 128;
        if (i7 % 2 == 0) {}
    }

    /**
     * Returns the wrapped timeout as a long, unchanged.
     */
    public long getScanTimeout() {
        int i = 2 % 2;
        int state = callState;
        // ~-x equals x - 1, so this reduces to 2*(state|97) - (state^97), which is state + 97.
        // From 0 that is 97.
        int i1 = ((state | 0x61) << 1) - ~-(state & ~97 | 0x61 & ~state) - 1;
        callCounter = i1 % 128;
        if (i1 % 2 == 0) {}
        long scanTimeout = this.aamsRef.getScanTimeout();
        int nextState = callState;
        int i2 = -41;
        int i3 = (nextState | -i2) << 1;
        int i4 = -i2;
        int i5 = -(nextState & ~i4 | i4 & ~nextState);
        // i3 is 2*(nextState|41) and i5 is -(nextState^41), so i6 is nextState + 41.
        int i6 = ((i3 | i5) << 1) - (i3 ^ i5);
        callCounter = i6 % 128;
        if (i6 % 2 == 0) {}
        return scanTimeout;
    }

    public void setScanTimeout(long scanTimeout) {
        int i = 2 % 2;
        int state = callState;
        // The xor plus the shifted and is a plain sum, callState + 93. Only callCounter is written
        // in this method.
        int i1 = (state ^ 0x5d) + ((state & 0x5d) << 1);
        callCounter = i1 % 128;
        switch (i1 % 2 == 0 ? 0 : 1) {
            case 1:
                this.aamsRef.setScanTimeout(scanTimeout);
                break;
            default:
                this.aamsRef.setScanTimeout(scanTimeout);
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    /**
     * Only callState is written here. The returned ScanSettings is the reference the wrapped
     * object hands back.
     */
    public ScanSettings getScanSettings() {
        int i = 2 % 2;
        // Reduces to callCounter + 33. From 1 this gives 34, which is even, so the selector is 85
        // and the default branch runs.
        int i1 = callCounter - ~33 - 1;
        callState = i1 % 128;
        ScanSettings scanSettings;
        switch (i1 % 2 != 0 ? 23 : 85) {
            case 23:
                scanSettings = this.aamsRef.getScanSettings();
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                scanSettings = this.aamsRef.getScanSettings();
                break;
        }
        return scanSettings;
    }

    public void setScanSettings(ScanSettings scanSettings) {
        int i = 2 % 2;
        int counter = callCounter;
        int i1 = -23;
        // Reduces to callCounter + 23. From 1 this gives 24, which is even, so case 45 runs.
        int i2 = (counter ^ -i1) + ((counter & -i1) << 1);
        callState = i2 % 128;
        switch (i2 % 2 != 0 ? 44 : 45) {
            case 45:
                this.aamsRef.setScanSettings(scanSettings);
                break;
            default:
                this.aamsRef.setScanSettings(scanSettings);
                try {
                    int i3 = 96 / 0;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    public ScanFilter.Builder getScanFilterBuilder() {
        int i = 2 % 2;
        int counter = callCounter;
        int i1 = -91;
        // (a & b) + (a | b) equals a + b, so i2 is callCounter + 91. From 1 this gives 92, so case
        // 4 runs.
        int i2 = (counter & -i1) + (counter | -i1);
        callState = i2 % 128;
        ScanFilter.Builder scanFilterBuilder;
        switch (i2 % 2 != 0 ? 15 : 4) {
            case 4:
                scanFilterBuilder = this.aamsRef.getScanFilterBuilder();
                break;
            default:
                scanFilterBuilder = this.aamsRef.getScanFilterBuilder();
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
        int state = callState;
        int i3 = -15;
        int i4 = -i3;
        int i5 = state ^ ~i4;
        int i6 = -i3;
        // ~x is -x - 1, so this is (state & 15) + (state | 15), which is state + 15, stored in
        // callCounter.
        int i7 = (state & i4) - ~(state ^ i6 | state & i6) - 1;
        callCounter = i7 % 128;
        switch (i7 % 2 == 0 ? 0 : 1) {
            case 1:
                return scanFilterBuilder;
            default:
                try {
                    ((Object) null).hashCode();
                    return scanFilterBuilder;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    public void setScanFilterBuilder(ScanFilter.Builder builder) {
        int i = 2 % 2;
        // ~61 is -62, so this reduces to callCounter + 61. From 1 this gives 62, which is even, so
        // case 64 runs.
        int i1 = callCounter - ~-(-61) - 1;
        callState = i1 % 128;
        switch (i1 % 2 != 0 ? 52 : 64) {
            case 64:
                this.aamsRef.setScanFilterBuilder(builder);
                break;
            default:
                this.aamsRef.setScanFilterBuilder(builder);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    public void setSignalFilterCreator(SignalFilterCreator signalFilterCreator) {
        int i = 2 % 2;
        int counter = callCounter;
        int i1 = -125;
        int i2 = (counter | -i1) << 1;
        int i3 = -i1;
        int i4 = ~(counter & i3) & (counter | i3);
        // i2 is 2*(counter|125) and i4 is counter^125, so i5 is counter + 125. From 1 this gives
        // 126.
        int i5 = (i2 & -i4) + (i2 | -i4);
        callState = i5 % 128;
        if (i5 % 2 != 0) {}
        this.aamsRef.setSignalFilterCreator(signalFilterCreator);
        int state = callState;
        int i6 = state ^ 0x6b;
        int i7 = (state & 0x6b) << 1;
        // i6 + i7 is state + 107 by the same xor-plus-carry identity.
        int i8 = (i6 & i7) + (i6 | i7);
        callCounter = i8 % 128;
        switch (i8 % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                return;
        }
    }

    public SignalFilterCreator getSignalFilterCreator() {
        int i = 2 % 2;
        int state = callState;
        int i1 = -(-119);
        // The masked term reduces to ~119, which is -120, so i2 is state + 120 and i3 below is one
        // less, state + 119.
        int i2 = state - (i1 & ~-1 | ~0 & ~i1);
        int i3 = (i2 & -1) + (i2 | -1);
        callCounter = i3 % 128;
        SignalFilterCreator signalFilterCreator;
        switch (i3 % 2 == 0 ? 0 : 1) {
            case 1:
                signalFilterCreator = this.aamsRef.getSignalFilterCreator();
                break;
            default:
                signalFilterCreator = this.aamsRef.getSignalFilterCreator();
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
        return signalFilterCreator;
    }

    /**
     * The delegate that holds the actual scanning parameters. It is final and set once in the
     * constructor.
     */
    private final ReaderScanningParams aamsRef;
    /**
     * Static, so it is shared by every instance of this class. Every value stored in it and in
     * callCounter is a non-negative sum reduced modulo 128, so both always stay within 0 to 127.
     */
    private static int callState = 0;
    private static int callCounter = 1;
}
