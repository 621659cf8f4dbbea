package com.guard.strings;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class CharCursor {
    public int current;
    public int index;
    public int length;
    public int rotation;
}
