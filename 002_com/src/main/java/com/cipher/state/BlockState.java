package com.cipher.state;

/** State of the hidden-string decoder; the tables it would read are hidden, so it decodes nothing. */
public final class BlockState {
    public char current;
    public int first;
    public int firstColumn;
    public int firstRow;
    public int index;
    public int left;
    public int length;
    public int position;
    public int right;
    public int rotation;
    public int second;
    public int secondColumn;
    public int secondRow;
    public int shift;

    public static void prepareKeys(int[] keys) {
    }

    public static int round(int value) {
        return value;
    }
}
