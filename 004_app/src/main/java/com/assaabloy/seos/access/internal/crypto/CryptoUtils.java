/*
 * Small crypto helpers: a BigInteger to fixed-width bytes, a cut of a MAC to the 8 bytes SEOS
 * sends, and a MAC comparison that throws SeosException on mismatch.
 */
package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.util.BigIntegers;

public final class CryptoUtils {

    public static final int SEOS_MAC_SIZE = 8;
    private static final int BIG_INTEGER_BYTES_SIZE = 32;

    private CryptoUtils() {
        // helper class
    }

    /**
     * Gives big-endian unsigned bytes, left-padded with zeros to 32. For example, 255 becomes 31
     * zero bytes followed by 0xFF. BouncyCastle throws for a value needing more than 32 bytes.
     */
    public static byte[] toNormalizedByteArray(BigInteger integer) {
        return BigIntegers.asUnsignedByteArray(BIG_INTEGER_BYTES_SIZE, integer);
    }

    /**
     * Keeps the first 8 bytes. A null MAC passes through as null, and a shorter MAC is
     * zero-padded.
     */
    public static byte[] trimMacToSeosSize(byte[] mac) {
        return mac != null ? Arrays.copyOf(mac, SEOS_MAC_SIZE) : null;
    }

    /**
     * Two null arrays compare equal and pass. On a mismatch, the message gives both values in hex.
     */
    public static void validateMac(byte[] calculatedMac, byte[] recievedMac) {
        if (!Arrays.equals(calculatedMac, recievedMac)) {
            throw new SeosException("Invalid MAC, expected: "
                    + HexUtils.toHex(recievedMac)
                    + ", calculated: "
                    + HexUtils.toHex(calculatedMac));
        }
    }

}
