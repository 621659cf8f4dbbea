/*
 * Builds a Result from an event name, a dimension string and a map of string attributes.
 */
package com.assaabloy.mobilekeys.api.analytics.tracking;

import com.assaabloy.mobilekeys.api.analytics.device2.Result;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface EventFactory {
   @NotNull
   Result createEvent(
      @NotNull String name, @NotNull String dimension, @NotNull Map<String, String> event
   );
}
