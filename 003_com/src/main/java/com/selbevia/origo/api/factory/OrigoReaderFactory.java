/*
 * Converts a nullable Reader into an OrigoReader through a dispatch method whose lone default
 * label always reaches createReader. Null input yields null and anything else yields a new
 * wrapper. Two shared static counters are stepped along the way, and their parity can raise
 * ArithmeticException.
 */
package com.selbevia.origo.api.factory;

import androidx.annotation.Nullable;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.selbevia.origo.api.ble.OrigoReader;

public final class OrigoReaderFactory {

    @Nullable
    public static OrigoReader wrap(@Nullable Reader reader) {
        Object obj = dispatch(
                new Object[]{reader}, -509518097 * 684757764, 509518097 * 684757764, (int) System.currentTimeMillis());
        return (OrigoReader) obj;
    }

    private static Object createReader(Object[] args) {
        Reader reader = (Reader) args[0];
        // This check runs before the null test, so it can throw even for null input. From
        // stateIndex 0, i = 73 is odd, so nothing is thrown.
        int i = stateIndex + 73;
        stateFlag = i % 128;
        if (i % 2 == 0) {
            int trap = 14 / 0;
        }
        // A null reader builds no wrapper, and only the counters change before null is returned.
        if (reader == null) {
            stateIndex = (stateFlag + 13) % 128;
            stateIndex = (stateFlag + 79) % 128;
            return null;
        }
        OrigoReader reader2 = new OrigoReader(reader);
        stateIndex = (stateFlag + 67) % 128;
        return reader2;
    }

    // Counters whose parity steers the integrity checks above.
    private static int stateIndex = 0;
    private static int stateFlag = 1;

    public static Object dispatch(Object[] args, int selectorA, int selectorB, int timestamp) {
        // Only the default label exists, so createReader runs for any selectors and timestamp.
        switch (989 * selectorA + -987 * selectorB + 988 * (~(~selectorB | ~timestamp | selectorA) | ~(selectorA | selectorB | timestamp)) + -988 * (selectorA | ~selectorB) + 988 * (~(~selectorA | ~selectorB) | ~(~selectorB | timestamp) | ~(~timestamp | selectorA | selectorB))) {
            default:
                return createReader(args);
        }
    }
}
