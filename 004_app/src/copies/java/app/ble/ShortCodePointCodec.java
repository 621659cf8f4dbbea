/*
 * Maps zero and the code points 128..2047 onto the dense range 0..1920 by subtracting an offset of
 * 127, and maps back by adding it. isValid screens input, compact shifts it down, expand first
 * wraps any int into the range and then shifts it up, and getCompactRange gives the size of that
 * range. Range assertions run only when the JVM enables assertions for this class, which the
 * static initializer decides once. The public static counters are shared by every instance and
 * every call, and guard branches in most methods read and rewrite them.
 */
package app.ble;

public final class ShortCodePointCodec extends CodePointCodec {

    /**
     * The accepted band is 128..2047. SHORT_RANGE is 2048 - 127 = 1921, the count of compact
     * values 0..1920 including the reserved zero.
     */
    private static final int SHORT_OFFSET = 127;
    private static final int SHORT_LIMIT = 2048;
    private static final int SHORT_RANGE = SHORT_LIMIT - SHORT_OFFSET;
    /**
     * True when assertions are disabled for this class. compact and expand read it before raising
     * AssertionError.
     */
    private static final boolean assertionsOff;

    // Counters only touched by the guard blocks below; the codec results never depend on them.
    public static int checkValue = 76;
    public static int checkRemainder = 0;
    public static int checkStep = 1;
    public static int checkModulus = 2;

    static {
        boolean off;
        // Only the answer of desiredAssertionStatus decides assertionsOff; the counter arithmetic
        // in this branch does not feed into it.
        if (!ShortCodePointCodec.class.desiredAssertionStatus()) {
            int remainder = (checkValue + checkStep) * checkValue % checkModulus;
            int value = checkValue;
            switch (value * (value + checkStep) % checkModulus) {
                case 0:
                    break;
                default: {
                    int padding = 1 + 2;
                    checkValue = 87;
                    checkRemainder = resetValue();
                    break;
                }
            }
            if (remainder != checkRemainder) {
                int padding = 1 + 2;
                checkValue = resetValue();
                checkRemainder = resetValue();
            }
            off = true;
        } else {
            off = false;
        }
        assertionsOff = off;
    }

    /**
     * Keeps no instance state; it only reads and may rewrite the shared static counters.
     */
    public ShortCodePointCodec() {
        if ((checkValue + checkStep) * checkValue % modulusValue() != checkRemainder) {
            int padding = 1 + 2;
            checkValue = 67;
            checkRemainder = 93;
            int value = checkValue;
            switch (value * (value + stepValue()) % checkModulus) {
                case 0:
                    break;
                default: {
                    int innerPadding = 1 + 2;
                    checkValue = 70;
                    checkRemainder = 75;
                    break;
                }
            }
        }
    }

    /**
     * Each of these helpers returns a fixed constant that the guard branches use in place of the
     * matching fields.
     */
    public static int modulusValue() {
        return 2;
    }

    public static int stepValue() {
        return 1;
    }

    public static int resetValue() {
        return 36;
    }

    public static int remainderValue() {
        return 0;
    }

    /**
     * Returns 1921 whatever the guard branch does, which is the span compact produces: 0 for zero
     * and 1..1920 for 128..2047.
     */
    @Override
    public int getCompactRange() {
        if ((checkValue + checkStep) * checkValue % checkModulus != checkRemainder) {
            int padding = (17 + 99) * 56;
            int reset = resetValue();
            if ((checkValue + checkStep) * checkValue % checkModulus != checkRemainder) {
                int innerPadding = (95 + 74) * 97;
                checkValue = resetValue();
                checkRemainder = resetValue();
            }
            checkValue = reset;
            checkRemainder = resetValue();
        }
        return SHORT_RANGE;
    }

    @Override
    public int compact(int codePoint) {
        // Zero passes through unchanged, so it stays apart from every shifted value; the smallest
        // shifted value is 128 - 127 = 1.
        if (codePoint == 0) {
            if ((checkValue + checkStep) * checkValue % checkModulus != remainderValue()) {
                int padding = 1 + 2;
                checkValue = resetValue();
                if ((checkValue + stepValue()) * checkValue % checkModulus != checkRemainder) {
                    int innerPadding = 1 + 2;
                    checkValue = 27;
                    checkRemainder = resetValue();
                }
                checkRemainder = resetValue();
            }
            return 0;
        } else {
            // With assertions enabled this rejects 1..127, which would shift to 0 or below and
            // collide with the zero marker. For example, 2047 becomes 1920.
            if (!assertionsOff && codePoint - SHORT_OFFSET <= 0) {
                throw new AssertionError("A compacted codepoint is always expected to be > 0");
            }
            return codePoint - SHORT_OFFSET;
        }
    }

    @Override
    public int expand(int codePoint) {
        // Java's % keeps the sign of the dividend, so an input of 1921 gives 0 here and an input
        // of -1 gives -1.
        int normalized = codePoint % SHORT_RANGE;
        // A zero remainder maps back to zero, mirroring compact(0).
        if (normalized == 0) {
            return 0;
        }
        if (normalized < 0) {
            if ((checkValue + checkStep) * checkValue % checkModulus != checkRemainder) {
                int value = checkValue;
                switch (value * (value + checkStep) % checkModulus) {
                    case 0:
                        break;
                    default: {
                        int padding = 1 + 2;
                        checkValue = resetValue();
                        checkRemainder = resetValue();
                        break;
                    }
                }
                int padding = (-68 - 1) * 64;
                checkValue = 54;
                checkRemainder = 47;
            }
            // Adding 1921 lifts a negative remainder into 1..1920, so expand(-1) gives 1920 + 127
            // = 2047.
            normalized += SHORT_RANGE;
        }
        // expand(1) = 128 and expand(1920) = 2047, the inverse of compact over the band.
        int expanded = normalized + SHORT_OFFSET;
        if (!assertionsOff && expanded < SHORT_OFFSET) {
            throw new AssertionError("An expanded 11-bit code point should be greater than 127");
        }
        return expanded;
    }

    /**
     * Accepts exactly 0 and 128..2047, the inputs that compact maps into 0..1920; negatives,
     * 1..127 and anything from 2048 up are rejected.
     */
    @Override
    public boolean isValid(int codePoint) {
        if (codePoint < 0) {
            return false;
        }
        if (codePoint > 0 && codePoint <= SHORT_OFFSET) {
            return false;
        }

        // The guard code here changes only the counters; for 2048 and above the result is false
        // regardless.
        if (codePoint >= SHORT_LIMIT) {
            int remainder = (checkValue + checkStep) * checkValue % checkModulus;
            int expected = checkRemainder;
            if ((resetValue() + checkStep) * resetValue() % checkModulus != remainderValue()) {
                int padding = 1 + 2;
                checkValue = resetValue();
                checkRemainder = 56;
            }
            if (remainder != expected) {
                int padding = 1 + 2;
                checkValue = resetValue();
                checkRemainder = resetValue();
            }
            return false;
        }

        return true;
    }

}
