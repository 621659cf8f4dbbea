/*
 * Compares a computed MAC with a received one byte for byte and throws SeosException, showing both
 * in hex, on any difference, including when exactly one of them is null.
 */
package com.assaabloy.seos.access.internal.auth;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

public final class MacVerifier {

    public static void verifyMac(byte[] calculated, byte[] expected) {
        if (!Arrays.equals(calculated, expected)) {
            throw new SeosException("Invalid MAC, expected: " + HexUtils.toHex(expected)
                    + ", calculated: " + HexUtils.toHex(calculated));
        }
    }
}
