package com.runtime.support;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class BlockState {
    public int currentChar;
    public int position;
    public int shift;
}
