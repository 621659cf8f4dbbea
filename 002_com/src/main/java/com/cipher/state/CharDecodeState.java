package com.cipher.state;

/** State of a hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CharDecodeState {
    public int index;
    public int seed;
}
