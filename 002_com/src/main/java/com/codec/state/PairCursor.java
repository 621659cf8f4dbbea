package com.codec.state;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class PairCursor {
    public int columnA;
    public int columnB;
    public int first;
    public int position;
    public int rowA;
    public int rowB;
    public int second;
}
