package com.decoding.support;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class DecodeContext {
    public int count;
    public int current;
    public int position;
    public int previous;
    public int index;
    public int counter;
    public char currentChar;
    public char previousChar;
}
