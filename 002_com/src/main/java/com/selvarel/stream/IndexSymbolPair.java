package com.selvarel.stream;

public final class IndexSymbolPair {
    public int start;
    public int end;
    public char first;
    public char second;
}
