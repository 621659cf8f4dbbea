package com.cipher.util;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CipherHelper {
    public int offset;
    public int position;

    public static char[] prepare(long key, char[] data, int offset) {
        return data;
    }
}
