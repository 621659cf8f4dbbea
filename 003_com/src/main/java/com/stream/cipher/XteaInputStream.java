/*
 * Decrypts a stream of 8-byte blocks on the fly with a Feistel cipher whose round count and four
 * 32-bit round keys are set at construction; in mode 3 each block is also chained with the
 * previous ciphertext. Every read goes through fillBuffer, which keeps one byte read ahead. When
 * the current block is used up, fillBuffer reads the next eight bytes and decrypts them in place.
 * It then peeks one byte to learn whether that block was the last, whose final byte says how many
 * trailing padding bytes to drop. Mark is not supported, and skip reads byte by byte.
 */
package com.stream.cipher;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class XteaInputStream extends FilterInputStream {

  /** The golden short. */
  private final static short goldenShort = (short) (((Math.sqrt(5.0) - 1.0) * Math.pow(2.0, 15.0)));

  /** The current block, the chaining value and the saved ciphertext. */
  private byte[] block = new byte[8], iv = new byte[8], chain = new byte[8];

  /** The read position and the length of the current block. */
  private int position = 8, blockLength = 8;

  /** The number of rounds and the byte read ahead. */
  private int rounds, nextByte = Integer.MAX_VALUE;

  /** The mode, the round keys and the block counter. */
  private int mode, keyA, keyB, keyC, keyD, blockCounter = 1;

  /** The number of blocks decrypted in each cycle and the cycle length. */
  private final int rekeyInterval, rekeyLimit;

  /**
   * Default Constructor
   * 
   * @param in the input stream
   * @param keys the keys
   * @param key2 selects how the round keys are derived
   * @param iv the initialization vector (used only in mode 3)
   * @param rounds the number of rounds
   * @param mode the mode
   * 
   * @throws IOException if an error occurs
   */
  public XteaInputStream(final InputStream in,
                         final int[] keys,
                         final int key2,
                         final byte[] iv,
                         final int rounds,
                         final int mode) throws IOException {
    // Rounds are clamped to 5..16, so 3 becomes 5 and 20 becomes 16.
    this(in, keys, key2, iv, rounds < 5 ? 5 : rounds > 16 ? 16 : rounds, mode,
         (byte) 0);
  }

  /**
   * Default Constructor
   * 
   * @param in the input stream
   * @param keys the keys
   * @param key2 selects how the round keys are derived
   * @param iv the initialization vector (used only in mode 3)
   * @param rounds the number of rounds
   * @param mode the mode
   * @param shared an unused marker
   * 
   * @throws IOException if an error occurs
   */
  private XteaInputStream(final InputStream in,
                          final int[] keys,
                          final int key2,
                          final byte[] iv,
                          final int rounds,
                          final int mode,
                          final byte shared) throws IOException {
    // The 4096-byte buffer keeps the single-byte look-ahead and the 8-byte block reads from each
    // hitting the underlying stream.
    super(new BufferedInputStream(in, 4096));
    this.rounds = rounds;
    this.mode = mode;

    // mode 3 chains each block with the previous ciphertext block
    if (mode == 3) {
      // In mode 3, iv must hold at least 8 bytes. Other modes ignore it and leave the chaining
      // array all zero.
      System.arraycopy(iv, 0, this.iv, 0, 8);
    }

    // keys[0] supplies the high 32 bits and keys[1] the low 32 bits. Masking stops the sign
    // extension of keys[1] from overwriting the high half.
    final long key = (keys[0] & 0xFFFFFFFFL) << 32 | keys[1] & 0xFFFFFFFFL;

    // With key2 zero, keyA is keys[1] and keyC is keys[0], while keyB and keyD come from the key
    // shifted right by 3, multiplied by or added to goldenShort. Otherwise the cast binds before *
    // and ^, so keyB and keyC are 32-bit products and XORs of keys[1] with key2, and keyD is
    // keys[0].
    if (key2 == 0) {
      keyA = (int) key;
      // >> is an arithmetic shift, and >> 32 keeps the high word of the 64-bit product.
      keyB = (int) (((key >> 3) * XteaInputStream.goldenShort) >> 32);
      keyC = (int) (key >> 32);
      keyD = (int) ((key >> 3) + XteaInputStream.goldenShort);

    } else {
      keyA = (int) key;
      keyB = (int) key * key2;
      keyC = (int) key ^ key2;
      keyD = (int) (key >> 32);
    }

    this.rekeyLimit = rekeyInterval = 100;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.FilterInputStream#read()
   */
  @Override public final int read() throws IOException {
    fillBuffer();

    // After the last block is used up, position equals blockLength, so -1 is returned on this call
    // and on every later one.
    if (position >= blockLength) {
      return -1;
    }
    return block[position++] & 0xFF;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.FilterInputStream#read(byte[], int, int)
   */
  @Override public final int read(final byte[] b,
                                  final int offset,
                                  final int length) throws IOException {

    // Example: asking for 10 bytes when 4 remain copies 4 and returns 4, which equals i - offset.
    // The method returns -1 only when nothing was copied.
    for (int i = offset, to = offset + length; i < to; i++) {
      fillBuffer();

      if (position < blockLength) {
        b[i] = block[position++];

      } else if (i == offset) {
        return -1;

      } else {
        return length - (to - i);
      }
    }
    return length;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.FilterInputStream#skip(long)
   */
  @Override public final long skip(final long length) throws IOException {
    long s = 0;
    while (s < length && read() != -1) {
      s += 1;
    }
    return s;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.FilterInputStream#available()
   */
  @Override public final int available() throws IOException {
    fillBuffer();
    // Counts only what is left in the current decrypted block, never bytes still waiting in the
    // underlying stream.
    return blockLength - position;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.FilterInputStream#markSupported()
   */
  @Override public final boolean markSupported() {
    return false;
  }

  /**
   * Decrypt the block
   */
  private void decryptBlock() {
    if (mode == 3) {
      // The ciphertext is saved before it is overwritten, so it can become the chaining value for
      // the next block.
      System.arraycopy(block, 0, chain, 0, block.length);
    }

    // The bytes are packed big-endian into two 32-bit halves.
    int v0 =
      ((block[0] << 24) & 0xff000000) + ((block[1] << 16) & 0xff0000)
          + ((block[2] << 8) & 0xff00) + (block[3] & 0xff);
    int v1 =
      ((block[4] << 24) & 0xff000000) + ((block[5] << 16) & 0xff0000)
          + ((block[6] << 8) & 0xff00) + (block[7] & 0xff);

    // The rounds run backwards: the added constant starts at goldenShort * rounds and falls by
    // goldenShort each round. v1 is undone with keyC and keyD before v0 is undone with keyA and
    // keyB.
    for (int i = 0; i < rounds; i++) {
      v1 -=
        (v0 + XteaInputStream.goldenShort * (rounds - i))
            ^ ((v0 << 4) + keyC) ^ ((v0 >>> 5) + keyD);
      v0 -=
        (v1 + XteaInputStream.goldenShort * (rounds - i))
            ^ ((v1 << 4) + keyA) ^ ((v1 >>> 5) + keyB);
    }
    block[0] = (byte) (v0 >> 24);
    block[1] = (byte) (v0 >> 16);
    block[2] = (byte) (v0 >> 8);
    block[3] = (byte) v0;
    block[4] = (byte) (v1 >> 24);
    block[5] = (byte) (v1 >> 16);
    block[6] = (byte) (v1 >> 8);
    block[7] = (byte) v1;

    // In mode 3, XORing with the previous ciphertext, or with iv for the first block, gives the
    // plaintext. The saved ciphertext then becomes the next chaining value.
    if (mode == 3) {
      for (int i = 0; i < 8; ++i) {
        block[i] ^= iv[i];
      }
      System.arraycopy(chain, 0, iv, 0, chain.length);
    }
  }

  /**
   * Read and decrypt the next block of data. In the last block of the
   * stream, the last byte gives the length of the padding.
   * 
   * @return the number of bytes in the block
   * 
   * @throws IOException if an error occurs reading the input stream
   */
  private int fillBuffer() throws IOException {

    // Only the very first call reads here. After that, the look-ahead byte comes from the end of
    // the previous block load.
    if (nextByte == Integer.MAX_VALUE) {
      nextByte = in.read();
    }

    if (position == 8) {
      block[0] = (byte) nextByte;

      // End of stream where a new block must start throws IllegalStateException, not IOException.
      if (nextByte < 0) {
        throw new IllegalStateException("unexpected block size");
      }
      int offset = 1, read;

      // Loops because InputStream.read may return fewer bytes than asked. It stops at 8 bytes or
      // at end of stream.
      while ((read = in.read(block, offset, 8 - offset)) > 0
          && (offset += read) < 8);

      // Input whose length is not a multiple of 8 ends here.
      if (offset < 8) {
        throw new IllegalStateException("unexpected block size");
      }

      if (rekeyInterval == rekeyLimit) {
        decryptBlock();

      } else {
        if (blockCounter <= rekeyInterval) {
          decryptBlock();
        }

        if (blockCounter < rekeyLimit) {
          ++blockCounter;

        } else {
          blockCounter = 1;
        }
      }

      // Peeking one byte tells whether this block is the last one, which must be known before any
      // byte of it is returned.
      nextByte = in.read();
      position = 0;
      // Example: if the last block ends in 3, only its first 5 bytes are readable.
      blockLength = nextByte < 0 ? 8 - (block[7] & 0xff) : 8;
    }
    return blockLength;
  }
}
