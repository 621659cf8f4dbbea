/*
 * Holds an EC public point as encoded bytes, filled either from a Bouncy Castle
 * ECPublicKeyParameters or from caller-supplied bytes. It decodes the point on the curve from
 * ECKeyBase and exports an ECPublicKeyParameters once isComplete and the buffer both hold.
 */
package com.melvenia.crypto;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import card.security.CardException;
import card.security.EcPublicKeyHandle;

public final class EcPublicKey extends ECKeyBase
		implements EcPublicKeyHandle {

	private KeyBuffer buffer = new KeyBuffer();

	public EcPublicKey(final byte rawAlg, final short cf) {
		super(rawAlg, cf);
	}

	/**
	 * Load host-side EC public-key parameters.
	 *
	 * @param param host-side EC public-key parameters
	 */
	@Override
	public final void loadKey(final CipherParameters param) {
		byte[] hold;
		// getEncoded(false) gives the uncompressed form: a 0x04 prefix followed by X and Y.
		buffer.load(
				hold = ((ECPublicKeyParameters) param).getQ().getEncoded(false),
				(short) 0, (short) hold.length);
	}

	@Override
	public final void loadData(final byte[] src, final short length)
			throws CardException {
		// The raw bytes must be a point encoding that the curve's decodePoint accepts, or
		// toCipherParameters fails later.
		buffer.load(src, (short) 0, length);
	}

	@Override
	public final short copyData(final byte[] src, final short offset)
			throws CardException {
		return buffer.copyTo(src, offset);
	}

	@Override
	public final boolean isReady() {
		if (isComplete() && buffer.filled) {
			return true;
		}
		return false;
	}

	@Override
	public final CipherParameters toCipherParameters() {
		if (!isComplete() || !buffer.filled) {
			throw new CardException((short) 2);
		}
		final ECDomainParameters ecSpec = getDomainParameters();
		return new ECPublicKeyParameters(
				ecSpec.getCurve().decodePoint(buffer.export()), ecSpec);
	}
}
