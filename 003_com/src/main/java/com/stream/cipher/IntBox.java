/*
 * Mutable holder of three public int fields, with no behavior.
 */
package com.stream.cipher;

/**
 * Mutable int box.
 */
public final class IntBox {
  public int index, value;

  public int limit;
}
