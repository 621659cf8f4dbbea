/*
 * Gives every key handle a key size and an algorithm code, which subclass constructors assign and
 * the final getters report.
 */
package com.melvenia.crypto;

import card.security.Crypto;

/**
 * Base class for host-side key handles.
 */
public abstract class KeyBase
		implements Crypto,
		KeyMaterial {

	/**
	 * Key size metadata.
	 */
	protected short keySize;

	/**
	 * Algorithm identifier.
	 */
	protected byte algorithm;

	@Override
	public final short getKeySize() {
		return keySize;
	}

	@Override
	public final byte getAlgorithm() {
		return algorithm;
	}
}
