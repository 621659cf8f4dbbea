package app.crypto;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.common.invitation.InvitationCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * API environment descriptor.
 */
public class KnownEnvironment extends Environment {

    private static final int MAX_CODE = 15;
    private static final KnownEnvironment DEVELOPMENT = new KnownEnvironment(
        ObfuscatedStrings.decodeString("", '\u00c4', '\u0003'), ObfuscatedStrings.decodeString("", '\u000e', '\u0001'), 1, ObfuscatedStrings.decodeString("", '\u00bf', '\u0004'));
    private static final KnownEnvironment TEST = new KnownEnvironment(
        ObfuscatedStrings.decodeString("", '\u00b6', '\0'), ObfuscatedStrings.decodeString("", '_', '\u0001'), 2, ObfuscatedStrings.decodeString("", 'I', '\u0002'));
    private static final KnownEnvironment PREPROD = new KnownEnvironment(
        ObfuscatedStrings.decodeString("", '0', '\u0001'), ObfuscatedStrings.decodeString("", ' ', '\0'), 3, ObfuscatedStrings.decodeWithKey("", '\u0088', '@', '\u0002'));
    private static final KnownEnvironment STAGING = new KnownEnvironment(
        ObfuscatedStrings.decodeWithKey("", '\u00e7', '\u00cd', '\0'), ObfuscatedStrings.decodeWithKey("", '\u00a4', '!', '\u0002'), 6, ObfuscatedStrings.decodeString("", '\u0017', '\u0002'));
    public static final List<Environment> KNOWN_ENVIRONMENTS = Collections.unmodifiableList(
        Arrays.asList(Environment.PROD, Environment.INTEGRATION, STAGING, DEVELOPMENT, TEST, PREPROD));

    public KnownEnvironment(String displayName, String abbr, String baseURI) {
        super(displayName, abbr, baseURI);
    }

    private KnownEnvironment(String displayName, String abbr, int v, String baseURI) {
        super(displayName, abbr, v, baseURI);
    }

    /**
     * Get environment from environment code.
     *
     * @param code environment code from 0-15.
     * @return environment.
     * @throws IllegalArgumentException if code is unknown.
     */
    public static Environment fromCode(int code) {

        if (code == 4) {
            throw new IllegalArgumentException(ObfuscatedStrings.decodeString("", '\u00e7', '\u0005'));
        }
        if (code < 0 || code > MAX_CODE) {
            throw new IllegalArgumentException(ObfuscatedStrings.decodeWithKey("", '\u0086', '\u00c0', '\u0002'));
        }
        Environment result = null;
        for (Environment x : KNOWN_ENVIRONMENTS) {
            if (x.code() == code) {
                result = x;
            }
        }
        if (result != null) {
            return result;
        }
        throw new IllegalArgumentException(ObfuscatedStrings.decodeString("", '\u0019', '\u0003') + code);
    }

    /**
     * Get environment from environment display name.
     *
     * @param displayName the environment's display name.
     * @return environment, or {@link Environment#NONE} if no environment has that name.
     */
    public static Environment fromDisplayName(String displayName) {

        Environment result = Environment.NONE;
        for (Environment x : KNOWN_ENVIRONMENTS) {
            if (x.displayName().equals(displayName)) {
                result = x;
            }
        }
        return result;
    }

    /**
     * Checks if a given invitation code belongs to a given environment. Throws an ApiException if
     * they do not match
     *
     * @param expectedEnv the environment we expect
     * @param invitationCode the encoded invitation code
     * @throws ApiException in case of no match
     */
    public static void checkInvitation(Environment expectedEnv, String invitationCode) throws ApiException {
        int code = InvitationCode.environmentFromCode(invitationCode);
        checkCode(code, expectedEnv);
    }

    /**
     * Decodes an invitation to get the environment info from that. Throws an ApiException
     * if the code could not be decoded or its environment is not known
     *
     * @param invitationCode the encoded invitation code
     * @throws ApiException in case of no match
     * @return the environment
     */
    public static Environment fromInvitationCode(String invitationCode) throws ApiException {

        try {
            int code = InvitationCode.environmentFromCode(invitationCode);
            return fromCode(code);
        } catch (IllegalArgumentException ex) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    /**
     * Checks if a given environment code matches an expected environment.
     * Throws an APIException if they do not match.
     *
     * @param toTest the code to check
     * @param expectedEnv the environment that is expected
     * @throws ApiException if the code does not match the environment
     */
    public static void checkCode(int toTest, Environment expectedEnv) throws ApiException {
        if (!(toTest == expectedEnv.code())) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    /**
     * If EndpointInfo refers to a personalized SE, we check whether the env code is correct
     * otherwise, this is a no-operation
     *
     * @param expectedEnv the environment that we expected
     * @param endpointInfo endpoint info for which to check
     * @throws ApiException if personalized SE and the env code does not match
     */
    public static void checkPersonalized(Environment expectedEnv, EndpointInfo endpointInfo) throws ApiException {
        if (endpointInfo.isPersonalized() && endpointInfo.getEnvironmentCode() != expectedEnv.code()) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }
}
