/*
 * Stores an RSA modulus and exponent as unsigned byte buffers for a public or private key. loadKey
 * fills them from Bouncy Castle key parameters, and toCipherParameters rebuilds those parameters
 * once both are filled. generateKeyParameters supplies the settings for generating a new key pair
 * of this size.
 */
package com.melvenia.crypto;

import card.security.CardException;
import card.security.RsaKeyInterface;
import card.security.RsaKeyParams;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.BigIntegers;

public class RSAKey extends KeyBase implements RsaKeyInterface, RsaKeyParams {

    private KeyBuffer exponent, modulus;
    /**
     * Passed to RSAKeyParameters as the private flag; it also chooses algorithm code 5 (private)
     * or 4 (public).
     */
    private boolean isPrivate;

    /**
     * Public Construction for public or private key
     *
     * @param isPrivate
     * @param keysize
     */
    public RSAKey(boolean isPrivate, short keysize) {
        this.exponent = new KeyBuffer();
        this.modulus = new KeyBuffer();
        this.isPrivate = isPrivate;
        this.keySize = keysize;
        this.algorithm = isPrivate ? (byte) 5 : (byte) 4;
    }

    @Override
    public void loadKey(CipherParameters key) {
        //fill the buffers
        this.modulus.load(BigIntegers.asUnsignedByteArray(((RSAKeyParameters) key).getModulus()), (short) 0, (short) (BigIntegers.asUnsignedByteArray(((RSAKeyParameters) key).getModulus())).length);
        // Both values are stored at their minimal unsigned length, so a 2048-bit modulus takes 256
        // bytes and the exponent 65537 takes 3.
        this.exponent.load(BigIntegers.asUnsignedByteArray(((RSAKeyParameters) key).getExponent()), (short) 0, (short) (BigIntegers.asUnsignedByteArray(((RSAKeyParameters) key).getExponent())).length);
    }

    @Override
    public boolean isComplete() {
        // Uses non-short-circuit AND; both buffers must be filled.
        return (this.exponent.filled & this.modulus.filled);
    }

    @Override
    public CipherParameters toCipherParameters() {
        // Throws CardException 2 until both the modulus and the exponent are loaded.
        if (!this.isComplete()) {
            throw new CardException((short) 2);
        }
        return new RSAKeyParameters(
                isPrivate,
                BigIntegers.fromUnsignedByteArray(this.modulus.data),
                BigIntegers.fromUnsignedByteArray(this.exponent.data)
        );
    }

    @Override
    public final KeyGenerationParameters generateKeyParameters(SecureRandom random) {
        KeyGenerationParameters c = null;

        BigInteger e = null;
        // Only a public key whose exponent is already loaded keeps that exponent; private keys and
        // unloaded public keys get hex 10001, which is 65537.
        if (!isPrivate && this.exponent.filled) {
            if (!this.exponent.filled) {
                throw new CardException((short) 2);
            }
            e = (BigIntegers.fromUnsignedByteArray(this.exponent.data));
        } else {
            e = new BigInteger("10001", 16);
        }
        // 80 is the primality certainty passed to Bouncy Castle, and keySize is the modulus length
        // in bits.
        c = new RSAKeyGenerationParameters(e, random, this.keySize, 80);
        return c;
    }
}
