package com.strings.decoder;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class DecodeState2 {
    public int count;
    public int current;
    public long index;
    public int previous;
}
