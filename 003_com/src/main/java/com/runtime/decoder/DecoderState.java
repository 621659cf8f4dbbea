package com.runtime.decoder;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class DecoderState {
    public int index;
    public int position;
    public char current;
    public char previous;
    public char value;
}
