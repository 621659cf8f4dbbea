package com.assaabloy.mobilekeys.common.tools;

import java.util.Locale;

/**
 * Hex text to bytes and back. Output is upper case without separators; input may be either case
 * and may contain spaces.
 */
public final class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtils() {
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        return toHex(bytes, 0, bytes.length);
    }

    public static String toHex(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            sb.append(DIGITS[(bytes[i] >> 4) & 0xF]).append(DIGITS[bytes[i] & 0xF]);
        }
        return sb.toString();
    }

    public static String toHex(byte value) {
        return toHex(new byte[]{value});
    }

    public static byte[] toBytes(String hex) {
        if (hex == null) {
            return null;
        }
        String s = hex.replace(" ", "").toUpperCase(Locale.ROOT);
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex string must have an even number of digits: " + hex);
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Not a hex string: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
