/*
 * Holds the EC private scalar as raw bytes, filled either from a Bouncy Castle
 * ECPrivateKeyParameters or from caller-supplied bytes. It pairs that scalar with the domain
 * parameters from ECKeyBase to export an ECPrivateKeyParameters. The key counts as ready only when
 * isComplete holds and the scalar buffer is filled.
 */
package com.melvenia.crypto;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.BigIntegers;

import card.security.CardException;
import card.security.EcPrivateKeyHandle;

public final class EcPrivateKey extends ECKeyBase
		implements EcPrivateKeyHandle {

	private KeyBuffer buffer = new KeyBuffer();

	/**
	 * Both arguments are passed unchanged to ECKeyBase.
	 */
	public EcPrivateKey(final byte rawAlg, final short cf) {
		super(rawAlg, cf);
	}

	/**
	 * Load host-side EC private-key parameters.
	 *
	 * @param param host-side EC private-key parameters
	 */
	@Override
	public final void loadKey(final CipherParameters param) {
		byte[] hold;
		// D is left-padded with zeros to 32 bytes. The buffer keeps the length of its first load,
		// so a later loadData must supply no more than that.
		buffer.load(
				hold = BigIntegers.asUnsignedByteArray(32,
						((ECPrivateKeyParameters) param).getD()),
				(short) 0, (short) hold.length);
	}

	@Override
	public final void loadData(final byte[] src, final short length)
			throws CardException {
		buffer.load(src, (short) 0, length);
	}

	@Override
	public final short getS(final byte[] dest, final short offset)
			throws CardException {
		// Copies the stored scalar into dest at offset and returns its length. It throws code 2 if
		// nothing was loaded and code 1 if dest is too short.
		return buffer.copyTo(dest, offset);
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
		if (!buffer.filled) {
			throw new CardException((short) 2);
		}
		// The bytes are read as an unsigned big-endian number, so leading zero padding does not
		// change the scalar.
		return new ECPrivateKeyParameters(
				BigIntegers.fromUnsignedByteArray(buffer.data),
				getDomainParameters());
	}
}
