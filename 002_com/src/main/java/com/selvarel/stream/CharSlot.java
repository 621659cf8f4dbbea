/*
 * Holds public mutable char and int fields, with no behavior.
 */
package com.selvarel.stream;

public final class CharSlot {
    public char value;
    public int index;
    public char symbol;
}
