package com.stream.cipher;

/**
 * Small (char, int) tuple.
 */
public final class Slot {
  public int index, keyChar, output;

  public int position, value;

  public char symbol;
  public int code;
}
