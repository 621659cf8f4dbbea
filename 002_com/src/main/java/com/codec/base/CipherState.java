package com.codec.base;

/** State of a hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CipherState {
    public int index;
    public char value;
}
