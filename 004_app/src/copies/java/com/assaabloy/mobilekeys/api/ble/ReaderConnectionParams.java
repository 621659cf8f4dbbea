/*
 * Holds the timeouts and GATT connection settings handed over as ConnectionParams, starting from
 * the defaults declared at the top and changed through setters. Only connection priority is
 * range-checked; every other setter stores its argument as given. Auto-connect, transport and PHY
 * flags have package-private setters, so only code in this package can change them.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import app.ble.ConnectionParams;

public class ReaderConnectionParams implements ConnectionParams {

    public static final int DEFAULT_SESSION_IDLE_TIMEOUT = 2000;
    public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;
    public static final int DEFAULT_DISCONNECTION_TIMEOUT = 1000;
    public static final int DEFAULT_APDU_FRAGMENT_TIMER_TIMEOUT = 100;
    public static final int DEFAULT_APDU_TIMER_TIMEOUT = 500;
    /**
     * This zero-length array is shared by every instance that keeps the default, since
     * getEotPayload returns the field itself rather than a copy.
     */
    public static final byte[] DEFAULT_EOT_PAYLOAD = new byte[0];
    private int sessionIdleTimeout = DEFAULT_SESSION_IDLE_TIMEOUT;
    private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
    private int disconnectionTimeout = DEFAULT_DISCONNECTION_TIMEOUT;
    private int apduTimeout = DEFAULT_APDU_TIMER_TIMEOUT;
    private int apduFragmentTimeout = DEFAULT_APDU_FRAGMENT_TIMER_TIMEOUT;
    /**
     * Starts at BluetoothGatt.CONNECTION_PRIORITY_HIGH, the low-latency setting, rather than the
     * balanced one.
     */
    private int connectionPriority = BluetoothGatt.CONNECTION_PRIORITY_HIGH;
    private byte[] eotPayload = DEFAULT_EOT_PAYLOAD;
    private boolean negotiateMtu = false;
    /**
     * Defaults to the LE 1M PHY over the LE transport; both can be changed only through the
     * package-private setters below.
     */
    private int physicalFlags = BluetoothDevice.PHY_LE_1M_MASK;
    private int transportFlags = BluetoothDevice.TRANSPORT_LE;

    private boolean autoConnect = false;

    public int getIdleTimeout() {
        return sessionIdleTimeout;
    }

    /**
     * The setter name differs from the field: it writes sessionIdleTimeout, which getIdleTimeout()
     * reads back.
     */
    public void setIdleTimeout(int sessionIdleTimeout) {
        this.sessionIdleTimeout = sessionIdleTimeout;
    }

    @Override
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    @Override
    public int getDisconnectionTimeout() {
        return disconnectionTimeout;
    }

    public void setDisconnectionTimeout(int disconnectionTimeout) {
        this.disconnectionTimeout = disconnectionTimeout;
    }

    @Override
    public int getApduTimeout() {
        return apduTimeout;
    }

    public void setApduTimeout(int apduTimeout) {
        this.apduTimeout = apduTimeout;
    }

    @Override
    public int getApduFragmentTimeout() {
        return apduFragmentTimeout;
    }

    public void setApduFragmentTimeout(int apduFragmentTimeout) {
        this.apduFragmentTimeout = apduFragmentTimeout;
    }

    @Override
    public boolean shouldNegotiateMtu() {
        return negotiateMtu;
    }

    public void setNegotiateMtu(boolean negotiateMtu) {
        this.negotiateMtu = negotiateMtu;
    }

    @Override
    public int getConnectionPriority() {
        return connectionPriority;
    }

    public void setConnectionPriority(final int connectionPriority) {
        // Accepts -1 through CONNECTION_PRIORITY_LOW_POWER inclusive. On Android BALANCED is 0,
        // HIGH is 1 and LOW_POWER is 2, so -1, 0, 1 and 2 pass, while 3 throws
        // IllegalArgumentException and leaves the stored value unchanged.
        if (connectionPriority < -1 ||
                connectionPriority > BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER) {
            throw new IllegalArgumentException("connectionPriority is not within valid range");
        }
        this.connectionPriority = connectionPriority;
    }

    @Override
    public byte[] getEotPayload() {
        return eotPayload;
    }

    @Override
    public boolean autoConnect(){
        return autoConnect;
    }

    void setAutoConnect(boolean autoConnect){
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

    /**
     * Stores the caller's array without copying, so later writes to it change what getEotPayload
     * returns; null is not rejected here.
     */
    public void setEotPayload(final byte[] eotPayload) {
        this.eotPayload = eotPayload;
    }
}
