package com.shield.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class CharCipherState {
    public int index;
    public int offset;
    public int position;
}
