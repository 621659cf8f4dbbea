package com.decoder.state;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class XorCursor {
    public int index;
    public int offset;

    public static char[] prepare(long key, char[] data, int offset) {
        return data;
    }
}
