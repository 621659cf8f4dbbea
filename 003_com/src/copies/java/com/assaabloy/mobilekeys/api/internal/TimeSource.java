/*
 * Supplies the current time as a count of milliseconds.
 */
package com.assaabloy.mobilekeys.api.internal;

public interface TimeSource {
    long getTimeMillis();
}
