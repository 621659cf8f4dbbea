package com.runtime.cipher;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class DecodeState2 {
    public int count;
    public int current;
    public int left;
    public long offset;
    public int position;
    public int previous;
    public int right;
}
