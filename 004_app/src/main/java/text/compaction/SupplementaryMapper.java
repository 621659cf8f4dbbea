/*
 * Maps code points 0x10000..0x10FFFF to 0..0xFFFFF and back, and wraps shifted values modulo
 * 0x100000.
 */
package text.compaction;

/**
 * Mapper instance for the supplementary code points U+10000..U+10FFFF.
 */
public final class SupplementaryMapper extends CodePointMapper {

    private final static int RANGE_START = 1 << 16; // start of the supplementary range
    private final static int RANGE_END = 17 << 16; // end of the supplementary range

    private final static int RANGE_MODULUS = RANGE_END - RANGE_START;

    public SupplementaryMapper() {
    }

    @Override
    public int getLimit() {
        return RANGE_MODULUS;
    }

    @Override
    public int compact(final int value) {
        // Java assertions run only when enabled. With them off, a smaller value gives a negative
        // offset instead of an error.
        assert value >= RANGE_START : "A pre-compacted codepoint should be greater than " + RANGE_START;
        return value - RANGE_START;
    }

    @Override
    public int expand(final int value) {
        // mod modulus
        final int tmp = value % RANGE_MODULUS;
        // A negative remainder is raised by the modulus. For example, expand(-1) gives 0x10FFFF
        // and expand(0x100000) gives 0x10000.
        return (tmp < 0 ? tmp + RANGE_MODULUS : tmp) + RANGE_START;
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
