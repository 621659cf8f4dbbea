package app.ble;

/**
 * Scan events raised by the advertiser; the advertiser's error and timeout notifiers call each
 * other's callback.
 */
public interface ScanListener {
    /**
     * Signaling that the desired reader has been found.
     */
    void onReaderFound();

    /**
     * Signaling that the desired reader has been lost.
     */
    void onReaderLost();

    /**
     * Signaling that the BT LE scanning has started.
     */
    void onScanStarted();

    /**
     * Signaling that the BT LE scanning has stopped.
     */
    void onScanStopped();

    /**
     * Signaling a scan error.
     */
    void onScanError();

    /**
     * Signaling a scan timeout.
     */
    void onScanTimeout();

}
