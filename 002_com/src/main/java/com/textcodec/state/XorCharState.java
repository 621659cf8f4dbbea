package com.textcodec.state;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class XorCharState {
    public int index;
    public int position;

    public static char[] prepare(long key, char[] data, int offset) {
        return data;
    }
}
