package app.crypto;

import app.ble.ApduUtils;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
import com.assaabloy.mobilekeys.endpointApi.dto.UpdateProperties;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.Adler32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the current application property values to the server when their checksum has changed.
 */
public class PropertiesUpdateTask implements TaskProvider {


    private static final Logger logger = LoggerFactory.getLogger(app.ble.HttpApiClient.class);
    private final HttpClient transport;
    private final MobileKeysCallback callback;
    private final TransactionContext store;
    private final ApplicationProperty[] properties;

    public PropertiesUpdateTask(HttpClient transport, MobileKeysCallback callback, TransactionContext store, ApplicationProperty ... properties) {
        this.transport = transport;
        this.callback = callback;
        this.store = store;
        this.properties = properties;
    }

    private String buildRequestPath() {
        return ApduUtils.buildPropertiesUrl(store.getEndpointInfo().getDirectDownloadURL(), store.getEndpointInfo().getSeosId(), store.getSessionStore().getServerAddress());
    }

    /**
     * Calculates a checksum over the non-empty property values
     * @param props we are going to check
     * @return long value
     */
    private long computeChecksum(Map<EndpointApiProperty, String> props) {
        Adler32 checksum = new Adler32();
        for(String value: props.values()) {
            if(value != null && !value.isEmpty()) {
                checksum.update(value.getBytes(Charset.forName(ObfuscatedStrings.decodeWithKey("", '\u00df', '\u00e2', '\u0003'))));
            }
        }
        return checksum.getValue();
    }

    @Override
    public StatusSource createAction() {

        Map<EndpointApiProperty, String> properties = app.ble.ApiPropertyBuilder.buildPropertyMap(store.getEndpointInfo(), store.getSessionStore(), store.getApiConfiguration(), this.properties);
        long value = computeChecksum(properties);

        if(store.getSessionStore().getLastSync() != value) {
            try {
                String body = new Gson().toJson(new UpdateProperties().withProperties(properties));
                ApiResponse api = transport.sendRequestWithBody(buildRequestPath(), body, HttpClient.KeyKind.POST);
                if(!api.isSuccess()) {
                    return new CallbackNotifier(callback, new ApiException(InternalErrorCode.INTERNAL_ERROR, ObfuscatedStrings.decodeString("", 'D', '\u0004') + api.getStatusCode() + ObfuscatedStrings.decodeString("", '@', '\u0004') + api.getBody()));
                }
                store.getSessionStore().setLastSync(value);
                if(store.getEndpointInfo().isPersonalized()) {
                    store.getSessionStore().putTimestamp(store.getEndpointInfo().getSeosId(), System.currentTimeMillis());
                }
            } catch (TransportException e) {
                e.getMessage();
                return new CallbackNotifier(callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e));
            }
        }
        return new CallbackNotifier(callback);
    }
}
