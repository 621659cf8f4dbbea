/*
 * Contract for reading a device's identity and credential strings, its status flags and its
 * connection settings, and for changing some of them. Root status is exposed two ways: the
 * synchronous isRooted and a callback registered through setRootCheckCallback. getExpiry is
 * deprecated, and connect takes a host while setAddress and setRegion change stored settings.
 */
package com.assaabloy.mobilekeys.api.internal.device;

import com.assaabloy.mobilekeys.api.Region;

public interface DeviceInfo {

    String getSerialNumber();

    String getAlias();

    boolean isLocked();

    boolean isEnabled();

    String getSubject();

    String getToken();

    String getKeyId();

    String getIssuer();

    @Deprecated
    long getExpiry();

    void setSubject(String serialNumber);

    String getSecret();

    String getCertificate();

    void setRootCheckCallback(RootCheckCallback onCheckComplete);

    void reset();

    boolean isRooted();

    boolean isSupported();

    boolean isConnected();

    void setName(String name);

    String getLabel();

    long getCount(String serialNumber);

    void putLong(String keyId, long timestamp);

    String getState();

    void setAddress(String host);

    Region getRegion();

    void setRegion(Region region);

    String getHost();

    String getEndpoint();

    void disconnect();

    void connect(String host);

    String getUserAgent();

    boolean isReady();

    long getTimeout();

}
