/*
 * XORs selected bytes of an array in place with one mask byte, choosing the bytes by the bits of a
 * long.
 */
package com.stream.cipher;

/**
 * XOR mask with free choice of mask byte and bit window.
 */
public class ByteMask {

  /** XORs each byte whose bit is set in {@code bitMask} with {@code maskByte}. */
  public static void maskBytes(byte[] data, byte maskByte, long bitMask) {
    // Java masks a long shift count to six bits, so byte 64 tests bit 0 again. A bitMask of 0b101
    // changes bytes 0 and 2.
    for (int i = 0; i < data.length; i++) {
      if ((bitMask & (1L << i)) != 0) {
        data[i] ^= maskByte;
      }
    }
  }
}
