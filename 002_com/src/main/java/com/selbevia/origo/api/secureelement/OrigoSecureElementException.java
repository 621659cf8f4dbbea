/*
 * Subclass of the library's SecureElementException that passes its message to the parent, so
 * handlers of SecureElementException also catch it.
 */
package com.selbevia.origo.api.secureelement;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;

public class OrigoSecureElementException extends SecureElementException {

    public OrigoSecureElementException(final String message) {
        super(message);
    }
}
