/*
 * Extends the shared DSA domain holder with the private value x, stored as 32 zero-padded bytes.
 * It exports a DSAPrivateKeyParameters once both the domain and x are loaded.
 */
package com.melvenia.crypto;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAPrivateKeyParameters;
import org.bouncycastle.util.BigIntegers;

import card.security.CardException;
import card.security.PrivateKey;

/**
 * Private key handle for DSA.
 */
public final class DsaPrivateKey extends DsaKeys
		implements PrivateKey {

	private KeyBuffer xValue = new KeyBuffer();

	public DsaPrivateKey(final short keyLength) {
		// Passes the fixed algorithm code 8 and the key size up to DsaKeys.
		super((byte) 8, keyLength);
	}

	/**
	 * Load host DSA private-key parameters.
	 *
	 * @param param host-side DSA private-key parameters
	 */
	@Override
	public final void loadKey(final CipherParameters param) {
		// Loads p, q and g first, so param must be a DSAPrivateKeyParameters that carries both the
		// domain and x.
		super.loadKey(param);
		byte[] hold;
		xValue
				.load(
						hold = BigIntegers.asUnsignedByteArray(32,
								((DSAPrivateKeyParameters) param).getX()),
						(short) 0, (short) hold.length);
	}

	@Override
	public final boolean isReady() {
		if (super.isReady() && xValue.filled) {
			return true;
		}
		return false;
	}

	@Override
	public final CipherParameters toCipherParameters() {
		if (!super.isReady() || !xValue.filled) {
			throw new CardException((short) 2);
		}
		if (!xValue.filled) {
			throw new CardException((short) 2);
		}

		// The domain comes from the superclass export, which repeats the readiness checks and
		// rebuilds DSAParameters from the stored bytes.
		return new DSAPrivateKeyParameters(
				BigIntegers.fromUnsignedByteArray(xValue.data),
				((DSAKeyParameters) super.toCipherParameters()).getParameters());
	}
}
