/*
 * Describes a backend service endpoint: its parsed base URL, a display name, a numeric code and a
 * certificate pin string. The two fixed environments and the NONE placeholder use the unchecked
 * protected constructor, while the public constructor builds a custom environment with code 4 and
 * rejects an empty or unparseable URL and a pin without a sha256/ or sha1/ prefix.
 */
package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.common.tools.StringUtils;

import okhttp3.HttpUrl;

public class Environment {

    public static final Environment PROD = new Environment(
            "https://transport.service.example/TransportService/",
            "Prod", 0,
            "sha256/zSOOD+y9x/AzKvPSUn3sY/0jaNAKkBmGmIoPLeUbsRQ=");
    public static final Environment INTEGRATION = new Environment(
            "https://staging-transport.service.example/TransportService/",
            "Staging", 5,
            "sha256/zSOOD+y9x/AzKvPSUn3sY/0jaNAKkBmGmIoPLeUbsRQ=");
    /**
     * "N/A" is not an http or https URL, so HttpUrl.parse leaves url null here; code -1 sets it
     * apart from 0, 5 and 4.
     */
    public static final Environment NONE = new Environment("N/A", "N/A", -1, "N/A");
    public static final int CUSTOM_ENVIRONMENT_CODE = 4;

    private final HttpUrl url;
    private final String displayName;
    private final String publicKey;
    private final int code;

    /**
     * Stores values without checks; an unparseable URL leaves url null.
     */
    protected Environment(String urlString, String displayName, int environmentCode, String publicKey) {
        this.url = HttpUrl.parse(urlString);
        this.displayName = displayName;
        this.code = environmentCode;
        this.publicKey = publicKey;
    }

    public Environment(String url, String displayName, String publicKey) {
        // The delegated constructor parses the URL, so the checks below can test url for null.
        this(url, displayName, CUSTOM_ENVIRONMENT_CODE, publicKey);

        // An empty URL, or one that does not parse and leaves url null, is rejected.
        if (StringUtils.isEmpty(url) || this.url == null) {
            throw new IllegalArgumentException("URL is malformed");
        }
        if (StringUtils.isEmpty(publicKey)) {
            throw new IllegalArgumentException("Public key cannot be null or empty");
        } else if (!publicKey.startsWith("sha256/") && !publicKey.startsWith("sha1/")) {
            throw new IllegalArgumentException("pins must start with 'sha256/' or 'sha1/' (see OKHttp's CertificatePinner): " + publicKey);
        }
    }

    /**
     * Returns HttpUrl's normalized form, which may differ from the string passed in.
     */
    public String url() {
        return url.toString();
    }

    public String displayName() {
        return displayName;
    }

    public String publicKey() {
        return publicKey;
    }

    public int code() {
        return code;
    }

    /**
     * Gets the hostname of the current environment.
     *
     * @return the host of the environment
     */
    public String host() {
        return url.host();
    }
}
