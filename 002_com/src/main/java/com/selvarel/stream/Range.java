/*
 * Holds mutable public int fields, with no behavior or checks.
 */
package com.selvarel.stream;

public final class Range {
    public int end;
    public int index;
    public int length;
    public int limit;
    public int position;
    public int min;
    public int max;
}
