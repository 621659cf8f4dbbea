/*
 * Implements signing, verification, coordinate access and key derivation by forwarding each call
 * to the keys a subclass returns from getPublicKey and getPrivateKey.
 */
package com.assaabloy.seos.access.crypto;

import java.util.Map;

public abstract class EccKeyPairImpl implements EccKeyPair {

	@Override
	public EcdsaSignature sign(byte[] data) {
		return getPrivateKey().sign(data);
	}

	@Override
	public void verify(byte[] data, EcdsaSignature signature) throws InvalidSignatureException {
		getPublicKey().verify(data, signature);
	}

	@Override
	public byte[] getX() {
		return getPublicKey().getX();
	}

	@Override
	public byte[] getY() {
		return getPublicKey().getY();
	}

	/**
	 * slotNumbers are passed on as the private key's keyIds, so each one becomes a key in the
	 * returned map.
	 */
	@Override
	public Map<Byte, SymmetricKey> deriveKeys(byte[] otherPublic, byte[] context, byte... slotNumbers) {
		return getPrivateKey().deriveKeys(otherPublic, context, slotNumbers);
	}
}
