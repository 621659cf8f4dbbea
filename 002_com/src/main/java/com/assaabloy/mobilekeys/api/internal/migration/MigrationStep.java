package com.assaabloy.mobilekeys.api.internal.migration;

/**
 * One step of the migration chain: moves stored credentials or preferences to their current form
 * and reports how it went.
 *
 * <p>The steps name their one method differently (migrate, refreshStoredCredentials, restoreKey,
 * runMigration). Each name defaults to the next one, so a step overrides exactly one of them and
 * any of the four runs it.
 */
public interface MigrationStep {
    default ConnectionStatus migrate() {
        return refreshStoredCredentials();
    }

    default ConnectionStatus refreshStoredCredentials() {
        return restoreKey();
    }

    default ConnectionStatus restoreKey() {
        return runMigration();
    }

    default ConnectionStatus runMigration() {
        return migrate();
    }

    /** Outcome of a step. */
    enum ConnectionStatus {
        AVAILABLE,
        SUCCESS,
        MIGRATED,
        NOT_MIGRATED,
        NOT_REQUIRED,
        NO_KEY_IN_KEYSTORE,
        FAILED,
        ERROR_UNKNOWN
    }
}
