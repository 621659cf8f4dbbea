/*
 * Three lookups that each return a non-null RemoteResult, keyed by a path, by a unit id and count,
 * or by a count alone.
 */
package com.selbevia.origo.analytics.loader;

import com.selbevia.origo.analytics.data.remote.RemoteResult;

import org.jetbrains.annotations.NotNull;

public interface ItemLoader {
    @NotNull
    RemoteResult lookup(@NotNull String highPath);

    @NotNull
    RemoteResult fetchWith(@NotNull String unitId, @NotNull String healthyCount);

    @NotNull
    RemoteResult fetch(@NotNull String healthyCount);
}
