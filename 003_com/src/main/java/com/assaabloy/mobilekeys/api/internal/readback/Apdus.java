package com.assaabloy.mobilekeys.api.internal.readback;

import java.util.ArrayList;
import java.util.List;

/** One round of a readback: the session id and the APDUs to run on (or resolved by) the applet. */
public class Apdus {
    private final String sessionId;
    private final List<String> readbackApdus;

    public Apdus(String sessionId, List<String> readbackApdus) {
        this.sessionId = sessionId;
        this.readbackApdus = readbackApdus;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Never null: a reply without APDUs ends the readback. */
    public List<String> getReadbackApdus() {
        return readbackApdus != null ? readbackApdus : new ArrayList<String>();
    }
}
