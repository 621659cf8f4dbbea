/*
 * Bundles the endpoint info, session store, API configuration and secure element session manager
 * so they can be passed around as one object. The constructor does no checks, and each getter
 * returns the same reference it was given, so a null argument comes back as null.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;

public class TransactionContext {

    private final EndpointInfo endpointInfo;
    private final SessionStore sessionStore;
    private final ApiConfiguration apiConfiguration;
    private final SeosSessionManager secureElementSession;

    /**
     * The fields are final and have no setters, so the references cannot change, though the
     * objects they point to still can.
     */
    public TransactionContext(EndpointInfo endpointInfo,
                              SessionStore sessionStore,
                              ApiConfiguration apiConfiguration,
                              SeosSessionManager secureElementSession
    ) {

        this.endpointInfo = endpointInfo;
        this.sessionStore = sessionStore;
        this.apiConfiguration = apiConfiguration;
        this.secureElementSession = secureElementSession;
    }

    public EndpointInfo getEndpointInfo() {
        return endpointInfo;
    }

    public SessionStore getSessionStore() {
        return sessionStore;
    }

    public ApiConfiguration getApiConfiguration() {
        return apiConfiguration;
    }

    public SeosSessionManager getSecureElementSession() {
        return secureElementSession;
    }
}
