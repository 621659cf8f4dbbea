/*
 * Holds a secp256r1 private scalar and uses Bouncy Castle for SHA-256 ECDSA signing and for
 * ECDH-based derivation of AES-128 keys. Instances come either from a raw big-endian scalar or
 * from generated key parameters, as EccKeyPairBc does. deriveKeys first computes the shared secret
 * with calculateZ, hashes it into a base AES key, then expands that base key once per requested
 * key id. The curve domain is rebuilt on each call rather than cached.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;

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

import app.crypto.CryptoUtils;

public class EccPrivateKeyBc implements EccPrivateKey {

	/**
	 * These constants form the per-key fixed input in deriveKeys, laid out as LABEL, key id,
	 * SEPARATOR, KEY_LENGTH_IN_BITS; changing any byte changes every key deriveKeys returns.
	 */
	private static final byte[] LABEL = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] KEY_LENGTH_IN_BITS = {0, -128};
    private static final byte SEPARATOR = 0;
    private static final byte[] DIGEST_CONSTANT = HexUtils.toBytes("00000001");

	private final ECPrivateKeyParameters privateKey;

	/**
	 * The bytes are read as an unsigned big-endian integer, so leading zero bytes are harmless;
	 * nothing checks that the value lies within the curve order.
	 */
	public EccPrivateKeyBc(byte[] bytes) {
		privateKey = composeEccPrivateKey(bytes);
	}

	EccPrivateKeyBc(ECPrivateKeyParameters privateKey) {
		this.privateKey = privateKey;
	}

	/**
	 * Decodes the peer's point on secp256r1 (Bouncy Castle's decodePoint reads SEC1 compressed or
	 * uncompressed forms and throws on a malformed encoding) and returns the ECDH shared value as
	 * fixed-length bytes.
	 */
	private byte[] calculateZ(byte[] other) {
		X9ECParameters curve = SECNamedCurves.getByName("secp256r1");
		ECDomainParameters ecdomain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN());
		ECPublicKeyParameters kpub = new ECPublicKeyParameters(ecdomain.getCurve().decodePoint(other),
				new ECDomainParameters(ecdomain.getCurve(), ecdomain.getG(), ecdomain.getN()));

		ECDHBasicAgreement agreement = new ECDHBasicAgreement();
		agreement.init(privateKey);

		return CryptoUtils.toFixedBytes(agreement.calculateAgreement(kpub));
	}

	private static ECPrivateKeyParameters composeEccPrivateKey(byte[] bytes) {
		X9ECParameters curve = SECNamedCurves.getByName("secp256r1");
		ECDomainParameters ecdomain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN());
		return new ECPrivateKeyParameters(new BigInteger(1, bytes),
				new ECDomainParameters(ecdomain.getCurve(), ecdomain.getG(), ecdomain.getN()));
	}

	/**
	 * Hashes the data with SHA-256 and signs with ECDSA using a fresh SecureRandom, so two
	 * signatures over the same data differ; the signer emits a DER sequence, which decodeAsn1
	 * parses into r and s.
	 */
	@Override
	public EcdsaSignature sign(byte[] data) {
		DSADigestSigner signer = new DSADigestSigner(new ECDSASigner(), new SHA256Digest());
		signer.init(true, new ParametersWithRandom(privateKey, new SecureRandom()));
		signer.update(data, 0, data.length);
		return EcdsaSignature.decodeAsn1(signer.generateSignature());
	}

	/**
	 * Returns D through the same fixed-width conversion used for the shared secret, so the result
	 * can be passed back to the byte[] constructor.
	 */
	@Override
	public byte[] getBytes() {
		return CryptoUtils.toFixedBytes(privateKey.getD());
	}

	@Override
	public Map<Byte, SymmetricKey> deriveKeys(byte[] otherPublic, byte[] context, byte... keyIds) {
		// Base secret = SHA-256(Z || DIGEST_CONSTANT); the 32-byte digest is cut to AES_128's
		// 16-byte key size on the next lines, so only its first half is used.
		byte[] z = calculateZ(otherPublic);
        SHA256Digest digest = new SHA256Digest();
        digest.update(z, 0, z.length);
        digest.update(DIGEST_CONSTANT, 0, DIGEST_CONSTANT.length);
        byte[] secret = new byte[digest.getDigestSize()];
        digest.doFinal(secret, 0);

        EncryptionAlgorithm algorithm = EncryptionAlgorithm.AES_128;
        SymmetricKeyBc baseKey = new SymmetricKeyBc(algorithm, Arrays.copyOf(secret, algorithm.keySize()));

        Map<Byte, SymmetricKey> keyMap = new HashMap<Byte, SymmetricKey>();

        // Each key id gets one map entry: an empty keyIds gives an empty map, and a repeated id is
        // derived again and replaces the earlier entry. All ids share the same base key and
        // context and differ only in the key id byte of the fixed input.
        for (byte keyId : keyIds) {
            byte[] fixedInputData = new FluentOutputStream()
                    .write(LABEL)
                    .write(keyId)
                    .write(SEPARATOR)
                    .write(KEY_LENGTH_IN_BITS)
                    .toByteArray();
            // The derivation itself lives in SymmetricKeyBc; the value 1 and the context are
            // passed unchanged for every id.
            SymmetricKey key = baseKey.deriveNIST_800_108(fixedInputData, 1, context);
            keyMap.put(keyId, key);
        }

        return keyMap;
	}
}
