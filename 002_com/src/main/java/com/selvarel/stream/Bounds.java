package com.selvarel.stream;

public final class Bounds {
    public int low;
    public int high;
}
