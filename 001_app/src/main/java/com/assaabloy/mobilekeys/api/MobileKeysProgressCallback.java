package com.assaabloy.mobilekeys.api;

/** A {@link MobileKeysCallback} that is also told of each step of a running transaction. */
public interface MobileKeysProgressCallback extends MobileKeysCallback {
    void handleMobileKeysTransactionProgress(ProgressEvent progressEvent);
}
