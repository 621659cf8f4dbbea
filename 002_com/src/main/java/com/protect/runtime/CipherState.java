package com.protect.runtime;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CipherState {
    public int position;
    public int key;
    public int index;
}
