/*
 * Performs a readback sync when the task is requested. getTask builds a ReadbackSync on the
 * connector, runs syncReadbacks before returning, and then wraps the callback in a
 * CallbackOutcome. So any exception from the sync propagates out of getTask and no outcome is
 * returned.
 */
package com.assaabloy.mobilekeys.api.internal.readback;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.seos.SecureElementSession;
import com.assaabloy.mobilekeys.api.internal.outcome.CallbackOutcome;
import com.assaabloy.mobilekeys.api.internal.outcome.Task2;
import com.assaabloy.mobilekeys.api.internal.outcome.TaskProvider;

public final class ReadbackTask implements TaskProvider {

    /**
     * Holds the connector passed to the constructor.
     */
    private final SecureElementSession sessionManager;
    private final MobileKeysCallback callback;

    public ReadbackTask(SecureElementSession connector, MobileKeysCallback callback) {
        this.sessionManager = connector;
        this.callback = callback;
    }

    @Override
    public Task2 getTask() {
        var readbackSync = new ReadbackSync(sessionManager);
        readbackSync.syncReadbacks();

        return new CallbackOutcome(callback);
    }
}
