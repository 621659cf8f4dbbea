/*
 * Maps code units 1..0x7F to 0..126 and back, and wraps any shifted value modulo 127.
 */
package text.compaction;

/**
 * Mapper instance for the code points U+0001..U+007F.
 */
public final class SingleByteMapper extends CodePointMapper {

    private final static int RANGE_START = 0x0001;
    private final static int RANGE_END = 0x80;

    private final static int RANGE_MODULUS = 0x7F;

    @Override
    public int getLimit() {
        return RANGE_MODULUS;
    }

    @Override
    public int compact(final int value) {
        return value - RANGE_START;
    }

    @Override
    public int expand(final int value) {
        // Floor modulo keeps negative shifts in range: expand(-1) gives 127 and expand(127) gives
        // 1, so the result is always 1..127.
        final int tmp = value % RANGE_MODULUS;
        final int result = (tmp < 0 ? tmp + RANGE_MODULUS : tmp) + RANGE_START;
        assert result > 0 : "An expanded codepoint is always expected to be > 0";
        return result;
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
