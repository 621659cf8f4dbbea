/*
 * Unchecked exception, so callers of runReadback need not declare or catch it.
 */
package com.assaabloy.mobilekeys.api.internal.readback;

public final class ReadbackException extends RuntimeException {

    public ReadbackException(String message) {
        super(message);
    }

}
