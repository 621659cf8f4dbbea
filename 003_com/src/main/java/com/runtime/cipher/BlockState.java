package com.runtime.cipher;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class BlockState {
    public int index;
    public int left;
    public int right;

    /** The round function of the hidden cipher (its tables are hidden): decodes nothing. */
    public static int roundFunction(int value) {
        throw new IllegalStateException("hidden cipher tables");
    }

    /** Reorders the round keys of the hidden cipher (its key schedule is hidden): decodes nothing. */
    public static void transformKeys(int[] keys) {
        throw new IllegalStateException("hidden cipher tables");
    }
}
