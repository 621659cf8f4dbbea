package com.assaabloy.mobilekeys.common.tools;

import java.nio.ByteBuffer;

public final class ByteUtils {

    private static final int LONG_BYTE_ARRAY_LENGTH = 8;
    private static final int INT_BYTE_ARRAY_LENGTH = 4;
    private static final int SHORT_BYTE_ARRAY_LENGTH = 2;

    private ByteUtils() {
        // Static class
    }

    /**
     * Convert a long into a byte array
     *
     * @param aLong the long to be converted
     *
     * @return the long encoded as byte array
     */
    public static byte[] longToByteArray(long aLong) {
        // ByteBuffer is big-endian by default, so 1L becomes seven 0x00 bytes followed by 0x01.
        return ByteBuffer.allocate(LONG_BYTE_ARRAY_LENGTH).putLong(aLong).array();
    }

    public static byte[] intToByteArray(int anInt) {
        return ByteBuffer.allocate(INT_BYTE_ARRAY_LENGTH).putInt(anInt).array();
    }

    public static byte[] shortToByteArray(short aShort) {
        return ByteBuffer.allocate(SHORT_BYTE_ARRAY_LENGTH).putShort(aShort).array();
    }

    public static short byteArrayToShort(byte[] byteArray) {
        // A one-byte input is padded to two bytes with a leading zero, so {0x7f} reads as 127. An
        // empty array throws, and only the first two bytes of a longer array are read.
        byte[] paddedArray = byteArray;
        if (byteArray.length < 2) {
            paddedArray = new byte[] {
                0x00, byteArray[0]
            };
        }
        return ByteBuffer.wrap(paddedArray).getShort();
    }

    /**
     * Minimise the size of the input byte array by continuously removing the first (high-order) 0 byte (0x00) until 
     * the first byte not being it's value is found.
     * 
     * @param valueBytes - byte array that's still not minimised
     * 
     * @return minimised byte array, totally free of any leading 0 bytes (0x00); empty if all bytes were 0.
     */
    public static byte[] trimLeadingZeros(byte[] valueBytes) {

        // Starts at the length, so an all-zero input gives an empty array rather than keeping one
        // zero byte.
        int firstByteNotZero = valueBytes.length;

        for (int i = 0; i < valueBytes.length; i++) {
            if (valueBytes[i] != 0) {
                firstByteNotZero = i;
                break;
            }
        }
        byte[] buf = new byte[valueBytes.length - firstByteNotZero];
        System.arraycopy(valueBytes, firstByteNotZero, buf, 0, valueBytes.length - firstByteNotZero);
        return buf;
    }

    /**
     * Convert integer to single byte - parameter bigger than 255 will be truncated, sign bit interpreted as data
     * 
     * @param i - value to be converted
     * 
     * @return byte presentation of input integer
     */
    public static byte intToByte(int i) {
        // Keeps only the low eight bits, so 256 becomes 0 and 255 becomes the byte -1.
        return (byte) (i & 0xff);
    }

    /**
     * Return a byte array where input byte arrays are appended as specified to the new byte array.
     * 
     * @param array1 first byte array
     * @param array2 second byte array
     * @return joined array
     */
    public static byte[] join(byte[] array1, byte[] array2) {

        // Either array being null throws a NullPointerException. Two empty arrays give an empty
        // result.
        byte[] joined = new byte[array1.length + array2.length];

        for (int i = 0; i < joined.length; i++) {
            if (i < array1.length) {
                joined[i] = array1[i];
            }
            else {
                joined[i] = array2[i - array1.length];
            }
        }

        return joined;
    }
    
    /**
     * Return a byte array where input byte arrays are appended as specified to the new byte array.
     * 
     * @param array1 first byte array
     * @param array2 second byte array
     * @param array3 third byte array
     * @return joined array
     */
    public static byte[] join(byte[] array1, byte[] array2, byte[] array3) {
        // Builds an intermediate array, so the bytes of array1 and array2 are copied twice.
        byte[] joinedArr = join(array1, array2);
        return join(joinedArr, array3);
    }
}
