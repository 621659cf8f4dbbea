package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

import app.ble.Clock;
import app.ble.NetworkMonitor;
import app.crypto.AccessGuard;
import app.crypto.DeviceStore;
import app.ble.EndpointInfoLoader;
import app.crypto.MobileKeyLoader;
import app.crypto.MobileKeysManager;
import app.crypto.ProfileEventListener;
import app.crypto.SeosSessionManager;
import app.crypto.SessionFactoryImpl;

/**
 * Where the keys jobs begin in tests: just behind the guard that {@code getMobileKeys()} runs
 * first. It builds the keys object from the same factory methods and constructors that
 * {@code MobileKeysApi.createMobileKeys()} calls after its guard line, in the same order, on an
 * initialized API, then runs the migration as {@code getMobileKeys()} does.
 */
final class KeysBehindGuard {

    private KeysBehindGuard() {
    }

    static MobileKeysManager build(MobileKeysApi api) throws Exception {
        DeviceStore deviceHelper = field(api, "deviceHelper");
        ApiConfiguration apiConfiguration = field(api, "apiConfiguration");
        AccessGuard dynamicGuards = field(api, "dynamicGuards");

        final ProfileEventListener eventManager = api.createEventManager();
        SessionFactoryImpl migrateTaskFactory = new SessionFactoryImpl(field(api, "context"), eventManager);
        final SecureElementConnection secureElement = api.createSecureElement(eventManager);
        final SeosSessionManager sessionManager = new SeosSessionManager(secureElement, dynamicGuards);
        Clock httpConfig = (apiConfiguration.environment() != null)
                ? new Clock(apiConfiguration.environment()) : new Clock();
        MobileKeysManager mobileKeysManager = new MobileKeysManager(sessionManager,
                api.createAsyncTaskRunner(), apiConfiguration, api.createSeosTsmCommunicationQueue(),
                eventManager, deviceHelper, (NetworkMonitor) field(api, "networkStateChecker"), migrateTaskFactory,
                new MobileKeyLoader(sessionManager),
                new EndpointInfoLoader(sessionManager, deviceHelper, apiConfiguration.environment()),
                (Executor) field(api, "uiThreadExecutor"), httpConfig, dynamicGuards);
        secureElement.registerListener(mobileKeysManager);
        deviceHelper.registerPreferenceListener(mobileKeysManager);

        migrateTaskFactory.createDefaultSession().createAction();
        return mobileKeysManager;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(MobileKeysApi api, String name) throws Exception {
        Field field = MobileKeysApi.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(api);
    }
}
