package com.decoder.state;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class CharCursor {
    public int count;
    public int current;
    public long position;
    public int previous;
}
