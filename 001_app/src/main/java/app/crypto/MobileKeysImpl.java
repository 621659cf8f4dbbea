package app.crypto;

import app.ble.EndpointInfoLoader;
import app.ble.OtpReader;
import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysListener;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.TokenLease;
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

public class MobileKeysImpl implements MobileKeys, ResponseSource {

    private static final Logger log = LoggerFactory.getLogger(MobileKeysImpl.class);

    private final SeosSessionManager sessionFactory;
    private final ListenerRegistry operationManager;
    private final ApiConfiguration apiConfiguration;
    private final ProfileEventListener callbackDispatcher;
    private final SessionFactory scheduler;
    private final SessionStore endpointStore;
    private final Queue<SessionKey> pendingKeys;
    private final HttpClient httpClient;
    private final TokenLease apiLock;

    private boolean displayNameReported = false;
    private final RetryingConnector readbackScheduler;
    private final MobileKeyLoader mobileKeyRepository;
    private final EndpointInfoLoader endpointInfoProvider;

    private AccessGuard threadGuard;

    public MobileKeysImpl(SeosSessionManager sessionFactory,
                          ListenerRegistry operationManager,
                          ApiConfiguration apiConfiguration,
                          Queue<SessionKey> pendingKeys,
                          ProfileEventListener callbackDispatcher,
                          SessionStore endpointStore,
                          Channel channel,
                          SessionFactory scheduler,
                          MobileKeyLoader mobileKeyRepository,
                          EndpointInfoLoader endpointInfoProvider,
                          HttpClient httpClient,
                          AccessGuard threadGuard) {
        this.sessionFactory = sessionFactory;
        this.operationManager = operationManager;
        this.apiConfiguration = apiConfiguration;
        this.pendingKeys = pendingKeys;
        this.endpointStore = endpointStore;
        this.callbackDispatcher = callbackDispatcher;
        this.scheduler = scheduler;
        this.httpClient = httpClient;
        this.readbackScheduler = new RetryingConnector(operationManager, channel, sessionFactory);
        this.mobileKeyRepository = mobileKeyRepository;
        this.endpointInfoProvider = endpointInfoProvider;
        this.apiLock = new TokenLease();
        this.threadGuard = threadGuard;
    }

    private static boolean isBlank(String s) {
        return s == null || s.length() == 0;
    }

    private EndpointInfo findEndpointInfo() throws MobileKeysException {
        try {
            return getEndpointInfo();
        } catch (MobileKeysException e) {
            if (e.getErrorCode() == MobileKeysApiErrorCode.VAULT_CORRUPT) {
                return null;
            } else {
                throw e;
            }
        }
    }

    private void postSessionStateEvent(boolean active) {
        callbackDispatcher.onProfileReady(new StorageEvent(StorageEvent.Kind.SESSION_STATE, active));
    }

    private void clearVault() {
        sessionFactory.removeVault();
    }

    private void startEndpointUnregistration(MobileKeysCallback callback) throws MobileKeysException {
        EndpointInfo endpointInfo = getEndpointInfo();
        String directDownloadURL = endpointInfo.getDirectDownloadURL();
        String seosId = endpointInfo.getSeosId();
        submitOperation(new SecureElementTask(directDownloadURL, seosId, endpointStore, httpClient, sessionFactory, callback, callbackDispatcher));
    }

    private void setKeyActivation(MobileKey key, boolean active) throws MobileKeysException {
        Session session = null;
        try {
            session = openSeosAccessApiSession(ADMIN_SESSION_PARAMS);
            app.ble.CommandResultChecker.checkStatus(session.execute(Commands.enableDisableAdf(key.getIdentifier().oid(), active)),
                    ObfuscatedStrings.decodeString("", '\u0007', '\u0002'));
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    private void clearLocalKeys() {
        sessionFactory.uninstallApplet(null);
        pendingKeys.clear();
    }

    private boolean isEndpointReady(EndpointInfo info) {
        return info.isPersonalized() && pendingKeys.isEmpty();
    }

    private MobileKeysException toMobileKeysException(ApiException e) {
        String s = e.getClass().getName() + ObfuscatedStrings.decodeString("", '\u0085', '\u0003') + e.getMessage();

        return new MobileKeysException(e.getErrorCode(), e.getCause(), e.getErrorStatus());
    }

    private MobileKeysException toMobileKeysError(Exception e) {
        if (e instanceof MobileKeysException) {
            return (MobileKeysException)e;
        } else if (e instanceof ApiException) {
            return toMobileKeysException((ApiException)e);
        } else {
            String s = e.getClass().getName() + ObfuscatedStrings.decodeWithKey("", '\u00c9', '\u0084', '\u0003') + e.getMessage();
            return new MobileKeysException(MobileKeysApiErrorCode.INTERNAL_ERROR, e);
        }
    }

    private ApiException toApiException(Exception e) {
        if (e instanceof ApiException) {
            return (ApiException)e;
        } else {
            return new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
        }
    }

    private void ensureNotBusy() throws MobileKeysException {
        if (!operationManager.isActive()) {
            return;
        }

        throw new MobileKeysException(MobileKeysApiErrorCode.SDK_BUSY);
    }

    private void submitOperation(TaskProvider task) throws ApiException {
        executeOperation(task, false);
    }

    private void executeOperation(TaskProvider task, boolean add) throws ApiException {
        try {
            if (add) {
                operationManager.addListener(task);
            } else {
                operationManager.removeListener(task);
            }
        } catch (Exception e) {
            throw toApiException(e);
        }
    }

    private void registerDefaultHandlers() {
        callbackDispatcher.onTypeChanged(AttributeConfig.AttributeKind.ADDED);
        callbackDispatcher.onTypeChanged(AttributeConfig.AttributeKind.REMOVED);
    }

    private void reportApiError(ApiException e) {
        callbackDispatcher.onProfileReady(new ApiErrorEvent(e));
    }

    private void notifyDisplayNameIfNeeded(ProfileEventListener dispatcher) {

        try {
            EndpointInfo endpointInfo = getEndpointInfo();
            if (endpointInfo.isPersonalized()) {
                Environment environment = app.ble.TransportEnvironment.fromDisplayName(endpointInfo.getServer());
                int size = listMobileKeys().size();
                if (!displayNameReported) {
                    dispatcher.onStatus(
                            environment.displayName(),
                            size
                    );
                    displayNameReported = true;
                }
            }
        } catch (Exception e) {
        }

    }

    private void submitPendingCheck(MobileKeysCallback callback) {
        submitOperation(new DecryptionFailedOutcome(callback, sessionFactory));
    }

    @Override
    public Session openSeosAccessApiSession(SessionParameters parameters) throws MobileKeysException {
        threadGuard.ensureMainThread();

        try {
            return sessionFactory.openSession(parameters);
        } catch (Exception e) {
            throw toMobileKeysError(e);
        }
    }

    @Override
    public ReaderSession openReaderSession() throws MobileKeysException {
        threadGuard.ensureMainThread();

        try {
            return sessionFactory.openReaderSession(sessionFactory.getAppletAid(), true);
        } catch (Exception e) {
            throw toMobileKeysError(e);
        }
    }

    @Override
    public void scheduleReadback() {
        readbackScheduler.start2();
    }

    @Override
    public List<MobileKey> listMobileKeys() throws MobileKeysException {
        threadGuard.ensureMainThread();

        try {
            return mobileKeyRepository.getMobileKeys();
        } catch (Exception e) {
            throw toMobileKeysError(e);
        }
    }

    @Override
    public EndpointInfo getEndpointInfo() throws MobileKeysException {
        threadGuard.ensureMainThread();

        try {
            return endpointInfoProvider.loadEndpointInfo();
        } catch (Exception e) {
            throw toMobileKeysError(e);
        }
    }

    @Override
    public void applicationStartup(MobileKeysCallback callback, ApplicationProperty... properties) {
        threadGuard.ensureMainThread();

        try {
            notifyDisplayNameIfNeeded(callbackDispatcher);

            EndpointInfo endpointInfo = findEndpointInfo();
            if (endpointInfo != null) {

                List<TaskProvider> steps = new ArrayList<>();
                if (endpointInfo.isPersonalized()) {
                    TransactionContext context = new TransactionContext(
                            endpointInfo, endpointStore, apiConfiguration, sessionFactory
                    );
                    steps.add(new StartStep(callback, callbackDispatcher, endpointStore));
                    steps.add(scheduler.createTask(callback, httpClient, context, endpointStore, pendingKeys, Arrays.asList(properties)));
                    steps.add(new PropertiesUpdateTask(
                            httpClient, callback, context, properties
                    ));
                    submitOperation(new CompositeStep(steps));
                } else {
                    callback.handleMobileKeysTransactionCompleted();
                    return;
                }
            } else {
                postSessionStateEvent(false);
                submitPendingCheck(callback);
            }
            readbackScheduler.retryIfStale();
        } catch (ApiException e) {
            callback.handleMobileKeysTransactionFailed(toMobileKeysException(e));
        } catch (MobileKeysException e) {
            callback.handleMobileKeysTransactionFailed(e);
        }
    }

    @Override
    public void endpointSetup(MobileKeysCallback callback, String invitationCode, ApplicationProperty... properties) {
        endpointSetup(
                callback,
                invitationCode,
                new EndpointSetupConfiguration.Builder().setApplicationProperties(properties).build()
        );
    }

    @Override
    public void endpointSetup(MobileKeysCallback callback, String invitationCode, EndpointSetupConfiguration configuration) {
        threadGuard.ensureMainThread();

        if (configuration == null) {
            configuration = new EndpointSetupConfiguration.Builder().build();
        }

        try {
            registerDefaultHandlers();

            if (!InvitationCode.validateCodeFormat(invitationCode)) {
                throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
            }

            EndpointInfo endpointInfo = findEndpointInfo();
            if (endpointInfo == null) {
                clearVault();
                endpointInfo = getEndpointInfo();
            }

            if (!isEndpointReady(endpointInfo) && !invitationCode.equals(endpointStore.getToken())) {
                clearLocalKeys();
            }

            endpointStore.setDeviceName(invitationCode);

            Environment environment = apiConfiguration.environment();
            if (environment == null) {
                environment = app.ble.TransportEnvironment.fromInvitationCode(invitationCode);
            } else {
                app.ble.TransportEnvironment.checkInvitationCode(environment, invitationCode);
            }
            app.ble.TransportEnvironment.checkPersonalized(environment, endpointInfo);

            List<TaskProvider> steps = new ArrayList<>();
            steps.add(new StartStep(callback, callbackDispatcher, endpointStore));
            steps.add(new ProvisioningSession(
                    pendingKeys,
                    environment,
                    httpClient,
                    invitationCode,
                    callback,
                    new TransactionContext(endpointInfo, endpointStore, apiConfiguration, sessionFactory),
                    callbackDispatcher,
                    endpointStore,
                    configuration.applicationProperties()
            ));

            if (configuration.setupAkeKey() != null) {
                AkeKeyHolder.storeAkeKey(configuration.setupAkeKey());
            }

            submitOperation(new CompositeStep(steps));
        } catch (ApiException e) {
            MobileKeysException mobileKeysException = toMobileKeysException(e);

            reportApiError(e);
            callback.handleMobileKeysTransactionFailed(mobileKeysException);
        } catch (Exception e) {
            ApiException apiException = toApiException(e);

            reportApiError(apiException);
            callback.handleMobileKeysTransactionFailed(toMobileKeysException(apiException));
        }
    }

    @Override
    public void unregisterEndpoint(MobileKeysCallback callback) {
        threadGuard.ensureMainThread();

        try {
            startEndpointUnregistration(callback);
        } catch (MobileKeysException e) {
            callback.handleMobileKeysTransactionFailed(e);
        }
    }

    @Override
    public void endpointUpdate(MobileKeysCallback callback) {
        threadGuard.ensureMainThread();

        try {
            EndpointInfo endpointInfo = findEndpointInfo();
            if (endpointInfo != null) {
                if (endpointInfo.isPersonalized()) {
                    if (!isBlank(endpointInfo.getSeosId()) && !isBlank(endpointInfo.getDirectDownloadURL())) {

                        List<TaskProvider> steps = new ArrayList<>();
                        steps.add(new SeosDefaultCommandTransaction(
                                endpointInfo.getDirectDownloadURL(),
                                endpointInfo.getSeosId(),
                                endpointStore,
                                httpClient,
                                sessionFactory,
                                callback,
                                callbackDispatcher
                        ));

                        submitOperation(new CompositeStep(steps));
                    } else {
                        throw new ApiException(InternalErrorCode.INTERNAL_ERROR);
                    }
                } else {
                    throw new ApiException(InternalErrorCode.ENDPOINT_NOT_SETUP);
                }
            } else {
                postSessionStateEvent(false);
                submitPendingCheck(callback);
            }
            readbackScheduler.retryIfStale();
        } catch (ApiException e) {
            callback.handleMobileKeysTransactionFailed(toMobileKeysException(e));
        } catch (MobileKeysException e) {
            callback.handleMobileKeysTransactionFailed(e);
        }
    }

    @Override
    public boolean isEndpointSetupComplete() throws MobileKeysException {
        return isEndpointReady(getEndpointInfo());
    }

    @Override
    public String generateOtp(MobileKey key) throws MobileKeysException {
        try {
            ensureNotBusy();

            return new OtpReader(sessionFactory, key).getOtpValue();
        } catch (Exception e) {
            throw toMobileKeysError(e);
        }
    }

    @Override
    public long getOtpCounter(MobileKey key) throws MobileKeysException {

        try {
            ensureNotBusy();

            return new OtpReader(sessionFactory, key).getOtpCounter();
        } catch (Exception e) {
            throw toMobileKeysError(e);
        }
    }

    @Override
    public void activateKey(MobileKey key) throws MobileKeysException {
        setKeyActivation(key, true);
    }

    @Override
    public void deactivateKey(MobileKey key) throws MobileKeysException {
        setKeyActivation(key, false);
    }

    /**
     * Unsupported operation
     */
    @Override
    public void addListener(MobileKeysListener listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported operation
     */
    @Override
    public void removeListener(MobileKeysListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ProfileEventListener getProfileEventListener() {
        return callbackDispatcher;
    }

    public TokenLease getApiLock() {
        return apiLock;
    }
}
