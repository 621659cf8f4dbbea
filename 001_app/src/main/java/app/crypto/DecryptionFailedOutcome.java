/*
 * Handles stored data that cannot be decrypted. Creating the action removes the session manager's
 * vault, and only then builds a notifier that carries a DATA_STORAGE_DECRYPTION_FAILED
 * ApiException for the callback.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/**
 * TaskProvider for handling decryption failures, flushing store and reporting an api exception back to the user
 */
public class DecryptionFailedOutcome implements TaskProvider {

    private final MobileKeysCallback callback;
    private final SeosSessionManager sessionManager;

    public DecryptionFailedOutcome(MobileKeysCallback callback, SeosSessionManager sessionManager) {
        this.callback = callback;
        this.sessionManager = sessionManager;
    }


    @Override
    public StatusSource createAction() {

        // The vault is removed when createAction runs, not when the notifier is used, so each call
        // removes it again.
        sessionManager.removeVault();

        return new CallbackNotifier(callback, new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED));
    }
}
