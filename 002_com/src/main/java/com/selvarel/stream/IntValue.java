/*
 * Holds a mutable position and value pair, with no behavior.
 */
package com.selvarel.stream;

public final class IntValue {
    public int position;
    public int value;
}
