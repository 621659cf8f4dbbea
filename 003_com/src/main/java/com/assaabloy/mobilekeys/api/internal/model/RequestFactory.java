package com.assaabloy.mobilekeys.api.internal.model;

/**
 * The HTTP transport of the TSM/endpoint server calls: one request with its body, answered by the
 * status code and the response text. The callers name the call differently (send, createRequest,
 * execute, sendRequest); all go to {@link #send}.
 */
public interface RequestFactory {

    /** What a request does, with the HTTP method it is sent with. */
    enum RequestType {
        SIMPLE("GET"),
        LABELLED("GET"),
        POST("POST"),
        PUT("PUT"),
        UPDATE("PUT"),
        FOLLOW_UP("POST");

        private final String httpMethod;

        RequestType(String httpMethod) {
            this.httpMethod = httpMethod;
        }

        public String getHttpMethod() {
            return httpMethod;
        }
    }

    /**
     * Sends one request.
     *
     * @param url    the path or full address of the request
     * @param body   the request body, or null for none
     * @param type   what the request does (gives the HTTP method)
     * @param server the server address or region the path belongs to, or null
     */
    IntStringPair send(String url, String body, RequestType type, String server) throws ModelException;

    default IntStringPair createRequest(String path, String body, RequestType type, String serverUrl) throws ModelException {
        return send(path, body, type, serverUrl);
    }

    default IntStringPair execute(String url, String body, RequestType type, String server) throws ModelException {
        return send(url, body, type, server);
    }

    /** A follow-up request the server asked for, with its own method, path and body. */
    default IntStringPair sendRequest(String method, String path, RequestType type, String body) throws ModelException {
        return send(path, body, type, null);
    }
}
