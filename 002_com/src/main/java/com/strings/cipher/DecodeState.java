package com.strings.cipher;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class DecodeState {
    public char current;
    public int index;
    public int shift;
}
