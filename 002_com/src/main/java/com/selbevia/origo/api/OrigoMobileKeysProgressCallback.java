package com.selbevia.origo.api;

/**
 * @brief Callback that also receives transaction progress events
 */
public interface OrigoMobileKeysProgressCallback extends OrigoMobileKeysCallback {
    void handleMobileKeysTransactionProgress(OrigoProgressEvent progressEvent);
}
