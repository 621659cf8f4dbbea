/*
 * Wraps an in-memory byte stream so that any read or skip that cannot be fully satisfied throws
 * ArrayIndexOutOfBoundsException, instead of returning a short count or -1.
 */
package com.assaabloy.seos.access.util;

import java.io.ByteArrayInputStream;

public class StrictByteArrayInputStream {

    private final ByteArrayInputStream input;

    private StrictByteArrayInputStream(ByteArrayInputStream input) {
        this.input = input;
    }

    public StrictByteArrayInputStream(byte[] data) {
        this(new ByteArrayInputStream(data));
    }

    public byte[] read(int length) {
        byte[] result = new byte[length];
        int actualRead = input.read(result, 0, result.length);
        // Bytes read before the throw stay consumed, so after a failed read(5) with 3 bytes
        // remaining, the stream is at its end.
        if (actualRead < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return result;
    }

    public int read() {
        int result = input.read();
        if (result == -1) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return result;
    }

    /**
     * Returns this so skips can be chained with reads.
     */
    public StrictByteArrayInputStream skip(long length) {
        long actualSkipped = input.skip(length);
        if (actualSkipped != length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return this;
    }

    public int available() {
        return input.available();
    }

}
