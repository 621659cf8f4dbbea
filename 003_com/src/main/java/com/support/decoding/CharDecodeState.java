package com.support.decoding;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class CharDecodeState {
    public int index;
    public int seed;
}
