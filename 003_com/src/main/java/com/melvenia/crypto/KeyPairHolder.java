/*
 * Pairs a public and a private card key and records which algorithm family they belong to. The
 * constructor checks that at least one key is given and that each given key also implements
 * KeyMaterial, then derives keyType from the keys' algorithm codes. The generator, the generation
 * parameters and the size are public fields that the constructor leaves unset.
 */
package com.melvenia.crypto;

import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator;
import org.bouncycastle.crypto.KeyGenerationParameters;

import card.security.CardException;
import card.security.Key;
import card.security.PublicKey;

public final class KeyPairHolder {
    public PublicKey publicKey;
    public Key privateKey;
    public AsymmetricCipherKeyPairGenerator keyPairGenerator;
    public byte keyType;
    public short keySize;
    public KeyGenerationParameters keyGenParameters;
    public SecureRandom random;
    /**
     * Constructor for KeyPair Object
     * @param publicKey1
     * @param privateKey
     * @throws CardException
     */
    public KeyPairHolder (PublicKey publicKey1, Key privateKey) throws CardException {
        // Each holder gets its own SecureRandom.
        this.random = new SecureRandom();
        // Throws code 1 when both keys are null; a single null key is allowed.
        if(publicKey1==null && privateKey==null)
            throw new CardException((short) 1);
        if(publicKey1!=null && !(publicKey1 instanceof KeyMaterial))
            throw new CardException((short) 1);
        this.publicKey = publicKey1;
        if(this.publicKey!=null)
            setKeyType(publicKey1.getAlgorithm());
        if(privateKey!=null && !(privateKey instanceof KeyMaterial))
            throw new CardException((short) 1);
        this.privateKey = privateKey;
        // The private key is examined last, so when both keys are given its algorithm decides
        // keyType.
        if(this.privateKey!=null)
            setKeyType(privateKey.getAlgorithm());
    }

    private void setKeyType(byte algorithm) {
        // Codes 4 and 5 (RSAKey public and private) map to 1, code 6 (RSAPrivateCrtKey) to 2,
        // codes 7 and 8 to 3, codes 9 and 10 (binary-curve EC) to 4, and codes 11 and 12
        // (prime-curve EC) to 5. Any other code leaves keyType unchanged.
        switch(algorithm) {
            case 4:
            case 5:
                this.keyType = 1;
                break;
            case 6:
                this.keyType = 2;
                break;
            case 7:
            case 8:
                this.keyType = 3;
                break;
            case 9:
            case 10:
                this.keyType = 4;
                break;
            case 11:
            case 12:
                this.keyType = 5;
                break;
        }
    }
}
