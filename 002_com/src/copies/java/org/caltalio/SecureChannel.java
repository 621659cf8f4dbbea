/*
 * Each method calls ReflectiveProbe.raise first and returns zero only if that call comes back.
 */
package org.caltalio;

import app.reflect.ReflectiveProbe;
import app.reflect.SecurityCommand;

/**
 * Placeholder secure channel: every operation signals status word 0x6A81.
 */
public class SecureChannel {

	/**
	 * The three constants share value 0, so comparisons cannot tell them apart.
	 */
	public static final byte C_DECRYPTION = 0, C_MAC = 0, AUTHENTICATED = 0;


	public int getSecurityLevel() {
		ReflectiveProbe.raise((short) 0x6A81);
		return 0;
	}

	/**
	 * The buffer, offset and length arguments are ignored.
	 */
	public byte unwrap(byte[] s, short a, short b) {
		ReflectiveProbe.raise((short) 0x6A81);
		return (byte) 0;
	}

	public short decryptData(byte[] s, short a, short b) {
		ReflectiveProbe.raise((short) 0x6A81);
		return (short) 0;
	}

	public short processSecurity(SecurityCommand security_command) {
		ReflectiveProbe.raise((short) 0x6A81);
		return 0;
	}

}
