package com.assaabloy.mobilekeys.api.ble.error;

import com.assaabloy.mobilekeys.api.ble.Device;

/**
 * Byte-level session: data goes out through writeData and comes back through readData.
 */
public interface SecureSession {
    boolean isActive();

    /**
     * @param remoteDevice device to attach to the session
     */
    boolean attachDevice(Device remoteDevice);

    void disconnect();

    void reset();

    void writeData(final byte[] data);

    byte[] readData();

    void setStatus(int status);
}
