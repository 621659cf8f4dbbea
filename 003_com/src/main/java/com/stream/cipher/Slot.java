/*
 * Mutable holder of public char and int fields, with no behavior.
 */
package com.stream.cipher;

/**
 * Small (char, int) tuple.
 */
public final class Slot {
  public int index;
  public char keyChar, output;

  public int position;
  public char value;

  public char symbol;
  public int code;
}
