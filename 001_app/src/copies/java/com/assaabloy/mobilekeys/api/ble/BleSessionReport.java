/*
 * Records the timeline and outcome of one opening session with a reader, built around the
 * OpeningTriggerAction that started it. Every event passes through logEvent, which stamps it with
 * the milliseconds since the first event and since the previous one before handing it to
 * logMessage. Callbacks for connect, disconnect, fragments, end of transmission, timeout and close
 * update the session's status fields as they arrive. getReport later summarises those fields, so
 * it reflects only the callbacks that have run before it.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.os.SystemClock;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.crypto.OpeningResponse;
import crypto.TimeoutType;

/**
 * PeripheralDevice session report.
 */
public class BleSessionReport
{
    private static final Logger LOGGER = LoggerFactory.getLogger(BleSessionReport.class);

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String MESSAGE_INLINE_SEPARATOR = " # ";
    private static final String SENT_PREFIX = "phone -> reader";
    private static final String RECEIVED_PREFIX = "phone <- reader";

    /**
     * Supplies the reader address for the start and end banners and the connect event, and is the
     * whole of toString.
     */
    private final OpeningTriggerAction openingRequest;

    /**
     * Zero means no event has been timed yet; the first logEvent call replaces it with the current
     * elapsed-realtime value.
     */
    private long startTime = 0;
    private long lastEventTime = 0;

    private int connectionAttempts;

    /*
     * Holds the state where an Open Reader was stopped.
     */
    private SessionState disconnectState;
    /*
     * If opening failed or succeeded
     */
    private OpeningStatus openingStatus = OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED;
    /*
     * If a reason for open fail was given
     */
    private OpeningResponse readerDisconnectCode;
    /**
     * For debugging purpose, timeout type can help identify abnormal traffic pauses.
     */
    public enum TIMEOUT_TYPE
    {
        NONE,
        READER_APDU,
        READER_FRAGMENT,
        READER_BLE
    }
    private TIMEOUT_TYPE readerTimeoutType = TIMEOUT_TYPE.NONE;


    public BleSessionReport(OpeningTriggerAction openingRequest)
    {
        this.openingRequest = openingRequest;

        String readerName = openingRequest.getReaderAddress();
        logMessage("======== Start BLe session with device " + readerName + " ========");

    }

    /**
     * Prefixes the message with the session tag and separator but keeps the result in a local
     * only.
     */
    private void logMessage(String message) {

        String logMsg = "BLE Session: " + MESSAGE_INLINE_SEPARATOR + message;
    }

    public void logEvent(String eventLogDescription)
    {
        // Uses elapsed realtime, which counts from boot and is not moved by wall-clock changes, so
        // the durations stay valid if the user changes the time.
        long currentTime = SystemClock.elapsedRealtime();

        if (startTime == 0)
        {
            startTime = currentTime;
            lastEventTime = currentTime;
        }

        // Example: if the first event was at 1000 ms and the previous one at 1110 ms, an event at
        // 1150 ms reports duration 150 ms and delta 40 ms; the very first event reports 0 and 0.
        long fromStart = currentTime - startTime;
        long fromPrevious = currentTime - lastEventTime;

        logMessage("Event: " + eventLogDescription + ", duration: " + fromStart + "ms, delta: " + fromPrevious + "ms");

        this.lastEventTime = currentTime;
    }

    public void onConnect(int connectionAttempts) {
        this.connectionAttempts = connectionAttempts;
        logEvent("Connect to device: " + openingRequest.getReaderAddress() + ", attempt: " + connectionAttempts);
    }

    public void onDisconnect(SessionState reason)
    {
        this.disconnectState = reason;
        // readerDisconnectCode is still null here unless onEotReceived ran before the disconnect.
        logEvent("Disconnecting from device, with " + connectionAttempts
                         + " connections attempts remaining, reader close code: " + readerDisconnectCode);
    }

    public void fragmentReceived(byte[] fragment)
    {
        String fragmentString = HexUtils.toHex(fragment);
        int length = fragment.length;
        String logMsg = String.format("%s [%d] %s", RECEIVED_PREFIX, length, fragmentString);
        logEvent(logMsg);
    }

    public void sendingFragment(byte[] fragment)
    {
        String fragmentString = HexUtils.toHex(fragment);
        // A null fragment is reported as length 0 here, unlike fragmentReceived, which reads the
        // length directly.
        int length = (fragment != null) ? fragment.length : 0;
        String logMsg = String.format("%s [%d] %s", SENT_PREFIX, length, fragmentString);
        logEvent(logMsg);
    }

    public void onEotReceived(OpeningResponse exchangeCode)
    {
        // The reader's response sets both the final status and the close code that onDisconnect
        // and getReport print.
        this.openingStatus = exchangeCode.getStatus();
        this.readerDisconnectCode = exchangeCode;
    }

    public void onClose()
    {
        String readerAddress = openingRequest != null ?openingRequest.getReaderAddress() : "N/A";
        logMessage("======== End BLe session with device " + readerAddress + " ========");

    }

    public TIMEOUT_TYPE getReaderTimeoutType()
    {
        return readerTimeoutType;
    }

    public void onTimeout(TimeoutType type)
    {
        // Command timeouts map to READER_APDU, message timeouts to READER_FRAGMENT and both
        // connection timeouts to READER_BLE; any other value leaves the earlier type unchanged,
        // but the status still becomes TIMED_OUT.
        switch (type)
        {
            case COMMAND:
                readerTimeoutType = TIMEOUT_TYPE.READER_APDU;
                break;
            case MESSAGE:
                readerTimeoutType = TIMEOUT_TYPE.READER_FRAGMENT;
                break;
            case CONNECTION_RECEIVE:
            case CONNECTION_SEND:
                readerTimeoutType = TIMEOUT_TYPE.READER_BLE;
                break;
        }
        openingStatus = OpeningStatus.TIMED_OUT;
        logEvent("Timeout: " + type.name());
    }

    /**
     * Overload that records a final status and times it as an event, unlike the no-argument
     * onClose, which only builds the end banner.
     */
    public void onClose(OpeningStatus status)
    {
        this.openingStatus = status;
        logEvent("Closing with opening status: " + status);
    }

    public OpeningStatus getOpeningStatus()
    {
        return openingStatus;
    }

    public SessionState getDisconnectState()
    {
        return disconnectState;
    }

    public OpeningTriggerAction getOpeningRequest()
    {
        return openingRequest;
    }

    public OpeningResponse getReaderDisconnectCode()
    {
        return readerDisconnectCode;
    }

    @Override
    public String toString()
    {
        return "Session " + MESSAGE_INLINE_SEPARATOR+ openingRequest;
    }

    public String getReport()
    {
        StringBuilder builder = new StringBuilder(this.toString());
        builder.append(LINE_SEPARATOR).append("Connection attempts remaining: ").append(connectionAttempts);
        // Optional fields are appended only when set; the timeout type is always appended and
        // reads NONE if no timeout happened.
        if (openingStatus != null) builder.append(LINE_SEPARATOR).append("Opening status: ").append(openingStatus);
        if (disconnectState != null) builder.append(LINE_SEPARATOR).append("Disconnect state: ").append(disconnectState);
        if (readerDisconnectCode != null) builder.append(LINE_SEPARATOR).append("PeripheralDevice code: ").append(readerDisconnectCode);
        builder.append(LINE_SEPARATOR).append("PeripheralDevice Timeout type: ").append(readerTimeoutType);

        return builder.toString();
    }
}
