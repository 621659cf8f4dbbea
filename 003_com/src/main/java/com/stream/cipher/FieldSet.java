package com.stream.cipher;

/**
 * Five int fields and two char fields.
 */
public final class FieldSet {
  public int kind, width, height, depth, extent;
  public char firstTag, secondTag;
}
