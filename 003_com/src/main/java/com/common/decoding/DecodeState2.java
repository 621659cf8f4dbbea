package com.common.decoding;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class DecodeState2 {
    public char currentChar;
    public int lastChar;
    public int offset;
    public int step;
}
