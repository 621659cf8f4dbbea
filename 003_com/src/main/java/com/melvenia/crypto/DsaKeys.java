/*
 * Holds the DSA domain values p, q and g as unsigned big-endian bytes in three KeyBuffers and
 * turns them into Bouncy Castle parameter objects. loadKey copies them in from host-side
 * DSAKeyParameters, isReady reports whether all three are present, and toCipherParameters rebuilds
 * DSAKeyParameters from the stored bytes. generateKeyParameters feeds a key generator: it prefers
 * the loaded values and otherwise falls back to the fixed sets in createDsaParameters, chosen by
 * key size. Subclasses add the private or public value and override isReady, so the subclass check
 * also governs these methods because they call isReady virtually.
 */
package com.melvenia.crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAParameters;
import org.bouncycastle.crypto.params.DSAValidationParameters;
import org.bouncycastle.util.BigIntegers;

import card.security.CardException;

/**
 * Shared base class for DSA key handles.
 */
public class DsaKeys extends KeyBase {

	/**
	 * Each buffer is sized by its first load and keeps that size, so a later load must not be
	 * longer than the first.
	 */
	private KeyBuffer primeP = new KeyBuffer();

	private KeyBuffer orderQ = new KeyBuffer();

	private KeyBuffer generatorG = new KeyBuffer();

	private boolean isPrivate;

	/**
	 * Stores the algorithm code and key size in the KeyBase fields read by getAlgorithm and
	 * getKeySize. keyLength also picks the built-in parameter set when nothing is loaded.
	 */
	public DsaKeys(final byte alg, final short keyLength) {
		this.keySize = keyLength;
		this.algorithm = alg;
	}

	/**
	 * Load host DSA key material.
	 *
	 * @param param host-side key material
	 */
	@Override
	public void loadKey(final CipherParameters param) {
		// param must be a DSAKeyParameters, or the casts throw ClassCastException. P and G are
		// stored at their minimal unsigned length, while Q is left-padded with zeros to 32 bytes.
		byte[] hold;
		primeP.load(
				hold = BigIntegers.asUnsignedByteArray(
						((DSAKeyParameters) param).getParameters().getP()), (short) 0,
				(short) hold.length);
		orderQ.load(
				hold = BigIntegers.asUnsignedByteArray(32,
						((DSAKeyParameters) param).getParameters().getQ()), (short) 0,
				(short) hold.length);
		generatorG
				.load(
						hold = BigIntegers.asUnsignedByteArray(
								((DSAKeyParameters) param).getParameters().getG()),
						(short) 0, (short) hold.length);
	}

	@Override
	public boolean isReady() {
		// True only after all three domain values have been loaded at least once; nothing here
		// clears them again.
		if (primeP.filled && orderQ.filled
				&& generatorG.filled) {
			return true;
		}
		return false;
	}

	@Override
	public CipherParameters toCipherParameters() {
		// isReady dispatches to the subclass, so a key handle also needs its own value loaded
		// before the shared domain can be exported. Error code 2 is used for every missing-value
		// case.
		if (!isReady()) {
			throw new CardException((short) 2);
		}
		if (!primeP.filled) {
			throw new CardException((short) 2);
		}
		// fromUnsignedByteArray reads the bytes as a positive number, so the zero padding added to
		// Q on load does not change its value.
		final BigInteger p = BigIntegers.fromUnsignedByteArray(primeP.data);
		if (!orderQ.filled) {
			throw new CardException((short) 2);
		}
		final BigInteger q = BigIntegers.fromUnsignedByteArray(orderQ.data);
		if (!generatorG.filled) {
			throw new CardException((short) 2);
		}
		return new DSAKeyParameters(isPrivate, new DSAParameters(p, q,
				BigIntegers.fromUnsignedByteArray(generatorG.data)));
	}

	/**
	 * Build DSA key-generation parameters, from the loaded values if
	 * complete, otherwise from the built-in parameters for the key size.
	 *
	 * @param random secure-random source
	 *
	 * @return DSA key-generation parameters
	 */
	@Override
	public final KeyGenerationParameters generateKeyParameters(
			final SecureRandom random) {
		// When the handle already holds a full key, its own p, q and g are reused, so newly
		// generated keys share that domain.
		if (isReady()) {
			if (!primeP.filled) {
				throw new CardException((short) 2);
			}
			final BigInteger p = BigIntegers.fromUnsignedByteArray(primeP.data);
			if (!orderQ.filled) {
				throw new CardException((short) 2);
			}
			final BigInteger q = BigIntegers.fromUnsignedByteArray(orderQ.data);
			if (!generatorG.filled) {
				throw new CardException((short) 2);
			}
			return new DSAKeyGenerationParameters(random,
					new DSAParameters(p, q,
							BigIntegers.fromUnsignedByteArray(generatorG.data)));

		}
		// The fallback is taken when any value is missing, and for a subclass that includes its
		// private or public value.
		return createDsaParameters(keySize, random);
	}

	/**
	 * Returns key-generation parameters over one of three fixed domains, chosen by exact key size
	 * in bits. For example, 1024 selects the third set, while 2048 reaches the default branch and
	 * throws CardException code 1. The seed and counter are attached as DSAValidationParameters
	 * alongside P, Q and G.
	 */
	public static KeyGenerationParameters createDsaParameters(
			final short keySize, final SecureRandom random) {
		final BigInteger P;
		final BigInteger Q;
		final BigInteger G;
		final BigInteger seed;
		final int counter;
		switch (keySize) {
		case 512: {
			P = new BigInteger(
					"fca682ce8e12caba26efccf7110e526db078b05edecbcd1eb4a208f3ae1617ae01f35b91a47e6df63413c5e12ed0899bcd132acd50d99151bdc43ee737592e17", 16);
			Q = new BigInteger("962eddcc369cba8ebb260ee6b6a126d9346e38c5", 16);
			G = new BigInteger(
					"678471b27a9cf44ee91a49c5147db1a9aaf244f05a434d6486931d2d14271b9e35030b71fd73da179069b32e2935630e1c2062354d0da20a6c416e50be794ca4", 16);
			counter = 123;
			seed = new BigInteger("b869c82b35d70e1b1ff91b28e37a62ecdc34409b", 16);
			break;
		}
		case 768: {
			P = new BigInteger(
					"e9e642599d355f37c97ffd3567120b8e25c9cd43e927b3a9670fbec5d890141922d2c3b3ad2480093799869d1e846aab49fab0ad26d2ce6a22219d470bce7d777d4a21fbe9c270b57f607002f3cef8393694cf45ee3688c11a8c56ab127a3daf", 16);
			Q = new BigInteger("9cdbd84c9f1ac2f38d0f80f42ab952e7338bf511", 16);
			G = new BigInteger(
					"30470ad5a005fb14ce2d9dcd87e38bc7d1b1c5facbaecbe95f190aa7a31d23c4dbbcbe06174544401a5b2c020965d8c2bd2171d3668445771f74ba084d2029d83c1c158547f3a9f1a2715be23d51ae4d3e5a1f6a7064f316933a346d3f529252", 16);
			seed = new BigInteger("77d0f8c4dad15eb8c4f2f8d6726cefd96d5bb399", 16);
			counter = 263;
			break;
		}
		case 1024: {
			P = new BigInteger(
					"fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c7", 16);
			Q = new BigInteger("9760508f15230bccb292b982a2eb840bf0581cf5", 16);
			G = new BigInteger(
					"f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a", 16);
			seed = new BigInteger("8d5155894229d5e689ee01e6018a237e2cae64cd", 16);

			counter = 92;
			break;
		}
		default: {
			throw new CardException((short) 1);
		}
		}
		// seed.toByteArray gives two's-complement bytes, so it adds a leading zero byte when the
		// top bit of the value is set.
		return new DSAKeyGenerationParameters(random,
				new DSAParameters(P, Q, G, new DSAValidationParameters(
						seed.toByteArray(), counter)));
	}
}
