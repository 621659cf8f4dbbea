package com.assaabloy.mobilekeys.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.Executor;

import app.crypto.AccessGuard;
import app.crypto.AnalyticsTracker;
import app.crypto.DebugUtil;
import app.ble.DeviceEligibilityImpl;
import app.crypto.DeviceStore;
import app.ble.EndpointInfoLoader;
import app.crypto.EventBus;
import app.crypto.ProfileSelector;
import app.ble.Clock;
import app.ble.NetworkMonitor;
import app.crypto.ListenerRegistry;
import app.crypto.MainThreadExecutor;
import app.crypto.MobileKeyLoader;
import app.crypto.MobileKeysManager;
import app.crypto.NetworkReaderImpl;
import app.ble.EventThrottleLoader;
import app.crypto.PreferencesQueue;
import app.crypto.ProfileEventListener;
import app.crypto.ReaderConnectionImpl;
import app.crypto.ReflectiveContextLauncher;
import app.crypto.ResponseLogger;
import app.crypto.ResponseThrottle;
import app.ble.SecureElementFactory;
import app.crypto.SeosSessionManager;
import app.crypto.SessionFactoryImpl;
import app.crypto.SessionKey;
import app.crypto.TaskScheduler;

/**
 * MobileKeysApi is the main entry point of the API. Initialize the API with initialize, after that
 * the API is ready to use.
 * A companion {@link MobileKeysFactory} implementation but with lifecycle managing responsibility.
 * As the API is a singleton, the {@link #getInstance()} should always return the only initialized
 * instance.
 */
public final class MobileKeysApi implements MobileKeysFactory {

    /**
     * Tasks and listeners built here hand their callbacks to this executor, so the same instance
     * is shared by the task scheduler and the keys manager.
     */
    private final Executor uiThreadExecutor = new MainThreadExecutor();
    private boolean initialized;
    private DeviceStore deviceHelper;
    private ReaderConnectionController readerConnectionController;
    private MobileKeys mobileKeys;
    private ApiConfiguration apiConfiguration;
    private SessionFactoryImpl migrateTaskFactory;
    private NetworkMonitor networkStateChecker;
    private ScanConfiguration scanConfiguration;
    private Context context;
    private AccessGuard dynamicGuards;

    /**
     * Holder idiom: the instance is created lazily and thread-safely by class loading the first
     * time getInstance runs.
     */
    private static class Holder {
        // SuppressLint: referencing application context
        @SuppressLint("StaticFieldLeak")
        static final MobileKeysApi instance = new MobileKeysApi();
    }

    private MobileKeysApi() {
    }

    /**
     * Get instance of {@link MobileKeysApi}.
     * <p>
     * <strong>Use this method to obtain the {@link MobileKeysFactory} implementation, if you have
     * already called {@link MobileKeysApi#initialize(Context, ApiConfiguration, ScanConfiguration)}
     * when the Application was created.</strong>
     *
     * @return instance of {@link MobileKeysApi}
     */
    public static MobileKeysApi getInstance() {
        return Holder.instance;
    }

    /**
     * Use this to check whether current device is eligible for Mobile Keys. This is an
     * optional call that you may use if you would like to take certain decisions within your app
     * based on the device capabilities. Calling this does not prevent calls to other API methods
     * on non-eligible device.
     *
     * @param context The application context.
     * @return An instance of {@link DeviceEligibility} with the results of the checks.
     * @throws DeviceEligibilityException When eligibility check fails due to any reason.
     */
    public static DeviceEligibility checkEligibility(Context context) throws DeviceEligibilityException {
        return DeviceEligibilityImpl.createForContext(context);
    }

    /**
     * Use this to check whether current device is eligible for Mobile Keys. This is an
     * optional call that you may use if you would like to take certain decisions within your app
     * based on the device capabilities. Calling this does not prevent calls to other API methods
     * on non-eligible device.
     *
     * @param context The application context.
     * @return An instance of {@link DeviceEligibility} with the results of the checks.
     */
    public static DeviceEligibility defaultEligibility(Context context) {
        return DeviceEligibilityImpl.createFromLocalSupport(context);
    }

    private AccessGuard createDynamicInstrumentationDetection(Context context) {
        return new ReflectiveContextLauncher(context);
    }

    private void assertInitialized() {
        if (isInitialized()) {
            return;
        }

        throw new IllegalStateException("Mobile Keys SDK not initialized");
    }

    private void assertNotInitialized() {
        if (! isInitialized()) {
            return;
        }

        throw new IllegalStateException("Mobile Keys SDK already initialized");
    }

    /**
     * Fails when the app is not debuggable yet runs on an emulator, so a release build cannot run
     * on an emulator.
     */
    private void assertNotDebugSdkOnReleaseBuild(Context context) {
        if (!DebugUtil.isDebuggable(context) && DebugUtil.isEmulator()) {
            throw new DebugSdkDetectedError("A non-debuggable build can not be used with a debug build of the SDK");
        }
    }

    /**
     * Caller must hold the lock; getMobileKeys is the only caller, and it sets mobileKeys only
     * after this returns.
     */
    private MobileKeys createMobileKeys() {
        // The guard's static init runs before anything else is built, even before the initialized
        // check.
        dynamicGuards.callStaticInitWithContext();

        assertInitialized();
        final ProfileEventListener eventManager = createEventManager();

        // Kept in a field because getMobileKeys runs the migration from it right after this method
        // returns.
        migrateTaskFactory = new SessionFactoryImpl(context, eventManager);

        final SecureElementConnection secureElement = createSecureElement(eventManager);

        final SeosSessionManager sessionManager = new SeosSessionManager(secureElement, dynamicGuards);

        // With no environment configured, the no-argument Clock is used.
        Clock httpConfig = (apiConfiguration.environment() != null)
                ? new Clock(apiConfiguration.environment()) : new Clock();

        MobileKeysManager mobileKeysManager = new MobileKeysManager(sessionManager,
                createAsyncTaskRunner(), apiConfiguration, createSeosTsmCommunicationQueue(),
                eventManager, deviceHelper, networkStateChecker, migrateTaskFactory,
                new MobileKeyLoader(sessionManager),
                new EndpointInfoLoader(sessionManager, deviceHelper, apiConfiguration.environment()),
                uiThreadExecutor, httpConfig, dynamicGuards);

        // Listeners are registered last, so the manager is fully constructed before the secure
        // element or preferences can call back into it.
        secureElement.registerListener(mobileKeysManager);
        deviceHelper.registerPreferenceListener(mobileKeysManager);

        return mobileKeysManager;
    }

    /**
     * Check if the API has been initialized.
     *
     * @return true if the API is initialized, false otherwise
     */
    public synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Initialize MobileKeys API. Must be called the first time before any other API methods are used.
     *
     * @param context            The context; its application context is kept by the API.
     * @param apiConfiguration   API configuration.
     * @param scanConfiguration  Default BLE Scan parameters.
     */
    public void initialize(Context context, ApiConfiguration apiConfiguration,
                           ScanConfiguration scanConfiguration) {

        // The guard and the release-build check run before the already-initialized check, so a
        // second call still rebuilds dynamicGuards before it throws.
        this.dynamicGuards = createDynamicInstrumentationDetection(context);
        assertNotDebugSdkOnReleaseBuild(context);
        this.assertNotInitialized();

        // DeviceStore and NetworkMonitor get the context exactly as passed, while only the
        // application context is kept in the field.
        this.deviceHelper = new DeviceStore(context);

        this.context = context.getApplicationContext();
        this.scanConfiguration = scanConfiguration;
        this.apiConfiguration = apiConfiguration;

        this.networkStateChecker = new NetworkMonitor(context);

        // Set last, so a throw from any earlier step leaves the API uninitialized and initialize
        // may be called again. This write is not synchronized, unlike isInitialized.
        initialized = true;
    }

    /**
     * Gets the ReaderConnectionController.
     *
     * @return The ReaderConnectionController
     */
    public synchronized ReaderConnectionController getReaderConnectionController() {
        assertInitialized();

        // Created once and cached; every later call returns the same controller.
        if (this.readerConnectionController == null) {
            this.readerConnectionController = createReaderConnectionController();
        }

        return this.readerConnectionController;
    }

    /**
     * Gets the MobileKeys SDK interface. On the first call the interface is created and the
     * migration task is run.
     *
     * @return The MobileKeys SDK interface.
     */
    @Override
    public final synchronized MobileKeys getMobileKeys() {
        assertInitialized();

        try {
            // Creation and migration happen once, on the first call; if the migration throws,
            // mobileKeys is already set and the migration is not retried.
            if (this.mobileKeys == null) {
                this.mobileKeys = createMobileKeys();

                migrateTaskFactory.createDefaultSession().createAction();
            }
        } catch (ApiException e) {
            // The ApiException is dropped here, so callers see only an IllegalStateException with
            // no cause.
            throw new IllegalStateException("Not initialized");
        }

        return this.mobileKeys;
    }

    ReaderConnectionController createReaderConnectionController() {
        assertInitialized();
        return new ReaderConnectionImpl(context, scanConfiguration, apiConfiguration.nfcParameters(),
                new NetworkReaderImpl(apiConfiguration.networkParameters(), EventBus.getInstance(context)));
    }

    ProfileEventListener createEventManager() {
        assertInitialized();

        String applicationId = apiConfiguration.applicationId();

        // The filter list order is fixed: throttle first, then the persistent filter, then the
        // logger.
        return new AnalyticsTracker(context, deviceHelper, networkStateChecker, applicationId,
            apiConfiguration.eventParameters(),
            Arrays.asList(new ProfileSelector[]{
                new ResponseThrottle(),
                new EventThrottleLoader(context, applicationId),
                new ResponseLogger()}));
    }

    Queue<SessionKey> createSeosTsmCommunicationQueue() {
        assertInitialized();
        return new PreferencesQueue(context);
    }

    SecureElementConnection createSecureElement(ProfileEventListener eventListener) {
        assertInitialized();
        return SecureElementFactory.createConnection(context.getPackageName());
    }

    /**
     * Unlike its sibling factories this does not check initialization, because it needs only the
     * executor.
     */
    ListenerRegistry createAsyncTaskRunner() {
        return new TaskScheduler(uiThreadExecutor);
    }
}
