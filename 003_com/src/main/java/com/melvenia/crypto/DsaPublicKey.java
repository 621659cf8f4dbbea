/*
 * Extends the shared DSA domain holder with the public value y, stored at its minimal unsigned
 * length. It exports a DSAPublicKeyParameters once both the domain and y are loaded.
 */
package com.melvenia.crypto;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAPublicKeyParameters;
import org.bouncycastle.util.BigIntegers;

import card.security.CardException;
import card.security.PublicKey2;

/**
 * Public key handle for DSA.
 */
public final class DsaPublicKey extends DsaKeys
		implements PublicKey2 {

	private KeyBuffer yValue = new KeyBuffer();

	public DsaPublicKey(final short keyLength) {
		// Passes the fixed algorithm code 7 and the key size up to DsaKeys.
		super((byte) 7, keyLength);
	}

	/**
	 * Load host DSA public-key parameters.
	 *
	 * @param param host-side DSA public-key parameters
	 */
	@Override
	public final void loadKey(final CipherParameters param) {
		// Domain values are loaded first. Unlike x in the private key, y is not padded, so its
		// stored length follows the value.
		super.loadKey(param);
		byte[] hold;
		yValue
				.load(
						hold = BigIntegers.asUnsignedByteArray(
								((DSAPublicKeyParameters) param).getY()),
						(short) 0, (short) hold.length);
	}

	@Override
	public final boolean isReady() {
		if (super.isReady() && yValue.filled) {
			return true;
		}
		return false;
	}

	@Override
	public final CipherParameters toCipherParameters() {
		if (!super.isReady() || !yValue.filled) {
			throw new CardException((short) 2);
		}
		if (!yValue.filled) {
			throw new CardException((short) 2);
		}

		// Combines y with the domain exported by the superclass, which checks readiness again and
		// rebuilds DSAParameters.
		return new DSAPublicKeyParameters(
				BigIntegers.fromUnsignedByteArray(yValue.data),
				((DSAKeyParameters) super.toCipherParameters()).getParameters());
	}
}
