package com.android.tools.r8;

/**
 * Static helpers for building strings; they add no behaviour beyond plain concatenation and
 * appending.
 */
public class GeneratedOutlineSupport {

  public static String outline0(String first, String second) {
    return first + second;
  }

  public static StringBuilder outline1(String start) {
    return new StringBuilder().append(start);
  }
}
