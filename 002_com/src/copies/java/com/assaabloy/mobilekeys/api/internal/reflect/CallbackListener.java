/*
 * Carries the result of one transaction as an EventRecord: deliver() reports failure to the
 * MobileKeysCallback when an ApiException is held and completion otherwise, and isSuccessful()
 * reports the same null check.
 */
package com.assaabloy.mobilekeys.api.internal.reflect;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public final class CallbackListener implements EventRecord {

    private final MobileKeysCallback callback;
    private final ApiException error;

    public CallbackListener(MobileKeysCallback mobileKeysCallback, ApiException mobileKeysApiException) {
        this.callback = mobileKeysCallback;
        this.error = mobileKeysApiException;
    }

    public CallbackListener(MobileKeysCallback mobileKeysCallback) {
        // With a null error, deliver() calls handleMobileKeysTransactionCompleted and
        // isSuccessful() returns true.
        this(mobileKeysCallback, null);
    }

    @Override // com.assaabloy.mobilekeys.api.internal.reflect.EventRecord
    public final void deliver() {
        ApiException failure = this.error;
        if (failure != null) {
            // The ApiException's error code, cause and status are copied into a new
            // MobileKeysException, so the callback receives the public exception type.
            this.callback.handleMobileKeysTransactionFailed(new MobileKeysException(failure.getErrorCode(), failure.getCause(), failure.getErrorStatus()));
        } else {
            this.callback.handleMobileKeysTransactionCompleted();
        }
    }

    @Override // com.assaabloy.mobilekeys.api.internal.reflect.EventRecord
    public final boolean isSuccessful() {
        return this.error == null;
    }
}
