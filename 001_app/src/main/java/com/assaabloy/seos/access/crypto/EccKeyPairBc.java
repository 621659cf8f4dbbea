/*
 * Pairs a secp256r1 public and private key built with Bouncy Castle, either from stored bytes or
 * newly generated; the inherited EccKeyPairImpl operations reach these keys through the two
 * getters.
 */
package com.assaabloy.seos.access.crypto;

import java.security.SecureRandom;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

public class EccKeyPairBc extends EccKeyPairImpl {
	private final EccPublicKey publicKey;
	private final EccPrivateKey privateKey;

	/**
	 * Public bytes are an encoded point and private bytes an unsigned scalar; nothing checks that
	 * they belong together, so a mismatched pair would sign with one key and verify with another.
	 */
	public EccKeyPairBc(byte[] publicKeyBytes, byte[] privateKeyBytes) {
		publicKey = new EccPublicKeyBc(publicKeyBytes);
		privateKey = new EccPrivateKeyBc(privateKeyBytes);
	}

	/**
	 * Generates a new random key pair; the casts hold because ECKeyPairGenerator yields EC
	 * parameter objects.
	 */
	public EccKeyPairBc() {
		AsymmetricCipherKeyPair keyPair = getAsymmetricKeyPair();
		publicKey = new EccPublicKeyBc((ECPublicKeyParameters) keyPair.getPublic());
		privateKey = new EccPrivateKeyBc((ECPrivateKeyParameters) keyPair.getPrivate());
	}

	/**
	 * Uses secp256r1 with a new SecureRandom on each call, the same curve the key classes decode
	 * against.
	 */
	private AsymmetricCipherKeyPair getAsymmetricKeyPair() {
		X9ECParameters curve = SECNamedCurves.getByName("secp256r1");
		ECDomainParameters ecdomain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN());
		ECKeyPairGenerator g = new ECKeyPairGenerator();
		g.init(new ECKeyGenerationParameters(ecdomain, new SecureRandom()));
		return g.generateKeyPair();
	}

	@Override
	public EccPublicKey getPublicKey() {
		return publicKey;
	}

	@Override
	public EccPrivateKey getPrivateKey() {
		return privateKey;
	}
}
