package com.runtime.cipher;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class TeaCipher {
    public int count;
    public int current;
    public int left;
    public long offset;
    public int position;
    public int previous;
    public int right;

    /** Reorders the round keys of the hidden cipher (its key schedule is hidden): decodes nothing. */
    public static void flipKeys(int[] keys) {
        throw new IllegalStateException("hidden cipher tables");
    }

    /** The round function of the hidden cipher (its tables are hidden): decodes nothing. */
    public static int mix(int value) {
        throw new IllegalStateException("hidden cipher tables");
    }
}
