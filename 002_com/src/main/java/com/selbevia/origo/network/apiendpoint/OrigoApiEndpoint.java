package com.selbevia.origo.network.apiendpoint;

import java.util.Collections;
import java.util.List;
import kotlin.Pair;

/**
 * A request to the backend: the path below the client's base URL, the HTTP method, the body with
 * its content type, and the headers. The endpoint classes of this package build one each.
 */
public class OrigoApiEndpoint {
    /** The methods the endpoints use. */
    public enum HttpMethod {
        GET,
        POST
    }

    /** Content type of a request without a body. */
    private static final String EMPTY_BODY_CONTENT_TYPE = "";

    private final String path;
    private final HttpMethod httpMethod;
    private final String body;
    private final String contentType;
    private final List<Pair<String, String>> headers;

    public OrigoApiEndpoint(String path, HttpMethod httpMethod) {
        this(path, httpMethod, "", EMPTY_BODY_CONTENT_TYPE, Collections.<Pair<String, String>>emptyList());
    }

    public OrigoApiEndpoint(String path, HttpMethod httpMethod, List<Pair<String, String>> headers) {
        this(path, httpMethod, "", EMPTY_BODY_CONTENT_TYPE, headers);
    }

    public OrigoApiEndpoint(String path, HttpMethod httpMethod, String body, List<Pair<String, String>> headers) {
        this(path, httpMethod, body, EMPTY_BODY_CONTENT_TYPE, headers);
    }

    public OrigoApiEndpoint(String path, HttpMethod httpMethod, String body, String contentType,
            List<Pair<String, String>> headers) {
        this.path = path;
        this.httpMethod = httpMethod;
        this.body = body == null ? "" : body;
        this.contentType = contentType == null ? EMPTY_BODY_CONTENT_TYPE : contentType;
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

    /** The body of the endpoint in args[0]; the other arguments only select the accessor. */
    public static Object dispatch(Object[] args, int selector0, int selector1, int selector2) {
        return ((OrigoApiEndpoint) args[0]).getBody();
    }
}
