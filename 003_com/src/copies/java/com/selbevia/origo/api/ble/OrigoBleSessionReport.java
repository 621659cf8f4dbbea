/*
 * Wraps a BLE session report and forwards each logging callback and getter to it unchanged, except
 * getOpeningStatus, which converts its result through OrigoOpeningStatus.openingStatus. Every
 * method steps the same two static counters, shared across all instances, and then tests a parity.
 * When the parity matches, the method throws after the delegate has taken effect, so a getter's
 * value is lost. Which call throws therefore depends on the order of all earlier calls in the
 * process.
 */
package com.selbevia.origo.api.ble;

import androidx.annotation.NonNull;

import com.assaabloy.mobilekeys.api.ble.BleSessionReport;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.SessionState;

public class OrigoBleSessionReport {

    private final BleSessionReport report;

    public OrigoBleSessionReport(BleSessionReport report) {
        this.report = report;
    }

    // Counters whose parity steers the integrity checks in this class.
    private static int stateFlag = 1;
    private static int stateIndex = 0;

    public void logEvent(String message) {
        // With the initial counters, i = 15 is odd, so the message is logged and nothing is
        // thrown.
        int i = stateIndex + 15;
        stateFlag = i % 128;
        this.report.logEvent(message);
        if (i % 2 == 0) {
            int trap = 64 / 0;
        }
    }

    public void onConnect(int connectionAttempts) {
        // From the start values, i = 101 is odd, so no exception occurs. Then stateIndex becomes
        // (101 + 3) % 128 = 104, which shifts the sums that later calls compute.
        int i = stateIndex + 101;
        stateFlag = i % 128;
        this.report.onConnect(connectionAttempts);
        if (i % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
        stateIndex = (stateFlag + 3) % 128;
    }

    public void onDisconnect(SessionState sessionState) {
        // Both checks read the same stateIndex, so their sums differ by 12 and share parity.
        // Either both are skipped, or the first one throws and the second is never reached.
        int i = stateIndex + 113;
        stateFlag = i % 128;
        this.report.onDisconnect(sessionState);
        if (i % 2 == 0) {
            int trap = 43 / 0;
        }
        int i2 = stateIndex + 125;
        stateFlag = i2 % 128;
        if (i2 % 2 == 0) {
            int trap = 92 / 0;
        }
    }

    public void fragmentReceived(byte[] bytes) {
        // From stateFlag 1, i = 50 is even, so the odd-only check does not throw.
        int i = stateFlag + 49;
        stateIndex = i % 128;
        this.report.fragmentReceived(bytes);
        if (i % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        stateIndex = (stateFlag + 3) % 128;
    }

    public void sendingFragment(byte[] bytes) {
        stateFlag = (stateIndex + 25) % 128;
        this.report.sendingFragment(bytes);
        // Reading the length of a null array throws NullPointerException. From stateIndex 0,
        // stateFlag becomes 25 and i2 = 108, which is even, so this path is skipped.
        int i2 = stateFlag + 83;
        stateIndex = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    public void onClose() {
        stateFlag = (stateIndex + 75) % 128;
        this.report.onClose();
        int i2 = stateIndex + 15;
        stateFlag = i2 % 128;
        if (i2 % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    public BleSessionReport.TIMEOUT_TYPE getReaderTimeoutType() {
        int i = stateFlag + 83;
        stateIndex = i % 128;
        // The timeout type is fetched before the check, so a throw discards it. Starting from
        // stateFlag 1, i = 84 is even and the value is returned.
        BleSessionReport.TIMEOUT_TYPE readerTimeoutType = this.report.getReaderTimeoutType();
        if (i % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return readerTimeoutType;
    }

    public OrigoOpeningStatus getOpeningStatus() {
        int i = stateFlag + 47;
        stateIndex = i % 128;
        // The converted status, not the raw report value, is what callers receive.
        OrigoOpeningStatus openingStatus = OrigoOpeningStatus.openingStatus(this.report.getOpeningStatus());
        if (i % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return openingStatus;
    }

    public SessionState getDisconnectState() {
        stateFlag = (stateIndex + 81) % 128;
        SessionState disconnectState = this.report.getDisconnectState();
        // From stateIndex 0, i2 = 91 is odd, so the state is returned.
        int i2 = stateIndex + 91;
        stateFlag = i2 % 128;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return disconnectState;
    }

    public OpeningTriggerAction getOpeningRequest() {
        int i = stateIndex + 73;
        stateFlag = i % 128;
        OpeningTriggerAction openingRequest = this.report.getOpeningRequest();
        if (i % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
        return openingRequest;
    }

    @NonNull
    @Override
    public String toString() {
        // Because toString runs the same parity check, converting the report to text, for example
        // in logging, can also throw.
        int i = stateFlag + 5;
        stateIndex = i % 128;
        String bleSessionReport = this.report.toString();
        if (i % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return bleSessionReport;
    }

    public String getReport() {
        stateFlag = (stateIndex + 23) % 128;
        String report = this.report.getReport();
        // From stateIndex 0, stateFlag becomes 23 and i2 = 100, which is even, so the report text
        // is returned.
        int i2 = stateFlag + 77;
        stateIndex = i2 % 128;
        if (i2 % 2 != 0) {
            int trap = 40 / 0;
        }
        return report;
    }
}
