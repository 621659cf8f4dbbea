package com.codec.state;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class DecodeState2 {
    public int count;
    public char current;
    public int index;
    public int previous;
}
