package com.textcodec.state;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class ShiftCharState {
    public int current;
    public int index;
    public int rotation;
}
