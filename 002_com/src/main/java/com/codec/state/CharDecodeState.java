package com.codec.state;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CharDecodeState {
    public int index;
    public int key;
}
