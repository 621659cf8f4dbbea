/*
 * Declares a secure-channel type whose three byte constants all equal zero and whose four methods
 * each call ErrorException.throwErrorException with code 27265 before a zero return.
 */
package org.caltalio;

import app.crypto.ErrorException;
import app.crypto.Apdu;

/** Placeholder for the CaltaLio secure channel. */
public class SecureChannel {

    /** Dummy byte constant */
    public static final byte AUTHENTICATED = 0x0;

    /** Dummy byte constant */
    public static final byte C_DECRYPTION = 0x0;

    /** Dummy byte constant */
    public static final byte C_MAC = 0x0;

    /**
     * Every method passes the same code 27265, so a caller catching the resulting error cannot
     * tell from the code which operation was called.
     */
    public int getSecurityLevel() {
        ErrorException.throwErrorException((short) 27265);
        return 0;
    }

    public byte unwrap(byte[] buffer, short offset, short length) {
        ErrorException.throwErrorException((short) 27265);
        return 0;
    }

    public short decryptData(byte[] buffer, short offset, short length) {
        ErrorException.throwErrorException((short) 27265);
        return 0;
    }

    public short processSecurity(Apdu apduObj) {
        ErrorException.throwErrorException((short) 27265);
        return 0;
    }
}
