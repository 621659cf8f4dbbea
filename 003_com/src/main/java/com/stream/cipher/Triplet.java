/*
 * Mutable holder of public int fields and one char, with no behavior.
 */
package com.stream.cipher;

/**
 * Holder of three int values.
 */
public final class Triplet {
  public int offset, position;

  public int index, shift;
  public char current;


  public int alpha, beta, gamma;
}
