package com.loader.cache;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CipherState {
    public int count;
    public int current;
    public int first;
    public int firstCol;
    public int firstRow;
    public int index;
    public int previous;
    public int second;
    public int secondCol;
    public int secondRow;
}
