/*
 * Reuses the Seos command transaction and changes only how its request is sent. The request is an
 * HTTP GET to a path built from the endpoint id, session id and storage key held by the base
 * transaction.
 */
package app.crypto;

import app.ble.ApduUtils;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class SecureElementTask extends SeosCommandTransaction {

    public SecureElementTask(String seosId, String aid, SessionStore sessionStore, HttpClient transport, SeosSessionManager sessions, MobileKeysCallback keysCallback, ProfileEventListener listener) {
        super(seosId, aid, sessionStore, transport, sessions, keysCallback, listener);
    }

    @Override
    public ApiResponse executeRequest(HttpClient transport) throws TransportException {
        String path = ApduUtils.buildEndpointUrl(getEndpointId(), getSessionId(), getStorageKey());
        // The body is null because a GET has no payload, and any TransportException goes to the
        // caller.
        return transport.sendRequestWithBody(path, null, HttpClient.KeyKind.GET);
    }
}
