package com.melvenia.crypto;

import javacard.framework.JCSystem;
import javacard.framework.Util;
import card.security.CardException;

/**
 * Holder of raw key bytes.
 */
public final class KeyBuffer {

	byte[] data;

	boolean filled = false;

	private byte kind;

	public KeyBuffer() {
		this((byte) 0);
	}

	/**
	 * Create an empty key buffer.
	 *
	 * @param ktype key-buffer kind
	 */
	public KeyBuffer(final byte ktype) {
		this.kind = ktype;
	}

	/**
	 * Copy key bytes into the buffer, allocating it on first use and when the length changes.
	 *
	 * @param keySource key bytes
	 * @param keyStart key start offset
	 * @param keyLen key length
	 */
	public final void load(final byte[] keySource, final short keyStart,
			final short keyLen) {
		if (data == null || data.length != keyLen) {
			switch (kind) {
			case 1: {
				data = JCSystem.makeTransientByteArray(
						keyLen, (byte) 1);
				break;
			}
			case 2: {
				data = JCSystem.makeTransientByteArray(keyLen,
						(byte) 2);
				break;
			}
			default: {
				data = new byte[keyLen];
				break;
			}
			}
		}
		Util.arrayCopy(keySource, keyStart, data, (short) 0, keyLen);
		filled = true;
	}

	/**
	 * Export the key bytes.
	 *
	 * @return a copy of the key bytes
	 */
	public final byte[] export() {
		if (!filled) {
			throw new CardException((short) 2);
		}
		final byte[] temp = JCSystem.makeTransientByteArray((short) data.length,
				(byte) 1);
		copyTo(temp, (short) 0);
		return temp;
	}

	/**
	 * Copy the key bytes into a buffer.
	 *
	 * @param buffer target buffer
	 * @param bufferOffset target buffer start offset
	 *
	 * @return number of copied bytes
	 */
	public final short copyTo(final byte[] buffer,
			final short bufferOffset) {
		if (!filled) {
			throw new CardException((short) 2);
		}
		if (buffer.length - bufferOffset < data.length) {
			throw new CardException((short) 1);
		}
		Util.arrayCopy(data, (short) 0, buffer, bufferOffset,
				(short) data.length);
		return (short) data.length;
	}
}
