package app.crypto;

/**
 * Exception for cipher misuse and failures.
 */
public class CipherException extends BaseFailure {

    /** Argument of wrong type or length */
    public static final short CODE_ILLEGAL_STATE = 1;

    /** Key missing or not initialized */
    public static final short CODE_BAD_KEY = 2;

    /** Unsupported mode */
    public static final short CODE_UNSUPPORTED = 3;

    /** Cipher not initialized */
    public static final short CODE_NOT_INITIALIZED = 4;

    /** Cipher operation failed */
    public static final short CODE_CRYPTO_FAILURE = 5;

    public CipherException(short code) {
        super(code);
    }

    /**
     * Throws a CipherException with the given code.
     */
    public static void fail(short code) {
        CipherException e = new CipherException(code);
        throw e;
    }
}
