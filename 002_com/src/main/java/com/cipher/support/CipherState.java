package com.cipher.support;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CipherState {
    public char first;
    public int firstColumn;
    public int firstRow;
    public int position;
    public char second;
    public int secondColumn;
    public int secondRow;
}
