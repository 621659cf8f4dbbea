package text.compaction;

/**
 * Maps a range of code point values into a contiguous positive range and
 * back, so that values can be shifted within that range without leaving it.
 * <p>
 * Each subclass covers one range of code point values.
 */
public abstract class CodePointMapper {

    /**
     * Mapper instance for the code points U+0001..U+007F.
     */
    public static final CodePointMapper SINGLE_BYTE_MAPPER = new SingleByteMapper();

    /**
     * Mapper instance for zero and the code points U+0080..U+07FF.
     */
    public static final CodePointMapper TWO_BYTE_MAPPER = new TwoByteMapper();

    /**
     * Mapper instance for the code points U+0800..U+FFFF.
     */
    public static final CodePointMapper THREE_BYTE_MAPPER = new ThreeByteMapper();

    /**
     * Returns the size of the representation space.
     * @return size
     */
    public abstract int getLimit();

    /**
     * Compacts the given code point into a contiguous space.
     * @param codePoint
     * @return contiguous code point
     */
    public abstract int compact(int codePoint);

    /**
     * Inverse of compact
     * @param codePoint
     * @return expanded code point
     */
    public abstract int expand(int codePoint);

    /**
     * Checks whether the given character should be represented with a code point
     * that is handled by this instance.
     * @param codePoint
     * @return true if the code point should be represented with this instance
     */
    public abstract boolean isInRange(int codePoint);

    /**
     * Selects the mapper whose range contains the given code unit.
     * @param minimumValue
     * @return mapper for the given code unit
     */
    public static CodePointMapper selectMapper(final int minimumValue) {
        // Zero goes to the two-byte mapper because the single-byte range starts at 1. Each
        // mapper's expand returns values inside its own range, so an output selects the same
        // mapper as its input, and the opposite shift restores the input.
        if (minimumValue == 0) {
            return TWO_BYTE_MAPPER;
        }
        // A bit from 0x800 upward is set, so for code units up to 0xFFFF this is 0x800..0xFFFF.
        if ((minimumValue & 0xF800) != 0) {
            return THREE_BYTE_MAPPER;
        }
        // One of bits 7..10 is set and none above them: 0x80..0x7FF.
        if ((minimumValue & 0x780) != 0) {
            return TWO_BYTE_MAPPER;
        }
        // Only 1..0x7F are left here.
        return SINGLE_BYTE_MAPPER;
    }
}
