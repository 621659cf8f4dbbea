/*
 * Each getter and setter of OrigoReaderScanningParams steps the static pair cleanupStateA and
 * cleanupStateB. Each method reads one counter, adds a fixed amount and stores the sum modulo 128
 * in the other, sometimes twice around the delegate call. The parity of that sum picks a switch
 * arm or an empty if. The delegate call is written identically in both arms, so arguments and
 * return values pass through unchanged.
 */
package com.selbevia.origo.api.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.assaabloy.mobilekeys.api.ble.ReaderScanningParams;
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator;

// The static counters only select branches; every getter and setter forwards to the delegate.
public class OrigoReaderScanningParams {
    /**
     * Final and set once in the constructor; no method checks it, so a null ReaderScanningParams
     * fails on first use.
     */
    private final ReaderScanningParams delegate;
    public OrigoReaderScanningParams(ReaderScanningParams aamsRef) {
        delegate = aamsRef;
    }
    public int getScanCleanupInterval() {
        int zero = 2 % 2;
        int counter = cleanupStateA;
        int step = -(-21);
        // ~21 is -22, and -~-(-22) - 1 adds 22, so sum is counter plus 22; adding mask -1 through
        // AND plus OR then gives counter plus 21.
        int sum = counter - ~-(step & ~-1 | ~0 & ~step) - 1;
        int mask = -1;
        int next = (sum & mask) + (sum | mask);
        cleanupStateB = next % 128;
        int scanCleanupInterval;
        switch (next % 2 == 0 ? 0 : 1) {
            case 0:
                scanCleanupInterval = delegate.getScanCleanupInterval();
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                scanCleanupInterval = delegate.getScanCleanupInterval();
                break;
        }
        return scanCleanupInterval;
    }
    /**
     * Static initializers run once when the class loads, wherever they sit among the methods, so
     * both counters are set before any method runs and are shared by all instances.
     */
    private static int cleanupStateA = 0;
    public void setScanCleanupInterval(int scanCleanupInterval) {
        int zero = 2 % 2;
        int counter = cleanupStateB;
        int base = -95;
        int step = -base;
        int unusedXor = counter ^ ~step;
        int common = counter & step;
        int negatedStep = -base;
        int partial = -(counter ^ negatedStep | counter & negatedStep);
        // partial is -(counter | 95), so -partial is counter | 95, and adding it to counter & 95
        // gives counter plus 95; from cleanupStateB 1 that is 96.
        int next = ((common | -partial) << 1) - (common ^ -partial);
        cleanupStateA = next % 128;
        if (next % 2 != 0) {}
        delegate.setScanCleanupInterval(scanCleanupInterval);
        int current = cleanupStateA;
        // Reduces to current plus 27, so 96 leaves cleanupStateB at 123.
        int following = ((current | 0x1b) << 1) - ~-(current & ~27 | 0x1b & ~current) - 1;
        cleanupStateB = following % 128;
        if (following % 2 == 0) {}
    }
    private static int cleanupStateB = 1;
    public long getScanTimeout() {
        int zero = 2 % 2;
        // One is added to cleanupStateA and stored modulo 128 in cleanupStateB.
        int next = cleanupStateA + 1;
        cleanupStateB = next % 128;
        if (next % 2 == 0) {}
        long timeout = delegate.getScanTimeout();
        int counter = cleanupStateB;
        // Twice the OR minus the XOR of current and 89 is their sum.
        int following = ((counter | 0x59) << 1) - (counter ^ 0x59);
        cleanupStateA = following % 128;
        switch (following % 2 != 0 ? 62 : 99) {
            case 62:
                try {
                    int length = ((Object[]) null).length;
                    return timeout;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                return timeout;
        }
    }
    public void setScanTimeout(long scanTimeout) {
        int zero = 2 % 2;
        int counter = cleanupStateA;
        int base = -107;
        // AND plus OR equals the sum, so next is counter plus 107.
        int next = (counter & -base) + (counter | -base);
        cleanupStateB = next % 128;
        switch (next % 2 == 0 ? 1 : 0) {
            case 0:
                delegate.setScanTimeout(scanTimeout);
                break;
            default:
                delegate.setScanTimeout(scanTimeout);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
        }
    }
    public ScanSettings getScanSettings() {
        int zero = 2 % 2;
        int counter = cleanupStateB;
        int step = -(-49);
        // ~(step & ~0) & (step | -1) is ~49, so partial is counter plus 50; XOR with -1 plus twice
        // the AND subtracts 1, giving counter plus 49.
        int partial = counter - (~(step & ~0) & (step | 0xffffffff));
        int mask = -1;
        int next = (partial ^ mask) + ((partial & mask) << 1);
        cleanupStateA = next % 128;
        if (next % 2 != 0) {}
        ScanSettings setting = delegate.getScanSettings();
        int current = cleanupStateB;
        int secondStep = -(-73);
        int secondPartial = current - (~(secondStep & ~0) & (secondStep | 0xffffffff));
        int secondMask = -1;
        int following = (secondPartial & secondMask) + (secondPartial | secondMask);
        // This second update also reads cleanupStateB and writes cleanupStateA, so it overwrites
        // the first: cleanupStateA ends as cleanupStateB plus 73 modulo 128.
        cleanupStateA = following % 128;
        if (following % 2 != 0) {}
        return setting;
    }
    public void setScanSettings(ScanSettings scanSettings) {
        int zero = 2 % 2;
        int counter = cleanupStateB;
        // -(-111) is 111, ~111 is -112 and negating gives 112; next then subtracts 1, so it is
        // counter plus 111.
        int step = -~-(-111);
        int partial = ((counter | step) << 1) - (counter ^ step);
        int next = ((partial | -1) << 1) - (partial ^ -1);
        cleanupStateA = next % 128;
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                delegate.setScanSettings(scanSettings);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable t) {
                    throw t;
                }
            default:
                delegate.setScanSettings(scanSettings);
                break;
        }
        // -(-45) is 45, and subtracting ~45 then 1 adds 45.
        int following = cleanupStateB - ~-(-45) - 1;
        cleanupStateA = following % 128;
        if (following % 2 != 0) {}
    }
    public ScanFilter.Builder getScanFilterBuilder() {
        int zero = 2 % 2;
        int counter = cleanupStateB;
        int unusedXor = counter ^ ~125;
        // XOR plus the shifted AND is addition: counter plus 125.
        int next = (~(counter & 0x7d) & (counter | 0x7d)) + ((counter & 0x7d) << 1);
        cleanupStateA = next % 128;
        if (next % 2 != 0) {}
        ScanFilter.Builder builder = delegate.getScanFilterBuilder();
        int current = cleanupStateB;
        int base = -105;
        int following = (current & -base) + (current | -base);
        cleanupStateA = following % 128;
        if (following % 2 != 0) {}
        return builder;
    }
    public void setScanFilterBuilder(ScanFilter.Builder scanFilterBuilder) {
        int zero = 2 % 2;
        int counter = cleanupStateB;
        // step is ~23, that is -24, so -step is 24, and after the trailing - 0 - 1, next is
        // counter plus 23.
        int step = 0x17 & ~-1 | ~0 & ~23;
        int next = (counter & -step) + (counter | -step) - ~-1 - 1;
        cleanupStateA = next % 128;
        if (next % 2 != 0) {}
        delegate.setScanFilterBuilder(scanFilterBuilder);
        int following = cleanupStateA + 77;
        cleanupStateB = following % 128;
        switch (following % 2 == 0 ? 99 : 29) {
            case 29:
                return;
            default:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable t) {
                    throw t;
                }
        }
    }

    public void setSignalFilterCreator(SignalFilterCreator signalFilterCreator) {
        int zero = 2 % 2;
        int counter = cleanupStateA;
        int step = -(-85);
        // negated is -(~85), which is 86, and adding mask -1 takes one away, so next is counter
        // plus 85.
        int negated = -(~(step & ~0) & (step | 0xffffffff));
        int partial = (counter & negated) + (counter | negated);
        int mask = -1;
        int next = (partial & mask) + (partial | mask);
        cleanupStateB = next % 128;
        if (next % 2 == 0) {}
        delegate.setSignalFilterCreator(signalFilterCreator);
        // ~59 is -60 and -~60 - 1 adds 60; the next line subtracts 1, so following is
        // cleanupStateA plus 59.
        int current = cleanupStateA - ~-(0x3b & ~-1 | ~0 & ~59) - 1;
        int following = (current & -1) + (current | -1);
        cleanupStateB = following % 128;
        if (following % 2 == 0) {}
    }
    public SignalFilterCreator getSignalFilterCreator() {
        int zero = 2 % 2;
        int counter = cleanupStateB;
        int unusedXor = counter ^ ~105;
        int common = counter & 0x69;
        int combined = counter ^ 0x69 | counter & 0x69;
        // combined equals counter | 105, and adding it to counter & 105 gives counter plus 105.
        int next = (common ^ combined) + ((common & combined) << 1);
        cleanupStateA = next % 128;
        if (next % 2 != 0) {}
        SignalFilterCreator creator = delegate.getSignalFilterCreator();
        int following = cleanupStateA + 73;
        cleanupStateB = following % 128;
        if (following % 2 == 0) {}
        return creator;
    }
}
