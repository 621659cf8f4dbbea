/*
 * Concrete secure session on BaseSecureSession. The constructor hands every collaborator to the
 * base class unchanged, and finish completes the session's state machine.
 */
package com.assaabloy.mobilekeys.api.ble.session2;

import com.assaabloy.mobilekeys.api.ble.error.BleConnection;
import com.assaabloy.mobilekeys.api.ble.error.ReaderRegistry;
import com.assaabloy.mobilekeys.api.ble.error.ScanContext;
import com.assaabloy.mobilekeys.api.ble.codec.FrameBatch;
import com.assaabloy.mobilekeys.api.ble.codec.FrameSplitter;
import com.assaabloy.mobilekeys.api.ble.codec.SecureChannelState;
import com.assaabloy.mobilekeys.api.ble.reflect.BleStateMachine;
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler;

public final class DefaultSessionFactory extends BaseSecureSession {
    /**
     * All eight arguments go to BaseSecureSession in the same order; this class adds no fields.
     */
    public DefaultSessionFactory(
            final ScanContext context,
            final FrameSplitter frameSplitter,
            final ReaderRegistry registry,
            final Scheduler scheduler,
            final BleConnection connection,
            final SecureChannelState protocol,
            final FrameBatch frameBatch,
            final BleStateMachine stateMachine
    ) {
        super(context, frameSplitter, registry, scheduler, connection, protocol, frameBatch, stateMachine);

    }

    @Override
    protected final void finish(){
        // The session is wrapped in an array and passed with its identity hash code. The result is
        // cast to BleStateMachine before complete() runs, so any other return type throws
        // ClassCastException.
        DefaultSessionFactory session = this;
        // the base class dispatcher yields this session's state machine
        ((BleStateMachine) BaseSecureSession.dispatch(new Object[]{session}, 1273405021 * 205954770,
                -1273405021 * 330528989, System.identityHashCode(session))).complete();
    }
}
