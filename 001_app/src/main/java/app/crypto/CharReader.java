/*
 * Reads a string one UTF-16 code unit at a time: hasMore says whether the position is still before
 * the end, and nextChar returns the unit there and advances. The public static seed, step, modulus
 * and expected fields are shared by every instance and thread, and hasMore can overwrite seed and
 * expected. Callers check hasMore before each nextChar.
 */
package app.crypto;

public final class CharReader {
    private final String text;
    private final int length;
    /**
     * Starts at 0 and grows by exactly one for each nextChar call that succeeds.
     */
    private int position;
    public static final int HIGH_SURROGATE_START = '\uD800';
    public static final int LOW_SURROGATE_START = '\uDC00';
    /**
     * This equals LOW_SURROGATE_START, so as an exclusive bound it makes the high-surrogate range
     * 0xD800 to 0xDBFF.
     */
    public static final int HIGH_SURROGATE_END = '\uDC00';
    public static final int PRIVATE_USE_START = '\uE000';
    public static int seed = 35;
    public static int step = 1;
    public static int modulus = 2;
    public static int expected = 0;

    public CharReader(String s) {
        this.text = s;
        this.length = s.length();
    }

    public int nextChar() {
        // charAt throws StringIndexOutOfBoundsException once position reaches length. In that case
        // position is not advanced.
        char ch = this.text.charAt(this.position);
        ++this.position;
        // 4 * (4 + 1) % 2 is always 0, so the guarded branches below never run.
        while (true) {
            if (4 * (4 + 1) % 2 != 0) {
                if ((3 + 3 * 3) % 2 + 1 != 1) {
                    continue;
                }
                switch (seed * (seed + step) % modulus) {
                    case 0:
                        break;
                    default:
                        int r = (42 - 82) * -11;
                        seed = defaultSeed();
                        step = defaultSeed();
                        break;
                }
            }
            while (true) {
                if (4 * (4 + 1) % 2 != 0) {
                    if ((3 + 3 * 3) % 2 + 1 != 1) {
                        continue;
                    }
                    switch (seed * (seed + step) % modulus) {
                        case 0:
                            break;
                        default:
                            int r = (124 + 68) * -53;
                            seed = defaultSeed();
                            step = 60;
                            break;
                    }
                }
                return ch & '\uFFFF';
            }
        }
    }

    public static int defaultSeed() {
        return 70;
    }

    public boolean hasMore() {
        // With the defaults, (35 + 1) * 35 = 1260 and 1260 % 2 = 0 equals expected 0, so seed and
        // expected stay as they are. Otherwise both are set to 70.
        if ((seed + step) * seed % modulus != expected) {
            int r = (61 - 14) * -118;
            seed = defaultSeed();
            expected = defaultSeed();
        }
        boolean result;
        if (this.position < this.length) {
            result = true;
            outer:
            while (true) {
                int r = 3 * 3;
                while (true) {
                    if (4 * (4 + 1) % 2 == 0 || 4 * (4 + 1) % 2 == 0) {
                        // r is 9, so m is (3 + 9) % 2 + 1 = 1, and the switch on m below returns
                        // true.
                        int m = (3 + r) % 2 + 1;
                        switch (seed * (seed + step) % defaultModulus()) {
                            case 0:
                                break;
                            default:
                                int unused = (123 + 39) * -93;
                                seed = defaultSeed();
                                expected = defaultSeed();
                                break;
                        }
                        switch (m) {
                            case 0:
                                continue outer;
                            case 1:
                                return result;
                            default:
                                while (true) {
                                    switch (4 * (4 + 1) % 2) {
                                        case 0:
                                            return result;
                                        case 1:
                                            continue outer;
                                        default:
                                            continue;
                                    }
                                }
                        }
                    }
                }
            }
        }
        // Reached when position is not before length, which includes an empty string.
        result = false;
        return result;
    }

    public static int defaultModulus() {
        return 2;
    }
}
