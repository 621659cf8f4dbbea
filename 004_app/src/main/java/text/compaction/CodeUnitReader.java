/*
 * Walks a string one UTF-16 code unit at a time, without pairing surrogates. Callers check hasNext
 * before each nextChar.
 */
package text.compaction;

/**
 * Iterates over the UTF-16 code units of its underlying String.
 */
public final class CodeUnitReader {

    public final String text;
    public final int length;
    private int position;
    public final static int HIGH_SURROGATE_MIN = 0xD800;
    public final static int LOW_SURROGATE_MIN = 0xDC00;
    public final static int LOW_SURROGATE_BASE = 0xDC00;
    public final static int LOW_SURROGATE_END = 0xE000;

    public CodeUnitReader(final String s) {
        text = s;
        length = s.length();
    }

    /**
     * Returns the unit at the current position, always 0..0xFFFF, and then advances. Past the end,
     * charAt throws StringIndexOutOfBoundsException.
     */
    public int nextChar() {
        final char c;
        c = text.charAt(position);
        position++;
        return (int) c & 0xFFFF;
    }

    public boolean hasNext() {
        return position < length;
    }
}
