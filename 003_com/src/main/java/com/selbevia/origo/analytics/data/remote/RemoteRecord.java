/*
 * Holds an immutable int code and a nullable label, and answers every query through the static
 * dispatch method instead of reading fields directly. dispatch adds its second and third arguments
 * and picks one private handler by the sum: 1 readLabel, 2 readFlag, 3 checkStatus, 4 readCode,
 * and any other value hasLabel. readFlag reaches checkStatus again through checkCode, so flag
 * answers depend on the accepted status list. Every handler updates the shared counters modulo
 * 128, and their parity decides some branches.
 */
package com.selbevia.origo.analytics.data.remote;

import org.jetbrains.annotations.Nullable;

public final class RemoteRecord {
    /**
     * Shared by all handlers and all instances; their parity selects which codes checkStatus
     * compares against.
     */
    private static int counterA = 0;
    private static int counterB = 1;

    /** Status code. */
    private final int code;
    @Nullable
    private final String label;

    public RemoteRecord(int code, @Nullable String label) {
        this.code = code;
        this.label = label;
    }

    /** Status code. */
    public final int getCode() {
        return ((Integer) dispatch(new Object[]{this}, -951569221 * -188852113, 951569221 * -848390493,
                System.identityHashCode(this))).intValue();
    }

    @Nullable
    public final String getLabel() {
        return (String) dispatch(new Object[]{this}, 1779116807 * -541938576, -1779116807 * -1966188103,
                System.identityHashCode(this));
    }

    public final boolean isActive() {
        return (Boolean) dispatch(new Object[]{this}, -328418461 * 1905262304, 328418461 * -541408694,
                System.identityHashCode(this));
    }

    public final boolean isEnabled() {
        return (Boolean) dispatch(new Object[]{this}, -1175974243 * 1470401846, 1175974243 * 1470401846,
                System.identityHashCode(this));
    }

    private static boolean checkCode(int i) {
        return (Boolean) dispatch(new Object[]{Integer.valueOf(i)}, 1152428737 * -428338400,
                -1152428737 * -859610275, i);
    }

    /** True when the label is neither null nor empty. */
    private static Object hasLabel(Object[] objArr) {
        RemoteRecord remoteRecord = (RemoteRecord) objArr[0];
        int i2 = counterA + 85;
        counterB = i2 % 128;
        String label = remoteRecord.label;
        if (i2 % 2 == 0) {
            ((Object) null).hashCode();
        }
        boolean z = label == null;
        if (!z) {
            int i3 = counterB + 19;
            counterA = i3 % 128;
            if (i3 % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            z = label.length() == 0;
            if (!z) {
                counterA = (counterB + 11) % 128;
            }
        }
        if (z) {
            counterB = (counterA + 7) % 128;
            counterB = (counterA + 29) % 128;
            return false;
        }
        counterB = (counterA + 85) % 128;
        int i4 = counterA + 77;
        counterB = i4 % 128;
        if (i4 % 2 == 0) {
            ((Object) null).hashCode();
        }
        return true;
    }

    private static Object readLabel(Object[] objArr) {
        RemoteRecord remoteRecord = (RemoteRecord) objArr[0];
        int i2 = counterA + 125;
        counterB = i2 % 128;
        String label = remoteRecord.label;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return label;
    }

    /**
     * Returns checkCode applied to this record's code, that is, whatever dispatch returns for the
     * keys checkCode passes.
     */
    private static Object readFlag(Object[] objArr) {
        RemoteRecord remoteRecord = (RemoteRecord) objArr[0];
        int i2 = counterB + 63;
        counterA = i2 % 128;
        boolean z2 = checkCode(remoteRecord.code);
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        int i3 = counterB + 83;
        counterA = i3 % 128;
        return Boolean.valueOf(z2);
    }

    /** True for the accepted status codes. */
    private static Object checkStatus(Object[] objArr) {
        // 200 returns true at once, and 202 returns true whatever the counters hold. Other codes
        // depend on parity: if counterB is 1 after the first update, i3 is 96, which is even, so
        // the code is compared with 201. An odd i3 compares it with 5317 instead.
        int intValue = ((Number) objArr[0]).intValue();
        int i2 = counterA + 115;
        counterB = i2 % 128;
        if (intValue != 200) {
            int i3 = counterB + 95;
            counterA = i3 % 128;
            boolean matched = i3 % 2 != 0 ? intValue == 5317 : intValue == 201;
            if (!matched && intValue != 202) {
                int i4 = counterB + 89;
                counterA = i4 % 128;
                boolean matchedLater = i4 % 2 != 0 ? intValue == 21119 : intValue == 204;
                if (!matchedLater) {
                    int i5 = counterA + 39;
                    counterB = i5 % 128;
                    return false;
                }
            }
        }
        int i6 = counterB + 115;
        counterA = i6 % 128;
        if (i6 % 2 != 0) {
            ((Object) null).hashCode();
        }
        return true;
    }

    private static Object readCode(Object[] objArr) {
        RemoteRecord remoteRecord = (RemoteRecord) objArr[0];
        int i2 = counterB + 3;
        counterA = i2 % 128;
        int code = remoteRecord.code;
        if (i2 % 2 != 0) {
            int i3 = 44 / 0;
        }
        return code;
    }

    /**
     * The key sum uses plain int addition, so it wraps on overflow before the comparison.
     */
    public static Object dispatch(Object[] objArr, int i2, int i3, int i4) {
        // The sum of the two keys selects the member.
        int selector = i2 + i3;
        return selector == 1 ? readLabel(objArr) : selector == 2 ? readFlag(objArr) : selector == 3 ? checkStatus(objArr) : selector == 4 ? readCode(objArr) : hasLabel(objArr);
    }
}
