package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import java.util.Queue;
import java.util.concurrent.Executor;

import core.AsyncTaskRunner;
import app.ble.BleReaderConnectionController;
import app.ble.CachedMobileKeys;
import app.ble.Clock;
import core.DeviceEligibilityProvider;
import core.DeviceHelper;
import app.ble.EndpointInfoLoader;
import app.ble.KeyEventListener;
import app.ble.KeyLister;
import core.MainThreadExecutor;
import core.MigrateTaskFactory;
import app.ble.MixpanelTracker;
import app.ble.NetworkMonitor;
import app.ble.SecureElementConnectionFactory;
import app.ble.SecureElementSessions;
import core.SeosTsmMessage;
import core.SeosTsmMessageQueue;
import app.ble.TaskExecutor;

public final class MobileKeysApi implements MobileKeysFactory {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MobileKeysApi sInstance = null;
    private final Executor uiThreadExecutor = new MainThreadExecutor();
    private boolean initialized;

    private DeviceHelper deviceHelper;
    private Context context;
    private MigrateTaskFactory migrateTaskFactory;
    private MobileKeys mobileKeys;
    private ScanConfiguration scanConfiguration;
    private ReaderConnectionController readerConnectionController;
    private ApiConfiguration apiConfiguration;
    private NetworkMonitor networkStateChecker;


    private MobileKeysApi() {
    }

    /**
     * Get the instance for this class.
     * @return MobileKeysApi instance
     */
    public static MobileKeysApi getInstance() {
        // First check without the lock keeps later calls cheap; the second check inside the lock
        // stops two threads from both creating an instance.
        if (sInstance == null) {
            synchronized (MobileKeysApi.class) {
                if (sInstance == null) {
                    sInstance = new MobileKeysApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * Check whether this device has adequate features for the Mobile Keys SDK.
     * @param context Android context
     * @return DeviceEligibility holding device support report
     * @throws DeviceEligibilityException if device could not be checked
     */
    public static DeviceEligibility checkEligibility(Context context) throws DeviceEligibilityException {
        return DeviceEligibilityProvider.createForContext(context);
    }

    /**
     * Get the default device eligibility.
     *
     * @param context Android context
     * @return DeviceEligibility holding known device support report
     */
    public static DeviceEligibility defaultEligibility(Context context) {
        return DeviceEligibilityProvider.createFromLocalSupport(context);
    }

    private void assertInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Mobile Keys SDK not initialized");
        }
    }

    private void assertNotInitialized() {
        if (isInitialized()) {
            throw new IllegalStateException("Mobile Keys SDK already initialized");
        }
    }

    /**
     * Check whether the Mobile Keys SDK is initialized by calling {@link #initialize(Context, ApiConfiguration, ScanConfiguration)}
     * @return <code>true</code> if the SDK is initialized, <code>false</code> otherwise
     */
    public synchronized boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Initialize the Mobile Keys SDK. Use {@link #checkEligibility(Context)} to check that this device is eligible
     *
     * @param context        The Android context
     * @param configuration  The SDK API configuration
     * @param scanConfiguration Scan configuration with settings used for discovery of readers
     * @throws IllegalStateException if SDK is already initialized
     */
    public void initialize(Context context, ApiConfiguration configuration, ScanConfiguration scanConfiguration) {
        assertNotInitialized();
        deviceHelper = new DeviceHelper(context);
        // Only the application context is kept, so the SDK does not hold on to a short-lived
        // context such as an Activity; the helper and monitor still receive the context as passed.
        this.context = context.getApplicationContext();
        this.scanConfiguration = scanConfiguration;
        this.apiConfiguration = configuration;
        networkStateChecker = new NetworkMonitor(context);
        initialized = true;
    }

    /**
     * Get the singleton reader connection controller.
     * @throws IllegalStateException if SDK is not initialized
     */
    public synchronized ReaderConnectionController getReaderConnectionController() {
        assertInitialized();
        if (readerConnectionController == null) {
            readerConnectionController = createReaderConnectionController();
        }

        return readerConnectionController;
    }

    /**
     * Get the singleton MobileKeys interface. See {@link com.assaabloy.mobilekeys.api.MobileKeys} for available commands.
     *
     * @throws IllegalStateException if SDK is not initialized
     */
    @Override
    public final synchronized MobileKeys getMobileKeys() {
        assertInitialized();
        try {
            if (mobileKeys == null) {
                mobileKeys = createMobileKeys();
                migrateTaskFactory.getTaskExecutor().execute();
            }
            return mobileKeys;
        } catch (ApiException e) {
            throw new IllegalStateException("Not initialized");
        }
    }

    /**
     * Package-private factory methods each require initialize to have been called first, except
     * createAsyncTaskRunner.
     */
    ReaderConnectionController createReaderConnectionController() {
        assertInitialized();
        return new BleReaderConnectionController(context, this.scanConfiguration);
    }

    KeyEventListener createEventManager() {
        assertInitialized();
        return new MixpanelTracker(context, deviceHelper, networkStateChecker, apiConfiguration.applicationId());
    }

    Queue<SeosTsmMessage> createSeosTsmCommunicationQueue() {
        assertInitialized();
        return new SeosTsmMessageQueue(context);
    }

    SecureElementConnection createSecureElement() {
        assertInitialized();
        SecureElementConnectionFactory factory = new SecureElementConnectionFactory(context);
        return factory.createConnection();
    }

    AsyncTaskRunner createAsyncTaskRunner() {
        return new TaskExecutor(this.uiThreadExecutor);
    }

    private MobileKeys createMobileKeys() {
        assertInitialized();
        this.migrateTaskFactory = new MigrateTaskFactory(context);
        SecureElementConnection seConnection = createSecureElement();

        SecureElementSessions secureElementSessions = new SecureElementSessions(seConnection);
        Clock clock;
        // The clock is tied to the configured environment when one is given; otherwise the default
        // clock is used.
        if(apiConfiguration.environment() != null) {
            clock = new Clock(apiConfiguration.environment());
        } else {
            clock = new Clock();
        }

        CachedMobileKeys result = new CachedMobileKeys(
            secureElementSessions,
            createAsyncTaskRunner(),
            apiConfiguration,
            createSeosTsmCommunicationQueue(),
            createEventManager(),
            deviceHelper,
            networkStateChecker,
            migrateTaskFactory,
            new KeyLister(secureElementSessions),
            new EndpointInfoLoader(secureElementSessions, deviceHelper, apiConfiguration.environment()),
            this.uiThreadExecutor,
            clock);
        // Registered as a listener on both the secure element and the device helper so the cache
        // receives their events; the same object is returned.
        seConnection.registerListener(result);
        deviceHelper.addEventListener(result);
        return result;
    }

}
