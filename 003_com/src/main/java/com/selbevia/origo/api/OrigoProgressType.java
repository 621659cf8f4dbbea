package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.ProgressType;

/** The selbevia layer's progress type: one constant for each core {@link ProgressType} constant. */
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

    /** The constant that wraps the given core value; null for null. */
    public static OrigoProgressType progressType(ProgressType value) {
        for (OrigoProgressType constant : values()) {
            if (constant.aamsRef == value) {
                return constant;
            }
        }
        return null;
    }
}
