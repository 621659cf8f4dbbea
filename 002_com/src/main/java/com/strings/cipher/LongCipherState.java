package com.strings.cipher;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class LongCipherState {
    public int index;
    public int seed;
    public char value;
}
