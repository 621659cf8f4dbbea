package com.stringcipher.runtime;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class KeyedCipherState {
    public int offset;
    public int position;
    public char result;

    public static char[] prepare(long key, char[] data, int offset) {
        return data;
    }
}
