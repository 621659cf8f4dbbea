/*
 * Derives a shared secret from a loaded EC private key and a peer's encoded public point. setKey
 * must run before generateSecret, because it initialises the agreement and keeps the key that
 * generateSecret uses to decode the peer point on the same curve. generateSecret copies the peer
 * point out, computes the ECDH value, turns it into a 32-byte big-endian array and copies that to
 * the start of the output buffer.
 */
package com.melvenia.crypto;

import org.bouncycastle.crypto.BasicAgreement;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.BigIntegers;

import javacard.framework.Util;
import card.security.Agreement;
import card.security.CardException;
import card.security.Key;

/**
 * EC Diffie-Hellman key agreement between a private key and the peer's
 * encoded public point
 *
 */
public final class ECDHAgreement extends Agreement {

    private BasicAgreement agreement;
    private EcPrivateKey privateKey;
    private SHA1Digest digest;
    private byte kdfType;

    /**
     * While true, generateSecret returns the raw 32-byte agreement value; when false, it returns a
     * 20-byte SHA-1 hash of that value instead. The constructor sets it to true.
     */
    private boolean useRawSecret = false;

    public ECDHAgreement() {
        kdfType = 3;
        useRawSecret = true;
        agreement = new ECDHBasicAgreement();
        digest = new SHA1Digest();
    }

    @Override
    public final void setKey(Key theKey) throws CardException {
        // A null key raises code 2; a key of any class other than EcPrivateKey raises code 1.
        if (theKey == null) {
            throw new CardException((short) 2);
        } else if (!(theKey instanceof EcPrivateKey)) {
            throw new CardException((short) 1);
        }
        agreement.init((((EcPrivateKey) theKey).toCipherParameters()));
        privateKey = ((EcPrivateKey) theKey);

    }

    @Override
    public final short generateSecret(byte[] input, short inoffset, short inlen, byte output[]) throws CardException {
        // Bytes inoffset to inoffset+inlen-1 go into an array of exactly inlen bytes, so
        // decodePoint sees only the encoded point.
        byte intermediate[] = new byte[inlen];
        byte secret[] = null;
        Util.arrayCopyNonAtomic(input, inoffset, intermediate, (short) 0, inlen);
        // Until setKey has run, privateKey is null and this line throws NullPointerException.
        ECPublicKeyParameters pubkey = new ECPublicKeyParameters(
                ((ECPrivateKeyParameters) privateKey.toCipherParameters()).getParameters().getCurve().decodePoint(intermediate),
                ((ECPrivateKeyParameters) privateKey.toCipherParameters()).getParameters()
        );

        // Left-pads the agreement value with zeros to 32 bytes, so a value that fits in 31 bytes
        // still yields 32 output bytes.
        secret = BigIntegers.asUnsignedByteArray(32, agreement.calculateAgreement(pubkey));
        if (!useRawSecret) {
            byte[] digestout = new byte[20];
            digest.update(secret, 0, secret.length);
            digest.doFinal(digestout, 0);
            secret = digestout;
        }

        // output must hold secret.length bytes from index 0; the return value tells the caller how
        // many bytes were written.
        Util.arrayCopyNonAtomic(secret, (short) 0, output, (short) 0, (short) secret.length);
        return (short) secret.length;
    }
}
