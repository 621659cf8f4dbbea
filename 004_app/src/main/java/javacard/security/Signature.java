package javacard.security;

import app.ble.EcdsaSignatureImpl;

/** Java Card signature API; the runtime offers ECDSA with SHA-256 (DER-encoded signatures). */
public abstract class Signature {
    public static final byte ALG_ECDSA_SHA_256 = 33;
    public static final byte MODE_SIGN = 1;
    public static final byte MODE_VERIFY = 2;

    protected Signature() {
    }

    public static final Signature getInstance(byte algorithm, boolean externalAccess) throws CryptoException {
        if (algorithm != ALG_ECDSA_SHA_256) {
            CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }
        return new EcdsaSignatureImpl(algorithm);
    }

    public abstract void init(Key theKey, byte theMode) throws CryptoException;

    public abstract byte getAlgorithm();

    public abstract short sign(byte[] inBuff, short inOffset, short inLength, byte[] sigBuff, short sigOffset)
            throws CryptoException;

    public abstract boolean verify(byte[] inBuff, short inOffset, short inLength, byte[] sigBuff, short sigOffset,
            short sigLength) throws CryptoException;
}
