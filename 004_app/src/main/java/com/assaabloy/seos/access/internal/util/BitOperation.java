package com.assaabloy.seos.access.internal.util;

public final class BitOperation {

    private BitOperation() {
    }

    /**
     * Set bit value in a byte. Bit position starts from right (0) to left (7).
     *
     * @param byteAsInt  byte value as integer
     * @param bitPosition bit position, from right (0) to left (7)
     * @param value boolean value setting
     * @return Integer - result byte as int
     */
    public static int setBit(final int byteAsInt, final int bitPosition, final boolean value) {
        return setBit(byteAsInt, bitPosition, booleanToBit(value));
    }

    /**
     * Overloaded version to work with byte value as well.
     *
     * @param input byte value
     * @param bitPosition byte bit position
     * @param value bit value to set
     * @return Byte - result byte
     */
    public static byte setBit(final byte input, final int bitPosition, final boolean value) {
        // The byte is widened to int with sign extension; the cast back keeps only the low 8 bits,
        // so the result is correct for positions 0 to 7.
        return (byte) setBit(input, bitPosition, booleanToBit(value));
    }

    /**
     * Set bit value in a byte. Bit position starts from right (0) to left (7).
     *
     * @param byteAsInt  byte value as integer
     * @param bitPosition bit position from right (0) to left (7)
     * @param value bit value to set, 1 or 0, more than 1 will be cast to 1
     * @return Integer - result byte as int
     */
    public static int setBit(final int byteAsInt, final int bitPosition, final int value) {
        if (value == 0) {
            // Only value 0 clears the bit; any other value, including negative numbers, sets it.
            return byteAsInt & ~(1 << bitPosition);
        }
        return byteAsInt | (1 << bitPosition);
    }

    /**
     * Converts an int to a byte, keeping only its lowest 8 bits.
     * @param byteAsInt value as integer
     * @return a 8 bit byte
     * */
    public static byte asByte(int byteAsInt) {
        // Negative ints and values above 255 are reduced to their low 8 bits, so 256 becomes 0 and
        // -1 becomes 0xFF.
        return (byte) (byteAsInt & 0xFF);
    }

    /**
     * Check if bit is set in a byte value.
     *
     * @param value byte value to check
     * @param bitPosition bit position from right (0) to left (7)
     * @return true or false
     */
    public static boolean isBitSet(final byte value, int bitPosition) {
        // The byte is sign-extended before shifting, so positions above 7 on a negative byte read
        // as set.
        return ((value >> bitPosition) & 1) != 0;
    }

    private static int booleanToBit(final boolean bool) {
        return bool ? 1 : 0;
    }
}
