/*
 * Supplies the task used after stored data fails to decrypt: it deletes the secure element vault,
 * then reports DATA_STORAGE_DECRYPTION_FAILED to the callback.
 */
package com.assaabloy.mobilekeys.api.internal.command;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.outcome.CallbackOutcome;
import com.assaabloy.mobilekeys.api.internal.outcome.Task2;
import com.assaabloy.mobilekeys.api.internal.outcome.TaskProvider;
import com.assaabloy.mobilekeys.api.internal.seos.SecureElementSession;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public final class StorageFailureHandler
        implements TaskProvider
{
    public StorageFailureHandler(final MobileKeysCallback callback, final SecureElementSession connection) {
        this.callback = callback;
        this.connection = connection;
    }


    @Override
    public final Task2 getTask() {
        // The removal runs on every getTask call, before the outcome is built, so the vault is
        // already gone by the time the callback receives the error.
        this.connection.removeVault();
        return new CallbackOutcome(this.callback, new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED));
    }


    private final MobileKeysCallback callback;


    private final SecureElementSession connection;

}
