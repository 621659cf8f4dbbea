/*
 * Callbacks for overall and per-device session state and errors, plus a per-device check, given an
 * RSSI, of whether to track it.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.ble.SessionState;

public interface SessionListener {

    boolean shouldTrack(TrackedDevice device, int rssi);
    void onSessionState(SessionState state);
    void onDeviceSessionState(TrackedDevice device, SessionState state);
    void onDeviceSessionError(TrackedDevice device, SessionState state);

}
