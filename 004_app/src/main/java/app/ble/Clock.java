package app.ble;

import text.compaction.TextLookup;

import com.assaabloy.mobilekeys.api.tsm.Environment;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link HttpApiClient} configured with certificate pinning for Mobile Key environments
 */
public class Clock extends HttpApiClient {


    public static final String DECODED_STRING;
    private static final Logger LOG3;

    static {
        DECODED_STRING = TextLookup.shiftPairInterned("", '\u00b7', 'l', '\u0002');
        LOG3 = LoggerFactory.getLogger(Clock.class);
    }

    /**
     * Class constructor creating connections to a single environment.
     *
     * @param environment = a {@link Environment} that the client should connect to.
     */
    public Clock(Environment environment) {
        super(Collections.unmodifiableList(Collections.singletonList(environment)));
        LOG3.debug(TextLookup.shiftSingle("", '\u00b8', '\u0001'),
                environment.displayName(), environment.url(), environment.publicKey());
    }

    /**
     * Class constructor pinning all known environments.
     */
    public Clock() {
        super(TransportEnvironment.ALL);
    }

    /**
     * Class constructor pinning all known environments, with custom timeouts.
     *
     * @param connectTimeoutMs = timeout in milliseconds when establishing a connection
     * @param readTimeoutMs    = timeout in milliseconds when reading from a connection
     * @param writeTimeoutMs   = timeout in milliseconds when writing to a connection
     */
    public Clock(int connectTimeoutMs, int readTimeoutMs, int writeTimeoutMs) {
        super(connectTimeoutMs, readTimeoutMs, writeTimeoutMs, TransportEnvironment.ALL, false);
    }

}
