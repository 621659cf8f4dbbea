/*
 * Holds a static array reverser and a table-driven round function that reads its four lookup
 * tables from the shared RequestSender.stateIndex instance. The int fields are plain public
 * scratch values.
 */
package com.stream.cipher;

/**
 * Small int helpers and the table-based round function.
 */
public final class BlockTables {
  public int cursor, position;

  public int index, key, left, right;


  public int first;
  public int second;
  public int third;
  public int valueA;
  public int valueB;
  public int valueC;

  // ── General utilities ────────────────────────────────────────────────────

  /** Reverses the elements of an int array in-place. */
  public static void reverseInPlace(int[] a) {
    // Swaps from both ends toward the middle. For [1, 2, 3] only 1 and 3 change places, and an
    // empty array is left as it is.
    for (int i = 0; i < a.length / 2; i++) {
      final int t = a[i];
      a[i] = a[a.length - i - 1];
      a[a.length - i - 1] = t;
    }
  }

  /**
   * Computes the Feistel round function of the 32-bit value {@code x}
   * using the four 256-entry tables from {@link RequestSender#stateIndex}.
   */
  public static int feistelRound(int x) {
    RequestSender tables = RequestSender.stateIndex;
    // Splits x into bytes, high first. For 0x11223344, boxes[0] is read at 0x11, boxes[1] at 0x22,
    // boxes[2] at 0x33 and boxes[3] at 0x44. The results are combined as ((b0 + b1) ^ b2) + b3
    // with int wraparound.
    return tables.boxes[3][x & 0xFF]
        + (tables.boxes[2][(x >>> 8) & 0xFF] ^ (tables.boxes[1][(x >>> 16) & 0xFF] + tables.boxes[0][(x >>> 24) & 0xFF]));
  }
}
