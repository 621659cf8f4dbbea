package com.decoding.support;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class DecodeContext {
    public int count;
    public char current;
    public int position;
    public char previous;
    public int index;
    public int counter;
    public char currentChar;
    public char previousChar;
}
