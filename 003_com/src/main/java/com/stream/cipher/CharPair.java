/*
 * Plain mutable holder of public int and char scratch fields; it has no methods.
 */
package com.stream.cipher;

/**
 * Small mutable holder of two ints and two chars.
 */
public final class CharPair {
  public int length;
  public char currentChar, previousChar;

  public int index;
  public int offset;
  public char startChar;
  public char endChar;
  public char current;
  public char previous;
  public int position;
  public int count;
  public char last;
  public int counter;
}
