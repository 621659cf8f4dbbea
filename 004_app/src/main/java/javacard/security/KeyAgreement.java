package javacard.security;

import com.melvenia.crypto.ECDHAgreement;

/**
 * The <code>KeyAgreement</code> class is the base class for generating
 * shared secrets between two parties. Classes implementing the
 * <code>KeyAgreement</code> subclass this class.
 */
public abstract class KeyAgreement {

    /**
     * Type constant indicating Elliptic Curve Shared Secret Value Derivation Primitive.
     */
    public static final byte ALG_EC_SVDP_DH = (byte) 0x01;

    /**
     * Type constant indicating the Elliptic Curve Shared Secret Value
     * Derivation Primitive with cofactor multiplication.
     */
    public static final byte ALG_EC_SVDP_DHC = (byte) 0x02;

    /**
     * Type constant indicating Diffie-Hellman using the
     * Plain primitive (KeyAgreement/ALG_EC_SVDP_DH_PLAIN)
    */
    public static final byte ALG_EC_SVDP_DH_PLAIN = (byte) 0x03;

    /**
     * Protected constructor.
     */
    protected KeyAgreement() {
    }

    /**
     * Creates a <code>KeyAgreement</code> object instance of the
     * selected algorithm.
     *
     * @param algorithm the desired algorithm. Valid codes listed in
     * <code>ALG_*</code> above...
     * @param externalAccess ignored by this implementation.
     * @return the <code>KeyAgreement</code> object instance of the requested algorithm.
     */
    public static final KeyAgreement getInstance(byte algorithm,
            boolean externalAccess) throws CryptoException {
        // Unlike Checksum and MessageDigest, externalAccess is not checked here. ECDHAgreement
        // gives the plain shared secret only, so any other code is refused. Each call returns a
        // new instance.
        if (algorithm != ALG_EC_SVDP_DH_PLAIN) {
            CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }
        return new ECDHAgreement();
    }

    /**
     * Initializes this <code>KeyAgreement</code> with the <code>PrivateKey</code>.
     *
     * @param privateKey the <code>PrivateKey</code> of this <code>KeyAgreement</code> object.
     */
    public abstract void init(PrivateKey privateKey)
            throws CryptoException;

    /**
     * Returns the algorithm of this instance of <code>KeyAgreement</code>.
     *
     * @return the algorithm of this <code>KeyAgreement</code> object.
     */
    public abstract byte getAlgorithm();

    /**
     * Generates a shared secret from this party's private key and the other
     * party's public key data. The secret is stored in the output buffer
     * beginning at <code>outOff</code>.
     *
     * @param pubKey the buffer containing public key data of other party.
     * @param publicOffset the starting offset in <code>pubKey</code>.
     * @param publicLength the byte length of the key data in <code>pubKey</code>.
     * @param output the output buffer for the secret.
     * @param outOff the starting offset in <code>output</code>.
     * @return the byte length of the secret written to <code>output</code>.
     */
    public abstract short generateSecret(byte[] pubKey, short publicOffset,
            short publicLength, byte[] output, short outOff) throws CryptoException;
}
