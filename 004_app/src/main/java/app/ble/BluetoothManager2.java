/*
 * Coordinates BLE reader scanning and door-opening sessions for the mobile keys API. initialize
 * builds the reader factory, scan controller and GATT client on the task queue and registers a
 * receiver for ACL disconnects; startManager then schedules scanning. Scan results pass through
 * onResult to the trigger mediator, and an OPEN decision leads to connectToDevice, which cancels
 * scan tasks, creates a session report and profile, and connects. Session callbacks fill the
 * report, post opening events on the EventBus, tell the mediator the session finished and call
 * startManager to resume scanning. Fields are set inside queued tasks, so initialize must have run
 * on the queue before scanning, opening or tearDown rely on them.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.BleSessionReport;
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityEvent;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ScanStateEvent;
import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator;

import java.util.List;

import app.crypto.EventBus;
import com.selbevia.origo.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements many listener roles so that every collaborator built in initialize, and the mediator,
 * can be handed this one object and call back into it.
 */
public class BluetoothManager2 implements ScanListener2,
        BleScanner,
        SessionCallback,
        SessionListener,
        LifecycleListener,
        ReaderEventListener,
        ReaderConnectionListener,
        ListenerHolder.Listener {

    private static final Logger log = LoggerFactory.getLogger(BluetoothManager2.class);

    /**
     * Registered together with ACL_DISCONNECTED; either broadcast forwards the device address from
     * the intent to the current session report.
     */
    private static final String DISCONNECT_ACTION = "com.assaabloy.mobilekeys.api.ble.internal"
            + ".BluetoothManager.DISCONNECT_ACTION";

    /**
     * Queue on which initialize, startManager and open run their work with post; tearDown uses
     * runNow instead.
     */
    private final TaskQueue executor;
    /**
     * Its createScanner builds the scan controller in initialize.
     */
    private final ScannerFactory readerRegistry;
    /**
     * Its createGattClient builds the connection manager kept in sessionManager.
     */
    private final GattClientFactory scannerFactory;
    /**
     * Its createSession builds a fresh communication profile for each connect attempt.
     */
    private final SessionFactory2 connectionFactory;
    /**
     * Handed to every createSession call.
     */
    private final ProfileFactory scheduler;

    /**
     * Holds discovered readers; null before initialize and after tearDown, and onResult treats
     * null as the teardown signal.
     */
    private BleReaderFactory scanSession;
    private Context context;
    private BleScanController scanController;
    private GattConnectionHandler sessionManager;
    /**
     * Elapsed-realtime of the last startManager that found a scan controller; passed with every
     * session report.
     */
    private long lastScanTime = 0L;
    private OpeningTriggerMediator triggerMediator;
    /**
     * Set only after a successful connect; the session callbacks read its reader, address and
     * opening type.
     */
    private OpeningTriggerAction currentAction;
    /**
     * Replaced on each connect attempt; the disconnect receiver forwards events only once one
     * exists.
     */
    private BleSessionReport sessionReport;
    private SessionReporter sessionLogger;
    private ScanConfiguration scanConfiguration;
    private BroadcastReceiver disconnectReceiver;
    private ConnectionPriorityPolicy connectionMonitor;

    public BluetoothManager2(TaskQueue executor, ScannerFactory readerRegistry,
                             GattClientFactory scannerFactory, SessionFactory2 connectionFactory,
                             ProfileFactory scheduler) {
        this.executor = executor;
        this.readerRegistry = readerRegistry;
        this.scannerFactory = scannerFactory;
        this.connectionFactory = connectionFactory;
        this.scheduler = scheduler;
    }

    /**
     * The work is posted, so fields stay null until the queue runs it; the arguments are captured
     * by the task.
     */
    public void initialize(Context context, ScanConfiguration scanConfiguration,
                           OpeningTriggerMediator triggerMediator) {
        this.executor.post(new Runnable() {
            @Override
            public void run() {
                log.info("BluetoothManager created");
                // Created first because the GATT client is built with its connection priority.
                connectionMonitor = new ConnectionPriorityPolicy();

                BluetoothManager2.this.context = context;

                scanSession = createScanSession(scanConfiguration, executor,
                        scanConfiguration.getReaderScanningParams().getSignalFilterCreator());

                BluetoothManager2.this.triggerMediator = triggerMediator;
                // The keys object reports sessions only when it keeps a KeyStoreMobileKeys tracker.
                KeyStoreMobileKeys keysImpl = getKeysImpl();
                // The reporter gets a null command when the keys object is of another type or the
                // API throws on access.
                sessionLogger = new SessionReporter(keysImpl != null ? keysImpl.getCommand() : null);

                BluetoothManager2.this.scanConfiguration = scanConfiguration;

                scanController = readerRegistry.createScanner(context, executor,
                        BluetoothManager2.this, scanConfiguration);

                // Only monitoring starts here; scans themselves are scheduled by startManager.
                scanController.startMonitoring();
                sessionManager = scannerFactory.createGattClient(context,
                        executor,
                        scanConfiguration.lockServiceCodeUuids(),
                        BluetoothManager2.this,
                        scanConfiguration.getReaderConnectionParams(),
                        connectionMonitor.getConnectionPriority());

                // The mediator receives this object as its scanner and later drives openings
                // through the actions returned by scanReceived.
                triggerMediator.create(BluetoothManager2.this);

                disconnectReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // ACL disconnects before the first connect attempt are dropped because no
                        // report exists yet.
                        if (sessionReport != null) {
                            BluetoothDevice device = intent.getParcelableExtra(
                                    BluetoothDevice.EXTRA_DEVICE);
                            final String address = device.getAddress();
                            sessionReport.onAclDisconnect(address);
                        }
                    }
                };
                IntentFilter filter = new IntentFilter(DISCONNECT_ACTION);
                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                // Registered on the initialize context and unregistered on the same context in
                // tearDown.
                context.registerReceiver(disconnectReceiver, filter);
            }
        });
    }

    public void startManager() {
        this.executor.post(new Runnable() {
            public void run() {
                log.info("BluetoothManager started");
                if (scanController != null) {
                    // Reset each time scanning is rescheduled, including after every session, so
                    // each report measures from the latest restart.
                    lastScanTime = SystemClock.elapsedRealtime();
                    scanController.scheduleScanRetry();
                }
            }
        });
    }

    public void tearDown() {
        // dispose runs on the caller's thread before the queued cleanup starts.
        if (scanController != null) {
            scanController.dispose();
        }
        // Cleanup order: destroy the mediator, pause the scanner, close the GATT client, clear
        // readers, then unregister the receiver and drop the context.
        this.executor.runNow(new Runnable() {
            public void run() {
                log.info("BluetoothManager tear down");

                if (triggerMediator != null) {
                    triggerMediator.destroy();
                }

                if (scanController != null) {
                    scanController.pause();
                    scanController = null;
                }

                if (sessionManager != null) {
                    sessionManager.close();
                    sessionManager = null;
                }

                if (scanSession != null) {
                    scanSession.clear();
                    // Once null, later scan results are logged and ignored rather than processed.
                    scanSession = null;
                }

                context.unregisterReceiver(disconnectReceiver);
                context = null;
            }
        });
    }

    @Override
    public void onResult(ScanRecord scanRecord) {

        if (scanSession != null) {
            // Connection state is read first, but the scan record still updates the reader list
            // even while a session is open.
            boolean sessionOpen = sessionManager.isConnectionActive();
            Reader reader = scanSession.onScanResult(scanRecord);

            if (sessionOpen) {
                log.warn("There is already a session open, ignoring scan result");
            } else {
                // Only an OPEN action leads anywhere; any other action from the mediator is
                // dropped.
                OpeningTriggerAction action = triggerMediator.scanReceived(reader);
                if (action.action() == OpeningTriggerAction.OpeningAction.OPEN) {

                    // Re-checks the connection; when busy, the mediator is told the session
                    // finished with BUSY instead of a connect being attempted.
                    if (hasOpenSession(action.reader())) {
                        triggerMediator.sessionFinished(action.getReaderAddress(),
                                OpeningStatus.BUSY, action.openingType());
                    } else {
                        connectToDevice(action);
                    }
                }
            }
        } else {
            log.warn("Received ScanRecord while tearing down");
        }
    }

    @Override
    public void onScanStarted() {
        scanSession.startScanning();
        triggerMediator.start();
        EventBus.getInstance(context).post(ScanStateEvent.scanningStarted());
    }

    @Override
    public void onScanStopped() {
        scanSession.stopScanning();
        triggerMediator.stop();
        EventBus.getInstance(context).post(ScanStateEvent.scanningStopped());
    }

    /**
     * Reports whether the scan controller is scanning, not whether a GATT connection is active.
     */
    public boolean isSessionOpen() {
        return scanController.isScanning();
    }

    @Override
    public List<Reader> listReaders() {
        return scanSession.getPeripherals();
    }

    @Override
    public void open(final Reader reader, final OpeningType openingType) {
        // Checked on the caller's thread and again in connectToDevice on the queue, since a
        // connection can start in between.
        if (canOpen(reader)) {
            this.executor.post(new Runnable() {
                public void run() {
                    connectToDevice(OpeningTriggerAction.openReader(reader, openingType));
                }
            });
        }
    }

    @Override
    public void openNetwork(final Reader reader, final OpeningType openingType, final boolean fallback) {
        // The network reader is tried first; BLE is used only when it cannot be reached and the
        // caller asked for the fallback.
        this.executor.post(new Runnable() {
            public void run() {
                // openNetworkReader returns false when the reader lacks network support or no
                // network is available; only then, and only with fallback set, is the BLE open
                // tried.
                if (!openNetworkReader(reader) && fallback) {
                    open(reader, openingType);
                }
            }
        });
    }

    private boolean openNetworkReader(Reader reader) {
        if (!reader.isNetworkSupported() || !NetworkTriggerHelper.isNetworkAvailable(context)) {
            return false;
        }
        MobileKeysApi.getInstance().getReaderConnectionController().openNetworkReader(new Uri.Builder()
                .scheme(context.getString(R.string.networkreaderscheme))
                .encodedAuthority(reader.networkAddress())
                .build()
                .toString());
        return true;
    }

    @Override
    public ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    private boolean canOpen(Reader reader) {
        return !hasOpenSession(reader);
    }

    private boolean hasOpenSession(Reader reader) {
        // When busy, the connected device is logged next to the rejected reader.
        boolean sessionOpen = sessionManager.isConnectionActive();

        if (sessionOpen) {
            Reader openReader = (Reader) sessionManager.getDevice();
            log.warn("There is already a session open for {}, " +
                            "ignoring opening request for reader {}",
                    openReader, reader);
        }

        return sessionOpen;
    }

    private void connectToDevice(OpeningTriggerAction action) {
        log.debug("connectToDevice, ScanAction." + action.action() + " OpeningType." + action.openingType());

        // The scan configuration's predicate can veto BLE per reader and opening type; a veto
        // returns without any event or scan restart.
        if (!scanConfiguration.attemptBlePredicate().attemptBle(action.reader(), action.openingType())) {
            log.debug("BLE not attempted for reader {}", action.reader());
            return;
        }
        if (canOpen(action.reader())) {
            Reader reader = action.reader();
            // Pending scan tasks are cancelled before connecting so scanning does not run during
            // the session.
            scanController.cancelScanTasks();

            sessionReport = new BleSessionReport(action);
            CommunicationProfile profile = connectionFactory
                    .createSession(scanConfiguration.getReaderConnectionParams(), this,
                            executor, scheduler);

            // On success the opened event is posted; on failure only scanning is rescheduled, with
            // no failure event and currentAction unchanged.
            if (sessionManager.connect(reader, profile)) {
                currentAction = action;
                sessionLogger.reportUnlock();

                onReaderConnectionOpened(reader, action.openingType());
            } else {
                startManager();
            }
        } else {
            log.warn("Already connecting to a reader");
        }
    }

    @Override
    public ReaderConnectionListener getReaderConnectionListener() {
        return this;
    }

    @Override
    public boolean onApduReceived(Peripheral peripheral, int maxPacketSize) {
        // Records the maximum packet size in the report and accepts the connection by returning
        // true.
        sessionReport.onConnect(maxPacketSize);
        return true;
    }

    @Override
    public void onStateChanged(SessionState state) {
        if (state == SessionState.CLOSED) {
            sessionReport.onClose();
        } else {
            // Turns an enum name into a readable label: a name AB_CD becomes "Ab cd".
            String simpleName = state.name().substring(0, 1).toUpperCase() +
                    state.name().toLowerCase().substring(1).replace("_", " ");
            this.sessionReport.logEvent(String.format("State updated: %s", simpleName));
        }
    }

    @Override
    public void onSessionClosed(Peripheral peripheral, SessionState finalState) {
        log.warn("Bluetooth connection failed with {} at state {}",
                peripheral != null ? peripheral.address() : "UNKNOWN", finalState.name());

        // The peripheral is cast as given, so a null peripheral yields a failure event with a null
        // reader.
        onReaderConnectionFailed((Reader)peripheral, currentAction.openingType(),
                OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED);

        // The report is closed as a communication failure before it is handed to the reporter
        // together with the last scan time.
        this.sessionReport.onDisconnect(finalState);
        this.sessionReport.onClose(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED);
        sessionLogger.onSessionReport(this.sessionReport, lastScanTime);
        // When no peripheral is reported, the address of the current action is used instead.
        triggerMediator.sessionFinished(peripheral != null ? peripheral.address() : currentAction.getReaderAddress(),
                OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED, currentAction.openingType());
        startManager();
    }

    @Override
    public void onSessionOpened(Peripheral peripheral, SessionState finalState) {
        String name = peripheral != null ? peripheral.address() : "UNKNOWN";
        log.debug("Bluetooth connection disconnected with {} at state {}", name, finalState.name());

        // Only records the final state and resumes scanning; no opening event or mediator call is
        // made here.
        sessionReport.onDisconnect(finalState);
        startManager();
    }

    @Override
    public void onFragmentSent(byte[] bytes) {
        // The received bytes are decoded into a result; SUCCESS posts a closed event with the
        // payload, any other status posts a failed event.
        ReaderResult readerResult = new ReaderResult(bytes);
        sessionReport.onEotReceived(readerResult);

        if (readerResult.getOpeningStatus() == OpeningStatus.SUCCESS) {
            onReaderConnectionClosed(currentAction.reader(), new OpeningResult(
                    readerResult.getOpeningStatus(), readerResult.getPayload(),
                    currentAction.openingType()));
        } else {
            onReaderConnectionFailed(currentAction.reader(), currentAction.openingType(),
                    readerResult.getOpeningStatus());
        }

        // Disconnects only after the event is posted; the mediator gets the report's opening
        // status rather than the decoded one.
        sessionManager.disconnect();
        sessionLogger.onSessionReport(sessionReport, this.lastScanTime);
        triggerMediator.sessionFinished(currentAction.getReaderAddress(),
                sessionReport.getOpeningStatus(), currentAction.openingType());
        startManager();
    }

    @Override
    public void onFragmentReceived(byte[] bytes) {
        sessionReport.fragmentReceived(bytes);
    }

    @Override
    public void onApduReceived(byte[] bytes) {
        sessionReport.sendingFragment(bytes);
    }

    @Override
    public void onDisconnectRequested(MessageType messageType, long lastCmdElapsed) {
        // On timeout the connection is disconnected and closed and scanning resumes before the
        // TIMED_OUT failure event; the mediator is not told the session finished here.
        sessionReport.onTimeout(messageType);
        sessionManager.disconnect();
        sessionManager.close();
        startManager();
        onReaderConnectionFailed(currentAction.reader(), currentAction.openingType(),
                OpeningStatus.TIMED_OUT);
    }

    @Override
    public void onEvent() {

        // Restart scanning only while no connection is active
        if (this.scanController != null &&
                (this.sessionManager == null || !this.sessionManager.isConnectionActive())) {

            this.scanController.restartScan();
        }
    }

    @Override
    public void onStarted() {
        // The mediator learns that readers are in range before the scan controller is notified.
        triggerMediator.readersInRange();
        scanController.onStarted();
    }

    @Override
    public void onStopped() {
        triggerMediator.noReadersInRange();
        scanController.onStopped();
    }

    @Override
    public void onConnected(Peripheral peripheral) {
        // Maps onConnected to readerAppeared; onDisconnected maps to readerUpdated and onFailed to
        // readerDisappeared.
        EventBus.getInstance(context).post(ReaderVisibilityEvent.readerAppeared((Reader) peripheral));
    }

    @Override
    public void onDisconnected(Peripheral reader) {
        EventBus.getInstance(context).post(ReaderVisibilityEvent.readerUpdated((Reader) reader));
    }

    @Override
    public void onFailed(Peripheral reader) {
        EventBus.getInstance(context).post(ReaderVisibilityEvent.readerDisappeared((Reader) reader));
    }

    @Override
    public void onReaderConnectionOpened(Reader reader, OpeningType openingType) {
        // Opening events are posted on the EventBus obtained from the stored context.
        EventBus.getInstance(context).post(OpeningEvent.opened(reader, openingType));
    }

    @Override
    public void onReaderConnectionClosed(Reader reader, OpeningResult openingResult) {
        EventBus.getInstance(context).post(OpeningEvent.closed(reader, openingResult));
    }

    @Override
    public void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus) {
        EventBus.getInstance(context).post(OpeningEvent.failed(reader, openingType, openingStatus));
    }

    /**
     * Returns null when the API is not ready or its keys object is of another type.
     */
    public KeyStoreMobileKeys getKeysImpl() {
        MobileKeys keys = getMobileKeys();

        return keys instanceof KeyStoreMobileKeys ? (KeyStoreMobileKeys) keys : null;
    }

    public MobileKeys getMobileKeys() {
        // An IllegalStateException from the API is logged and turned into a null result.
        try {
            return MobileKeysApi.getInstance().getMobileKeys();
        } catch (IllegalStateException exc) {
            log.error("getMobileKeysApi()", exc);
            return null;
        }
    }

    public BleReaderFactory createScanSession(ScanConfiguration scanConfiguration,
            TaskQueue executor, SignalFilterCreator signalFilterCreator) {

        // This object is passed twice, once for each listener role the factory needs.
        return new BleReaderFactory(scanConfiguration, executor, this, this,
                signalFilterCreator);
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onConnected() {
    }
}
