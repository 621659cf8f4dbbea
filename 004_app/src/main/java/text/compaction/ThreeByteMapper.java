package text.compaction;

/**
 * Mapper instance for the code points U+0800..U+FFFF.
 */
public final class ThreeByteMapper extends CodePointMapper {

    private final static int RANGE_START = 0x0800;  // start of the three-byte range
    private final static int RANGE_END = 0x10000;  // end of the three-byte range

    /**
     * Size of 0x0800..0xFFFF, that is 0x10000 - 0x800.
     */
    private final static int RANGE_MODULUS = 0xF800;

    public ThreeByteMapper() {
    }

    /**
     * Java's % keeps the sign of the numerator. Adding the denominator moves, for example, -1 to
     * denominator - 1.
     */
    private static int floorMod(int numerator, int denominator) {
        int result = numerator % denominator;
        if (result < 0) {
            // correcting for signs
            result += denominator;
        }
        return result;
    }

    @Override
    public int getLimit() {
        return RANGE_MODULUS;
    }

    @Override
    public int compact(final int value) {
        return value - RANGE_START;
    }

    /**
     * Any int lands in 0x800..0xFFFF; expand(-1) = 0xF7FF + 0x800 = 0xFFFF.
     */
    @Override
    public int expand(final int value) {
        // mod modulus
        return floorMod(value, RANGE_MODULUS) + RANGE_START;
    }

    @Override
    public boolean isInRange(final int value) {
        if (value < RANGE_START) {
            return false;
        }
        if (value >= RANGE_END) {
            return false;
        }
        return true;
    }
}
