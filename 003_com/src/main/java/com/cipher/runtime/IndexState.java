package com.cipher.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class IndexState {
    public int index;
    public int length;
}
