/*
 * Supplies elapsed milliseconds from System.nanoTime, which only make sense as differences between
 * calls, not as wall-clock dates.
 */
package com.assaabloy.mobilekeys.api.internal;

final class MillisTimeSource implements TimeSource {

    public MillisTimeSource() {}

    @Override
    public final long getTimeMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
