/*
 * Immutable value describing one HCE connection change: its event type, an integer status and an
 * info value, read back by the switch in HceConnectionCallback.
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

import app.crypto.NoOpHolder;

public class HceConnectionEvent {
    private final ReaderConnectionEventType eventType;
    private final int status;
    private final ReaderConnectionInfoType info;

    /**
     * The NoOpHolder argument is neither stored nor read; status and info are kept whatever the
     * event type.
     */
    public HceConnectionEvent(NoOpHolder noOpHolder, ReaderConnectionEventType eventType, int status, ReaderConnectionInfoType info) {
        this.eventType = eventType;
        this.status = status;
        this.info = info;
    }

    public ReaderConnectionEventType getEventType() {
        return this.eventType;
    }

    public int getStatus() {
        return this.status;
    }

    public ReaderConnectionInfoType getInfo() {
        return this.info;
    }
}
