/*
 * Holds public mutable int and char fields, with no methods or invariants.
 */
package com.selvarel.stream;

public final class IndexSymbolPair {
    public int current;
    public int counter;
    public int index;
    public int position;
    public int previous;
    public int start;
    public int end;
    public char first;
    public char second;
}
