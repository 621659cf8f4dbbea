/*
 * Mutable record of public int and char fields in three groups, with no methods or checks.
 */
package com.stream.cipher;

/**
 * Five int fields and two char fields.
 */
public final class FieldSet {
  public int firstCol, secondCol, index;
  public char firstChar, secondChar;

  public int position, firstRow, secondRow, firstColumn, secondColumn;
  public int tagA, tagC;
  public char first, second;

  public int kind, width, height, depth, extent;
  public char firstTag, secondTag;
}
