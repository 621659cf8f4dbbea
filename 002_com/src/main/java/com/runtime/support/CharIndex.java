package com.runtime.support;

/** State of a hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class CharIndex {
    public int index;
}
