package com.assaabloy.mobilekeys.api;

/** What happened on a connection to a reader. */
public enum ReaderConnectionEventType {
    OPENED,
    CLOSED,
    INFO
}
