/*
 * Lists the mobile keys stored on a secure element. Each call opens an admin session, runs one
 * list-ADF command and turns every returned OID/metadata pair into a MobileKey. Both public
 * methods share one helper and differ only in whether revoked entries are requested. The session
 * is opened fresh for each call and closed in a finally block once it exists, so a failing query
 * still releases it.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.util.SeosException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class KeyLister {

    private final SecureElementSessions sessions;

    public KeyLister(SecureElementSessions sessions) {
        this.sessions = sessions;
    }

    public List<MobileKey> listKeys() throws SessionException {
        return fetchKeys(false);
    }

    public List<MobileKey> listAllKeys() throws SessionException {
        return fetchKeys(true);
    }

    private List<MobileKey> fetchKeys(boolean includeRevoked) throws SessionException {
        Session session = null;
        try {
            session = sessions.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
            Map<Oid, Metadata> adf = queryAdf(session, includeRevoked);
            return toMobileKeys(adf);
        } finally {
            // session stays null when openSession throws, so this check skips closing a session
            // that was never opened.
            if (session != null) {
                session.close();
            }
        }
    }

    private Map<Oid, Metadata> queryAdf(Session session, boolean includeRevoked) {
        try {
            CommandResult result = session.execute(Commands.listAdf(true, includeRevoked));
            // The status is checked before the response data is cast to the OID-to-metadata map.
            CommandResultChecker.checkStatus(result, "List keys");
            // noinspection unchecked
            return (Map<Oid, Metadata>) result.responseData();
        } catch (SeosException e) {
            // Seos-level failures are reported as secure element errors, while any other exception
            // becomes an unknown-error ApiException.
            throw new SecureElementException("Failed to list ADF", e);
        } catch (Exception e) {
            throw new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
        }
    }

    /**
     * Builds one MobileKey per map entry, in the map's iteration order; an empty map yields an
     * empty list.
     */
    private List<MobileKey> toMobileKeys(Map<Oid, Metadata> ids) {
        List<MobileKey> keys = new LinkedList<>();
        for (Map.Entry<Oid, Metadata> id : ids.entrySet()) {
            keys.add(new MobileKey(id.getKey(), id.getValue()));
        }
        return keys;
    }

}
