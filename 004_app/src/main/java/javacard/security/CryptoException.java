package javacard.security;

import javacard.framework.CardRuntimeException;

/**
 * Exception for cipher misuse and failures.
 */
public class CryptoException extends CardRuntimeException {

    /** Argument of wrong type or length */
    public static final short ILLEGAL_VALUE = 1;

    /** Key missing or not initialized */
    public static final short UNINITIALIZED_KEY = 2;

    /** Unsupported mode */
    public static final short NO_SUCH_ALGORITHM = 3;

    /** Cipher not initialized */
    public static final short INVALID_INIT = 4;

    /** Cipher operation failed */
    public static final short ILLEGAL_USE = 5;

    public CryptoException(short code) {
        super(code);
    }

    /**
     * Throws a CryptoException with the given code.
     */
    public static void throwIt(short code) {
        CryptoException e = new CryptoException(code);
        throw e;
    }
}
