package com.cipher.support;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CipherHelper {
    public int index;
    public int offset;

    public static char[] transform(long key, char[] data, int offset) {
        return data;
    }
}
