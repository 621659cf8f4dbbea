/*
 * Holds many public mutable int and char fields, some with near-duplicate names such as firstCol
 * and firstColumn. They are separate fields, so writing one does not update the other.
 */
package com.selvarel.stream;

public final class ParseState {
    public int firstColumn;
    public int firstRow;
    public int index;
    public int secondColumn;
    public int secondRow;
    public int length;
    public char lead;
    public char trail;
    public int begin;
    public int limit;
    public int count;
    public int stop;
    public int position;
    public char firstChar;
    public char secondChar;
    public char first, second;
    public int firstCol, secondCol;
    public int seed;
}
