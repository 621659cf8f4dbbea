package com.runtime.strings;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class DecoderState {
    public int firstChar;
    public int firstColumn;
    public int firstRow;
    public int index;
    public int key;
    public int position;
    public int secondChar;
    public int secondColumn;
    public int secondRow;
    public char value;
}
