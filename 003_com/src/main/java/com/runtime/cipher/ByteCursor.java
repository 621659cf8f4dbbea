package com.runtime.cipher;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class ByteCursor {
    public int current;
    public int currentChar;
    public int index;
}
