/*
 * Mutable holder of three public int fields, with no behavior.
 */
package com.stream.cipher;

/**
 * Mutable int cell.
 */
public final class Counter {
  public int index, position;

  public int count;
}
