/*
 * Maps code points 128 to 2047, plus code point 0, onto a contiguous offset space of 1921 slots
 * and back, wrapping any offset modulo that size.
 */
package app.crypto;

/**
 * Characters using two bytes in UTF-8, plus code point 0
 */
public final class ExtendedRange extends CodePointRange {
    private static final int OFFSET = 127;
    private static final int RANGE_LIMIT = 2048;
    private static final int RANGE_SIZE = 1921;

    @Override
    public int capacity() {
        return RANGE_SIZE;
    }

    @Override
    public int fromBase(int codePoint) {
        if (codePoint == 0) {
            return 0;
        }
        return codePoint - OFFSET;
    }

    @Override
    public int toCodePoint(int offset) {
        // Offset 0 and every multiple of 1921 map to code point 0; negative offsets wrap, so -1
        // gives 1920 + 127 = 2047.
        int ret = offset % RANGE_SIZE;
        if (ret == 0) {
            return 0;
        }
        if (ret < 0) {
            ret += RANGE_SIZE;
        }
        return ret + OFFSET;
    }

    @Override
    public boolean inRange(int codePoint) {
        return (codePoint == 0 || codePoint > OFFSET) && codePoint < RANGE_LIMIT;
    }
}
