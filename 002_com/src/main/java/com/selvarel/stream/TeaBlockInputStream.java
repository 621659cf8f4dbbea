/*
 * Wraps a stream in a 4 KB buffer and returns its content decrypted in 8-byte blocks by a Feistel
 * loop shaped like TEA decryption. In mode 3 each decrypted block is also XORed with the IV or the
 * previous ciphertext block. fillBuffer reads one byte ahead, so it knows when a block is the last
 * one; the final byte of that block gives the number of trailing bytes to drop. All the read, skip
 * and available methods pull data through fillBuffer.
 */
package com.selvarel.stream;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that decrypts data block by block.
 */
public final class TeaBlockInputStream extends FilterInputStream {

    // (sqrt(5) - 1) * 2^15, i.e. 0x9e37 as a short.
    private static final short DELTA = (short) (int) ((Math.sqrt(5) - 1) * Math.pow(2, 15)); //0x9e37;
    /**
     * Both are set to 100 in the constructor, so fillBuffer takes its first branch and decrypts
     * every block.
     */
    private final int resyncLimit;
    private final int resyncThreshold;
    private int blockCounter = 1;
    private int key0, key1, key2, key3;
    private byte[] block;
    /**
     * iv and prevBlock are used only in mode 3.
     */
    private byte[] iv;
    private byte[] prevBlock;
    /**
     * pos is the next byte of block to return, and pos == 8 means a new block is needed. blockLen
     * is 8 except for the final block.
     */
    private int pos;
    private int blockLen;
    /**
     * One byte of lookahead. MAX_VALUE means nothing has been read yet, and a negative value means
     * the input has ended.
     */
    private int rawByte = Integer.MAX_VALUE;
    private int rounds;
    private int mode;

    public TeaBlockInputStream(InputStream in, int[] kK, int symmetricKey, byte[] iV,
                               int rounds, int mode)
            throws IOException {
        this(in, kK, symmetricKey, iV, rounds, mode, (byte) 0);
    }

    private TeaBlockInputStream(InputStream in, int[] kK, int symmetricKey, byte[] iV,
                                int rounds, int mode, byte dummy)
            throws IOException {

        super(new BufferedInputStream(in, 1024 * 4));

        block = new byte[8];
        iv = new byte[8];
        prevBlock = new byte[8];
        pos = 8;
        blockLen = 8;
        // rounds is clamped to the range 5 to 16, so 0 becomes 5 and 32 becomes 16.
        this.rounds = Math.min(Math.max(rounds, 5), 16);
        this.mode = mode;

        // Only mode 3 reads iV, and it needs at least 8 bytes. Other modes ignore iV.
        if (mode == 0x3) {
            System.arraycopy(iV, 0, iv, 0, 8);
        }

        // kK[0] becomes the high 32 bits and kK[1] the low 32 bits, both taken unsigned. kK needs
        // at least two elements.
        long kkL = (((long) kK[0] & 0xFFFF_FFFFL) << 32) | ((long) kK[1] & 0xFFFF_FFFFL);

        // Symmetric key derivation patterns.
        if (symmetricKey == 0) {
            // With symmetricKey 0, key0 is the low word and key2 the high word. key1 and key3 come
            // from the value shifted right by 3 (with sign), mixed with DELTA.
            key0 = (int) kkL;
            key1 = (int) ((((kkL >> 3) * DELTA) >> 32));
            key2 = (int) (kkL >> 32);
            key3 = (int) ((kkL >> 3) + DELTA);
        } else {
            // Otherwise the low word is multiplied by and XORed with symmetricKey to give key1 and
            // key2, and key3 is the high word.
            key0 = (int) kkL;
            key1 = ((int) kkL) * symmetricKey;
            key2 = ((int) kkL) ^ symmetricKey;
            key3 = (int) (kkL >> 32);
        }

        resyncLimit = 100;
        resyncThreshold = 100;
    }

    @Override
    public int read() throws IOException {

        // Returns -1 once pos reaches a shortened blockLen in the final block.
        fillBuffer();
        return pos < blockLen ? (block[pos++] & 0xFF) : -1;
    }

    @Override
    public int read(byte[] b, int offset, int len) throws IOException {

        for (int i = offset; i < offset + len; i++) {

            fillBuffer();
            if (pos < blockLen) {
                b[i] = block[pos++];
            } else {
                // Returns the number of bytes copied before the input ended (i - offset), or -1 if
                // none were copied. A len of 0 returns 0 without reading.
                return i != offset ? len - (offset + len - i) : -1; // Hit end.
            }
        }
        return len;
    }

    @Override
    public long skip(long skip) throws IOException {
        long cnt = 0;
        // Skipped bytes pass through read, so they are decrypted too. Fewer than skip are returned
        // at the end of input.
        while (cnt < skip && read() != -1) {  // if EOF return
            cnt++;
        }
        return cnt;
    }

    @Override
    public int available() throws IOException {
        // Counts only the bytes left in the current decrypted block. It may read and decrypt the
        // next block first.
        fillBuffer();
        return blockLen - pos;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    private void decryptBlock() {

        if (mode == 0x3) {
            // The ciphertext is saved before decryption because it becomes the next IV.
            System.arraycopy(block, 0, prevBlock, 0, block.length);
        }

        // Unpacks the block into two big-endian ints.
        int v0 = (block[0]<<24 & 0xFF000000) + (block[1]<<16 & 0xFF0000) + (block[2]<<8 & 0xFF00) + (block[3] & 0xFF);
        int v1 = (block[4]<<24 & 0xFF000000) + (block[5]<<16 & 0xFF0000) + (block[6]<<8 & 0xFF00) + (block[7] & 0xFF);

        // The multiplier on DELTA counts down from rounds to 1; with 16 rounds that is 16*DELTA
        // first and DELTA last. Since + binds tighter than ^, each update is ((v<<4)+k) ^ (v+sum)
        // ^ ((v>>>5)+k').
        for (int round = 0; round < rounds; round++) {
            v1 -= ((v0<<4) + key2) ^ (v0+DELTA*(rounds-round)) ^ (v0>>>5) + key3;
            v0 -= ((v1<<4) + key0) ^ (v1+DELTA*(rounds-round)) ^ (v1>>>5) + key1;
        }

        block[0] = (byte) (v0 >> 24);
        block[1] = (byte) (v0 >> 16);
        block[2] = (byte) (v0 >> 8);
        block[3] = (byte) v0;
        block[4] = (byte) (v1 >> 24);
        block[5] = (byte) (v1 >> 16);
        block[6] = (byte) (v1 >> 8);
        block[7] = (byte) v1;

        // Chains blocks by XORing with the current IV and then replacing the IV with this block's
        // ciphertext.
        if (mode == 0x3) {
            for (int i = 0; i < 8; i++) {
                block[i] ^= iv[i];
            }
            System.arraycopy(prevBlock, 0, iv, 0, prevBlock.length);
        }
    }

    private int fillBuffer() throws IOException {

        // The first call reads the lookahead byte.
        if (rawByte == Integer.MAX_VALUE) { // do read for block size.
            rawByte = in.read();
        }

        // A negative lookahead here, for example on empty input, raises IllegalStateException
        // instead of returning end of stream.
        if (pos == 8) {   // If need to read then...

            block[0] = (byte) rawByte;  // Carry in read block content
            if (rawByte < 0) {
                throw new IllegalStateException("unexpected block size");
            }

            int read;
            int offset = 1; // Offset 0 has been set to hold first byte from next block length.
            // Reads the remaining 7 bytes over as many calls as needed, and stops when a read
            // returns 0 or -1.
            while ((read = in.read(block, offset, (8 - offset))) > 0 && (offset += read) < 8) {
                ;     // Reads repeatedly until the remaining block content has been fully read.
            }

            // Input whose length is not a multiple of 8 ends up here and throws.
            if (offset < 8) { // not enough data was read before block size was exhausted.
                throw new IllegalStateException("unexpected block size");
            }

            if (resyncLimit == resyncThreshold) {
                decryptBlock(); // Always use
            } else {
                if (blockCounter <= resyncLimit) {
                    decryptBlock();  // only use if below resync limit.
                }
                if (blockCounter < resyncThreshold) {
                    blockCounter++;
                } else {
                    blockCounter = 1;
                }
            }

            // When the input ends, the decrypted last byte is the pad count; for example, a last
            // byte of 3 makes blockLen 5.
            rawByte = in.read();
            pos = 0;
            blockLen = rawByte < 0 ? 8 - (block[7] & 0xFF) : 8;
        }
        return blockLen;
    }
}
