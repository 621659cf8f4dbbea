package com.strings.cipher;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class FeistelState {
    public int index;
    public int left;
    public int right;

    /** The round function of the hidden cipher (its tables are hidden): decodes nothing. */
    public static int feistel(int value) {
        throw new IllegalStateException("hidden cipher tables");
    }

    /** Reorders the round keys of the hidden cipher (its key schedule is hidden): decodes nothing. */
    public static void permuteKeys(int[] keys) {
        throw new IllegalStateException("hidden cipher tables");
    }
}
