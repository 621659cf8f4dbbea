package app.crypto;

import com.assaabloy.mobilekeys.api.tsm.Environment;

import java.util.Collections;

/** {@link HttpTransport} with certificate pinning for the backend environments. */
public class HttpConfig extends HttpTransport {

    /** Pins the one environment the SDK is configured with. */
    public HttpConfig(Environment environment) {
        super(Collections.singletonList(environment));
    }

    /** Pins all known environments. */
    public HttpConfig() {
        super(KnownEnvironment.KNOWN_ENVIRONMENTS);
    }

    /** Pins all known environments, with the given timeouts in milliseconds. */
    public HttpConfig(int connectTimeoutMs, int readTimeoutMs, int writeTimeoutMs) {
        super(KnownEnvironment.KNOWN_ENVIRONMENTS, connectTimeoutMs, readTimeoutMs, writeTimeoutMs);
    }
}
