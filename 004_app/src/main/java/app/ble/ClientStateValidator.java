/*
 * Credential check on stored session state. It passes only for a client that has a user id and is
 * not activated, and throws otherwise.
 */
package app.ble;

import app.crypto.SessionStore;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientStateValidator implements Credential {

    private static final Logger LOG = LoggerFactory.getLogger(ClientStateValidator.class);
    private final SessionStore vaultState;

    public ClientStateValidator(SessionStore vaultState) {
        this.vaultState = vaultState;
    }

    @Override
        public boolean migrate() throws ApiException {
            // migrate never returns false. Any state other than a stored user id on an unactivated
            // client throws ApiException with ENDPOINT_ERROR.
            if (vaultState.getUserId() != null && !vaultState.isActivated()) {
                return true;
            } else {
                LOG.warn("Client state is to old, clear and personalize");
                throw new ApiException(InternalErrorCode.ENDPOINT_ERROR);
            }
    }
}
