/*
 * Holds one HCE connection event as three final values: the event type, a status code and an info
 * value. The callback reads the type to decide which listener method to call.
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.internal.handler.ReflectionRegistry;

public class HceConnectionEvent {
    private final ReaderConnectionEventType eventType;
    /**
     * The callback passes status on only for CLOSED events, and info only for INFO events.
     */
    private final int status;
    private final ReaderConnectionInfoType info;


    public HceConnectionEvent(ReflectionRegistry registry, ReaderConnectionEventType eventType, int status, ReaderConnectionInfoType info) {
        this.eventType = eventType;
        this.status = status;
        this.info = info;
    }

    public ReaderConnectionEventType getEventType() {
        return eventType;
    }

    public int getStatus() {
        return status;
    }

    public ReaderConnectionInfoType getInfo() {
        return info;
    }
}
