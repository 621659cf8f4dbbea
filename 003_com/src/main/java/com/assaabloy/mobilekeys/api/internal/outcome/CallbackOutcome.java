/*
 * Reports the end of a transaction to a MobileKeysCallback: with no stored error it signals
 * completion, otherwise it copies the error's code, cause and status into a new
 * MobileKeysException and signals failure.
 */
package com.assaabloy.mobilekeys.api.internal.outcome;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public final class CallbackOutcome implements Task2 {
    private final MobileKeysCallback callback;
    private final ApiException error;

    public CallbackOutcome(MobileKeysCallback callback, ApiException error) {
        this.callback = callback;
        this.error = error;
    }

    public CallbackOutcome(MobileKeysCallback callback) {
        this(callback, null);
    }

    /**
     * The callback is chosen by the error field alone, so the same instance gives the same
     * callback on every call.
     */
    @Override public void execute() {
        if (error == null) {
            callback.handleMobileKeysTransactionCompleted();
        } else {
            callback.handleMobileKeysTransactionFailed(
                new MobileKeysException(
                    error.getErrorCode(), error.getCause(), error.getErrorStatus()
                )
            );
        }
    }

    /**
     * Done only when no error is held, so ResultChain stops at the first failing outcome and
     * returns it.
     */
    @Override public boolean isDone() {
        return error == null;
    }
}
