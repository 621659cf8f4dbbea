/*
 * Declares a helper that takes a SiteConfig and can be reset. It exposes a connected flag and a
 * timestamp that callers may set, read-only duration, last-seen and retry-count values, and
 * user-agent, token and session-id strings that are declared non-null.
 */
package com.selbevia.origo.ip.helper;

import com.selbevia.origo.network.config.SiteConfig;

import org.jetbrains.annotations.NotNull;

public interface IpConnectionHelper {

    void applyConfig(@NotNull SiteConfig siteConfig);
    
    void reset();

    long getDuration();

    @NotNull
    String getUserAgent();

    @NotNull
    String getToken();

    boolean isConnected();

    void setConnected(boolean connected);

    long getTimestamp();

    void setTimestamp(long timestamp);

    boolean isActive();

    @NotNull
    String getSessionId();

    long getLastSeen();

    boolean isRunning();

    int getRetryCount();
}
