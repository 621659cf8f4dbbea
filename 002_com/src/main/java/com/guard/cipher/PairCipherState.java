package com.guard.cipher;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class PairCipherState {
    public char firstChar;
    public int firstColumn;
    public int firstRow;
    public int position;
    public char secondChar;
    public int secondColumn;
    public int secondRow;
}
