package com.cipher.strings;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class CharCipher {
    public int cursor;
    public int offset;
    public int strings;

    /** Decodes chars with the hidden key stream: the stream is hidden, so this decodes nothing. */
    public static char[] expand(long key, char[] data, int offset) {
        throw new IllegalStateException("hidden cipher tables");
    }
}
