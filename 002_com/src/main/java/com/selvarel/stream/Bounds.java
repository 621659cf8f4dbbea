/*
 * Holds only public mutable int and char fields, with no behavior; callers set and read them
 * directly.
 */
package com.selvarel.stream;

public final class Bounds {
    public int index;
    public int key;
    public int length;
    public int position;
    public int previous;
    public int seed;
    public int symbol;
    public int low;
    public int high;
    public char firstChar, secondChar;
    public int firstRow, secondRow, firstColumn, secondColumn;
}
