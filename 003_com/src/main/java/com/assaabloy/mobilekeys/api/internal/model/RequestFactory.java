package com.assaabloy.mobilekeys.api.internal.model;

/**
 * The HTTP transport of the TSM/endpoint server calls: one request with its body, answered by the
 * status code and the response text. The callers name the call differently (send, createRequest,
 * sendRequest); all go to {@link #send}.
 */
public interface RequestFactory {

    /** What a request does. */
    enum RequestType {
        SIMPLE,
        LABELLED,
        FOLLOW_UP
    }

    /**
     * Sends one request.
     *
     * @param url    the path or full address of the request
     * @param body   the request body, or null for none
     * @param type   what the request does
     * @param server the server address or region the path belongs to, or null
     */
    IntStringPair send(String url, String body, RequestType type, String server) throws ModelException;

    default IntStringPair createRequest(String path, String body, RequestType type, String serverUrl) throws ModelException {
        return send(path, body, type, serverUrl);
    }

    /** A follow-up request the server asked for, with its own method, path and body. */
    default IntStringPair sendRequest(String method, String path, RequestType type, String body) throws ModelException {
        return send(path, body, type, null);
    }
}
