package com.cipher.state;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class ByteCursor {
    public int index;
    public char value;
}
