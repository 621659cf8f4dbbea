/*
 * Maps code points 1 to 127 onto offsets 0 to 126 and back, so code point 0 falls outside this
 * range.
 */
package app.crypto;

/**
 * Characters using just one byte in UTF-8
 */
public final class SevenBitRange extends CodePointRange {
    private static final int MAX_VALUE = 127;
    private static final int MIN_VALUE = 1;
    private static final int RANGE_END = MIN_VALUE + MAX_VALUE;

    @Override
    public int capacity() {
        return MAX_VALUE;
    }

    @Override
    public int fromBase(int codePoint) {
        return codePoint - 1;
    }

    @Override
    public int toCodePoint(int offset) {
        // Offsets wrap modulo 127 before the shift by one: 127 gives 1, and -1 gives 126 + 1 =
        // 127.
        int ret = offset % MAX_VALUE;
        if (ret < 0) ret += MAX_VALUE;
        return ret + 1;
    }

    @Override
    public boolean inRange(int codePoint) {
        return codePoint >= MIN_VALUE && codePoint < RANGE_END;
    }
}
