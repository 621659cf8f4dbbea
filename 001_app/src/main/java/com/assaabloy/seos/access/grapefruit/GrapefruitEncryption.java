/*
 * Provides ECDH over the P-256 curve with a SHA-256 concatenation KDF and AES-GCM encryption,
 * using BouncyCastle throughout. The methods line up as a chain: rawEcdh yields the shared secret
 * Z, otherInfo builds the context bytes, applyKdf turns Z and that context into a 32-byte key, and
 * encrypt uses that key. The class keeps no mutable state, and each call builds its own engine
 * objects.
 */
package com.assaabloy.seos.access.grapefruit;

import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.agreement.kdf.ConcatenationKDFGenerator;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.BigIntegers;

public class GrapefruitEncryption {
    /**
     * The secp256r1 parameters are looked up once, and both key builders derive their domain from
     * them.
     */
    private static final X9ECParameters P256 = SECNamedCurves.getByName("secp256r1");
    /**
     * This one value sets both the fixed width of the ECDH secret and the size of the derived
     * AES-256 key.
     */
    private static final int AES_KEY_LENGTH = 32;
    private static final int GCM_IV_LENGTH = 12;
    private static final byte[] OTHER_INFO_ALGORITHM_ID = "id-aes256-GCM".getBytes(Charset.forName("UTF-8"));
    private static final byte[] OTHER_INFO_PARTY_U_INFO = "Apple".getBytes(Charset.forName("UTF-8"));

    /**
     * The key is read as an unsigned big-endian scalar, so a first byte with its high bit set does
     * not make it negative; no check against the curve order is made here.
     */
    private static ECPrivateKeyParameters composeEccPrivateKey(final byte[] key) {
        final ECDomainParameters domain = new ECDomainParameters(P256.getCurve(), P256.getG(), P256.getN());
        return new ECPrivateKeyParameters(new BigInteger(1, key), new ECDomainParameters(domain.getCurve(), domain.getG(), domain.getN()));
    }

    /**
     * decodePoint takes a SEC1 point encoding and throws if the bytes do not form a valid point on
     * the curve.
     */
    private static ECPublicKeyParameters publicKeyParams(final byte[] publicKey) {
        final ECDomainParameters domain = new ECDomainParameters(P256.getCurve(), P256.getG(), P256.getN());
        return new ECPublicKeyParameters(domain.getCurve().decodePoint(publicKey), new ECDomainParameters(domain.getCurve(), domain.getG(), domain.getN()));
}

    /**
     * The agreement yields the x-coordinate of the shared point as a BigInteger, which is turned
     * into exactly 32 bytes.
     */
    public byte[] rawEcdh(final byte[] privateKey, final byte[] pubOhone) {

        final ECDHBasicAgreement ecdhAgreement = new ECDHBasicAgreement();
        ecdhAgreement.init(composeEccPrivateKey(privateKey));

        final BigInteger sharedSecret = ecdhAgreement.calculateAgreement(publicKeyParams(pubOhone));
        // BigInteger drops leading zeros, so an x value that needs only 31 bytes gets one zero
        // byte in front; without the fixed width the KDF input would change.
        return BigIntegers.asUnsignedByteArray(AES_KEY_LENGTH, sharedSecret);
    }

    /**
     * The output is always 32 bytes, and SHA-256 gives 32 bytes per round, so one counter round
     * fills it.
     */
    public byte[] applyKdf(final byte[] Z, final byte[] otherInfo) {
        ConcatenationKDFGenerator kdf = new ConcatenationKDFGenerator(new SHA256Digest());
        kdf.init(new KDFParameters(Z, otherInfo));
        byte[] secret = new byte[AES_KEY_LENGTH];
        kdf.generateBytes(secret, 0, secret.length);
        return secret;
    }

    /**
     * One length byte comes before the algorithm id, and the two party-info fields follow with no
     * length prefix; "id-aes256-GCM" is 13 bytes, so the block starts with 0x0D.
     */
    public byte[] otherInfo(final byte[] partyVInfo) {
        return new FluentOutputStream()
            .write((byte) OTHER_INFO_ALGORITHM_ID.length)
            .write(OTHER_INFO_ALGORITHM_ID)
            .write(OTHER_INFO_PARTY_U_INFO)
            .write(partyVInfo).toByteArray();
    }

    /**
     * The key length selects the AES variant, so a 32-byte key from applyKdf gives AES-256; the
     * result is the ciphertext followed by the GCM tag.
     */
    public byte[] encrypt(final byte[] keypoHoneMaterial, final byte[] data) {
        try {
            final GCMBlockCipher aes256GcmCipher = new GCMBlockCipher(new AESEngine());
            aes256GcmCipher.init(true, new ParametersWithIV(new KeyParameter(keypoHoneMaterial), new byte[GCM_IV_LENGTH]));
            // getOutputSize includes room for the tag, and copyOf trims the array to the bytes
            // that processBytes and doFinal actually wrote.
            final byte[] ciphertext = new byte[aes256GcmCipher.getOutputSize(data.length)];
            final int processLen = aes256GcmCipher.processBytes(data, 0, data.length, ciphertext, 0);
            return Arrays.copyOf(ciphertext, processLen + aes256GcmCipher.doFinal(ciphertext, processLen));
        } catch (final InvalidCipherTextException exception) {
            throw new RuntimeException("Data encryption failed", exception);
        }
    }
}
