package com.runtime.decode;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class TableDecodeState {
    public int count;
    public int current;
    public int index;
    public long position;
    public int previous;
    public int value;
}
