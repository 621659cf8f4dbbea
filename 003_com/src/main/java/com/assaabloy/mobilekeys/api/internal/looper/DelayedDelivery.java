/*
 * Runnable that hands a stored result to a callback when run, but only while pending is set.
 * Callers fill the public result and pending fields. With repeat false, a delivering run
 * reschedules itself through handler after delayMillis and stays pending; with repeat true it
 * clears pending, so further runs deliver nothing until pending is set again.
 */
package com.assaabloy.mobilekeys.api.internal.looper;

import app.ble.ResultCallback;

public final class DelayedDelivery<TCallbackObject> implements Runnable {
    public final Scheduler handler;
    public final long delayMillis;
    private final ResultCallback<TCallbackObject> callback;
    private final boolean repeat;
    public boolean pending;
    public TCallbackObject result;

    public DelayedDelivery(Scheduler handler, ResultCallback<TCallbackObject> callback, long delay) {
        this(handler, callback, delay, false);
    }

    public DelayedDelivery(Scheduler handler, ResultCallback<TCallbackObject> callback, long delay, boolean repeat) {
        this.handler = handler;
        this.delayMillis = delay;
        this.callback = callback;
        this.repeat = repeat;
        // Starts idle, so a run before a caller sets pending delivers nothing.
        this.pending = false;
    }

    @Override
    public final void run() {
        if (pending) {
            callback.onResult(result);
            if (!repeat) {
                handler.schedule(this, delayMillis);
                pending = true;
            } else {
                pending = false;
            }
        }
    }
}
