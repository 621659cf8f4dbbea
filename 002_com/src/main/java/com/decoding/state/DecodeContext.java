package com.decoding.state;

/** Working state of a hidden-string decoder (its tables are emptied in the sources). */
public final class DecodeContext {
    public int index;
    public int count;
    public char current;
    public char previous;
}
