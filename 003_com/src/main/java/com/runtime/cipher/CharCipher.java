package com.runtime.cipher;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class CharCipher {
    public int cursor;
    public int index;
    public int offset;

    /** Decodes chars with the hidden key stream: the stream is hidden, so this decodes nothing. */
    public static char[] decode(long key, char[] data, int offset) {
        throw new IllegalStateException("hidden cipher tables");
    }

    /** Decodes chars with the hidden key stream: the stream is hidden, so this decodes nothing. */
    public static char[] transform(long key, char[] data, int offset) {
        throw new IllegalStateException("hidden cipher tables");
    }
}
