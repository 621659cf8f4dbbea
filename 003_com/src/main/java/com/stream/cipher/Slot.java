package com.stream.cipher;

/**
 * Small (char, int) tuple.
 */
public final class Slot {
  public char symbol;
  public int code;
}
