/*
 * Encodes key values as fixed-length byte arrays and handles MACs: a BigInteger becomes a 32-byte
 * unsigned array, a MAC is cut to its first 8 bytes, and two MACs are compared, throwing a
 * SeosException when they differ.
 */
package app.crypto;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.util.BigIntegers;

public final class CryptoUtils {
    public static final int MAC_LENGTH = 8;
    private static final int KEY_LENGTH = 32;

    private CryptoUtils() {
    }

    /**
     * The value is left-padded with zeros to 32 bytes, and BouncyCastle throws if the value needs
     * more than 32 bytes.
     */
    public static byte[] toFixedBytes(BigInteger number) {
        return BigIntegers.asUnsignedByteArray(KEY_LENGTH, number);
    }

    /**
     * A short input is padded with zeros. For example, 5 bytes give those 5 bytes plus 3 zero
     * bytes, and a null input returns null.
     */
    public static byte[] truncateToMacLength(byte[] value) {
        return value != null ? Arrays.copyOf(value, MAC_LENGTH) : null;
    }

    public static void verifyMac(byte[] calculatedMac, byte[] receivedMac) {

        // Arrays.equals treats two nulls as equal, and arrays of different lengths never match.
        if (!Arrays.equals(calculatedMac, receivedMac)) {
            throw new SeosException("Invalid MAC, expected: "
                    + HexUtils.toHex(receivedMac)
                    + ", calculated: "
                    + HexUtils.toHex(calculatedMac));
        }

    }
}
