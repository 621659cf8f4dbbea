/*
 * Error handler for a data storage decryption failure. It discards the stored vault and returns a
 * result that reports the failure to the completion callback.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class DataStorageErrorHandler implements ErrorHandler {

    private final MobileKeysCallback callback;
    private final SecureElementSessions storage;

    public DataStorageErrorHandler(MobileKeysCallback apiCompletionCallback, SecureElementSessions attestationDataStorage) {
        callback = apiCompletionCallback;
        storage = attestationDataStorage;
    }

    @Override
    public Availability execute() {
        // Removal happens before the result is built and has no guard, so each call to execute
        // removes the vault again.
        storage.removeVault();
        return new CallbackResult(callback, new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED));
    }
}
