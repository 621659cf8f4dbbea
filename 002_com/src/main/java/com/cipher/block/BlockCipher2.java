package com.cipher.block;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class BlockCipher2 {
    public int current;
    public int index;
    public int left;
    public int right;
    public int shift;

    public static void permuteKeys(int[] keys) {
    }

    public static void reorderKeys(int[] keys) {
    }

    public static int round(int value) {
        return value;
    }

    public static int roundFunction(int value) {
        return value;
    }
}
