/*
 * Declares a helper with start, stop, pause and resume calls, one SyncRecord callback and any
 * number of OrigoLocationListener instances. It records events as a reader id plus a bit count,
 * keeps a list of reader entries that can be replaced, read or edited by id, and has flush,
 * release and clear calls.
 */
package com.selbevia.origo.ip.helper;

import com.selbevia.origo.ip.OrigoLocationListener;
import com.selbevia.origo.network.config.SiteConfig2;
import com.selbevia.origo.network.response.SyncRecord;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TrackingHelper {

    void start();

    void stop();

    void pause();

    void resume();

    void setCallback(@NotNull SyncRecord callback);

    void addListener(@NotNull OrigoLocationListener listener);

    void recordEvent(@NotNull String readerId, int numberOfBits);

    void setItems(@NotNull List<SiteConfig2.ReaderInfo> items);

    @NotNull
    List<SiteConfig2.ReaderInfo> getItems();

    void removeItem(@NotNull String readerId);

    void addItem(@NotNull String readerId);

    void flush();

    void release();

    void clear();
}
