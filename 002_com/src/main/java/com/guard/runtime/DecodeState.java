package com.guard.runtime;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class DecodeState {
    public int length;
    public int position;
    public int index;
    public char currentChar;
    public char previousChar;
}
