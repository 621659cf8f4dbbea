package com.selvarel.stream;

public final class Range {
    public int min;
    public int max;
}
