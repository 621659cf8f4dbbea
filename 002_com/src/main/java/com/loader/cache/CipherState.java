package com.loader.cache;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CipherState {
    public int count;
    public int current;
    public int index;
    public int previous;
}
