package com.strings.cipher;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CipherState {
    public int first;
    public int firstChar;
    public int firstCol;
    public int firstColumn;
    public int firstRow;
    public int index;
    public int key;
    public int position;
    public int second;
    public int secondChar;
    public int secondCol;
    public int secondColumn;
    public int secondRow;
    public int value;
}
