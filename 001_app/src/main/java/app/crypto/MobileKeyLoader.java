package app.crypto;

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

public class MobileKeyLoader {
    private final SeosSessionManager sessionFactory;

    public MobileKeyLoader(SeosSessionManager sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    private List<MobileKey> loadKeys(boolean isAdmin) throws SessionException {
        Session access = null;
        try {
            access = sessionFactory.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
            return toMobileKeys(listAdfs(access, isAdmin));
        } finally {
            if (access != null) {
                access.close();
            }
        }
    }

    private Map<Oid, Metadata> listAdfs(Session session, boolean admin) {
        try {
            CommandResult result = session.execute(Commands.listAdf(true, admin));

            app.ble.CommandResultChecker.checkStatus(result, ObfuscatedStrings.decodeWithKey("", '\u0090', '\u008e', '\u0003'));

            return (Map<Oid, Metadata>) result.responseData();
        } catch (SeosException e) {
            throw new SecureElementException(ObfuscatedStrings.decodeWithKey("", '8', '\f', '\u0001'), e);
        } catch (Exception e) {
            throw new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
        }
    }

    private List<MobileKey> toMobileKeys(Map<Oid, Metadata> oidMap) {
        List<MobileKey> mobileKeys = new LinkedList<MobileKey>();
        for (Map.Entry<Oid, Metadata> entry : oidMap.entrySet()) {
            mobileKeys.add(new MobileKey(entry.getKey(), entry.getValue()));
        }
        return mobileKeys;
    }

    public List<MobileKey> getMobileKeys() throws SessionException {
        return loadKeys(false);
    }

    public List<MobileKey> getAdminMobileKeys() throws SessionException {
        return loadKeys(true);
    }
}
