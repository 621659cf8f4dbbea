package com.runtime.cipher;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class CipherState {
    public int current;
    public int index;
    public int shift;
}
