package app.crypto;

import app.ble.ApduSequenceResult;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnectionException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.SeosConnection;
import com.assaabloy.seos.access.SeosOfflineScriptExecutor;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosSessionManager extends app.ble.SecureElementSessions {

	private static final Logger LOGGER = LoggerFactory.getLogger(SeosSessionManager.class);

	/** Default delay between two attempts to open the connection, in milliseconds */
	private static final int DEFAULT_RETRY_COUNT = 20;
	/** Default total time to keep trying to open the connection, in milliseconds */
	private static final int DEFAULT_RETRY_DELAY = 2000;

	private final SecureElementConnection connection;
	private final SeosConnection seosConnection;

	private int retryCount = DEFAULT_RETRY_COUNT;
	private int retryDelay = DEFAULT_RETRY_DELAY;
	private AccessGuard guard;

	public SeosSessionManager(SecureElementConnection connection, AccessGuard guard) {
		super(connection);
		this.connection = connection;
		this.seosConnection = new SeosConnection(connection);
		this.guard = guard;
	}

	public byte[] getAppletAid() {
		return SeosConstants.getSeosAppletAid();
    }

	public Session openSession(SessionParameters parameters) throws SessionException {
		guard.checkAccess();

        openConnectionWithRetry(connection, retryDelay, retryCount);

		try {
			connection.select(SeosConstants.getSeosAppletAid(), false);
			return new app.ble.TrackedSession(connection, seosConnection.establishSession(parameters));
		} catch (IOException e) {
			connection.close();
			throw new SecureElementConnectionException(ObfuscatedStrings.decodeWithKey("", '(', 'J', '\u0003'), e);
		} catch (SessionException e) {
			connection.close();
			throw e;
		}
	}

	public ReaderSession openReaderSession(byte[] readerId, boolean centralConnectionPossible)
    {
		guard.checkAccess();
		openConnectionWithRetry(connection, retryDelay, retryCount);

        try {
            return new SecureElementReaderSession(connection, readerId, centralConnectionPossible);
        } catch (IOException e) {
            connection.close();
            throw new SecureElementConnectionException(ObfuscatedStrings.decodeString("", '\u00a2', '\0'), e);
        }
    }

	public ApduSequenceResult executeOfflineScript(ScriptRequest request) {
		guard.checkAccess();

		openConnectionWithRetry(connection, retryDelay, retryCount);

		List stepResults;
		try {
			connection.select(getAppletAid(), false);
			SeosOfflineScriptExecutor executor = new SeosOfflineScriptExecutor(connection);
			stepResults = executor.execute(request.getScriptBytes());
		} catch (IOException e) {
			throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR, e, ObfuscatedStrings.decodeString("", '[', '\u0002'));
		} finally {
			connection.close();
		}
		return new ApduSequenceResult(stepResults);
	}

	public SecureElementConnection.UninstallResult uninstallApplet(AsynchronousUninstallParameters parameters) {
		guard.checkAccess();
		try {
			return connection.uninstall(parameters);
		} catch (Exception e) {
			return SecureElementConnection.UninstallResult.FAILED;
		}
	}

	public boolean removeVault() {
		return connection.removeVault();
	}

	/**
	 * Open the SE communication with retry cycle, performing retries for retryTotalTime
	 * with pauses of retryDelay between two retries.
	 *
	 * @param connection    the connection to open
	 * @param retryTotalTime   the retry total time
	 * @param retryDelay      the delay between re-tries
	 */
	public void openConnectionWithRetry(SecureElementConnection connection, int retryTotalTime, int retryDelay) {
		int retries = retryTotalTime;
        do {
            synchronized (connection) {
                if (!connection.isConnectionOpen()) {
                    connection.open();
                    return;
                }
            }
            try {
                Thread.sleep(retryDelay);
            } catch (InterruptedException e) {
                // Do nothing
            }
            retries -= retryDelay;
        } while (retries > 0);
        throw new ApiException(InternalErrorCode.SDK_BUSY,
                ObfuscatedStrings.decodeString("", '\u0018', '\u0001'));
	}

	/**
	 * Sets the retry parameters for the open connection.
     * <p/>
	 * Default values are a delay of 20 ms between attempts and a total of 2000 ms.
	 */
	public void setRetryPolicy(int retryCount, int retryDelay) {
        this.retryCount = retryCount;
        this.retryDelay = retryDelay;
    }

}
