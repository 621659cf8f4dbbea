package app.ble;

/** Sends requests to the backend and gives back the status code and body ({@link HttpApiClient}). */
public interface HttpTransport {

    ApiResponse send(String url, String contentType, String content, HttpMethod httpMethod) throws SdkException;

    ApiResponse sendWithoutBody(String url, HttpMethod httpMethod) throws SdkException;

    ApiResponse sendWithBody(String url, String body, HttpMethod httpMethod) throws SdkException;

    enum HttpMethod {
        GET, PUT, POST, DELETE;

        /** The method of that name, as stored by {@link PendingRequestQueue}; null for none. */
        public static HttpMethod fromName(String name) {
            for (HttpMethod method : values()) {
                if (method.name().equalsIgnoreCase(name)) {
                    return method;
                }
            }
            return null;
        }
    }
}
