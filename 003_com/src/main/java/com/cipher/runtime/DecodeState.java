package com.cipher.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class DecodeState {
    public int index;
    public int length;
}
