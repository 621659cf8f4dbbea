/*
 * Static builders for the endpoint and invitation REST paths under a base URL; the session id goes
 * in as the accessToken query value.
 */
package app.ble;

public class ApduUtils
{
    private ApduUtils() {}

    /**
     * baseUrl is joined directly to the path, so it must end with a slash. For example, "h/" with
     * ids "42" and "s" gives "h/v1/endpoint/42/properties?accessToken=s". No argument is
     * URL-encoded.
     */
    public static String buildPropertiesUrl (String baseUrl, String seosId, String sessionId)
    {
        return String.format("%sv1/endpoint/%s/properties?accessToken=%s", baseUrl, seosId, sessionId);
    }

    public static String buildCommandUrl (String baseUrl, String seosId, String sessionId)
    {
        return String.format("%sv1/endpoint/%s/command?accessToken=%s", baseUrl, seosId, sessionId);
    }

    /**
     * A null commandId drops the whole "/id" segment, which leaves the plain command path.
     */
    public static String buildCommandUrlWithSub (String baseUrl, String seosId, String commandId, String sessionId)
    {
        String commandPostfix = (commandId != null) ? "/" + commandId : "";
        return String.format("%sv1/endpoint/%s/command%s?accessToken=%s", baseUrl, seosId, commandPostfix, sessionId);
    }

    public static String buildInvitationSetupUrl (String baseUrl, String invitationCode)
    {
        return String.format("%sv1/invitation/%s/setup", baseUrl, invitationCode);
    }

    public static String buildInvitationCommandUrl (String baseUrl, String invitationCode, String commandId, String sessionId)
    {
        String commandPostfix = (commandId != null) ? "/" + commandId : "";
        return String.format("%sv1/invitation/%s/setup/command%s?accessToken=%s", baseUrl, invitationCode, commandPostfix, sessionId);
    }

    public static String buildEndpointUrl (String baseUrl, String seosId, String sessionId)
    {
        return String.format("%sv1/endpoint/%s?accessToken=%s", baseUrl, seosId, sessionId);
    }

    public static String buildEndpointRootUrl (String baseUrl, String sessionId)
    {
        return String.format("%sv1/endpoint?accessToken=%s", baseUrl, sessionId);
    }
}
