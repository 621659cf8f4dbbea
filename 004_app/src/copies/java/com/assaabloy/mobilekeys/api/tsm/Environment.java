/*
 * Describes a server endpoint as a parsed URL, a display name, a numeric code and a certificate
 * pin string, with three predefined instances and a public constructor for custom ones. The public
 * constructor first delegates to the protected one, which stores values without any checks, and
 * only then validates them, so custom instances always carry CUSTOM_ENVIRONMENT_CODE.
 */
package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.common.tools.StringUtils;

import okhttp3.HttpUrl;

public class Environment {

    public static final Environment PROD = new Environment(
            "https://transport.vendor.example/TransportService/",
            "Prod",
            0,
            "sha256/zSOOD+y9x/AzKvPSUn3sY/0jaNAKkBmGmIoPLeUbsRQ="
    );

    public static final Environment INTEGRATION = new Environment(
            "https://staging-transport.vendor.example/TransportService/",
            "Staging",
            5,
            "sha256/zSOOD+y9x/AzKvPSUn3sY/0jaNAKkBmGmIoPLeUbsRQ="
    );

    /**
     * Its code of -1 lies outside the 0 to 15 range that InvitationCode accepts.
     */
    public static final Environment NONE = new Environment("N/A", "N/A", -1, "N/A");

    public static final int CUSTOM_ENVIRONMENT_CODE = 4;

    private final HttpUrl url;
    private final String displayName;
    private final String publicKey;
    private final int code;

    public Environment(final String url, final String displayName, final String publicKey) {
        this(url, displayName, CUSTOM_ENVIRONMENT_CODE, publicKey);
        // HttpUrl.parse returns null for text it cannot read as an http or https URL, so a null
        // field here means the string was rejected.
        if (StringUtils.isEmpty(url) || this.url == null) {
            throw new IllegalArgumentException("URL is malformed");
        }
        if (StringUtils.isEmpty(publicKey)) {
            throw new IllegalArgumentException("Public key cannot be null or empty");
        }
        // Only the prefix is checked, not the hash text after it.
        if (!(publicKey.startsWith("sha256/") || publicKey.startsWith("sha1/"))) {
            throw new IllegalArgumentException("pins must start with 'sha256/' or 'sha1/' (see OKHttp's CertificatePinner): " + publicKey);
        }
    }

    protected Environment(final String url, final String displayName, final int code, final String publicKey) {
        this.url = HttpUrl.parse(url);
        this.displayName = displayName;
        this.code = code;
        this.publicKey = publicKey;
    }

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

    public String host() {
        return url.host();
    }
}
