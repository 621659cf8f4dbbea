package com.protect.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class DecodeCursor {
    public int count;
    public int index;
}
