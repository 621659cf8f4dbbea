package org.caltalio;

import javacard.framework.ISOException;
import javacard.framework.APDU;

/**
 * Every method here throws ISOException with status 27265, so callers never receive a security
 * level, unwrapped data or a length.
 */
public class SecureChannel {
	/**
	 * All three flags share the value zero.
	 */
	public static final byte AUTHENTICATED = (byte) 0x00;
	public static final byte C_DECRYPTION = (byte) 0x00;
	public static final byte C_MAC = (byte) 0x00;

	public int getSecurityLevel() {
		throw new ISOException((short) 27265);
	}

	public byte unwrap(byte[] buffer, short offset, short length) {
		throw new ISOException((short) 27265);
	}

	public short decryptData(byte[] buffer, short offset, short length) {
		throw new ISOException((short) 27265);
	}

	public short processSecurity(APDU store) {
		throw new ISOException((short) 27265);
	}
}
