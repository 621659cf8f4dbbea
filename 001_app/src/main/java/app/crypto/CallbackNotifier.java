/*
 * Reports the outcome of a Mobile Keys transaction to a MobileKeysCallback: reset sends a failure
 * built from the held ApiException, or completion when none was given, and isReady tells which of
 * the two applies.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class CallbackNotifier implements StatusSource {
    private final MobileKeysCallback callback;
    private final ApiException error;

    public CallbackNotifier(MobileKeysCallback newCallback, ApiException apiException) {
        this.callback = newCallback;
        this.error = apiException;
    }

    public CallbackNotifier(MobileKeysCallback newCallback) {
        this(newCallback, null);
    }

    @Override
    public void reset() {
        // The error code, cause and status are copied from the ApiException into a new
        // MobileKeysException.
        ApiException apiException;
        if ((apiException = error) != null) {
            callback.handleMobileKeysTransactionFailed(new MobileKeysException(
                    apiException.getErrorCode(),
                    error.getCause(),
                    error.getErrorStatus()));
        } else {
            callback.handleMobileKeysTransactionCompleted();
        }
    }

    @Override
    public boolean isReady() {
        return error == null;
    }
}
