package com.selvarel.stream;

public final class CharSlot {
    public int value;
    public int index;
    public char symbol;
}
