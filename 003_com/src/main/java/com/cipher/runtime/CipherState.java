package com.cipher.runtime;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class CipherState {
    public char first;
    public int firstColumn;
    public int firstRow;
    public int index;
    public char second;
    public int secondColumn;
    public int secondRow;
    public int value;
}
