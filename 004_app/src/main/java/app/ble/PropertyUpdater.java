/*
 * Uploads a set of application properties to a server only when they changed since the last
 * successful upload. A property map is built from the endpoint context, and its values are reduced
 * to an Adler32 checksum that is compared with the stored last-sync value. When they differ, the
 * map is sent as a JSON PUT body; on success the checksum is stored and, for a personalized
 * endpoint, a timestamp is saved under its id. Every path returns a CallbackResult for the
 * callback, carrying an error on a failed status or a transport exception.
 */
package app.ble;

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

public class PropertyUpdater implements ErrorHandler {

    private static final Logger logger = LoggerFactory.getLogger(PropertyUpdater.class);

    private final HttpTransport httpClient;
    private final MobileKeysCallback callback;
    private final EndpointContext context;
    /**
     * Properties given as varargs; an empty array is passed on to the map builder unchanged.
     */
    private final ApplicationProperty[] properties;

    public PropertyUpdater(HttpTransport httpClient, MobileKeysCallback callback, EndpointContext context,
                           ApplicationProperty... properties) {
        this.httpClient = httpClient;
        this.callback = callback;
        this.context = context;
        this.properties = properties;
    }

    @Override
    public Availability execute() {
        Map<EndpointApiProperty, String> propertyMap = ApiPropertyBuilder.
                buildPropertyMap(context.getEndpointInfo(), context.getCredentialStore(), context.getApiConfiguration(), properties);

        long checksum = computeChecksum(propertyMap);

        // Only upload the properties when they changed since the last successful update
        if (context.getCredentialStore().getLastSync() != checksum) {
            try {
                Gson gson = new Gson();
                String body = gson.toJson(new UpdateProperties().withProperties(propertyMap));
                ApiResponse response = httpClient.sendWithBody(buildUrl(), body, HttpTransport.HttpMethod.PUT);
                if (response.isSuccessful()) {
                    // Storing the checksum only after success means a failed upload is retried on
                    // the next run, while an unchanged set is skipped.
                    context.getCredentialStore().setLastSync(checksum);
                    if (context.getEndpointInfo().isPersonalized()) {
                        context.getCredentialStore().putTimestamp(context.getEndpointInfo().getSeosId(), System.currentTimeMillis());
                    }
                } else {
                    // A non-success response becomes an internal error whose message includes the
                    // status code and response body.
                    return new CallbackResult(callback, new ApiException(InternalErrorCode.INTERNAL_ERROR, "Request failed with status code " +
                            response.getStatusCode() + ", body: " + response.getBody()));
                }
            } catch (SdkException e) {
                logger.warn(e.getMessage());
                // Transport failures are logged and reported as a server communication error
                // instead of propagating.
                return new CallbackResult(callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e));
            }
        }

        return new CallbackResult(callback);
    }

    private String buildUrl() {
        return ApduUtils.buildPropertiesUrl(context.getEndpointInfo().getDirectDownloadURL(),
                context.getEndpointInfo().getSeosId(), context.getCredentialStore().getServerAddress());
    }

    /**
     * Only values are fed, in the map's iteration order; null and empty values add nothing. If
     * nothing is fed, the result is Adler32's initial value 1.
     */
    private long computeChecksum(Map<EndpointApiProperty, String> propertyMap) {
        Adler32 adler = new Adler32();
        for (String value : propertyMap.values()) {
            if (value != null && !value.isEmpty()) {
                adler.update(value.getBytes(Charset.forName("UTF-8")));
            }
        }
        return adler.getValue();
    }
}
