/*
 * Sends HTTP requests through one OkHttp client built per instance, with fixed timeouts, a
 * per-host in-memory cookie store, a modern-TLS-only connection spec unless legacy TLS is enabled,
 * and certificate pins for any given environments. All requests go through send: it parses the
 * URL, builds a call with a JSON or custom body, adds basic authorization from the URL's user
 * info, runs the call synchronously and turns the reply into an ApiResponse. Each failure becomes
 * an SdkException, and the app.crypto methods reuse send and convert that exception into a
 * TransportException.
 */
package app.ble;

import app.crypto.TransportException;

import com.assaabloy.mobilekeys.api.tsm.Environment;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpApiClient implements HttpTransport, app.crypto.HttpClient {
    public static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * These defaults are used by every constructor except the one that takes explicit timeouts: 6
     * s to connect, 15 s to read and 5 s to write.
     */
    public static final int CONNECT_TIMEOUT_MS = 6_000;
    public static final int READ_TIMEOUT_MS = 15_000;
    public static final int WRITE_TIMEOUT_MS = 5_000;

    private static final Logger LOG = LoggerFactory.getLogger(HttpApiClient.class);
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * This media type is used for non-empty JSON bodies, so they carry an explicit UTF-8 charset.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse(CONTENT_TYPE_JSON + "; charset=utf-8");

    private final OkHttpClient httpClient;
    private final CookieJar cookieJar;

    public HttpApiClient() {
        this(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, WRITE_TIMEOUT_MS, null, false);
    }

    public HttpApiClient(int connectTimeoutMs, int readTimeoutMs, int writeTimeoutMs, List<Environment> supportedEnvironments, boolean enableLegacyTls) {
        cookieJar = new CookieJar() {
            // Cookies are keyed by host only, so every cookie stored for a host is sent back
            // whatever the request path.
            private final HashMap<String, List<Cookie>> cookies = new HashMap<String, List<Cookie>>();

            @Override
            public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                // Each call replaces the whole list stored for the host instead of merging with
                // it.
                cookies.put(httpUrl.host(), list);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                List<Cookie> cookies = this.cookies.get(httpUrl.host());
                // An unknown host gets a new empty list, so the client never receives null.
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }

        };

        ConnectionSpec connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build();

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .cookieJar(cookieJar);

        // When legacy TLS is enabled, OkHttp's default connection specs stay in place instead of
        // the single modern-TLS spec.
        if (!enableLegacyTls) {
            httpClientBuilder.connectionSpecs(Collections.singletonList(connectionSpec));
        }

        // Apply certificate pinning for the environments
        if (supportedEnvironments != null) {
            // A null environment list means no pinning at all. Otherwise each environment's host
            // is pinned to its public key, and OkHttp fails a connection to that host when the
            // server's certificate chain does not match.
            CertificatePinner.Builder certPinnerBuilder = new CertificatePinner.Builder();
            for (Environment environment : supportedEnvironments) {
                certPinnerBuilder.add(environment.host(), environment.publicKey());
            }
            httpClientBuilder.certificatePinner(certPinnerBuilder.build());
        }
        this.httpClient = httpClientBuilder.build();
    }

    public HttpApiClient(List<Environment> environments) {
        this(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, WRITE_TIMEOUT_MS, environments, false);
    }

    public HttpApiClient(boolean enableLegacyTls) {
        this(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS, WRITE_TIMEOUT_MS, null, enableLegacyTls);
    }

    @Override
    public ApiResponse send(String urlInput, String contentType, String content, HttpMethod httpMethod) throws SdkException {

        LOG.debug("---> {} to url: {}, content: {}", httpMethod.name(), withoutUserInfo(urlInput), content);

        ApiResponse apiResponse;
        Response resp;

        try {
            // This also verifies and parses the input URL
            URL url = new URL(urlInput);

            // Create and execute a new HTTP request with the Call class
            Call call = buildCall(httpMethod, url, contentType, content);
            resp = call.execute();
            apiResponse = handleResponse(resp, url);
        } catch (Exception e) {
            LOG.warn("Error while establishing connection: {}", e);
            throw new SdkException(e.getMessage(), e);
        }

        return apiResponse;
    }

    @Override
    public ApiResponse sendWithoutBody(String url, HttpMethod httpMethod) throws SdkException {
        return this.send(url, HttpApiClient.CONTENT_TYPE_JSON, null, httpMethod);
    }

    @Override
    public ApiResponse sendWithBody(String url, String body, HttpMethod httpMethod) throws SdkException {
        return this.send(url, HttpApiClient.CONTENT_TYPE_JSON, body, httpMethod);
    }

    @Override
    public app.crypto.ApiResponse sendRequest(String url, String contentType, String body, KeyKind kind) throws TransportException {
        try {
            // The method comes from kind's HTTP method name, which must match an HttpMethod
            // constant. An SdkException's message and cause are carried into the
            // TransportException.
            ApiResponse response = send(url, contentType, body, HttpMethod.valueOf(kind.getHttpMethod()));
            return new app.crypto.ApiResponse(response.getStatusCode(), response.getBody());
        } catch (SdkException e) {
            throw new TransportException(e.getMessage(), e.getCause());
        }
    }

    @Override
    public app.crypto.ApiResponse sendGet(String url, KeyKind kind) throws TransportException {
        // No body is sent, but the method is still whatever kind names, which is not necessarily
        // GET.
        return sendRequest(url, CONTENT_TYPE_JSON, null, kind);
    }

    @Override
    public app.crypto.ApiResponse sendRequestWithBody(String url, String body, KeyKind kind) throws TransportException {
        return sendRequest(url, CONTENT_TYPE_JSON, body, kind);
    }

    @Override
    public Function0<app.crypto.ApiResponse> deferRequest(final String url, final KeyKind kind) {
        // The request runs only when the returned function is invoked. TransportException is a
        // checked exception, so it is wrapped in IllegalStateException to fit Function0.
        return () -> {
            try {
                return sendGet(url, kind);
            } catch (TransportException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    /**
     * Helper function for building the HTTP call
     */
    private Call buildCall(HttpMethod httpMethod, URL url, String contentType, String data) throws IOException {
        // The same content type is sent as both the Content-Type and the Accept header.
        Request.Builder httpRequestBuilder = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", contentType)
                .addHeader("Accept", contentType);

        RequestBody body = null;
        // GET never gets a body, and null data means no body either. For example, a PUT with data
        // "" and the JSON content type takes the else branch and sends an empty body typed by
        // parsing contentType.
        if (!httpMethod.equals(HttpMethod.GET) && data != null) {
            if (!data.isEmpty() && contentType.equals(CONTENT_TYPE_JSON)) {
                body = RequestBody.create(JSON_MEDIA_TYPE, data);
            } else {
                body = RequestBody.create(MediaType.parse(contentType), data);
            }
        }

        httpRequestBuilder.method(httpMethod.name(), body);

        // Add an HTTP basic authorization header built from the URL's user info
        if (url.getUserInfo() != null) {
            LOG.debug("Using HTTP basic authorization");
            // The user info is encoded as it appears in the URL, so "user:pass" becomes the header
            // "Basic dXNlcjpwYXNz".
            byte[] authHeader = Base64.encode(url.getUserInfo().getBytes(UTF8));
            httpRequestBuilder.addHeader("Authorization", "Basic " + new String(authHeader, UTF8));
        }

        Request request = httpRequestBuilder.build();

        return httpClient.newCall(request);

    }

    /**
     * Converts the response object from OkHTTP to {@link ApiResponse} and logs debug information
     *
     * @param resp         = a Response object from {@link Response}
     * @param url          = the target URL which returned the response
     * @return the raw HTTP response object as a {@link ApiResponse}
     * @throws IOException = if failing to read the response body
     */
    private ApiResponse handleResponse(Response resp, URL url) throws IOException, SdkException {
        int code = resp.code();
        // string() reads the whole body into memory and closes it, so the response needs no
        // further cleanup.
        String content = resp.body().string();

        // The success check only chooses the log level. Non-success codes other than 503 still
        // return normally, so callers must inspect the status code.
        if (ApiResponse.isSuccessStatus(code)) {
            LOG.debug("<--- reply {} from url: {}, content: {}", code, withoutUserInfo(url.toString()), content);
        } else {
            LOG.warn("<--- Received a non-successful HTTP response for URL {}, code: {}, message: {}", withoutUserInfo(url.toString()), code, content);
        }

        if (code == 503) {
            throw new SdkException("Seos TSM returned 503");
        }

        return new ApiResponse(code, content);
    }

    /**
     * The URL as logged: the user info, which holds the basic authorization credentials, is left out
     */
    private static String withoutUserInfo(String url) {
        return url.replaceFirst("//[^/?#]*@", "//");
    }

}
