/*
 * Wraps a secp256r1 private key in BouncyCastle parameters and uses it for two jobs: ECDSA signing
 * over SHA-256, and deriving AES-128 keys from an ECDH exchange with a peer's public point.
 * Derivation runs ECDH to get a 32-byte shared value Z and hashes Z with a fixed suffix into a
 * session key. It then derives one key per requested id with NIST SP 800-108, using that session
 * key, a per-id label and the mobile random as context.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.util.BigIntegers;

public class EccPrivateKeyBc implements EccPrivateKey {

    /**
     * Eleven-byte prefix of every per-id label built in deriveKeys.
     */
    private static final byte[] LABEL = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * Two big-endian bytes encoding 128, the bit length of the 16-byte AES-128 keys being derived.
     */
    private static final byte[] KEY_LENGTH_IN_BITS = new byte[]{(byte) 0x00, (byte) 0x80};
    private static final byte SEPARATOR = 0x00;
    private static final byte[] DIGEST_CONSTANT = HexUtils.toBytes("00000001");

    private final ECPrivateKeyParameters privateKey;


    EccPrivateKeyBc(ECPrivateKeyParameters d) {
        this.privateKey = d;
    }

    public EccPrivateKeyBc(byte[] d) {
        this.privateKey = composeEccPrivateKey(d);
    }

    @Override
    public EcdsaSignature sign(byte[] message) {
        DSADigestSigner dsaSigner = new DSADigestSigner(new ECDSASigner(), new SHA256Digest());
        // A fresh SecureRandom supplies the per-signature nonce, so signing the same message twice
        // gives different signatures.
        dsaSigner.init(true, new ParametersWithRandom(privateKey, new SecureRandom()));
        dsaSigner.update(message, 0, message.length);
        final byte[] signature = dsaSigner.generateSignature();
        // The signer emits DER, which is decoded into r and s so that callers get an
        // EcdsaSignature.
        return EcdsaSignature.decodeAsn1(signature);
    }

    @Override
    public byte[] getBytes() {
        // Left-pads d to exactly 32 bytes, the secp256r1 scalar size.
        return BigIntegers.asUnsignedByteArray(32, privateKey.getD());
    }

    @Override
    public Map<Byte, SymmetricKey> deriveKeys(final byte[] blePk, byte[] mobileRandom, byte... symKeyUids) {
        final byte[] z = calculateZ(blePk);
        SHA256Digest sha256Digest = new SHA256Digest();
        sha256Digest.update(z, 0, z.length);
        sha256Digest.update(DIGEST_CONSTANT, 0, DIGEST_CONSTANT.length);

        final byte[] kDerivation = new byte[sha256Digest.getDigestSize()];
        sha256Digest.doFinal(kDerivation, 0);


        // Only the first 16 of the 32 digest bytes form the AES-128 session key.
        SymmetricKey sessionKey = new SymmetricKeyBc(EncryptionAlgorithm.AES_128,
                Arrays.copyOf(kDerivation, EncryptionAlgorithm.AES_128.keySize()));

        Map<Byte, SymmetricKey> symmetricKeys = new HashMap<>();
        // one derived key per requested key id
        for (byte symKeyUid : symKeyUids) {
            // The label is 11 + 1 + 1 + 2 = 15 bytes, and only the id byte differs between keys.
            byte[] label = new FluentOutputStream()
                    .write(LABEL)
                    .write(symKeyUid)
                    .write(SEPARATOR)
                    .write(KEY_LENGTH_IN_BITS)
                    .toByteArray();

            SymmetricKey key = sessionKey.deriveNIST_800_108(label, 1, mobileRandom);
            // An id repeated in symKeyUids replaces the earlier map entry. With no ids the map is
            // empty, though Z is still computed.
            symmetricKeys.put(symKeyUid, key);
        }
        return symmetricKeys;
    }


    private byte[] calculateZ(final byte[] bleMobilePublicKey) {
        // Obtain the necessary information about the domain parameters
        X9ECParameters ecParameters = SECNamedCurves.getByName("secp256r1");
        ECDomainParameters domainParameters = new ECDomainParameters(ecParameters.getCurve(), ecParameters.getG(), ecParameters.getN());

        // The peer point must be a valid encoding on secp256r1, or decodePoint fails before any
        // agreement is computed.
        ECPublicKeyParameters mrtdPublicKeyParameters = new ECPublicKeyParameters(
                domainParameters.getCurve().decodePoint(bleMobilePublicKey),
                new ECDomainParameters(domainParameters.getCurve(), domainParameters.getG(), domainParameters.getN())
        );

        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(privateKey);

        final BigInteger sharedSecret = agreement.calculateAgreement(mrtdPublicKeyParameters);

        // The shared value is padded to 32 bytes so that Z has a fixed length for the hash.
        return BigIntegers.asUnsignedByteArray(32, sharedSecret);

    }

    private static ECPrivateKeyParameters composeEccPrivateKey(byte[] p) {
        X9ECParameters params = SECNamedCurves.getByName("secp256r1");

        ECDomainParameters eccParameters = new ECDomainParameters(params.getCurve(), params.getG(), params.getN());

        ECDomainParameters domainParams = new ECDomainParameters(
                eccParameters.getCurve(),
                eccParameters.getG(),
                eccParameters.getN());

        // Signum 1 reads p as an unsigned big-endian integer, so a leading byte of 0x80 or more
        // still gives a positive value.
        return new ECPrivateKeyParameters(new BigInteger(1, p), domainParams);
    }

}
