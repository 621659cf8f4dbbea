/*
 * Opens a SEOS command transaction by posting a bodiless SEOS request to the command URL built
 * from this endpoint, session and server address. Any command in the reply is then handled by the
 * inherited handleCommand loop.
 */
package app.crypto;

import app.ble.ApduUtils;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class SeosDefaultCommandTransaction extends SeosCommandTransaction {
    public SeosDefaultCommandTransaction(String endpointId, String sessionId, SessionStore sessionStore, HttpClient transport, SeosSessionManager secureElementSession, MobileKeysCallback callback, ProfileEventListener commandSink) {
        super(endpointId,sessionId,sessionStore,transport,secureElementSession,callback,commandSink);
    }

    @Override
    public ApiResponse executeRequest(HttpClient transport) throws TransportException {
        // The opening request carries no body. If the reply has a body, that body is the first
        // command.
        return transport.sendRequestWithBody(
                ApduUtils.buildCommandUrl(getEndpointId(), getSessionId(), getStorageKey()),
                null,
                HttpClient.KeyKind.SEOS_REQUEST);
    }
}
