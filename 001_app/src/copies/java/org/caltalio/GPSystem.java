package org.caltalio;

import app.crypto.ErrorException;

/** Placeholder for the CaltaLio system API. */
public final class GPSystem {

    private GPSystem() { }

    public static SecureChannel getSecureChannel() {
        ErrorException.throwErrorException((short) 27265);
        return null;
    }
}
