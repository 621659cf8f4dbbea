package app.crypto;

import kotlin.jvm.functions.Function0;

/** The SDK's client for the backend; {@link app.ble.HttpApiClient} implements it over OkHttp. */
public interface HttpClient {

    /** The kind of request, with the HTTP method it is sent with. */
    enum KeyKind {
        GET("GET"),
        POST("POST"),
        DEFAULT("POST"),
        INVITATION("POST"),
        ACKNOWLEDGE("PUT"),
        SEOS_REQUEST("GET"),
        SEOS_RESPONSE("PUT"),
        FILTER("GET");

        private final String httpMethod;

        KeyKind(String httpMethod) {
            this.httpMethod = httpMethod;
        }

        public String getHttpMethod() {
            return httpMethod;
        }

        /** The kind stored under this name, or null for a null or unknown name. */
        public static KeyKind fromString(String name) {
            for (KeyKind kind : values()) {
                if (kind.name().equals(name)) {
                    return kind;
                }
            }
            return null;
        }
    }

    ApiResponse sendRequest(String url, String contentType, String body, KeyKind method) throws TransportException;

    ApiResponse sendGet(String url, KeyKind method) throws TransportException;

    ApiResponse sendRequestWithBody(String url, String body, KeyKind method) throws TransportException;

    Function0<ApiResponse> deferRequest(String url, KeyKind method) throws TransportException;
}
