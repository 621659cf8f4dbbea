package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.assaabloy.mobilekeys.api.ble.error.BleConnection;

/**
 * Can be used in {@link ScanConfiguration.Builder} in order to set idle timeouts for connection.
 *
 */
public class ReaderConnectionParams implements BleConnection {

    /**
     * Default session idle timeout, in milliseconds.
     */
    public static final int DEFAULT_SESSION_IDLE_TIMEOUT = 2 * 1000;
    public static final int DEFAULT_CONNECTION_TIMEOUT = 5 * 1000;
    public static final int DEFAULT_DISCONNECTION_TIMEOUT = 1 * 1000;

    public static final int DEFAULT_APDU_FRAGMENT_TIMER_TIMEOUT = 100;
    public static final int DEFAULT_APDU_TIMER_TIMEOUT = 500;

    public static final byte[] DEFAULT_EOT_PAYLOAD = new byte[0];

    private int sessionIdleTimeout = DEFAULT_SESSION_IDLE_TIMEOUT;

    private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
    private int disconnectionTimeout = DEFAULT_DISCONNECTION_TIMEOUT;

    private int apduTimeout = DEFAULT_APDU_TIMER_TIMEOUT;
    private int apduFragmentTimeout = DEFAULT_APDU_FRAGMENT_TIMER_TIMEOUT;

    private int connectionPriority = BluetoothGatt.CONNECTION_PRIORITY_HIGH;

    private byte[] eotPayload = DEFAULT_EOT_PAYLOAD;

    private boolean negotiateMtu = false;

    private int physicalFlags = BluetoothDevice.PHY_LE_1M_MASK;

    private int transportFlags = BluetoothDevice.TRANSPORT_LE;

    private boolean autoConnect = false;

    /**
     * Returns idle timeout for connection.
     * @return idle timeout, in milliseconds.
     */
    public int getIdleTimeout() {
        return sessionIdleTimeout;
    }

    /**
     * Sets new idle timeout for connection.
     * @param sessionIdleTimeout idle timeout, in milliseconds.
     */
    public void setIdleTimeout(final int sessionIdleTimeout) {
        this.sessionIdleTimeout = sessionIdleTimeout;
    }

    @Override
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(final int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    @Override
    public int getDisconnectionTimeout() {
        return disconnectionTimeout;
    }

    public void setDisconnectionTimeout(final int disconnectionTimeout) {
        this.disconnectionTimeout = disconnectionTimeout;
    }

    @Override
    public int getApduTimeout() {
        return apduTimeout;
    }

    public void setApduTimeout(final int apduTimeout) {
        this.apduTimeout = apduTimeout;
    }

    @Override
    public int getApduFragmentTimeout() {
        return apduFragmentTimeout;
    }

    public void setApduFragmentTimeout(final int apduFragmentTimeout) {
        this.apduFragmentTimeout = apduFragmentTimeout;
    }

    @Override
    public boolean shouldNegotiateMtu() {
        return negotiateMtu;
    }

    public void setNegotiateMtu(final boolean negotiateMtu) {
        this.negotiateMtu = negotiateMtu;
    }

    @Override
    public int getConnectionPriority() {
        return connectionPriority;
    }

    /**
     * Sets the request to update the connection priority during connection.
     * @param connectionPriority new connection priority
     */
    public void setConnectionPriority(final int connectionPriority) {
        if (connectionPriority < -1 || connectionPriority > 2) {
            throw new IllegalArgumentException("connectionPriority is not within valid range");
        }
        this.connectionPriority = connectionPriority;
    }

    @Override
    public byte[] getEotPayload() {
        return eotPayload;
    }

    @Override
    public boolean autoConnect() {
        return autoConnect;
    }

    void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    @Override
    public int transportFlags() {
        return transportFlags;
    }

    void setTransportFlags(final int transportFlags) {
        this.transportFlags = transportFlags;
    }

    @Override
    public int physicalFlags() {
        return physicalFlags;
    }

    void setPhysicalFlags(final int physicalFlags) {
        this.physicalFlags = physicalFlags;
    }

    /**
     * Sets end of transmission payload to something else than empty byte array. Can be used when
     * reader requires specific payload.
     * @param eotPayload end of transmission payload
     */
    public void setEotPayload(byte[] eotPayload) {
        this.eotPayload = eotPayload;
    }
}
