/*
 * Builds a secure session for a BLE connection. It wires the given callback, registry, scheduler
 * and connection into a DefaultSessionFactory.
 */
package com.assaabloy.mobilekeys.api.ble.error;

import com.assaabloy.mobilekeys.api.ble.session2.DefaultSessionFactory;
import com.assaabloy.mobilekeys.api.ble.codec.FrameBatch;
import com.assaabloy.mobilekeys.api.ble.codec.FrameSplitter;
import com.assaabloy.mobilekeys.api.ble.codec.SecureChannelState;
import com.assaabloy.mobilekeys.api.ble.reflect.BleStateMachine;
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler;

public final class ScanHost {

    private final boolean secureEnabled;

    public ScanHost() {
        this.secureEnabled = false;
    }

    public final SecureSession createSession(
            final BleConnection connection,
            final ScanContext callback,
            final Scheduler scheduler,
            final ReaderRegistry registry
    ){
        boolean secure = this.secureEnabled;
        // Each call creates new splitter, channel state, batch and state machine objects, so
        // sessions never share framing or channel state.
        return new DefaultSessionFactory(
                callback,
                new FrameSplitter(),
                registry,
                scheduler,
                connection,
                new SecureChannelState(),
                new FrameBatch(),
                new BleStateMachine()
        );
    }
}
