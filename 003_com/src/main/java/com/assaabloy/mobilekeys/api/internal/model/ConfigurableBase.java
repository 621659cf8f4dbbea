package com.assaabloy.mobilekeys.api.internal.model;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The TSM transport over OkHttp: sends the body as JSON with the request type's HTTP method, to
 * the path under the server URL when one is given, and returns the status code and body text.
 */
public class ConfigurableBase implements RequestFactory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;

    public ConfigurableBase() {
        this(new OkHttpClient());
    }

    public ConfigurableBase(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public IntStringPair send(String url, String body, RequestType type, String server) throws ModelException {
        String target = server == null ? url : server + url;
        String method = type.getHttpMethod();
        RequestBody requestBody = body != null ? RequestBody.create(JSON, body)
                : "GET".equals(method) ? null : RequestBody.create(JSON, "");
        Request request = new Request.Builder().url(target).method(method, requestBody).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            return new IntStringPair(response.code(), responseBody != null ? responseBody.string() : null);
        } catch (IOException | IllegalArgumentException e) {
            throw new ModelException(e.getMessage(), e);
        }
    }
}
