package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ProgressType;

/** Progress event types of the selbevia layer; each wraps the core {@link ProgressType}. */
public enum OrigoProgressType {
    ENDPOINT_SETUP(ProgressType.ENDPOINT_SETUP),
    ENDPOINT_TEARDOWN(ProgressType.ENDPOINT_TEARDOWN),
    ENDPOINT_UPDATE(ProgressType.ENDPOINT_UPDATE),
    MOBILE_KEY_UPDATE(ProgressType.MOBILE_KEY_UPDATE),
    MOBILE_KEY_ISSUE(ProgressType.MOBILE_KEY_ISSUE),
    MOBILE_KEY_REVOKE(ProgressType.MOBILE_KEY_REVOKE),
    UNKNOWN(ProgressType.UNKNOWN);

    private final ProgressType aamsRef;

    OrigoProgressType(ProgressType aamsRef) {
        this.aamsRef = aamsRef;
    }

    public ProgressType getAamsRef() {
        return aamsRef;
    }

    public static OrigoProgressType progressType(ProgressType progressType) {
        if (progressType == null) {
            return null;
        }
        int index = OrigoProgressType$3.$SwitchMap$com$assaabloy$mobilekeys$api$ProgressType[progressType.ordinal()];
        return index == 0 ? null : values()[index - 1];
    }
}
