/*
 * Produces a sequence of HMAC-SHA1 values under a key set once in the constructor. Each value is
 * computed over the current counter as 8 big-endian bytes, after which the counter advances by
 * one.
 */
package com.assaabloy.seos.access.util;

import java.nio.ByteBuffer;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public class HotpMac {

    private static final int HMAC_LENGTH = 160 / 8;
    private static final int LONG_BYTE_ARRAY_LENGTH = Long.SIZE / 8;

    private final HMac hMac;
    private long counter;

    public HotpMac(byte[] hotpKey, long startCounter) {
        this.counter = startCounter;
        hMac = new HMac(new SHA1Digest());
        KeyParameter p = new KeyParameter(hotpKey);
        hMac.init(p);
    }

    public byte[] calculateNextHmac() {
        byte[] lastResult = new byte[HMAC_LENGTH];
        hMac.reset();
        // ByteBuffer is big-endian by default, so startCounter 5 hashes the bytes 00 00 00 00 00
        // 00 00 05 and the next call uses 6.
        byte[] counterBytes = ByteBuffer.allocate(LONG_BYTE_ARRAY_LENGTH).putLong(counter).array();
        hMac.update(counterBytes, 0, LONG_BYTE_ARRAY_LENGTH);
        hMac.doFinal(lastResult, 0);
        counter++;

        return lastResult;
    }

}
