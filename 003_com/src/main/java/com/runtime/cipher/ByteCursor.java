package com.runtime.cipher;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class ByteCursor {
    public char current;
    public char currentChar;
    public int index;
}
