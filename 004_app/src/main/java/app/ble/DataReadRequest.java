/*
 * A SeosCommandHandler whose request step sends a GET with a null body. The URL is built from
 * commandId, the session id and the key store id, and the method returns the transport's
 * ApiResponse unchanged.
 */
package app.ble;

import app.crypto.SessionStore;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class DataReadRequest extends SeosCommandHandler {

    public DataReadRequest(String keyStoreId, String applicationId, SessionStore serverInfo, HttpTransport requestExecutor, SecureElementSessions secureElementSessions, MobileKeysCallback apiCompletionCallback, Tracker tracker) {
        super(keyStoreId, applicationId, serverInfo, requestExecutor, secureElementSessions, apiCompletionCallback, tracker);
    }

    @Override
    public ApiResponse createRequestExecutor(HttpTransport requestExecutor) throws SdkException {
        String request = ApduUtils.buildCommandUrl(commandId, getSessionId(), getKeyStoreId());
        return requestExecutor.sendWithBody(request, null, HttpTransport.HttpMethod.GET);
    }

}
