package com.selvarel.stream;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class ArrayOps {
    public char current;
    public int index;
    public int offset;
    public int position;

    public static char[] decode(long key, char[] data, int offset) {
        return data;
    }
}
