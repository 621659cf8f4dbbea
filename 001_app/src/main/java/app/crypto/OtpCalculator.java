package app.crypto;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.OtpCounter;
import com.assaabloy.seos.access.domain.OtpValue;

/** Reads a key's one-time password, or its counter, from the key's ADF on the applet. */
public class OtpCalculator {

    private final SeosSessionManager sessions;
    private final MobileKey key;

    public OtpCalculator(SeosSessionManager sessions, MobileKey key) {
        this.sessions = sessions;
        this.key = key;
    }

    public String generate() throws SessionException {
        return ((OtpValue) read(SeosObjects.OTP_VALUE)).formatted();
    }

    public long getCounter() throws SessionException {
        return ((OtpCounter) read(SeosObjects.OTP_COUNTER_VALUE)).counter();
    }

    private Object read(SeosObjects object) throws SessionException {
        Session session = null;
        try {
            SessionParameters parameters = new SessionParameters.Builder()
                    .setSelection(Select.extendedSelectAdf(key.getIdentifier().oid()))
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                    .build();
            session = sessions.openSession(parameters);
            CommandResult result = session.execute(Commands.getSeosObject(object));
            CommandResultChecker.throwIfFailed(result, "");
            if (!result.hasResponseData()) {
                throw new SecureElementException("Permission denied for the OTP of key " + key);
            }
            return result.responseData();
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }
}
