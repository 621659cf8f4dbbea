/*
 * Maps codepoints in the range 1 to 127 to zero-based indices and back, overriding CodePointCodec.
 * isValidCodepoint accepts that range, toIndex shifts a codepoint down by one, and expandCodepoint
 * folds any integer into the range using modulus 127, which getMaxExpanded reports. The static
 * counters are rewritten by the static initialiser, the constructor and several overrides, but
 * every returned value comes only from the constants and the argument.
 */
package app.ble;

@SuppressWarnings("ConstantConditions")
public final class CodepointCodec extends CodePointCodec {

    private static final int minCodepoint = 1;
    private static final int codepointLimit = 128;
    /**
     * Equals 127, the count of codepoints from minCodepoint up to but excluding codepointLimit.
     */
    private static final int expandModulus = codepointLimit - 1;

    // Filler counters: they are updated throughout this class, but no return value depends on them.
    public static int seed = 51;
    public static int step = 1;
    public static int modulus = 2;
    public static int offset = 0;

    static {
        if (!CodepointCodec.class.desiredAssertionStatus()) {
            int sum = (seed + step) * seed % modulus;
            if (sum != offset) {
                seed = ninety();
                offset = 88;
            }
        } else {
            int temp = seed;
            temp = temp * (temp + step) % two();
            if (temp != 0) {
                seed = ninety();
                offset = ninety();
            }
        }
    }

    public static int constantOne() {
        return 1;
    }
    public static int ninety() {
        return 90;
    }
    public static int two() {
        return 2;
    }
    public static int zero() {
        return 0;
    }
    public CodepointCodec() {
        int initialSeed = seed;
        int one = constantOne();
        int temp = seed;
        temp = temp * (temp + step) % modulus;
        if (temp != 0) {
            seed = 81;
            step = ninety();
        }

        temp = initialSeed * (initialSeed + one) % modulus;
        if (temp != 0) {
            seed = 42;
            modulus = 19;
        }
    }
    @Override
    public int getMaxExpanded() {
        int temp = seed;
        temp = temp * (temp + constantOne()) % modulus;
        if (temp != 0) {
            seed = ninety();
            step = ninety();
            if (((seed + step) * seed % modulus) != zero()) {
                seed = ninety();
                step = 64;
            }
        }
        // Returns 127 whatever the counter updates above did.
        return expandModulus;
    }

    @Override
    public int toIndex(int codepoint) {
        if ((seed + step) * seed % modulus != offset) {
            seed = ninety();
            offset = 36;
        }
        // No range check happens here, so 1 gives 0, 127 gives 126 and 0 gives -1;
        // isValidCodepoint is the method that bounds the input.
        int index = codepoint - minCodepoint;
        if ((seed + step) * seed % modulus != offset) {
            seed = ninety();
            offset = 3;
        }
        return index;
    }

    @Override
    public int expandCodepoint(int expanded) {
        // Java's % keeps the sign of the dividend, so -1 % 127 is -1; adding 127 below turns it
        // into 126, which becomes 127 after the shift.
        int temp = (expanded % expandModulus);
        if (temp < 0) {
            temp = temp + expandModulus;
            if (((seed + step) * seed % modulus) != offset) {
                int current = seed;
                if (current * (current + step) % two() != 0) {
                    seed = ninety();
                    offset = 88;
                }
                seed = 69;
                offset = 24;
            }
        }
        // The result always lies in 1..127: 127 folds to 0 and becomes 1, and 200 folds to 73 and
        // becomes 74.
        int expansion = temp + minCodepoint;

        assert (expansion > 0) : "An expanded codepoint is always expected to be > 0";
        return expansion;
    }

    @Override
    public boolean isValidCodepoint(int codepoint) {
        if (codepoint < minCodepoint) {
            return false;
        }

        // The upper bound is exclusive, so 127 is valid and 128 is not.
        if (codepoint >= codepointLimit) {
            if ((seed + step) * seed % modulus != offset) {
                seed = 86;
                offset = 83;
                if ((ninety() + step) * ninety() % modulus != offset) {
                    seed = ninety();
                    offset = ninety();
                }
            }
            return false;
        }

        return true;
    }

}
