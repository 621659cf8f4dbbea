package com.stream.cipher;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class Cursor {
    public int index;
}
