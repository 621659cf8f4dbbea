/*
 * Records one BLE opening session for a single OpeningTriggerAction. Callers feed in connection,
 * fragment, timeout, end-of-transmission and close events, and each is logged through SLF4J with
 * its total and per-event elapsed time. Alongside the log, it keeps the latest opening status,
 * disconnect state, reader result, remaining connection attempts and timeout kind, which getReport
 * turns into a multi-line summary. The status starts as BLUETOOTH_COMMUNICATION_FAILED and is
 * overwritten by onEotReceived, onTimeout or onClose(OpeningStatus), so whichever of these runs
 * last decides the reported outcome.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.os.SystemClock;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import app.ble.ReaderResult;
import app.ble.MessageType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for capturing all bluetooth session events, information about successful open
 * attempt, connection errors et.c. Allows for creating detailed report of a successful or
 * failed connection attempt.
 */
public class BleSessionReport {
    private static final Logger LOGGER = LoggerFactory.getLogger(BleSessionReport.class);
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String MESSAGE_INLINE_SEPARATOR = " # ";


    private final OpeningTriggerAction openingRequest;

    private long startTime = 0;
    private long lastEventTime = 0;
    private SessionState disconnectState;
    /**
     * Outcome reported when no EOT, timeout or closing status is ever recorded.
     */
    private OpeningStatus openingStatus = OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED;
    private int connectionAttempts;
    private ReaderResult readerDisconnectCode;
    private TIMEOUT_TYPE readerTimeoutType = TIMEOUT_TYPE.NONE;

    private static final String SENT_PREFIX = "phone -> reader";
    private static final String RECEIVED_PREFIX = "phone <- reader";

    public BleSessionReport(OpeningTriggerAction openingRequest) {
        this.openingRequest = openingRequest;
        // openingRequest must be non-null here, since its address is read at once.
        String readerAddress = openingRequest.getReaderAddress();
        logMessage("======== Start BLe session with device " + readerAddress + " ========");
    }

    public void logEvent(String event) {
        long elapsed = SystemClock.elapsedRealtime();
        // Timing starts at the first event rather than at construction. Example: events at 1000,
        // 1250 and 1400 ms of elapsed realtime log durations 0, 250 and 400 ms and deltas 0, 250
        // and 150 ms.
        if (startTime == 0) {
            startTime = elapsed;
            lastEventTime = elapsed;
        }

        long diff = elapsed - startTime;
        long eventTimeDiff = elapsed - lastEventTime;
        logMessage("Event: " + event + ", duration: " + diff + "ms, delta: " + eventTimeDiff + "ms");
        lastEventTime = elapsed;
    }

    public void onConnect(int attemptsRemaining) {
        // Keeps the remaining-attempt count passed in, which onDisconnect and getReport later
        // print; the log text labels it attempt.
        this.connectionAttempts = attemptsRemaining;
        logEvent("Connect to device: " + openingRequest.getReaderAddress() + ", attempt: "
                + attemptsRemaining);
    }

    public void onDisconnect(SessionState state) {
        disconnectState = state;
        // readerDisconnectCode holds whatever the last onEotReceived stored, or null if none
        // arrived before the disconnect.
        logEvent("Disconnecting from device, with " + connectionAttempts + " connections attempts remaining,"
            + " reader close code: " + readerDisconnectCode);
    }

    public void onAclDisconnect(String deviceAddress) {
        logEvent("Did ACL disconnect from device " + deviceAddress);
    }

    public void fragmentReceived(byte[] fragmentData) {
        String messageText = HexUtils.toHex(fragmentData);
        // Unlike sendingFragment, this reads fragmentData.length directly, so the received
        // fragment must be non-null.
        String msg = String.format("%s [%d] %s", RECEIVED_PREFIX, fragmentData.length, messageText);
        logEvent(msg);
    }

    public void sendingFragment(byte[] bytesToSend) {
        String hexString = HexUtils.toHex(bytesToSend);
        String msg = String.format("%s [%d] %s", SENT_PREFIX, (bytesToSend != null ? bytesToSend.length : 0), hexString);
        logEvent(msg);
    }

    public void onEotReceived(ReaderResult reason) {
        openingStatus = reason.getOpeningStatus();
        readerDisconnectCode = reason;
    }

    /**
     * This overload only writes the closing banner; it changes no state and records no timing.
     */
    public void onClose() {
        String deviceAddress = this.openingRequest != null ? this.openingRequest.getReaderAddress() : "N/A";
        logMessage("======== End BLe session with device " + deviceAddress + " ========");
    }

    public TIMEOUT_TYPE getReaderTimeoutType() {
        return readerTimeoutType;
    }

    public void onTimeout(MessageType operation) {
        // APDU and FRAGMENT timeouts map to their own kinds, and CONNECTION and DISCONNECTION both
        // map to READER_BLE. Any other message type keeps the previous kind but still sets the
        // status to TIMED_OUT.
        switch (operation) {
            case APDU:
                readerTimeoutType = TIMEOUT_TYPE.READER_APDU;
                break;
            case FRAGMENT:
                readerTimeoutType = TIMEOUT_TYPE.READER_FRAGMENT;
                break;
            case DISCONNECTION:
            case CONNECTION:
                readerTimeoutType = TIMEOUT_TYPE.READER_BLE;
                break;
            default:
                break;
        }

        openingStatus = OpeningStatus.TIMED_OUT;
        logEvent("Timeout: " + operation.name());
    }

    public void onClose(OpeningStatus reason) {
        // Overrides any status set earlier by onEotReceived or onTimeout.
        this.openingStatus = reason;
        logEvent("Closing with opening status: " + reason);
    }

    private void logMessage(String message) {
        LOGGER.info("BLE Session: " + MESSAGE_INLINE_SEPARATOR + message);
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    public SessionState getDisconnectState() {
        return disconnectState;
    }

    public OpeningTriggerAction getOpeningRequest() {
        return openingRequest;
    }

    public ReaderResult getReaderDisconnectCode() {
        return readerDisconnectCode;
    }

    @Override
    public String toString() {
        return "Session # " + openingRequest;
    }

    /**
     * Example: after a fragment timeout with 2 attempts remaining and no EOT, the report holds the
     * session line, "Connection attempts remaining: 2", "Opening status: TIMED_OUT", any
     * disconnect state, and "PeripheralDevice Timeout type: READER_FRAGMENT". The reader code line
     * is left out because that code is null.
     */
    public String getReport() {
        StringBuilder sb = new StringBuilder(this.toString());
        sb.append(LINE_SEPARATOR).append("Connection attempts remaining: ")
            .append(connectionAttempts);

        if (openingStatus != null) {
            sb.append(LINE_SEPARATOR).append("Opening status: ").append(openingStatus);
        }

        if (disconnectState != null) {
            sb.append(LINE_SEPARATOR).append("Disconnect state: ").append(disconnectState);
        }

        if (readerDisconnectCode != null) {
            sb.append(LINE_SEPARATOR).append("PeripheralDevice code: ").append(readerDisconnectCode);
        }

        sb.append(LINE_SEPARATOR).append("PeripheralDevice Timeout type: ").append(readerTimeoutType);
        return sb.toString();
    }

    public enum TIMEOUT_TYPE {
        NONE,
        READER_APDU,
        READER_FRAGMENT,
        READER_BLE
    }
}
