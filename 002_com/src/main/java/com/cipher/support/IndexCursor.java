package com.cipher.support;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class IndexCursor {
    public int index;
}
