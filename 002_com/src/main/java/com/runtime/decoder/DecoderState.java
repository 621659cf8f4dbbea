package com.runtime.decoder;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class DecoderState {
    public int index;
    public char value;
    public int position;
    public char current;
    public char previous;
}
