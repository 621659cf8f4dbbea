package com.selbevia.origo.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.OrigoMobileKeysImpl;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage;
import com.selbevia.origo.ip.OrigoLocationHandleImpl;
import com.selbevia.origo.statistics.StatisticsRecorder;
import com.selbevia.origo.statistics.StatisticsTracker;
import com.selbevia.origo.statistics.keyevents.IpKeyRevokedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point of the selbevia layer: initializes the core {@link MobileKeysApi} and hands out the
 * selbevia-layer keys object and reader connection controller built over the core ones.
 */
public class OrigoMobileKeysApi {
    private static final Logger LOGGER = LoggerFactory.getLogger(OrigoMobileKeysApi.class);
    private static OrigoMobileKeysApi instance;
    /** Set reflectively by the opening triggers. */
    private static boolean a;

    private final MobileKeysApi mobileKeysApi;
    private OrigoApiConfiguration apiConfiguration;
    private Context context;
    private OrigoMobileKeysImpl origoMobileKeysImpl;
    private OrigoReaderConnectionController readerConnectionController;
    private StatisticsTracker eventManager;
    private StatisticsRecorder eventManagerMel;
    private String customerRating;
    private String customerFeedback;
    private String lastInvalidDateTimeEvent;
    private boolean firstNFCSessionOpen = true;
    private long lastUnlockReportedTime;
    private long lastNFCSessionAttemptTime;

    OrigoMobileKeysApi(MobileKeysApi mobileKeysApi) {
        this.mobileKeysApi = mobileKeysApi;
    }

    public static synchronized OrigoMobileKeysApi getInstance() {
        if (instance == null) {
            instance = new OrigoMobileKeysApi(MobileKeysApi.getInstance());
        }
        return instance;
    }

    /**
     * Initializes the core API with the core parts of the given configurations, then the secured
     * data storage that the selbevia layer keeps its state in.
     */
    public void initialize(Context context, OrigoApiConfiguration apiConfiguration, OrigoScanConfiguration scanConfiguration) {
        mobileKeysApi.initialize(context, apiConfiguration.apiConfig, scanConfiguration.getAamsRef());
        this.apiConfiguration = apiConfiguration;
        this.context = context.getApplicationContext();
        OrigoSecuredDataStorage.init(context);
    }

    public MobileKeysApi getMobileKeysApi() {
        return mobileKeysApi;
    }

    /** The keys object over the core one; the core's getMobileKeys() runs its guard first. */
    public synchronized OrigoMobileKeys getMobileKeys() {
        if (origoMobileKeysImpl == null) {
            origoMobileKeysImpl = new OrigoMobileKeysImpl(mobileKeysApi.getMobileKeys());
            origoMobileKeysImpl.setOrigoLocationHandle(new OrigoLocationHandleImpl(context));
        }
        return origoMobileKeysImpl;
    }

    public synchronized OrigoMobileKeysImpl getOrigoMobileKeysImpl() {
        return origoMobileKeysImpl;
    }

    public synchronized OrigoReaderConnectionController getOrigiReaderConnectionController() {
        if (readerConnectionController == null) {
            readerConnectionController = new OrigoReaderConnectionController(mobileKeysApi.getReaderConnectionController());
        }
        return readerConnectionController;
    }

    public String getApplicationId() {
        return apiConfiguration != null ? apiConfiguration.applicationId() : null;
    }

    public String getOrigoVersion() {
        return com.assaabloy.mobilekeys.api.BuildConfig.AAMK_API_VERSION;
    }

    public String getCustomerRating() {
        return customerRating;
    }

    public void setCustomerRating(String customerRating) {
        this.customerRating = customerRating;
    }

    public String getCustomerFeedback() {
        return customerFeedback;
    }

    public void setCustomerFeedback(String customerFeedback) {
        this.customerFeedback = customerFeedback;
    }

    public StatisticsTracker getEventManager() {
        return eventManager;
    }

    public void setEventManager(StatisticsTracker eventManager) {
        this.eventManager = eventManager;
    }

    public StatisticsRecorder getEventManagerMel() {
        return eventManagerMel;
    }

    public void setEventManagerMel(StatisticsRecorder eventManagerMel) {
        this.eventManagerMel = eventManagerMel;
    }

    /** A transaction of the keys object finished: the statistics get the current keys object. */
    public void handleMobileKeysTransactionCompleted(OrigoMobileKeysImpl impl, String identifier) {
        LOGGER.debug("transaction {} completed", identifier);
        if (eventManager != null) {
            eventManager.setSdk(impl);
        }
        if (eventManagerMel != null) {
            eventManagerMel.setSdk(impl);
        }
    }

    public void handleMobileKeysTransactionFailed(String identifier, MobileKeysException exception) {
        LOGGER.debug("transaction {} failed: {}", identifier, exception.getErrorCode());
    }

    /** The backend's date differs from the device's: kept and logged. */
    public void handleIPInvalidDateTimeEvent(String details) {
        lastInvalidDateTimeEvent = details;
        LOGGER.warn("server and device time differ: {}", details);
    }

    /** The backend revoked the identity positioning keys: the statistics record it. */
    public void handleIPKeyRevokeEvent() {
        if (eventManager != null) {
            eventManager.recordEvent(new IpKeyRevokedEvent());
        }
    }

    public String getLastInvalidDateTimeEvent() {
        return lastInvalidDateTimeEvent;
    }

    public boolean isFirstNFCSessionOpen() {
        return firstNFCSessionOpen;
    }

    public void setFirstNFCSessionOpen(boolean firstNFCSessionOpen) {
        this.firstNFCSessionOpen = firstNFCSessionOpen;
    }

    public long getLastUnlockReportedTime() {
        return lastUnlockReportedTime;
    }

    public void setLastUnlockReportedTime(long lastUnlockReportedTime) {
        this.lastUnlockReportedTime = lastUnlockReportedTime;
    }

    public long getLastNFCSessionAttemptTime() {
        return lastNFCSessionAttemptTime;
    }

    public void setLastNFCSessionAttemptTime(long lastNFCSessionAttemptTime) {
        this.lastNFCSessionAttemptTime = lastNFCSessionAttemptTime;
    }
}
