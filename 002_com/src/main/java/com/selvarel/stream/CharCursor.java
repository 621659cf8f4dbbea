package com.selvarel.stream;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CharCursor {
    public char current;
    public int index;
    public int rotation;
}
