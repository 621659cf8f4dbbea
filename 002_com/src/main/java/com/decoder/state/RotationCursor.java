package com.decoder.state;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class RotationCursor {
    public char current;
    public int position;
    public int rotation;
}
