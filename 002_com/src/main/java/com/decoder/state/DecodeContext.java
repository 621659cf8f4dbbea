package com.decoder.state;

/** State of a hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class DecodeContext {
    public int count;
    public char current;
    public int index;
    public char previous;
}
