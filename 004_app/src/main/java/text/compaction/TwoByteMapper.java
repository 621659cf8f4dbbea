/*
 * Maps zero and code units 0x80..0x7FF onto 0..1920 and back, and wraps shifted values modulo 1921
 * so zero stays reachable.
 */
package text.compaction;

/**
 * Mapper instance for zero and the code points U+0080..U+07FF.
 * Zero is kept as zero by both compact and expand.
 */
public final class TwoByteMapper extends CodePointMapper {

    private final static int RANGE_START = 127;
    private final static int RANGE_END = 2048; // 1 << 11, 11 bit positions

    /**
     * 1921 slots: zero plus the 1920 values 128..2047.
     */
    private final static int RANGE_MODULUS = RANGE_END - RANGE_START;

    public TwoByteMapper() {
    }

    @Override
    public int getLimit() {
        return RANGE_MODULUS;
    }

    @Override
    public int compact(final int value) {
        if (value == 0) {
            return 0;
        }
        // Holds for 128..2047, where compact gives 1..1920, which never collides with the zero
        // case.
        assert value - RANGE_START > 0 : "A compacted codepoint is always expected to be > 0";
        return value - RANGE_START;
    }

    @Override
    public int expand(final int value) {
        final int tmp = value % RANGE_MODULUS;
        // A value that wraps to a multiple of 1921 becomes zero: expand(1921) gives 0, while
        // expand(-1) gives 1920 + 127 = 2047.
        if (tmp == 0) {
            return 0;
        }
        final int result = (tmp + (tmp < 0 ? RANGE_MODULUS : 0)) + RANGE_START;
        assert result >= RANGE_START : "An expanded 11-bit code point should be greater than " + RANGE_START;
        return result;
    }

    @Override
    public boolean isInRange(final int value) {
        if (value < 0) {
            return false;
        }
        // Refusing 1..127 keeps this range apart from SingleByteMapper's.
        if (value > 0 && value < 128) { // 1..127 belong to the single-byte range
            return false;
        }
        if (value >= RANGE_END) {
            return false;
        }

        return true;
    }
}
