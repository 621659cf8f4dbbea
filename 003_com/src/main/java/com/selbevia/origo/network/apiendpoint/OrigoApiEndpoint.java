package com.selbevia.origo.network.apiendpoint;

import java.util.Collections;
import java.util.List;

import kotlin.Pair;

/**
 * A call of the selbevia-layer backend: path, HTTP method, body with its content type, and the
 * request headers. {@code NetworkClient} turns it into an OkHttp request.
 */
public class OrigoApiEndpoint {

    public enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    /** Content type of a request without body. */
    public static final String EMPTY_BODY_CONTENT_TYPE = "text/plain";

    private final String path;
    private final HttpMethod httpMethod;
    private final String body;
    private final String contentType;
    private final List<Pair<String, String>> headers;

    public OrigoApiEndpoint(String path, HttpMethod httpMethod) {
        this(path, httpMethod, "", EMPTY_BODY_CONTENT_TYPE, Collections.emptyList());
    }

    public OrigoApiEndpoint(String path, HttpMethod httpMethod, List<Pair<String, String>> headers) {
        this(path, httpMethod, "", EMPTY_BODY_CONTENT_TYPE, headers);
    }

    public OrigoApiEndpoint(String path, HttpMethod httpMethod, String contentType, List<Pair<String, String>> headers) {
        this(path, httpMethod, "", contentType, headers);
    }

    public OrigoApiEndpoint(String path, HttpMethod httpMethod, String body, String contentType,
                            List<Pair<String, String>> headers) {
        this.path = path;
        this.httpMethod = httpMethod;
        this.body = body == null ? "" : body;
        this.contentType = contentType;
        this.headers = headers;
    }

    public String getPath() {
        return path;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public String getEmptyBodyContentType() {
        return EMPTY_BODY_CONTENT_TYPE;
    }

    public List<Pair<String, String>> getHeaders() {
        return headers;
    }

    /** The request body of the endpoint in args[0] (the one member the client reaches this way). */
    public static Object dispatch(Object[] args, int key, int mask, int identity) {
        return ((OrigoApiEndpoint) args[0]).getBody();
    }
}
