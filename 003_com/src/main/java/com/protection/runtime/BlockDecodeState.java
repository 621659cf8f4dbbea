package com.protection.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class BlockDecodeState {
    public int count;
    public int current;
    public int index;
    public long position;
    public int previous;
}
