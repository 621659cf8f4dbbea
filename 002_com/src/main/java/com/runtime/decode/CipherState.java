package com.runtime.decode;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CipherState {
    public char first;
    public int firstColumn;
    public int firstRow;
    public int index;
    public int length;
    public int position;
    public char second;
    public int secondColumn;
    public int secondRow;
    public char value;
}
