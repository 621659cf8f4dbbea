/*
 * Narrower secure element exception, built only from a message, that callers can catch apart from
 * its parent.
 */
package com.selbevia.origo.api.secureelement;

public class OrigoSecureElementConnectionException extends OrigoSecureElementException {

    public OrigoSecureElementConnectionException(final String message) {
        super(message);
    }
}
