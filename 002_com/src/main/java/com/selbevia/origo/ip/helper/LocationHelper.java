/*
 * Contract for the object that does the tracking work: it starts and stops tracking, takes a
 * listener and holds session values such as token, session id and network config. It also keeps a
 * list of ReaderInfo entries and records signal readings for each reader.
 */
package com.selbevia.origo.ip.helper;

import com.selbevia.origo.ip.OrigoLocationListener;
import com.selbevia.origo.network.event.EventPayload;
import com.selbevia.origo.network.config.SiteConfig2.ReaderInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LocationHelper {

    void startTracking();

    void stopTracking();

    void addLocationListener(@NotNull OrigoLocationListener listener);

    void syncHelper();

    void refreshHelper();

    void clearSession();

    void resetHelper();

    void setNetworkConfig(@NotNull EventPayload networkConfig);

    void setToken(@NotNull String token);

    void setSessionId(@NotNull String sessionId);

    void setEntries(@NotNull List<ReaderInfo> entries);

    @NotNull
    List<ReaderInfo> getEntries();

    /**
     * Takes a reader id with an rssi integer, and is declared separately from setEntries and
     * getEntries.
     */
    void recordEvent(@NotNull String readerId, int rssi);
    
    void releaseHelper();

}
