package app.ble;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/**
 * Credentials storage upgrade (migration) code
 */
public interface Credential {
    /**
     * Runs the credentials migration when it is needed
     * @return the migration result
     * @throws ApiException Migration failed
     */
    boolean migrate() throws ApiException;
}
