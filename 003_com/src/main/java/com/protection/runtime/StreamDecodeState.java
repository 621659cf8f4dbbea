package com.protection.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class StreamDecodeState {
    public int count;
    public char current;
    public int index;
    public int position;
    public char previous;
}
