/*
 * Wraps an SDK ProgressEvent and reports its progress type converted to OrigoProgressType.
 */
package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ProgressEvent;

public class OrigoProgressEvent {
    public OrigoProgressEvent(final ProgressEvent progressEvent) {
        this.progressEvent = progressEvent;
    }

    public OrigoProgressType progressType() {
        // stateA and stateB stay in 0..127 and have no effect on the returned type.
        stateA = (stateB + 95) % 128;
        OrigoProgressType type = OrigoProgressType.progressType(progressEvent.progressType());
        stateA = (stateB + 105) % 128;
        return type;
    }

    private final ProgressEvent progressEvent;
    private static int stateA;
    private static int stateB;

    static {
        stateA = 0;
        stateB = 1;
    }
}
