package javacard.security;

import com.melvenia.crypto.DigestEngine;

/**
 * MessageDigest is the base class for hashing algorithms. Classes implementing
 * <code>MessageDigest</code> subclass this class and implement its abstract
 * methods.
 */
public abstract class MessageDigest {

    /**
     * ALG_SHA Message Digest algorithm identifier
     * (the SHA-1 algorithm).
     */
    public static final byte ALG_SHA = 1;
    /**
     * ALG_MD5 Message Digest algorithm identifier.
     */
    public static final byte ALG_MD5 = 2;
    /**
     * ALG_RIPEMD160 Message Digest algorithm identifier.
     */
    public static final byte ALG_RIPEMD160 = 3;
    /**
     * ALG_SHA_256 Message Digest algorithm identifier
     * (the SHA-256 algorithm).
     */
    public static final byte ALG_SHA_256 = 4;
    /**
     * LENGTH_SHA digest output size
     */
    public static final short LENGTH_SHA = 20;

    /**
     * This static factory method is called to generate a message digest of the
     * specific algorithm...
     *
     * @param algorithm the desired message digest algorithm. Valid codes listed
     * in <code>ALG_*</code> above...
     * @param externalAccess must be false; shared instances are not supported
     * and cause a <code>CryptoException</code>.
     * @return the message digest object instance of the requested algorithm.
     */
    public static final MessageDigest getInstance(byte algorithm,
            boolean externalAccess) throws CryptoException {
        // Shared instances are refused with reason code 3 before any digest object is created.
        if (externalAccess) {
            CryptoException.throwIt((short) 3);
        }
        // The algorithm code is not checked here; it goes to DigestEngine as given. Each call
        // returns a new object, so callers never share digest state.
        return new DigestEngine(algorithm);
    }

    /**
     * do nothing construct. Part of API but use static method for creation.
     */
    protected MessageDigest() {
    }

    /**
     * The algorithm code of this message digest object...
     *
     * @return the algorithm code of this <code>MessageDigest</code> object.
     */
    public abstract byte getAlgorithm();

    /**
     * @return the data length that the message digest algorithm produces.
     */
    public abstract byte getLength();

    /**
     * Generate a hash on the data specified ...
     *
     * @param inBuff the input buffer of data to be hashed.
     * @param inOffset the offset into the input buffer at which to begin hash
     * generation.
     * @param inLength the byte length to hash.
     * @param outBuff the output buffer, may be the same as the input buffer.
     * @param outOffset the offset into the output buffer where the resulting
     * hash value begins.
     * @return number of bytes of output hash.
     */
    public abstract short doFinal(byte[] inBuff, short inOffset,
            short inLength, byte[] outBuff, short outOffset);

    /**
     * Accumulate a hash of the input data.
     *
     * @param inBuff the input buffer of data to use for the operation.
     * @param inOffset the offset into the input buffer at which to begin the
     * operation.
     * @param inLength the byte length into the buffer to use for the operation.
     */
    public abstract void update(byte[] inBuff, short inOffset,
            short inLength);

    /**
     * Resets the digest ...
     */
    public abstract void reset();
}
