package app.ble;

import app.crypto.MigrationStep;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/**
 * Credentials storage upgrade (migration) code
 */
public interface Credential extends MigrationStep {
    /**
     * Runs the credentials migration when it is needed
     * @return the migration result
     * @throws ApiException Migration failed
     */
    boolean migrate() throws ApiException;

    /** Runs the step for the migration chain: false fails it. */
    @Override
    default Kind execute() throws ApiException {
        return migrate() ? Kind.SUCCESS : Kind.FAILED;
    }
}
