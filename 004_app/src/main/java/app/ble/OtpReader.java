/*
 * Reads one-time-password data for one mobile key from the secure element. Each getter opens its
 * own session, which selects the key's ADF by its OID with privacy keys disabled on key 0. It runs
 * one get-object command, checks the status and reads the response. The session is closed in
 * finally whether or not the read succeeds.
 */
package app.ble;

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

public class OtpReader {

    private final SecureElementSessions sessionOpener;
    private final MobileKey key;

    public OtpReader(SecureElementSessions sessionOpener, MobileKey key) {
        this.sessionOpener = sessionOpener;
        this.key = key;
    }

    public String getOtpValue() throws SessionException {
        Session session = null;
        try {
            SessionParameters.Builder builder = new SessionParameters.Builder()
                    .setSelection(Select.extendedSelectAdf(key.getIdentifier().oid()))
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0));

            session = sessionOpener.openSession(builder.build());
            String errorPrefix = "";
            CommandResult result = session.execute(Commands.getSeosObject(SeosObjects.OTP_VALUE));
            // The status is checked before any response data is read, and an empty prefix is
            // passed.
            CommandResultChecker.checkStatus(result, errorPrefix);

            // A success status with no data is treated as a permission refusal and raised as
            // SecureElementException.
            if (!result.hasResponseData()) {
                throw new SecureElementException("Permission denied for generating OTP for key "
                        + key);
            }

            // The response is cast to OtpValue, so this relies on the OTP_VALUE request yielding
            // that type, and its formatted string is returned.
            return ((OtpValue) result.responseData()).formatted();
        } finally {
            // Session stays null if openSession throws, so this guard avoids closing a session
            // that never opened.
            if (session != null) {
                session.close();
            }
        }
    }

    public long getOtpCounter() throws SessionException {
        Session session = null;
        try {
            SessionParameters.Builder builder = new SessionParameters.Builder()
                    .setSelection(Select.extendedSelectAdf(key.getIdentifier().oid()))
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0));

            session = sessionOpener.openSession(builder.build());
            String errorPrefix = "";
            CommandResult result = session.execute(
                    Commands.getSeosObject(SeosObjects.OTP_COUNTER_VALUE));
            CommandResultChecker.checkStatus(result, errorPrefix);

            if (!result.hasResponseData()) {
                throw new SecureElementException("Permission denied for generating OTP for key "
                        + key);
            }

            // Returns the counter held by the OtpCounter response, and the error text above is the
            // same as in getOtpValue.
            return ((OtpCounter) result.responseData()).counter();
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

}
