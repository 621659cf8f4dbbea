/*
 * Read and write contract for a helper's state: device id, token, session id, timing values and
 * flags. setConfig, setTimestamp and setEnabled are its only setters, and reset is its only other
 * mutator.
 */
package com.selbevia.origo.ip.helper;

import com.selbevia.origo.network.config.SiteConfig;

import org.jetbrains.annotations.NotNull;

public interface HelperState {

    int getState();

    @NotNull
    String getDeviceId();

    long getTimestamp();

    long getExpiry();

    long getDuration();

    @NotNull
    String getToken();

    @NotNull
    String getSessionId();

    void setConfig(@NotNull SiteConfig networkConfig);

    void setTimestamp(long timestamp);

    void setEnabled(boolean enabled);

    boolean isActive();

    boolean isConnected();

    boolean isEnabled();

    void reset();

}
