/*
 * Holds a single mutable public int index, with no behavior.
 */
package com.selvarel.stream;

public final class IndexHolder {
    public int index;
}
