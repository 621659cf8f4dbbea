/*
 * Plain public mutable fields: six ints, two chars, and row and column counts, with no behavior.
 */
package com.stream.cipher;

/**
 * Pair of int values.
 */
public final class Bounds {
  public int index, length, limit, position, size, count;
  public char current, previous;

  public int rows;
  public int cols;
}
