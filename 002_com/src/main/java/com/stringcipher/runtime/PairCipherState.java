package com.stringcipher.runtime;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class PairCipherState {
    public int offset;
    public int position;
    public int result;
}
