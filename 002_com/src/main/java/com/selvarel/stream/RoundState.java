/*
 * Holds mutable public char and int fields, with no behavior.
 */
package com.selvarel.stream;

public final class RoundState {
    public char current;
    public char value;
    public int index;
    public int rotation;
    public int shift;
    public int left;
    public int right;
    public int temp;
}
