package com.guard.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class ByteCursor {
    public int position;
    public char value;
}
