package com.text.cipher;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CipherState {
    public int first;
    public int firstColumn;
    public int firstRow;
    public int index;
    public int length;
    public int second;
    public int secondColumn;
    public int secondRow;
}
