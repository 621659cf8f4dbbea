package com.strings.cipher;

/**
 * Working state of a hidden-string decoder (its tables are emptied in the sources).
 */
public final class PairCipherState {
    public int first;
    public int firstColumn;
    public int firstRow;
    public int index;
    public int length;
    public int second;
    public int secondColumn;
    public int secondRow;
}
