package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;

/**
 * Types of operations within the install, update and teardown processes.
 */
public enum ProgressType {
    /**
     * Several entries have no command type. A lookup with null matches ENDPOINT_SETUP first,
     * because the scan follows declaration order.
     */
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

    /**
     * Gets the progress type from the command type.
     *
     * @param commandType The command type.
     * @return The corresponding progress type, or UNKNOWN if none matches.
     */
    public static ProgressType fromCommandType(SeosCommandType commandType) {
        // The first match in declaration order wins, so UNKNOWN is returned only for a command
        // type that no entry carries.
        for (ProgressType p : values()) {
            if (commandType == p.commandType) {
                return p;
            }
        }

        return UNKNOWN;
    }
}
