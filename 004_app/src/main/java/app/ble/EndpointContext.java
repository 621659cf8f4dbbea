/*
 * Immutable holder that bundles endpoint information, a session store, the API configuration and a
 * SecureElementSessions instance. All four are passed in together at construction and handed out
 * unchanged by getters.
 */
package app.ble;

import app.crypto.SessionStore;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;

public class EndpointContext {
    private final EndpointInfo endpointInfo;
    /**
     * Typed as SessionStore and exposed through getCredentialStore.
     */
    private final SessionStore credentialStore;
    private final ApiConfiguration apiConfiguration;
    private final SecureElementSessions readerConnection;

    public EndpointContext(EndpointInfo endpointInfo,
                           SessionStore credentialStore,
                           ApiConfiguration apiConfiguration,
                           SecureElementSessions readerConnection) {
        this.endpointInfo = endpointInfo;
        this.credentialStore = credentialStore;
        this.apiConfiguration = apiConfiguration;
        this.readerConnection = readerConnection;
    }

    public EndpointInfo getEndpointInfo() {
        return endpointInfo;
    }

    public SessionStore getCredentialStore() {
        return credentialStore;
    }

    public ApiConfiguration getApiConfiguration() {
        return apiConfiguration;
    }

    public SecureElementSessions getReaderConnection() {
        return readerConnection;
    }
}
