/*
 * Maps each progress kind to a Seos command type and back. Setup has no command type, and UNKNOWN
 * is the fallback for the reverse lookup.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;

public enum ProgressType {
    ENDPOINT_SETUP(null),
    ENDPOINT_TEARDOWN(SeosCommandType.UNINSTALL),
    ENDPOINT_UPDATE(SeosCommandType.MIGRATE),
    MOBILE_KEY_UPDATE(SeosCommandType.UPDATE),
    MOBILE_KEY_ISSUE(SeosCommandType.ISSUE),
    MOBILE_KEY_REVOKE(SeosCommandType.REVOKE),
    UNKNOWN(null);

    private final SeosCommandType commandType;

    ProgressType(SeosCommandType commandType) {
        this.commandType = commandType;
    }

    public static ProgressType fromCommandType(SeosCommandType commandType) {
        for (ProgressType progressType : values()) {
            // Compares by identity in declaration order. A null command type therefore returns
            // ENDPOINT_SETUP, and MIGRATE returns ENDPOINT_UPDATE.
            if (commandType == progressType.commandType) {
                return progressType;
            }
        }
        return UNKNOWN;
    }
}
