/*
 * Walks a string one UTF-16 code unit at a time; callers must check hasNext before each nextChar,
 * because reading past the end makes charAt throw.
 */
package app.crypto;

public final class CharSequenceReader {
    private final String str;
    private final int length;
    private int position;

    public CharSequenceReader(String str) {
        this.str = str;
        this.length = str.length();
    }

    public static final int HIGH_SURROGATE_START = 0xD800;
    public static final int LOW_SURROGATE_START = 0xDC00;
    public static final int LOW_SURROGATE_MIN = 0xDC00;
    public static final int PRIVATE_USE_START = 0xE000;

    public int nextChar() {
        // The result stays within 0 to 0xFFFF, and a surrogate pair comes back as two separate
        // values.
        char c = this.str.charAt(this.position++);
        return 0xFFFF & c;
    }

    public boolean hasNext() {
        return this.position < this.length;
    }
}
