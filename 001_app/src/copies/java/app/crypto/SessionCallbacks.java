package app.crypto;

import com.assaabloy.mobilekeys.api.ble.SessionState;

public interface SessionCallbacks {
    void onStart();

    void onStop();

    BleSession createSession(LockDevice lockDevice);

    void onStateChanged(SessionState state);

    void onDeviceStateChanged(LockDevice lockDevice, SessionState state);
}
