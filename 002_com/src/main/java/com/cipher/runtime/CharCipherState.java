package com.cipher.runtime;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CharCipherState {
    public char current;
    public int index;
    public int position;
}
