package com.cipher.core;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class BlockCipher2 {
    public int index;
    public int left;
    public int right;

    public static int mixWord(int value) {
        return value;
    }

    public static void setupKey(int[] keys) {
    }
}
