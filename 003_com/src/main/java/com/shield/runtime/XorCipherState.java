package com.shield.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class XorCipherState {
    public int index;
    public int offset;
    public int position;

    /** Decodes chars with the hidden key stream: the stream is hidden, so this decodes nothing. */
    public static char[] expand(long key, char[] data, int offset) {
        throw new IllegalStateException("hidden cipher tables");
    }
}
