/*
 * Implements the mobile keys API on top of a secure element session vault, a task runner, an
 * endpoint store and a shared queue of pending key tasks. Quick queries (sessions, key list,
 * endpoint info, OTP, key toggling) call collaborators directly and turn any failure into a
 * MobileKeysException. Long operations (startup, setup, update, unregister) build ErrorHandler
 * tasks, usually bundled in a CompositeTask, and submit them to the task runner. These operations
 * report errors through the callback instead of throwing. Endpoint info read as null means a
 * corrupt vault, which raises a corruption event and queues a cleanup task.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysListener;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.common.invitation.InvitationCode;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.commands.Commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also acts as a CommandSource by handing out the tracker received as commandDispatcher.
 */
public class BaseMobileKeys implements MobileKeys, CommandSource {
    private static final Logger logger = LoggerFactory.getLogger(BaseMobileKeys.class);
    /**
     * Ensures the startup progress event goes out at most once per instance; it is set only after
     * onProgress returns.
     */
    private boolean startupEventSent = false;
    private final SecureElementSessions vault;
    private final TaskRunner taskRunner;
    private final ApiConfiguration configuration;
    private final Tracker statusReporter;
    private final SessionFactory taskFactory;
    private final ReadbackScheduler readbackScheduler;
    private final EndpointStore endpointStore;
    /**
     * Pending key tasks shared with the setup and session tasks; clearKeys empties it, and while
     * it holds anything isFullyPersonalized returns false.
     */
    private final Queue<QueuedTask> keyQueue;
    private final TransactionFactory transactionFactory;
    private final KeyLister keyRepository;
    private final EndpointInfoLoader endpointInfoProvider;
    public BaseMobileKeys(SecureElementSessions vault, TaskRunner taskRunner, ApiConfiguration configuration, Queue<QueuedTask> keyQueue, Tracker commandDispatcher, EndpointStore endpointStore, ConnectivityListener connectivityMonitor, SessionFactory taskFactory, KeyLister listKeysCommand, EndpointInfoLoader endpointInfoProvider, TransactionFactory transactionFactory) {
        this.vault = vault;
        this.taskRunner = taskRunner;
        this.configuration = configuration;
        this.keyQueue = keyQueue;
        this.endpointStore = endpointStore;
        statusReporter = commandDispatcher;
        this.taskFactory = taskFactory;
        this.transactionFactory = transactionFactory;
        // The readback scheduler is the only collaborator built here; it shares the task runner
        // and vault given to this class.
        readbackScheduler = new ReadbackScheduler(taskRunner, connectivityMonitor, vault);
        keyRepository = listKeysCommand;
        this.endpointInfoProvider = endpointInfoProvider;
    }

    /**
     * Only null and zero length count as blank, so a string of spaces such as " " passes as a
     * value.
     */
    private static boolean isBlank(String value) {
        return value == null || value.length() == 0;
    }

    @Override
    public Session openSeosAccessApiSession(SessionParameters parameters) throws MobileKeysException {
        try {
            return vault.openSession(parameters);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public ReaderSession openReaderSession() throws MobileKeysException {
        try {
            String applet = vault.getAppletAid();
            boolean closeOnTransition = true;
            return vault.openReaderSession(applet, closeOnTransition);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void scheduleReadback() {
        readbackScheduler.scheduleReadbackNow();
    }

    @Override
    public List<MobileKey> listMobileKeys() throws MobileKeysException {
        try {
            return keyRepository.listKeys();
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public EndpointInfo getEndpointInfo() throws MobileKeysException {
        try {
            return endpointInfoProvider.loadEndpointInfo();
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Turns a VAULT_CORRUPT failure into a null return so callers can run their recovery path; any
     * other error code is rethrown unchanged.
     */
    private EndpointInfo findEndpointInfo() throws MobileKeysException {
        try {
            return getEndpointInfo();
        } catch (MobileKeysException e) {
            if (e.getErrorCode() == MobileKeysApiErrorCode.VAULT_CORRUPT) {
                logger.error("Vault was corrupt", e);
                return null;
            }

            throw e;
        }
    }

    /**
     * Sends a VAULT_CORRUPTION CryptoError carrying a STARTUP_PHASE flag; both calls in this class
     * pass false.
     */
    private void reportVaultCorruption(boolean isStartup) {
        CryptoError errorDetails = new CryptoError(CryptoError.ErrorType.VAULT_CORRUPTION);
        errorDetails.getEventData().put("STARTUP_PHASE", isStartup);
        statusReporter.onEventDetails(errorDetails);
    }

    @Override
    public void applicationStartup(MobileKeysCallback callback, ApplicationProperty... properties) {
        try {
            // sendStartupEvent catches its own errors, so a failed progress event never stops
            // startup.
            sendStartupEvent(statusReporter);

            EndpointInfo endpointInfo = findEndpointInfo();
            if (endpointInfo != null) {
                List<ErrorHandler> tasks = new ArrayList<>();
                // An endpoint that was never personalized completes at once with no tasks, and the
                // early return also skips the extra readback.
                if (!endpointInfo.isPersonalized()) {
                    callback.handleMobileKeysTransactionCompleted();
                    return;
                }
                EndpointContext endpointContext = new EndpointContext(endpointInfo, endpointStore, configuration, vault);
                // Status, session and property tasks are listed in this order and queued together
                // as one CompositeTask.
                tasks.add(new StatusTask(callback, statusReporter, endpointStore));
                tasks.add(taskFactory.createSessionWith(callback, transactionFactory, endpointContext, endpointStore, keyQueue, Arrays.asList(properties)));
                tasks.add(new PropertyUpdater(transactionFactory, callback, endpointContext, properties));
                enqueueTask(new CompositeTask(tasks));
            } else {
                logger.warn("EndpointInfo was null during startup");
                reportVaultCorruption(false);
                enqueueCleanup(callback);
            }
            // Reached on both the personalized and the corrupt-vault paths.
            readbackScheduler.scheduleExtraReadback();
        } catch (ApiException e) {
            callback.handleMobileKeysTransactionFailed(toMobileKeysException(e));
        } catch (MobileKeysException e) {
            callback.handleMobileKeysTransactionFailed(e);
        }
    }

    @Override
    public void endpointSetup(MobileKeysCallback callback, String invitationCode, ApplicationProperty... properties) {
        try {
            // The two personalization event kinds go to the tracker before any validation, so they
            // are sent even when the code is rejected.
            clearPersonalizationEvents();
            // Format is checked before any vault access, so a malformed code fails with
            // UNKNOWN_INVITATION_CODE without touching stored state.
            if (!InvitationCode.validateCodeFormat(invitationCode)) {
                throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
            }
            EndpointInfo setupInfo = findEndpointInfo();
            // On a corrupt vault the vault is removed and info read again; if that second read
            // fails, the generic catch reports it.
            if (setupInfo == null) {
                resetVault();
                setupInfo = getEndpointInfo();
            }
            // Keys are wiped when the endpoint is not fully personalized and the code differs from
            // the stored vault key. Example: personalized with an empty queue keeps its keys
            // whatever the code; personalized with queued tasks and a new code loses them.
            if (!isFullyPersonalized(setupInfo) && !invitationCode.equals(endpointStore.getVaultKey())) {
                clearKeys();
            }

            endpointStore.setDeviceName(invitationCode);

            Environment env;
            // A configured environment wins and the code is checked against it; without one, the
            // environment is derived from the code.
            if (configuration.environment() == null) {
                env = TransportEnvironment.fromInvitationCode(invitationCode);
            } else {
                env = configuration.environment();
                TransportEnvironment.checkInvitationCode(env, invitationCode);
            }

            TransportEnvironment.checkPersonalized(env, setupInfo);
            logger.debug("Processing Endpoint Setup");
            List<ErrorHandler> tasks = new ArrayList<>();
            tasks.add(new StatusTask(callback, statusReporter, endpointStore));
            tasks.add(new SetupCommandHandler(keyQueue, env, transactionFactory, invitationCode, callback, new EndpointContext(setupInfo, endpointStore, configuration, vault), statusReporter, endpointStore, properties));
            enqueueTask(new CompositeTask(tasks));
        } catch (ApiException e) {
            MobileKeysException error = toMobileKeysException(e);
            reportError(e);
            callback.handleMobileKeysTransactionFailed(error);
        } catch (Exception e) {
            ApiException ex = toApiException(e);
            reportError(ex);
            callback.handleMobileKeysTransactionFailed(toMobileKeysException(ex));
        }
    }

    @Override
    public void unregisterEndpoint(MobileKeysCallback callback) {
        try {
            startUnregister(callback);
        } catch (MobileKeysException e) {
            callback.handleMobileKeysTransactionFailed(e);
        }
    }

    private void resetVault() {
        vault.removeVault();
    }

    /**
     * Reads endpoint info directly, without the corrupt-vault recovery, and queues the applet
     * delete with the download URL and Seos id; a read failure reaches the callback through
     * unregisterEndpoint.
     */
    private void startUnregister(MobileKeysCallback callback) throws MobileKeysException {
        EndpointInfo info = getEndpointInfo();
        String downloadUrl = info.getDirectDownloadURL();
        String seosId = info.getSeosId();
        enqueueTask(new AppletDeleteOperation(downloadUrl, seosId, endpointStore, transactionFactory, vault, callback, statusReporter));
    }

    @Override
    public void endpointUpdate(MobileKeysCallback callback) {
        try {
            logger.debug("Processing Endpoint Update");
            EndpointInfo info = findEndpointInfo();
            if (info != null) {
                if (!info.isPersonalized()) {
                    throw new ApiException(InternalErrorCode.ENDPOINT_NOT_SETUP);
                }
                // Both the Seos id and the download URL are needed by DataReadRequest; missing
                // either fails with INTERNAL_ERROR before anything is queued.
                if (isBlank(info.getSeosId()) || isBlank(info.getDirectDownloadURL())) {
                    throw new ApiException(InternalErrorCode.INTERNAL_ERROR);
                }
                List<ErrorHandler> tasks = new ArrayList<>();
                String downloadUrl = info.getDirectDownloadURL();
                String seosId = info.getSeosId();
                tasks.add(new DataReadRequest(downloadUrl, seosId, endpointStore, transactionFactory, vault, callback, statusReporter));
                enqueueTask(new CompositeTask(tasks));
            } else {
                logger.warn("EndpointInfo was null, unable to update");
                reportVaultCorruption(false);
                enqueueCleanup(callback);
            }
            readbackScheduler.scheduleExtraReadback();
        } catch (ApiException e) {
            callback.handleMobileKeysTransactionFailed(toMobileKeysException(e));
        } catch (MobileKeysException e) {
            callback.handleMobileKeysTransactionFailed(e);
        }
    }

    @Override
    public boolean isEndpointSetupComplete() throws MobileKeysException {
        logger.debug("Checking if Endpoint Setup is complete");
        // Complete means personalized and no pending key tasks in the queue.
        return isFullyPersonalized(getEndpointInfo());
    }

    @Override
    public String generateOtp(MobileKey key) throws MobileKeysException {
        try {
            // OTP reads are refused with SDK_BUSY while the task runner reports a running task.
            checkNotBusy();
            return new OtpReader(vault, key).getOtpValue();
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public long getOtpCounter(MobileKey key) throws MobileKeysException {
        try {
            checkNotBusy();
            return new OtpReader(vault, key).getOtpCounter();
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    @Override
    public void activateKey(MobileKey key) throws MobileKeysException {
        toggleKey(key, true);
    }

    @Override
    public void deactivateKey(MobileKey key) throws MobileKeysException {
        toggleKey(key, false);
    }

    /**
     * Opens an admin Seos session, sends enable or disable for the key's ADF by its OID, and
     * checks the status under the label "ToggleKey". The finally block closes the session even
     * when the command fails; if opening failed, session stays null and close is skipped.
     */
    private void toggleKey(MobileKey key, boolean activated) throws MobileKeysException {
        Session session = null;
        try {
            logger.debug("toggleKey open Seos session");
            session = openSeosAccessApiSession(MobileKeys.ADMIN_SESSION_PARAMS);
            CommandResultChecker.checkStatus(session.execute(Commands.enableDisableAdf(key.getIdentifier().oid(), activated)), "ToggleKey");
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Listener registration is not supported; both add and remove throw
     * UnsupportedOperationException.
     */
    @Override
    public void addListener(MobileKeysListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeListener(MobileKeysListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Tracker getCommand() {
        return statusReporter;
    }

    /**
     * Uninstalls from the vault with a null argument and drops every queued key task, which lets
     * isFullyPersonalized turn true again once personalized.
     */
    private void clearKeys() {
        vault.uninstall(null);
        keyQueue.clear();
    }

    private boolean isFullyPersonalized(EndpointInfo info) {
        return info.isPersonalized() && keyQueue.isEmpty();
    }

    /**
     * Logs the full exception at debug level and copies its error code, cause and error status.
     */
    private MobileKeysException toMobileKeysException(ApiException e) {
        logger.debug(e.getClass().getName() + " was thrown with message: " + e.getMessage(), e);
        return new MobileKeysException(e.getErrorCode(), e.getCause(), e.getErrorStatus());
    }

    private MobileKeysException wrapException(Exception e) {
        if (e instanceof MobileKeysException) {
            return (MobileKeysException) e;
        }
        if (e instanceof ApiException) {
            return toMobileKeysException((ApiException) e);
        }
        // Any other exception becomes INTERNAL_ERROR with the original kept as cause.
        logger.debug(e.getClass().getName() + " was thrown with message: " + e.getMessage(), e);
        return new MobileKeysException(MobileKeysApiErrorCode.INTERNAL_ERROR, e);
    }

    private ApiException toApiException(Exception e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        return new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
    }

    private void checkNotBusy() throws MobileKeysException {
        if (taskRunner.isBusy()) {
            logger.debug("Verify no task is running: SDK is currently busy");
            throw new MobileKeysException(MobileKeysApiErrorCode.SDK_BUSY);
        }
    }

    /**
     * Always passes false, so every task goes through submit rather than runImmediately.
     */
    private void enqueueTask(ErrorHandler task) throws ApiException {
        executeTask(task, false);
    }

    private void executeTask(ErrorHandler task, boolean immediate) throws ApiException {
        try {
            if (immediate) {
                taskRunner.runImmediately(task);
            } else {
                taskRunner.submit(task);
            }
        } catch (Exception e) {
            // Runner failures surface as ApiException; ones that are not already ApiException
            // become UNKNOWN_ERROR.
            throw toApiException(e);
        }
    }

    private void clearPersonalizationEvents() {
        if (statusReporter != null) {
            statusReporter.onEvent(KeyEvent.EventKind.PERSONALIZATION);
            statusReporter.onEvent(KeyEvent.EventKind.PERSONALIZATION_FAILED);
        }
    }

    private void reportError(ApiException e) {
        if (statusReporter != null) {
            statusReporter.onEventDetails(new PersonalizationFailedEvent(e));
        }
    }

    private void sendStartupEvent(Tracker commandDispatcher) {
        try {
            EndpointInfo info = getEndpointInfo();
            // Only personalized endpoints report, sending the environment name resolved from the
            // server value and the current key count.
            if (info.isPersonalized()) {
                Environment env = TransportEnvironment.fromDisplayName(info.getServer());
                int mobileKeys = listMobileKeys().size();
                if (!startupEventSent) {
                    commandDispatcher.onProgress(env.displayName(), mobileKeys);
                    startupEventSent = true;
                }
            }
        } catch (Exception e) {
            logger.warn("Failed to send startup event", e);
        }
    }

    /**
     * Used after vault corruption; the queued DataStorageErrorHandler receives the callback and
     * the vault.
     */
    private void enqueueCleanup(MobileKeysCallback callback) {
        enqueueTask(new DataStorageErrorHandler(callback, vault));
    }
}
