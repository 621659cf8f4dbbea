package com.decoding.state;

/** Loop position of a hidden-string decoder (its tables are emptied in the sources). */
public final class IntCursor {
    public int value;
}
