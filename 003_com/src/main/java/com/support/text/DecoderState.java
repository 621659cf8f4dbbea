package com.support.text;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class DecoderState {
    public int current;
    public long index;
    public int position;
    public int previous;
    public int shift;
}
