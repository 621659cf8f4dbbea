package com.assaabloy.mobilekeys.endpointApi.dto;

/** Outcome of a command, as acknowledged to the backend. */
public enum CommandStatus {
    OK,
    FAILED
}
