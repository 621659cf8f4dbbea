package com.guard.decode;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class DecodeState2 {
    public int current;
    public int index;
    public long offset;
    public int previous;
}
