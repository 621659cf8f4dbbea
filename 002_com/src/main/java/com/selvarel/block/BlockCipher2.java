package com.selvarel.block;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class BlockCipher2 {
    public int left;
    public int position;
    public int right;

    public static int feistel(int value) {
        return value;
    }

    public static void reverseKeys(int[] keys) {
    }
}
