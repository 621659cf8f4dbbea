/*
 * Declares the operations a BLE session profile offers: readiness, authorization, payload
 * exchange, reset, priority and disconnect.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;

public interface CommunicationProfile {
    boolean isReady();

    boolean isAuthorized(Device device);

    void disconnect();

    boolean isBusy();

    byte[] getPayload();

    void resetSession();

    void sendPayload(byte[] data);

    void setPriority(int priority);

}
