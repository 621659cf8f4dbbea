package com.selbevia.origo.api;

/**
 * Receives the outcome of a mobile keys transaction; each transaction reports either completion or
 * failure through one of these methods.
 */
public interface OrigoMobileKeysCallback {

    /**
     * Handle transaction completed successfully.
     */
    void handleMobileKeysTransactionCompleted();

    /**
     * Handle transaction failed.
     * @param exception OrigoMobileKeysException
     */
    void handleMobileKeysTransactionFailed(final OrigoMobileKeysException exception);
}
