package com.assaabloy.mobilekeys.endpointApi.dto;

/** The kinds of command the backend sends during endpoint setup. */
public enum SetupCommandType {
    AKE,
    CDM,
    PERSONALIZE,
    POLL
}
