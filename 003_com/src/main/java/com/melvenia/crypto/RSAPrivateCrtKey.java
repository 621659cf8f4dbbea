/*
 * Holds an RSA private key in Chinese Remainder Theorem form: the primes p and q, the exponents d
 * mod (p-1) and d mod (q-1), and the coefficient q^-1 mod p. It reuses RSAKey's constructor but
 * keeps five buffers of its own, which loadKey fills and toCipherParameters reads back. Neither
 * method touches the inherited modulus and exponent buffers. The modulus handed to Bouncy Castle
 * is rebuilt as p times q.
 */
package com.melvenia.crypto;

import java.math.BigInteger;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.util.BigIntegers;

import card.security.CardException;
import card.security.RsaCrtKey;

public final class RSAPrivateCrtKey extends RSAKey implements RsaCrtKey {

    /**
     * Unsigned big-endian values, filled only by loadKey.
     */
    private KeyBuffer primeP, primeQ, exponentP, exponentQ, crtCoefficient;

    public RSAPrivateCrtKey(short keysize) {
        super(true, keysize);
        primeP = new KeyBuffer();
        primeQ = new KeyBuffer();
        exponentP = new KeyBuffer();
        exponentQ = new KeyBuffer();
        crtCoefficient = new KeyBuffer();
        // Replaces the private code 5 set by RSAKey, so KeyPairHolder maps this key to keyType 2
        // rather than 1.
        this.algorithm = 6;
    }

    @Override
    public final void loadKey(CipherParameters key) {
        // Each value is copied at its minimal unsigned length, e.g. a 1024-bit prime takes 128
        // bytes.
        this.primeP.load(BigIntegers.asUnsignedByteArray(((RSAPrivateCrtKeyParameters) key).getP()), (short) 0, (short) (BigIntegers.asUnsignedByteArray(((RSAPrivateCrtKeyParameters) key).getP())).length);
        this.primeQ.load(BigIntegers.asUnsignedByteArray(((RSAPrivateCrtKeyParameters) key).getQ()), (short) 0, (short) (BigIntegers.asUnsignedByteArray(((RSAPrivateCrtKeyParameters) key).getQ())).length);
        this.exponentP.load(BigIntegers.asUnsignedByteArray(((RSAPrivateCrtKeyParameters) key).getDP()), (short) 0, (short) (BigIntegers.asUnsignedByteArray(((RSAPrivateCrtKeyParameters) key).getDP())).length);
        this.exponentQ.load(BigIntegers.asUnsignedByteArray(((RSAPrivateCrtKeyParameters) key).getDQ()), (short) 0, (short) (BigIntegers.asUnsignedByteArray(((RSAPrivateCrtKeyParameters) key).getDQ())).length);
        this.crtCoefficient.load(BigIntegers.asUnsignedByteArray(((RSAPrivateCrtKeyParameters) key).getQInv()), (short) 0, (short) (BigIntegers.asUnsignedByteArray(((RSAPrivateCrtKeyParameters) key).getQInv())).length);
    }

    @Override
    public final boolean isComplete() {
        // Completeness depends only on the five CRT buffers; the inherited modulus and exponent
        // buffers are not consulted.
        return this.primeP.filled & this.primeQ.filled
                & this.exponentP.filled & this.exponentQ.filled
                & this.crtCoefficient.filled;
    }

    @Override
    public final CipherParameters toCipherParameters() {

        if (!this.isComplete()) {
            throw new CardException((short) 2);
        }

        if (!this.primeP.filled) {
            throw new CardException((short) 2);
        }
        BigInteger modulusFromPandQ;
        modulusFromPandQ = BigIntegers.fromUnsignedByteArray(this.primeP.data);
        if (!this.primeQ.filled) {
            throw new CardException((short) 2);
        }
        // The modulus is derived rather than stored: with p = 11 and q = 13 it would be 143.
        modulusFromPandQ = modulusFromPandQ.multiply(BigIntegers.fromUnsignedByteArray(this.primeQ.data));
        if (!this.primeP.filled) {
            throw new CardException((short) 2);
        }
        BigInteger primep = BigIntegers.fromUnsignedByteArray(this.primeP.data);
        if (!this.primeQ.filled) {
            throw new CardException((short) 2);
        }
        BigInteger primeq = BigIntegers.fromUnsignedByteArray(this.primeQ.data);
        if (!this.exponentP.filled) {
            throw new CardException((short) 2);
        }
        BigInteger exponentp = BigIntegers.fromUnsignedByteArray(this.exponentP.data);
        if (!this.exponentQ.filled) {
            throw new CardException((short) 2);
        }
        BigInteger exponentq = BigIntegers.fromUnsignedByteArray(this.exponentQ.data);
        if (!this.crtCoefficient.filled) {
            throw new CardException((short) 2);
        }
        // The public and private exponents are passed as null, so the key is carried by the CRT
        // values and the derived modulus.
        return new RSAPrivateCrtKeyParameters(
                modulusFromPandQ,
                null,
                null,
                primep,
                primeq,
                exponentp,
                exponentq,
                BigIntegers.fromUnsignedByteArray(this.crtCoefficient.data)
        );
    }
}
