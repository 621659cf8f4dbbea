/*
 * Mutable holder of five public int fields, with no behavior.
 */
package com.stream.cipher;

/**
 * Small mutable int pair.
 */
public final class IntPair {
  public int base, index, key;

  public int high;
  public int low;
}
