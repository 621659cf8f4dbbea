package com.cipher.state;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class StringCursor {
    public char current;
    public int index;
    public int offset;
    public char previous;
    public char value;
}
