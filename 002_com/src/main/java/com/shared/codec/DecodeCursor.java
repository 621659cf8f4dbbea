package com.shared.codec;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class DecodeCursor {
    public int index;
    public int length;
}
