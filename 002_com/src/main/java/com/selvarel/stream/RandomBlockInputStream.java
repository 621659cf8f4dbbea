package com.selvarel.stream;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class RandomBlockInputStream extends FilterInputStream {

    private final int blockSize;  // 4 to 8 bytes (32 to 64 bits).
    private int blockCounter = 1;
    private final int resyncLimit;
    private final int resyncThreshold;
    private long[] genA;
    private long[] genB;
    private byte[] content;
    private int readOffset;
    private int fill;

    private int nextBlockSize = Integer.MAX_VALUE; // If initialised with MAX_VALUE - do read.
    private short genIndex;

    public RandomBlockInputStream(InputStream in,
                                  int seedA,
                                  int seedB,
                                  short blockSize,
                                  int seedC,
                                  int seedD) throws IOException {
        this(in, seedA, seedB, blockSize, seedC, seedD, (byte) 0);

    }

    private RandomBlockInputStream(InputStream in,
                                   int seedA,
                                   int seedB,
                                   short blockSize,
                                   int seedC,
                                   int seedD,
                                   byte dummy) throws IOException {

        super(new BufferedInputStream(in, 1024 * 4));
        this.blockSize = Math.min(Math.max(blockSize, 4), 8);
        this.content = new byte[this.blockSize];
        genA = new long[4];
        genB = new long[4];
        readOffset = this.blockSize;
        fill = this.blockSize;

        genA = SeedExpander.expandSeed(seedA ^ seedD, this.blockSize ^ seedD);
        genB = SeedExpander.expandSeed(seedB ^ seedD, seedC ^ seedD);

        resyncLimit = 100;
        resyncThreshold = resyncLimit;
    }

    @Override
    public int read() throws IOException {
        fill();
        return readOffset < fill ? (content[readOffset++] & 0xff) : -1;
    }

    @Override
    public int read(byte[] b, int offset, int len) throws IOException {
        for (int out = offset; out < offset + len; out++) {
            fill();
            if (readOffset < fill) {
                b[out] = content[readOffset++];
            } else {
                return out != offset ? len - (offset + len - out) : -1; // Hit end.
            }
        }
        return len;
    }

    /**
     * Skips by reading byte by byte.
     */
    @Override
    public long skip(long skip) throws IOException {
        long cnt = 0;
        while (cnt < skip && read() != -1) {  // if EOF return
            cnt++;
        }
        return cnt;
    }

    /**
     * Return remaining bytes in current block.
     */
    @Override
    public int available() throws IOException {
        fill();
        return fill - readOffset;
    }

    /**
     * Does not support mark or reset.
     */
    @Override
    public boolean markSupported() {
        return false;
    }

    private void block() {

        long[] sA = genA;
        long[] sB = genB;

        // Uses Multiply-With-Carry MCG
        long a = 2147483085L; // multiplier
        long m = Integer.MAX_VALUE; // 0x7FFF FFFF  Long MAX_VALUE is 0x7fff ffff ffff ffff.

        long temp = (a * sA[(genIndex % 4)] + sB[(genIndex + 2) % 4]) % m;
        long temp1 = (a * sA[(genIndex + 3) % 4] + sB[(genIndex + 2) % 4]) / m;
        sB[(genIndex + 3) % 4] = temp1;  // carry
        sA[(genIndex + 3) % 4] = temp;   // new seed

        // XOR the block with the bytes of the MCG output, taken by right shifts.
        for (int i = 0; i < blockSize; i++) {
            content[i] ^=  (sA[genIndex] >> (i << 3) & 0xFF);
        }

        genIndex = (short) ((genIndex + 1) % 4);  // 0,1,2,3,0,1,2,3,0...
    }

    private int fill() throws IOException {

        if (nextBlockSize == Integer.MAX_VALUE) { // do read for block size.
            nextBlockSize = in.read();
        }

        if (readOffset == blockSize) {   // If need to read then...

            content[0] = (byte) nextBlockSize;  // Carry in read block content
            if (nextBlockSize < 0) {
                throw new IllegalStateException("unexpected block size");
            }

            int read;
            int offset = 1; // Offset 0 has been set to hold first byte from next block length.
            while ((read = in.read(content, offset, (blockSize - offset))) > 0 && (offset += read) < blockSize) {
                ;     // Reads repeatedly until the remaining block content has been fully read.
            }

            if (offset < blockSize) { // not enough data was read before block size was exhausted.
                throw new IllegalStateException("unexpected block size");
            }

            if (resyncLimit == resyncThreshold) {
                block(); // Always use
            } else {
                if (blockCounter <= resyncLimit) {
                    block();  // only use if below resync limit.
                }

                if (blockCounter < resyncThreshold) {
                    blockCounter++;
                } else {
                    blockCounter = 1;
                }
            }

            nextBlockSize = in.read();
            readOffset = 0;
            fill = nextBlockSize < 0 ? blockSize - (content[blockSize - 1] & 0xFF) : blockSize;
        }

        return fill;
    }
}
