package com.assaabloy.mobilekeys.api.internal.reporting;

/**
 * A step of the device setup (store migrations, key store checks) that reports how it went. The
 * implementations name their step differently (checkState, checkStatus, persist, migrate); each overrides
 * one of them and the others answer through it.
 */
public interface Event {

    enum EventType {
        OK,
        FAILED,
        COMPLETED,
        SKIPPED,
        NOT_REQUIRED,
        MIGRATED,
        NOT_MIGRATED
    }

    enum Type {
        STORAGE_ERROR
    }

    default EventType checkState() {
        return checkStatus();
    }

    default EventType checkStatus() {
        return persist();
    }

    default EventType persist() {
        return migrate();
    }

    default EventType migrate() {
        return checkState();
    }
}
