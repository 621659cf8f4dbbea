package com.cipher.state;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CipherState {
    public int current;
    public char first;
    public int firstChar;
    public int firstColumn;
    public int firstRow;
    public int index;
    public int position;
    public char second;
    public int secondChar;
    public int secondColumn;
    public int secondRow;
    public int shift;
}
