package app.ble;

import com.assaabloy.mobilekeys.api.ble.SessionState;

/**
 * Callback for events related to secure sessions.
 */

public interface SessionCallback {
    /**
     * Called when a secure session has been opened.
     * @param peripheral Peripheral related with the opened secure session.
     * @param sessionState Session state.
     */

    void onSessionOpened(Peripheral peripheral, SessionState sessionState);

    /**
     * Called when a secure session has been closed.
     * @param peripheral Peripheral related with the opened secure session.
     * @param closedSessionState Closed session state.
     */

    void onSessionClosed(Peripheral peripheral, SessionState closedSessionState);

    /**
     * Called whenever secure session state changes.
     * @param state New secure session state.
     */

    void onStateChanged(SessionState state);

    /**
     * Called whenever an APDU is received.
     * @param peripheral Peripheral related with the received APDU.
     * @param responseCode Response code to the received APDU.
     */

    boolean onApduReceived(Peripheral peripheral, int responseCode);
}
