/*
 * Checked exception for store failures, carrying a message and optionally the underlying cause.
 */
package com.assaabloy.mobilekeys.api.internal.crypto;

public final class StoreException extends Exception {

    public StoreException(final String string) {
        super(string);
    }

    public StoreException(final String string, final Throwable throwable) {
        super(string, throwable);
    }

}
