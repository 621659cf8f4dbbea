package com.selvarel.stream;

public final class RoundState {
    public int left;
    public int right;
    public int temp;
}
