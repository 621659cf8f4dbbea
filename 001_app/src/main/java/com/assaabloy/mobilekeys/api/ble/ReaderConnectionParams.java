package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import app.ble.ConnectionParams;

/**
 * Configuration data for configuring a connection with reader.
 */
public class ReaderConnectionParams implements ConnectionParams {
    /**
     * Default idle/session timeout in milliseconds.
     */
    public static final int DEFAULT_SESSION_IDLE_TIMEOUT = 2000;
    /**
     * Default connection timeout in milliseconds.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;
    /**
     * Default disconnection timeout in milliseconds.
     */
    public static final int DEFAULT_DISCONNECTION_TIMEOUT = 1000;
    /**
     * Default APDU message fragment timeout in milliseconds.
     */
    public static final int DEFAULT_APDU_FRAGMENT_TIMER_TIMEOUT = 100;
    /**
     * Default APDU message timeout in milliseconds.
     */
    public static final int DEFAULT_APDU_TIMER_TIMEOUT = 500;

    /**
     * Default EOT payload value.
     */
    public static final byte[] DEFAULT_EOT_PAYLOAD = new byte[]{};

    /**
     * Return idle timeout in milliseconds.
     *
     * @return idle timeout
     */
    public int getIdleTimeout() {
        return sessionIdleTimeout;
    }

    /**
     * Set idle timeout in milliseconds.
     *
     * @param sessionIdleTimeout idle timeout
     */
    public void setIdleTimeout(int sessionIdleTimeout) {
        this.sessionIdleTimeout = sessionIdleTimeout;
    }

    @Override
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Set connection timeout in milliseconds.
     *
     * @param connectionTimeout connection timeout
     */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    @Override
    public int getDisconnectionTimeout() {
        return disconnectionTimeout;
    }

    /**
     * Set disconnection timeout in milliseconds.
     *
     * @param disconnectionTimeout disconnection timeout
     */
    public void setDisconnectionTimeout(int disconnectionTimeout) {
        this.disconnectionTimeout = disconnectionTimeout;
    }

    @Override
    public int getApduTimeout() {
        return apduTimeout;
    }

    /**
     * Set APDU message timeout in milliseconds.
     *
     * @param apduTimeout APDU message timeout
     */
    public void setApduTimeout(int apduTimeout) {
        this.apduTimeout = apduTimeout;
    }

    @Override
    public int getApduFragmentTimeout() {
        return apduFragmentTimeout;
    }

    /**
     * Set APDU message fragment timeout in milliseconds.
     *
     * @param apduFragmentTimeout APDU message fragment timeout
     */
    public void setApduFragmentTimeout(int apduFragmentTimeout) {
        this.apduFragmentTimeout = apduFragmentTimeout;
    }

    @Override
    public boolean shouldNegotiateMtu() {
        return negotiateMtu;
    }

    /**
     * Set whether device should attempt to negotiate the Bluetooth link MTU,
     * default behaviour is false
     *
     * @param negotiate whether device should negotiate MTU
     */
    public void setNegotiateMtu(boolean negotiate) {
        negotiateMtu = negotiate;
    }

    @Override
    public int getConnectionPriority() {
        return connectionPriority;
    }

    /**
     * Set BLE connection priority.
     *
     * See
     * {@link android.bluetooth.BluetoothGatt#requestConnectionPriority(int)}
     * for possible arguments and their meaning.
     *
     * @param priority connection priority to be requested
     */
    public void setConnectionPriority(int priority) {
        // Accepts -1 through 2; values outside throw and leave the previous priority unchanged.
        if (priority < -1 || priority > 2) {
            throw new IllegalArgumentException("connectionPriority is not within valid range");
        }

        this.connectionPriority = priority;
    }

    @Override
    public byte[] getEotPayload() {
        // Returns the stored array itself, not a copy.
        return eotPayload;
    }

    public void setEotPayload(byte[] eotPayload) {
        // Stores the caller's array by reference, so later changes by the caller are seen here.
        this.eotPayload = eotPayload;
    }

    @Override
    public boolean autoConnect() {
        return autoConnect;
    }

    /**
     * Package-private, like the transport and physical flags, so only code in this package can
     * change these connection settings.
     */
    void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    @Override
    public int transportFlags() {
        return transportFlags;
    }

    void setTransportFlags(int transportFlags) {
        this.transportFlags = transportFlags;
    }

    @Override
    public int physicalFlags() {
        return physicalFlags;
    }

    void setPhysicalFlags(int physicalFlags) {
        this.physicalFlags = physicalFlags;
    }

    private int sessionIdleTimeout = DEFAULT_SESSION_IDLE_TIMEOUT;
    private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
    private int disconnectionTimeout = DEFAULT_DISCONNECTION_TIMEOUT;
    private int apduTimeout = DEFAULT_APDU_TIMER_TIMEOUT;
    private int apduFragmentTimeout = DEFAULT_APDU_FRAGMENT_TIMER_TIMEOUT;
    /**
     * Defaults to high priority, which the range check above accepts.
     */
    private int connectionPriority = BluetoothGatt.CONNECTION_PRIORITY_HIGH;
    private byte[] eotPayload = DEFAULT_EOT_PAYLOAD;
    private boolean negotiateMtu = false;
    /**
     * LE 1M PHY and LE transport by default, matching a standard BLE reader connection.
     */
    private int physicalFlags = BluetoothDevice.PHY_LE_1M_MASK;
    private int transportFlags = BluetoothDevice.TRANSPORT_LE;
    private boolean autoConnect = false;
}
