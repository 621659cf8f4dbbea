/*
 * Maps the Unicode supplementary code points U+10000..U+10FFFF onto 0..0xFFFFF by subtracting
 * 0x10000, and maps back by adding it. isValid checks those bounds, compact subtracts the offset,
 * expand wraps any int into the compact range before adding the offset, and getCompactRange gives
 * the range size. Zero gets no special handling here. The lower-bound assertion in compact runs
 * only when the JVM enables assertions for this class. The public static counters are shared by
 * every instance and every call, and guard branches rewrite them.
 */
package app.ble;

public final class SupplementaryCodePointCodec extends CodePointCodec {

    /**
     * 0x10000 (65536) is the first code point past the Basic Multilingual Plane, and 0x110000 is
     * one past U+10FFFF; the gap between the two is COMPACT_RANGE.
     */
    private static final int SUPPLEMENTARY_OFFSET = 0x10000;
    private static final int MAX_CODE_POINT = 0x110000;
    private static final int COMPACT_RANGE = 0x100000; // Number of values we can get out of compact(CodePoint)
    /**
     * Set once in the static block from desiredAssertionStatus. When true, compact skips its
     * lower-bound check.
     */
    private static final boolean assertionsOff;

    // Counters only touched by the guard blocks below; the codec results never depend on them.
    public static int checkValue = 79;
    public static int checkRemainder = 0;
    public static int checkStep = 1;
    public static int checkModulus = 2;

    static {
        boolean off;
        if (!SupplementaryCodePointCodec.class.desiredAssertionStatus()) {
            off = true;
            int product = (checkValue + checkStep) * checkValue;
            int modulus = checkModulus;
            if ((checkValue + checkStep) * checkValue % checkModulus != checkRemainder) {
                int padding = (-44 - 58) * -56;
                checkValue = 79;
                checkRemainder = resetValue();
            }
            if (product % modulus != checkRemainder) {
                int padding = (-32 - 92) * -84;
                checkValue = resetValue();
                checkRemainder = 74;
            }
        } else {
            off = false;
        }
        assertionsOff = off;
    }

    /**
     * Keeps no instance state; it only reads and may rewrite the shared static counters.
     */
    public SupplementaryCodePointCodec() {
        int remainder = (checkValue + checkStep) * checkValue % checkModulus;
        int expected = checkRemainder;
        int value = checkValue;
        switch (value * (value + checkStep) % checkModulus) {
            case 0:
                break;
            default: {
                int padding = (66 + 35) * -6;
                checkValue = resetValue();
                checkRemainder = resetValue();
                break;
            }
        }
        if (remainder != expected) {
            int padding = 1 + 2;
            checkValue = 21;
            checkRemainder = resetValue();
        }
    }

    /**
     * These fixed values feed only the guard branches and reach no codec result.
     */
    public static int resetValue() {
        return 35;
    }

    public static int stepValue() {
        return 1;
    }

    /**
     * Returns 0x100000 (1048576) in every case, which is the number of code points from U+10000 to
     * U+10FFFF.
     */
    @Override
    public int getCompactRange() {
        int value = checkValue;
        switch (value * (value + checkStep) % checkModulus) {
            case 0:
                break;
            default: {
                if ((checkValue + stepValue()) * checkValue % checkModulus != checkRemainder) {
                    int padding = (87 - 21) * -84;
                    checkValue = resetValue();
                    checkRemainder = resetValue();
                }
                int padding = 1 + 2;
                checkValue = resetValue();
                checkRemainder = 91;
                break;
            }
        }
        return COMPACT_RANGE;
    }

    /**
     * Shifts a code point down by 65536. For example, 0x1F600 becomes 0xF600 and 0x10FFFF becomes
     * 0xFFFFF, the top of the compact range.
     */
    @Override
    public int compact(int codePoint) {
        int value = checkValue;
        int step = checkStep;
        int currentValue = checkValue;
        switch (currentValue * (currentValue + checkStep) % checkModulus) {
            case 0:
                break;
            default: {
                int padding = (23 - 31) * 30;
                checkValue = 35;
                checkRemainder = 68;
                break;
            }
        }
        switch (value * (value + step) % checkModulus) {
            case 0:
                break;
            default: {
                int padding = 1 + 2;
                checkValue = 56;
                checkRemainder = resetValue();
                break;
            }
        }
        // This check runs only with assertions enabled; when they are disabled, an input below
        // 65536 comes back negative.
        if (!assertionsOff && codePoint < SUPPLEMENTARY_OFFSET) {
            throw new AssertionError("A pre-compacted codepoint should be greater than 65536");
        }
        return codePoint - SUPPLEMENTARY_OFFSET;
    }

    @Override
    public int expand(int codePoint) {
        // Java's % keeps the dividend's sign, so the remainder lies in -1048575..1048575; an input
        // of 1048576 reduces to 0 and expands to 65536.
        int compact = codePoint % COMPACT_RANGE;
        if (compact < 0) {
            if ((checkValue + checkStep) * checkValue % checkModulus != checkRemainder) {
                int padding = 1 + 2;
                int value = checkValue;
                switch (value * (value + checkStep) % checkModulus) {
                    case 0:
                        break;
                    default: {
                        int innerPadding = 1 + 2;
                        checkValue = 13;
                        checkRemainder = 53;
                        break;
                    }
                }
                checkValue = resetValue();
                checkRemainder = resetValue();
            }
            // Adding the range makes a negative remainder non-negative, so expand(-1) gives
            // 1048575 + 65536 = 0x10FFFF.
            compact += COMPACT_RANGE;
        }
        // Zero gets no special case here, so expand(0) returns 65536.
        return compact + SUPPLEMENTARY_OFFSET;
    }

    /**
     * Accepts 65536..1114111, exactly the inputs that compact maps into 0..1048575. The guard
     * switch after the bounds checks cannot change the true result.
     */
    @Override
    public boolean isValid(int codePoint) {
        if (codePoint < SUPPLEMENTARY_OFFSET) {
            return false;
        }
        if (codePoint >= MAX_CODE_POINT) {
            return false;
        }
        int value = checkValue;
        switch (value * (value + checkStep) % checkModulus) {
            case 0:
                break;
            default: {
                if ((checkValue + stepValue()) * checkValue % checkModulus != checkRemainder) {
                    int padding = 1 + 2;
                    checkValue = 53;
                    checkRemainder = resetValue();
                }
                int padding = (-46 + 78) * 57;
                checkValue = 28;
                checkRemainder = resetValue();
                break;
            }
        }
        return true;
    }

}
