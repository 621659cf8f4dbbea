package app.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.SessionState;

import app.crypto.CallbackTarget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The peripheral side of the BLE mode controller: the phone advertises and serves a GATT server
 * that a reader connects to, and each connected reader gets a session from the session factory.
 * All work runs on the task queue that it shares with the central side.
 */
public class OpeningSession implements SessionListener2, ScanListener, SessionListener {
    private static final Logger log = LoggerFactory.getLogger(OpeningSession.class);

    private final TaskQueue executor;
    private final AdvertiserFactory advertiserFactory;
    private final GattServerFactory gattServerFactory;
    private final SessionFactory2 sessionFactory;
    private final ProfileFactory profileFactory;
    private final AdvertisementConfig settings;

    private ScanConfiguration scanConfiguration;
    private BleSessionManager gattServer;
    private BleAdvertiser advertiser;
    private CommunicationProfile session;

    public OpeningSession(TaskQueue executor, AdvertiserFactory advertiserFactory,
                          GattServerFactory gattServerFactory, SessionFactory2 sessionFactory,
                          ProfileFactory profileFactory, AdvertisementConfig settings) {
        this.executor = executor;
        this.advertiserFactory = advertiserFactory;
        this.gattServerFactory = gattServerFactory;
        this.sessionFactory = sessionFactory;
        this.profileFactory = profileFactory;
        this.settings = settings;
    }

    /**
     * Closes the GATT server and the advertiser, then makes them again for the configuration; the
     * mode controller follows it with startAdvertising to restart advertising.
     */
    public void stopAdvertising(final Context context, final ScanConfiguration scanConfiguration) {
        executor.post(new Runnable() {
            public void run() {
                close();
                OpeningSession.this.scanConfiguration = scanConfiguration;
                gattServer = gattServerFactory.createGattServer(executor, context, OpeningSession.this, settings);
                advertiser = advertiserFactory.createAdvertiser(context, executor, settings, OpeningSession.this);
            }
        });
    }

    /**
     * Opens the GATT server and starts advertising, which both read the advertisement settings.
     */
    public void startAdvertising() {
        executor.post(new Runnable() {
            public void run() {
                gattServer.start();
                advertiser.create();
            }
        });
    }

    /** Stops advertising; the GATT server stays open. */
    public void stop() {
        executor.post(new Runnable() {
            public void run() {
                if (advertiser != null && advertiser.isAdvertising()) {
                    advertiser.stopAdvertising();
                }
            }
        });
    }

    /** Restarts advertising, so that it takes the changed configuration. */
    public void pause() {
        executor.post(new Runnable() {
            public void run() {
                if (advertiser != null && advertiser.isAdvertising()) {
                    advertiser.stopAdvertising();
                    advertiser.start();
                }
            }
        });
    }

    /** Closes the advertiser and the GATT server, then tells the target. */
    public void whenStopped(final CallbackTarget target) {
        executor.post(new Runnable() {
            public void run() {
                close();
                target.onSuccess();
            }
        });
    }

    /** True while a reader is connected. */
    public boolean isActive() {
        return session != null;
    }

    private void close() {
        if (advertiser != null) {
            advertiser.destroy();
            if (advertiser.isAdvertising()) {
                advertiser.stopAdvertising();
            }
            advertiser = null;
        }
        if (gattServer != null) {
            gattServer.stop();
            // onRetry closes the platform GATT server
            gattServer.onRetry();
            gattServer = null;
        }
        session = null;
    }

    @Override
    public void onLinkOpened() {
        log.debug("GATT server open");
    }

    @Override
    public void onLinkClosed() {
        log.debug("GATT server closed");
    }

    @Override
    public CommunicationProfile onDataReceived(BleLockDevice device) {
        session = sessionFactory.createSession(scanConfiguration.getReaderConnectionParams(), this,
                executor, profileFactory);
        return session;
    }

    @Override
    public void onSessionStateChanged(SessionState state) {
        log.debug("Peripheral session state {}", state);
    }

    @Override
    public void onFrameSent(BleLockDevice device) {
        session = null;
    }

    @Override
    public void onReaderFound() {
    }

    @Override
    public void onReaderLost() {
    }

    @Override
    public void onScanStarted() {
        log.debug("Advertising started");
    }

    @Override
    public void onScanStopped() {
        log.debug("Advertising stopped");
    }

    @Override
    public void onScanError() {
        log.warn("Advertising failed");
    }

    @Override
    public void onScanTimeout() {
        log.warn("Beacon advertising failed");
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onFragmentSent(byte[] sentFragment) {
    }

    @Override
    public void onFragmentReceived(byte[] receivedFragment) {
    }

    @Override
    public void onApduReceived(byte[] receivedApdu) {
    }

    @Override
    public void onDisconnectRequested(MessageType status, long closingDelay) {
        gattServer.onAdapterStateChanged(false);
    }
}
