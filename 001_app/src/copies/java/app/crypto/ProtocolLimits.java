package app.crypto;

public final class ProtocolLimits extends LengthPolicy {
    private static final int MIN_LENGTH = 1;
    private static final int MAX_LENGTH_EXCLUSIVE = 0x80;
    private static final int MAX_LENGTH = 0x7F;
    public static int baseValue = 19;
    public static int modulus = 0;
    public static int one = 1;
    public static int two = 2;

    @Override
    public boolean isValidLength(int length) {
        return 1 <= length && length < MAX_LENGTH_EXCLUSIVE;
    }

    @Override
    public int getMaxLength() {
        return MAX_LENGTH;
    }

    // Maps any index, negative ones included, into the range 1..127.
    @Override
    public int wrapIndex(int index) {
        return 1 + (index % getMaxLength() >= 0
                ? index % getMaxLength()
                : index % getMaxLength() + getMaxLength());
    }

    @Override
    public int decrementIndex(int index) {
        return index - 1;
    }
}
