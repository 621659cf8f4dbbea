package com.guard.strings;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class BlockIndex {
    public int position;
}
