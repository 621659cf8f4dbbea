/*
 * Contract for a link to a Device: connect, disconnect, query state, read, write and flush raw
 * bytes, and set the MTU.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.ble.Device;

public interface BleTransport {
    boolean isConnected();

    boolean connect(Device device);

    boolean isAuthenticated();

    void disconnect();

    boolean isWriting();

    byte[] readData();

    void flush();

    void writeData(byte[] encode);

    void setMtu(int mtu);
}
