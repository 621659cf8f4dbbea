package com.support.cipher;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class ByteCursor {
    public int position;
    public int value;
}
