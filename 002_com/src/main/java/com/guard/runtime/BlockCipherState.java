package com.guard.runtime;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class BlockCipherState {
    public int index;
    public int left;
    public int right;

    public static int roundFunction(int value) {
        return value;
    }

    public static void transformKey(int[] keys) {
    }
}
