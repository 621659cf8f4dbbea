/*
 * Reorders a char array by a bit mask. Up to four chars whose mask bit equals pivot move to the
 * front, and the rest follow them.
 */
package com.stream.cipher;

public final class CharPermuter {
  public char current;
  public int cursor, shift;

  public int start, end, offset, index, position, outputIndex;


  public int first;
  public int second;

  public static char[] permute(long mask, char[] input, int pivot) {
    return splitByMask(mask, input, pivot);
  }

  public static char[] splitByMask(long mask, char[] input, int pivot) {
    final char[] out = new char[input.length];
    int head = 0;
    int tail = 4;
    for (int i = 0; i < input.length; i++) {
      // Example: "abcdef" with mask 0b000101 and pivot 1 gives a, c, e, f, b, d, because once the
      // tail reaches the end, leftover chars fill the front gaps in order.
      if (((mask >>> i) & 1) == pivot && head < 4) {
        out[head++] = input[i];
      } else if (tail < out.length) {
        out[tail++] = input[i];
      } else {
        out[head++] = input[i];
      }
    }
    return out;
  }
}
