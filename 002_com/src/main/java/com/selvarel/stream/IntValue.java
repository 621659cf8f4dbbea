package com.selvarel.stream;

public final class IntValue {
    public int value;
}
