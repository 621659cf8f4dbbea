/*
 * A store of JSON events, each with an optional key, that hands them out as batches of a requested
 * size, drops entries by id and can flush.
 */
package com.assaabloy.mobilekeys.api.analytics.storage;

import com.assaabloy.mobilekeys.api.analytics.event.config.EventBatch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface EventBuffer {
   int append(@Nullable String key, @NotNull JSONObject event);

   @NotNull
   EventBatch takeBatch(int count);

   void discard(@NotNull String[] ids);

   void flush();
}
