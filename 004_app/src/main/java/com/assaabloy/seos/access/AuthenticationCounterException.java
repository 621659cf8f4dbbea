package com.assaabloy.seos.access;

import com.assaabloy.seos.access.util.SeosException;

/** The card answered for another authentication counter than the script was made for. */
public class AuthenticationCounterException extends SeosException {

    private final short expectedCounter;

    public AuthenticationCounterException(short expectedCounter) {
        super("Authentication counter mismatch, card expects " + expectedCounter);
        this.expectedCounter = expectedCounter;
    }

    public short expectedCounter() {
        return expectedCounter;
    }
}
