package com.stream.cipher;

/**
 * Pair of int values.
 */
public final class Bounds {
  public int rows;
  public int cols;
}
