package javacard.security;

import com.melvenia.crypto.SignatureEngine;

/**
 * Java Card signature API over the runtime's {@link SignatureEngine}; ECDSA with SHA-256 takes
 * DER-encoded signatures.
 */
public abstract class Signature {
    /** The engine's code for ECDSA over SHA-256. */
    public static final byte ALG_ECDSA_SHA_256 = 24;
    public static final byte MODE_SIGN = 1;
    public static final byte MODE_VERIFY = 2;

    protected Signature() {
    }

    /** An unknown algorithm code is refused by the engine with NO_SUCH_ALGORITHM. */
    public static final Signature getInstance(byte algorithm, boolean externalAccess) throws CryptoException {
        return new SignatureEngine(algorithm);
    }

    public abstract void init(Key theKey, byte theMode) throws CryptoException;

    public abstract boolean verify(byte[] inBuff, short inOffset, short inLength, byte[] sigBuff, short sigOffset,
            short sigLength) throws CryptoException;
}
