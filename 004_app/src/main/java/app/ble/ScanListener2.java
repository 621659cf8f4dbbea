package app.ble;

/*
Internal callback for the BLE scan clients.
*/
public interface ScanListener2 {
    /**
     * Called for each scan result that the scanner delivers.
     */
    void onResult(ScanRecord result);
    void onScanStarted();
    void onScanStopped();
}
