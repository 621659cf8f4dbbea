/*
 * Adds four transport environments (Demo, Test, Dev, Acceptance), each with a URL, a display name,
 * a numeric code and an SSL pin pattern. ALL lists them after the inherited PROD and INTEGRATION.
 * Lookups by code or by display name search ALL. The check methods compare an invitation code's
 * environment, or a personalized endpoint's environment code, with an expected environment and
 * throw UNKNOWN_INVITATION_CODE when they differ.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.common.invitation.InvitationCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TransportEnvironment extends Environment {
    private final static TransportEnvironment DEMO;
    private final static TransportEnvironment TEST;
    private final static TransportEnvironment DEV;
    private final static TransportEnvironment ACCEPTANCE;

    static {
        DEMO = new TransportEnvironment("https://demo-transport.vendor.example/TransportService/", "Demo", 1, "sha256/zSOOD+y9x/AzKvPSUn3sY/0jaNAKkBmGmIoPLeUbsRQ=");
        TEST = new TransportEnvironment("https://test-transport.vendor.example/TransportService/", "Test", 2, "sha256/zSOOD+y9x/AzKvPSUn3sY/0jaNAKkBmGmIoPLeUbsRQ=");
        DEV = new TransportEnvironment("https://dev-transport.vendor.example/TransportService/", "Dev", 3, "sha256/zSOOD+y9x/AzKvPSUn3sY/0jaNAKkBmGmIoPLeUbsRQ=");
        ACCEPTANCE = new TransportEnvironment("https://acceptance.vendor.example/TransportService/", "Acceptance", 6, "sha256/zSOOD+y9x/AzKvPSUn3sY/0jaNAKkBmGmIoPLeUbsRQ=");
    }

    /**
     * Static initializers run in textual order, so the block above has already assigned the four
     * fields by the time this list is built. Moving ALL above that block would fill the list with
     * nulls.
     */
    public final static List<Environment> ALL = Collections
            .unmodifiableList(Arrays.asList(PROD, INTEGRATION, TransportEnvironment.ACCEPTANCE, TransportEnvironment.DEMO, TransportEnvironment.TEST, TransportEnvironment.DEV));

    private TransportEnvironment(String url, String id, int code, String sslPinPattern) {
        super(url, id, code, sslPinPattern);
    }

    public TransportEnvironment(String url, String id, String sslPinPattern) {
        super(url, id, sslPinPattern);
    }

    public static Environment fromCode(int code) {
        // Checks run in order: reserved code 4 first, then the 0 to 15 range, then the search. For
        // example, fromCode(16) fails the range check and fromCode(3) returns DEV.
        if (code == 4) {
            throw new IllegalArgumentException("Cannot create an Environment with code 4 " +
                    "since this environment code is reserved for SDK consumer");
        }
        int MAX_CODE = 15;
        if (code < 0 || code > MAX_CODE) {
            throw new IllegalArgumentException("Environment code must be between 0 and " + MAX_CODE);
        }

        Environment env = null;

        // The loop does not break, so if two environments share a code, the later one in ALL wins.
        for (Environment e : ALL) {
            if (e.code() == code) {
                env = e;
            }
        }

        if (env == null) {
            throw new IllegalArgumentException("No environment found with code: " + code);
        }
        return env;
    }

    public static Environment fromDisplayName(String displayName) {
        // The match is an exact, case-sensitive equals. An unknown name returns NONE instead of
        // throwing, unlike fromCode.
        Environment env = Environment.NONE;
        for (Environment e : ALL) {
            if (e.displayName().equals(displayName)) {
                env = e;
            }
        }
        return env;
    }

    public static void checkCode(int invitationCode, Environment environment) throws ApiException {
        // For example, an invitation that maps to code 2 passes only against an environment whose
        // code is 2, such as TEST.
        if (invitationCode != environment.code()) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    public static void checkPersonalized(Environment environment, EndpointInfo endpointInfo) throws ApiException {
        // An endpoint that is not personalized always passes, whatever its environment code.
        if (endpointInfo.isPersonalized() && endpointInfo.getEnvironmentCode() != environment.code()) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    public static void checkInvitationCode(Environment environment, String accessId) throws ApiException {
        checkCode(InvitationCode.environmentFromCode(accessId), environment);
    }

    public static Environment fromInvitationCode(String accessId) throws ApiException {
        // Every IllegalArgumentException from fromCode (reserved, out of range or not found) is
        // reported as the same UNKNOWN_INVITATION_CODE error.
        try {
            return TransportEnvironment.fromCode(InvitationCode.environmentFromCode(accessId));
        } catch (IllegalArgumentException e) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }
}
