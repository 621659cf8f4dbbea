package com.protection.runtime;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class LoopCounter {
    public int position;
}
