package com.support.decoding;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class CharCursor {
    public char current;
    public int index;
    public int shift;
}
