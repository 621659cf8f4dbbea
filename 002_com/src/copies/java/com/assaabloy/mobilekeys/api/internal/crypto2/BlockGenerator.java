/*
 * Supplies the key bytes that CtsCipher requests. Each call allocates and returns a new 16-byte
 * array, and the static counters it updates do not affect what it returns.
 */
package com.assaabloy.mobilekeys.api.internal.crypto2;

final class BlockGenerator extends CtsCipher {
    private static int log = 0;
    private static int RequestEnd = 1;

    @Override // com.assaabloy.mobilekeys.api.internal.crypto2.CtsCipher
    final byte[] getKey() {
        int i = 2 % 2;
        int i1 = log - ~121 - 1;
        RequestEnd = i1 % 128;
        if (i1 % 2 == 0) {
        }
        // The array is fresh on every call, so callers never share one.
        byte[] bArr = new byte[16];
        int state = RequestEnd;
        int i2 = (state ^ 0x7b) + ((state & 0x7b) << 1);
        log = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return bArr;
    }
}
