package com.assaabloy.mobilekeys.api;

/** Receives the events posted on the SDK's event bus for the types it registered for. */
public interface EventReceiver<T> {
    void onEvent(T event);
}
