/*
 * Bridges raw APDU byte arrays to a MobileKeys reader session and exposes that bridge both as a
 * secure session and as a factory for new ones. A session must be opened, directly or through
 * getKey, before transmitApdu or encrypt, which fail without one; closeSession drops it. A select
 * for any AID in the Seos range becomes a select of the single Seos applet, and a successful reply
 * is rewritten for the requested AID. The readerSession and sessionRequested fields are the state
 * these paths share.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosApduHandler implements SecureSession, ProfileFactory {

    private static final Logger log = LoggerFactory.getLogger(SeosApduHandler.class);

    private final MobileKeys mobileKeys;
    private ReaderSession readerSession = null;
    /**
     * Set when a session is opened and not reset by closeSession, so hasPendingData turns true
     * after a close.
     */
    private boolean sessionRequested = false;

    public SeosApduHandler(MobileKeys mobileKeys) {
        this.mobileKeys = mobileKeys;
    }

    public ApduResponse transmitApdu(byte[] request) throws ApduException {

        log.debug("Received apdu: " + HexUtils.toHex(request));

        // With no open session, the caller gets an exception carrying FILE_NOT_FOUND instead of a
        // response.
        if (readerSession == null) {
            throw new ApduException("No valid Seos session", StatusWord.FILE_NOT_FOUND);
        }

        try {
            ApduCommand command = ApduCommand.parse(request);
            ApduResult result;

            if (command.isSelectAid()) {

                byte[] selectedAid = command.getData();
                if (!SeosApduUtils.isSeosApplet(selectedAid)) {
                    log.warn("Select with invalid AID: {}, not in the Seos HCE AID range", HexUtils.toHex(selectedAid));
                    return new ApduResponse(StatusWord.FILE_NOT_FOUND.toBytes(), StatusWord.FILE_NOT_FOUND);
                }

                // Whatever Seos-range AID was requested, the session is asked to select the
                // standard Seos applet AID.
                ApduCommand seosSelectCommand = SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid());
                result = processCommand(seosSelectCommand);

                // On a successful Seos applet select, answer for the AID that was requested
                if (result.status() == StatusWord.NO_ERROR) {
                    result = SeosApduUtils.wrapResponse(selectedAid);
                }

            } else {
                // normal case
                result = processCommand(command);
            }

            String resultHexString = result.toHexString();
            log.debug("Response: {}", resultHexString);

            // The result is rendered to hex and converted back to bytes to form the payload, with
            // its status word kept alongside.
            return new ApduResponse(HexUtils.toBytes(resultHexString), result.status()); // result in apdu response

        } catch (RuntimeException re) {
            // Safety net for runtime failures while parsing or processing the command
            log.error("Failed to process command: {}", HexUtils.toHex(request), re);
            return new ApduResponse(StatusWord.WRONG_LENGTH.toBytes(), StatusWord.WRONG_LENGTH); // error command length
        }

    }

    public void openSession() throws ApduException {
        try {
            // A second call while a session exists does nothing, so repeated opens reuse one
            // session.
            if (readerSession == null) {
                log.debug("openSeosSession()");
                readerSession = mobileKeys.openReaderSession();

                sessionRequested = true;
            }
        } catch (MobileKeysException e) {
            // Both library and runtime failures become an ApduException with UNKNOWN status,
            // keeping the cause.
            throw new ApduException("Failed to open reader APDU session", e, StatusWord.UNKNOWN);
        } catch (RuntimeException e) {
            throw new ApduException("Runtime exception, failed to open reader APDU session", e, StatusWord.UNKNOWN);
        }
    }

    public void closeSession() {
        if (readerSession != null) {
            log.debug("closeSeosSession()");
            readerSession.close();
            // Clearing the field makes later transmits fail and isEstablished return false until
            // the next open.
            readerSession = null;
        }
    }

    private ApduResult processCommand(ApduCommand command) {
        return readerSession.process(command);
    }

    /**
     * Mutable pair of response bytes and status word returned by transmitApdu.
     */
    public static class ApduResponse {
        private byte[] payload;
        private StatusWord status;

        public ApduResponse(byte[] payload, StatusWord status) {
            this.payload = payload;
            this.status = status;
        }

        public byte[] payload() {
            return payload;
        }

        public void setPayload(byte[] payload) {
            this.payload = payload;
        }

        public StatusWord getStatus() {
            return status;
        }

        public void setStatus(StatusWord status) {
            this.status = status;
        }

    }

    @Override
    public boolean isEstablished() {
        return readerSession != null && readerSession.isSessionOpen();
    }

    /**
     * Opens the session as a side effect and returns null; an open failure becomes a
     * ConnectionException carrying only the message, without the cause.
     */
    @Override
    public byte[] getKey() {
        try {
            openSession();
        } catch (ApduException e) {
            throw new ConnectionException(e.getMessage());
        }

        return null;
    }

    @Override
    public void close() {
        closeSession();
    }

    /**
     * The source bytes are sent unchanged as an APDU, and the response payload is returned as the
     * result.
     */
    @Override
    public byte[] encrypt(byte[] source) {
        try {
            ApduResponse apduResponse = transmitApdu(source);
            return apduResponse.payload();
        } catch (ApduException e) {
            throw new ConnectionException(e.getMessage());
        }
    }

    @Override
    public boolean hasPendingData() {
        // True only when a session was opened at some point but is not open now.
        return !this.isEstablished() && sessionRequested;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    public void requestReadback() {
        mobileKeys.scheduleReadback();
    }

    @Override
    public SecureSession createSession() {
        // Each call builds a fresh handler that shares the MobileKeys instance but starts with no
        // session.
        return new SeosApduHandler(mobileKeys);
    }

}
