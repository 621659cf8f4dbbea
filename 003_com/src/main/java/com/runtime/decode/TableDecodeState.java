package com.runtime.decode;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class TableDecodeState {
    public int count;
    public char current;
    public int index;
    public int position;
    public char previous;
    public int value;
}
