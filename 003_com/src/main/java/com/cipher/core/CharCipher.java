package com.cipher.core;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class CharCipher {
    public int core;
    public int offset;
    public int position;

    /** Decodes chars with the hidden key stream: the stream is hidden, so this decodes nothing. */
    public static char[] transform(long key, char[] data, int offset) {
        throw new IllegalStateException("hidden cipher tables");
    }
}
