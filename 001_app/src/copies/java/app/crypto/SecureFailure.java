package app.crypto;

/**
 * Exception carrying a short reason code.
 */
public class SecureFailure extends BaseFailure {

    public SecureFailure(short code) {
        super(code);
    }

    /** Bad parameter */
    public static final short CODE_BAD_PARAMETER = 1;

    /**
     * Throws a SecureFailure with the given code.
     */
    public static void fail(short code) throws SecureFailure {
        // Always throws; a call never returns normally.
        throw new SecureFailure(code);
    }
}
