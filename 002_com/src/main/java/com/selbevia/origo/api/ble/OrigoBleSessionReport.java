/*
 * Wraps a library BleSessionReport and forwards each call to it, so one BLE reader session is
 * recorded and read through this package's types. Logging methods (events, connect attempts,
 * disconnect state, fragments sent and received, close) pass data in, and getters read results
 * back.
 */
package com.selbevia.origo.api.ble;

import androidx.annotation.NonNull;

import com.assaabloy.mobilekeys.api.ble.BleSessionReport;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.SessionState;

public class OrigoBleSessionReport {
    /**
     * The wrapped report holds all session state; every method dereferences it, so it must be
     * non-null.
     */
    private final BleSessionReport sessionReport;

    public OrigoBleSessionReport(BleSessionReport sessionReport) {
        this.sessionReport = sessionReport;
    }

    public void logEvent(String what) {
        sessionReport.logEvent(what);
    }

    public void onConnect(int connectionAttempts) {
        sessionReport.onConnect(connectionAttempts);
    }

    public void onDisconnect(SessionState sessionState) {
        sessionReport.onDisconnect(sessionState);
    }

    public void fragmentReceived(byte[] bytes) {
        sessionReport.fragmentReceived(bytes);
    }

    public void sendingFragment(byte[] bytes) {
        sessionReport.sendingFragment(bytes);
    }

    public void onClose() {
        sessionReport.onClose();
    }

    public BleSessionReport.TIMEOUT_TYPE getReaderTimeoutType() {
        return sessionReport.getReaderTimeoutType();
    }

    public OrigoOpeningStatus getOpeningStatus() {
        // Only this getter converts its result, via OrigoOpeningStatus.openingStatus; the others
        // return library types unchanged.
        return OrigoOpeningStatus.openingStatus(this.sessionReport.getOpeningStatus());
    }

    public SessionState getDisconnectState() {
        return this.sessionReport.getDisconnectState();
    }

    public OpeningTriggerAction getOpeningRequest() {
        return this.sessionReport.getOpeningRequest();
    }

    @Override
    @NonNull
    public String toString() {
        // Delegates so this wrapper prints the wrapped report's text.
        return this.sessionReport.toString();
    }

    public String getReport() {
        return this.sessionReport.getReport();
    }
}
