package com.assaabloy.seos.access.crypto;

/** A signature did not verify. */
public class InvalidSignatureException extends Exception {

    public InvalidSignatureException(String message) {
        super(message);
    }
}
