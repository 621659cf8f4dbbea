package com.cipher.state;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CharCursor {
    public int current;
    public int index;
    public int offset;
    public int previous;
    public char value;
}
