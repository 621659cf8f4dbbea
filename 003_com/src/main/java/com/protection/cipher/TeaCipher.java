package com.protection.cipher;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class TeaCipher {
    public int blockIndex;
    public int left;
    public int right;

    /** Reorders the round keys of the hidden cipher (its key schedule is hidden): decodes nothing. */
    public static void reverseKeys(int[] keys) {
        throw new IllegalStateException("hidden cipher tables");
    }

    /** The round function of the hidden cipher (its tables are hidden): decodes nothing. */
    public static int roundFunction(int value) {
        throw new IllegalStateException("hidden cipher tables");
    }
}
