package com.codec.decode;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class DecodeState2 {
    public int counter;
    public char current;
    public int index;
    public char previous;
}
