package com.codec.support;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class BlockState {
    public int current;
    public int position;
    public int rotation;
}
