/*
 * Defines an unchecked exception carrying a message, a cause, or both, passed straight to
 * RuntimeException.
 */
package com.assaabloy.seos.access.util;

public class SeosException extends RuntimeException {

    public SeosException(String message, Exception e) {
        super(message, e);
    }

    public SeosException(Exception e) {
        super(e);
    }

    public SeosException(String message) {
        super(message);
    }

}
