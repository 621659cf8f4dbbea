/*
 * Holds an optional ApiException and, when notified, reports the outcome to a MobileKeysCallback:
 * a failure when an error is present, completion otherwise.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/**
 * TaskResult wrapping a MobileKeysCallback.
 * Calls handleMobileKeysTransactionFailed or handleMobileKeysTransactionCompleted depending on whether an error was given
 */
public class CallbackResult implements Availability {

    private final MobileKeysCallback callback;
    private final ApiException error;

    public CallbackResult(MobileKeysCallback callback, ApiException error) {
        this.callback = callback;
        this.error = error;
    }

    public CallbackResult(MobileKeysCallback callback) {
        // With no error, isAvailable returns true and notifyChanged reports completion.
        this(callback, null);
    }

    @Override
    public void notifyChanged() {
        if (error != null) {
            // The error's code, cause and status are copied into a new MobileKeysException that is
            // handed to the callback.
            callback.handleMobileKeysTransactionFailed(new MobileKeysException(error.getErrorCode(), error.getCause(), error.getErrorStatus()));
        } else {
            callback.handleMobileKeysTransactionCompleted();
        }
    }

    @Override
    public boolean isAvailable() {
        return error == null;
    }

}
