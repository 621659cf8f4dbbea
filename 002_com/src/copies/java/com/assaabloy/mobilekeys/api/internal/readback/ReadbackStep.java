/*
 * Runs a readback step. start() builds a ReadbackSetup over the session manager, runs it
 * synchronously, and returns a CallbackListener wrapping the caller's callback as the step's
 * result.
 */
package com.assaabloy.mobilekeys.api.internal.readback;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import app.crypto.SeosSessionManager;
import com.assaabloy.mobilekeys.api.internal.reflect.CallbackListener;
import com.assaabloy.mobilekeys.api.internal.reflect.DecryptResult;
import com.assaabloy.mobilekeys.api.internal.reflect.LogEvent;

public final class ReadbackStep implements LogEvent {
    private final SeosSessionManager reader;
    private final MobileKeysCallback callback;

    public ReadbackStep(SeosSessionManager reader, MobileKeysCallback callback) {
        this.reader = reader;
        this.callback = callback;
    }

    @Override
    public final DecryptResult start() {
        ReadbackSetup setup = new ReadbackSetup(reader);
        setup.run();
        return new CallbackListener(callback);
    }
}
