/*
 * Holds a mutable offset and index pair, with no behavior.
 */
package com.selvarel.stream;

public final class Offset {
    public int offset;
    public int index;
}
