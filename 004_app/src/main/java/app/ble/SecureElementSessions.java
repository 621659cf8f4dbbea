/*
 * Opens the shared secure element connection and runs work on it: Seos sessions, reader sessions
 * and offline scripts. uninstall and removeVault call the connection directly without opening it.
 * Every opening goes through openConnectionWithRetry, which polls until no one else holds the
 * connection open or until the timeout runs out. An opened session owns the connection and closes
 * it on its own close. A script run closes the connection itself, and every failure path closes it
 * before throwing.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnectionException;
import app.crypto.SecureElementReaderSession;

import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.SeosConnection;
import com.assaabloy.seos.access.SeosOfflineScriptExecutor;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureElementSessions {

    private static final Logger LOG = LoggerFactory.getLogger(SecureElementSessions.class);
    /**
     * With these defaults, opening tries up to 100 times, 20 ms apart, before it gives up.
     */
    private static final int DEFAULT_RETRY_DELAY_MS = 20;
    private static final int DEFAULT_TIMEOUT_MS = 2000;
    private final SecureElementConnection connection;
    private final SeosConnection seosConnection;
    /**
     * Can be changed through setRetryParameters and applies to later openings.
     */
    private int retryDelayMs = DEFAULT_RETRY_DELAY_MS;
    private int timeoutMs = DEFAULT_TIMEOUT_MS;

    public SecureElementSessions(SecureElementConnection connection) {
        this.connection = connection;
        this.seosConnection = new SeosConnection(connection);
    }

    public byte[] getAppletAid() {
        return SeosConstants.getSeosAppletAid();
    }

    public Session openSession(SessionParameters sessionParameters) throws SessionException {
        openConnectionWithRetry(connection, timeoutMs, retryDelayMs);
        try {
            // The Seos applet is selected before the session is set up.
            connection.select(SeosConstants.getSeosAppletAid(), false);
            // On success the connection is left open. The returned TrackedSession closes it when
            // the session is closed.
            return new TrackedSession(connection, seosConnection.establishSession(sessionParameters));
        } catch (IOException e) {
            // The connection is closed before rethrowing, so a failed opening does not leave the
            // secure element busy.
            connection.close();
            throw new SecureElementConnectionException("Failed to open seos session", e);
        } catch (SessionException e) {
            connection.close();
            throw e;
        }
    }

    public ReaderSession openReaderSession(byte[] readerId, boolean useFixedReaderId) {
        openConnectionWithRetry(connection, timeoutMs, retryDelayMs);
        try {
            // As with openSession, the reader session takes over the open connection on success.
            return new SecureElementReaderSession(connection, readerId, useFixedReaderId);
        } catch (IOException e) {
            connection.close();
            throw new SecureElementConnectionException("Failed to open reader session", e);
        }
    }

    public ApduSequenceResult executeOfflineScript(OfflineScript seosOfflineScript) {
        openConnectionWithRetry(connection, timeoutMs, retryDelayMs);
        List<ApduResult> apduResults;
        try {
            // Selects the Seos applet through getAppletAid, which returns the same AID that
            // openSession selects directly.
            connection.select(getAppletAid(), false);
            apduResults = new SeosOfflineScriptExecutor(connection).execute(seosOfflineScript.getScript());
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR, e, "Failed to execute server script");
        } finally {
            // The connection is closed whether the script succeeds or throws, so no caller owns it
            // after this call.
            connection.close();
        }
        // Built without a status word or error type, so this result never reports a failure.
        return new ApduSequenceResult(apduResults);
    }

    public SecureElementConnection.UninstallResult uninstall(AsynchronousUninstallParameters params) {
        try {
            return connection.uninstall(params);
        } catch (Exception e) {
            LOG.error("Uninstall failed", e);
            return SecureElementConnection.UninstallResult.FAILED;
        }
    }

    public boolean removeVault() {
        return connection.removeVault();
    }

    /**
     * Opens the connection once it is no longer in use, waiting up to the given time.
     */
    public void openConnectionWithRetry(SecureElementConnection connection, int timeoutMs, int retryDelayMs) {
        // Example with the defaults 2000 and 20: after n failed tries the remainder is 2000 minus
        // 20n, so the loop ends after the 100th try and then throws SDK_BUSY.
        int remainingTimeMs = timeoutMs;
        // A do-while loop always makes at least one try, even with a timeout of 0. A retry delay
        // of 0 leaves the remainder unchanged, so the loop only ends once the connection opens.
        do {
            // The check and the open happen under the connection's monitor, so two callers that
            // both lock it cannot both open it.
            synchronized (connection) {
                if (!connection.isConnectionOpen()) {
                    connection.open();
                    return;
                }
            }
            try {
                LOG.debug("openConnection failed, sleeping...");
                Thread.sleep(retryDelayMs);
            } catch (InterruptedException e) {
                // An interrupt is logged and the countdown goes on; the try is still charged a
                // full delay.
                LOG.warn("Unable to sleep", e);
            }
            remainingTimeMs -= retryDelayMs;
        } while (remainingTimeMs > 0);
        throw new ApiException(InternalErrorCode.SDK_BUSY, "Failed to open secure element connection");
    }

    /**
     * The arguments come in the order delay first, then timeout, which is the reverse of
     * openConnectionWithRetry.
     */
    public void setRetryParameters(int retryDelayMs, int timeoutMs) {
        this.retryDelayMs = retryDelayMs;
        this.timeoutMs = timeoutMs;
    }

}
