package com.runtime.cipher;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class BlockCipher2 {
    public int index;
    public int left;
    public int right;

    public static void permuteKey(int[] keys) {
    }

    public static int roundFunction(int value) {
        return value;
    }
}
