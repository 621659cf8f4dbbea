/*
 * Named long counters that can be set, reset or removed, turned into JSON and loaded back,
 * alongside a session id string.
 */
package com.assaabloy.mobilekeys.api.analytics.storage;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface Metrics {
   @NotNull
   Map<String, Long> getCounters();

   void putCounter(@NotNull String name, long value);

   void resetCounter(@NotNull String name);

   @NotNull
   JSONObject toJson();

   void loadFromJson(@NotNull JSONObject json);

   void removeCounter(@NotNull String name);

   @NotNull
   String getSessionId();
}
