/*
 * Hides where a millisecond time value comes from, so the clock can be replaced.
 */
package com.assaabloy.mobilekeys.api.internal;

public interface TimeSource {
  long getTimeMillis();
}
