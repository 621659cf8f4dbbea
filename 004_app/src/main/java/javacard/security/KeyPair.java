package javacard.security;

import app.ble.KeyPairImpl;

/**
 * KeyPair is a simple Key management class. This class provides a mechanism
 * for the generation of keys as well as an interface to retrieve the
 * <code>PublicKey</code> and <code>PrivateKey</code> objects. 
 */
public final class KeyPair {

    /**
     * These codes go to KeyPairImpl unchanged; this class does not check them itself.
     */
    public static final byte ALG_RSA = 1;
    public static final byte ALG_RSA_CRT = 2;
    public static final byte ALG_DSA = 3;
    public static final byte ALG_EC_F2M = 4;
    public static final byte ALG_EC_FP = 5;
    /**
     * Every constructor sets this, so it is never null once construction returns. All methods
     * delegate to it.
     */
    private KeyPairImpl impl;

    /**
     * Generates a keypair. Triggers generation of the key's components.
     */
    public final void genKeyPair() throws CryptoException {
        impl.genKeyPair();
    }
    
    /**
     * Constructs a <code>KeyPair</code> with a specified key pair
     * algorithm and key length.
     * 
     * @param algorithm 	one of ALG_DSA, ALG_RSA, ALG_RSA_CRT, 
     * ALG_EC_F2M, ALG_EC_FP.
     * @param keyLength 	desired key size in bits.
     */
    public KeyPair(byte algorithm, short keyLength) throws CryptoException {
        impl = new KeyPairImpl(algorithm, keyLength);
    }

    /**
     * Constructs a <code>KeyPair</code> from two existing keys.
     * @param publicKey the public key.
     * @param privateKey the private key.
     */
    public KeyPair(PublicKey publicKey, PrivateKey privateKey)
            throws CryptoException {
        impl = new KeyPairImpl(publicKey, privateKey);
    }

    /**
     * Returns the instance of <code>PublicKey</code> 
     * associated with this <code>KeyPair</code> object.
     * @return the public key of this <code>KeyPair</code> object.
     */
    public PublicKey getPublic() {
        return impl.getPublic();
    }

    /**
     * Returns the instance of <code>PrivateKey</code> 
     * associated with this <code>KeyPair</code> object.
     * @return the private key of this <code>KeyPair</code> object.
     */
    public PrivateKey getPrivate() {
        return impl.getPrivate();
    }
}
