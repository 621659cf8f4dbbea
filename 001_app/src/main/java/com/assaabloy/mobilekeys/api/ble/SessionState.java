package com.assaabloy.mobilekeys.api.ble;

/**
 * The states a BLE session can be in during its lifetime.
 * Each state tells whether it is final and whether a reconnection is possible from it.
 */
public enum SessionState {
    /**
     * Only the states up to DISCOVERING allow reconnection; CLOSED and TIMEOUT are the only final
     * states.
     */
    CONNECTING(false, true),

    REQUEST_CONNECTION_PRIORITY(false, true),
    CONNECTED(false, true),
    DISCOVERING(false, true),
    DISCOVERED(false, false),
    REQUESTING_MTU_UPDATE(false, false),
    MTU_UPDATED(false, false),
    SUBSCRIBING(false, false),

    SUBSCRIBED(false, false),
    RECEIVE(false, false),
    TRANSMIT(false, false),
    UNSUBSCRIBED(false, false),

    DISCONNECTING(false, false),
    DISCONNECTED(false, false),
    CLOSED(true, false),
    TIMEOUT(true, false);

    private final boolean finalState;
    private final boolean canReconnect;


    SessionState(boolean finalState, boolean canReconnect) {
        this.finalState = finalState;
        this.canReconnect = canReconnect;
    }

    /**
     * @return true if this is a final state of the session
     */
    public boolean isFinal() {
        return finalState;
    }

    /**
     * @return true if a reconnection is possible from this state, otherwise false
     */
    public boolean canReconnect() {
        return canReconnect;
    }
}
