package com.guard.cipher;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CipherState {
    public int index;
    public char nextKey;
}
