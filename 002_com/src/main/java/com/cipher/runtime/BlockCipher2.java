package com.cipher.runtime;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class BlockCipher2 {
    public int left;
    public int offset;
    public int right;

    public static void transformKeys(int[] keys) {
    }

    public static int roundFunction(int value) {
        return value;
    }
}
