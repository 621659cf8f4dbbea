/*
 * Declares remote session operations keyed by session ID (fetch, create with an auth token, and
 * delete), each returning a non-null RemoteRecord.
 */
package com.selbevia.origo.analytics.remote;

import com.selbevia.origo.analytics.data.remote.RemoteRecord;

import org.jetbrains.annotations.NotNull;

public interface RemoteService {

    @NotNull
    RemoteRecord getSession(@NotNull String sessionId);
    @NotNull
    RemoteRecord createSession(@NotNull String sessionId, @NotNull String authToken);
    @NotNull
    RemoteRecord deleteSession(@NotNull String sessionId);

}
