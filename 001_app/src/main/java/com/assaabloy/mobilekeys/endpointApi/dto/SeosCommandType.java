package com.assaabloy.mobilekeys.endpointApi.dto;

/** The kinds of command the backend sends to a set-up endpoint. */
public enum SeosCommandType {
    ISSUE,
    REVOKE,
    UPDATE,
    UNINSTALL,
    MIGRATE,
    POLL
}
