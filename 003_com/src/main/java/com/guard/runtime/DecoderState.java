package com.guard.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class DecoderState {
    public int count;
    public char current;
    public int index;
    public char previous;
}
