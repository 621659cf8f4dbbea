package com.assaabloy.mobilekeys.api;

import android.app.Notification;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;

import java.util.List;

/**
 * Interface for the reader connection management of the SDK. Used for setting up the
 * BLE and HCE configuration.
 */
public interface ReaderConnectionController {

    /**
     * Start scanning for readers with the default scan configuration.
     *
     * @see #stopScanning()
     */
    void startScanning();

    /**
     * Starts a Foreground Service, and scan for BLE readers.
     *
     * @param notification Notification associated with the Foreground Service.
     */
    void startForegroundScanning(Notification notification);

    /**
     * Stop scanning for readers after having started it with {@link #startScanning()}.
     *
     * @see #startScanning()
     */
    void stopScanning();

    /**
     * Enable handling of incoming NFC connections from readers via HCE.
     */
    void enableHce();

    /**
     * Disable handling of incoming NFC connections from readers via HCE.
     */
    void disableHce();

    /**
     * Enable opening via networked readers.
     */
    void enableNetworkOpeningsViaNfc();

    /**
     * Disable opening via networked readers.
     */
    void disableNetworkOpeningsViaNfc();

    /**
     * Get the default {@link ScanConfiguration}.
     *
     * @return The default {@link ScanConfiguration} used to configure scanning with
     */
    ScanConfiguration getScanConfiguration();

    /**
     * Get the NFC configuration.
     */
    NfcParameters getNfcParameters();

    /**
     * Get the Network configuration.
     */
    NetworkParameters getNetworkParameters();

    /**
     * Checks if scanning is started or not. Can be used to e.g. retrieve state after recreating UI.
     *
     * @see #startScanning()
     * @see #startForegroundScanning(Notification)
     * @see #stopScanning()
     */
    boolean isScanning();

    /**
     * Query the number of readers currently found by the scanning.
     *
     * @return The number of currently found readers.
     */
    int countReaders();

    /**
     * Gets a list of all Readers that are currently found in the scanning.
     *
     * @return A list of all readers currently found in the scanning.
     */
    List<Reader> listReaders();

    /**
     * Open the reader using the mobile key installed.
     *
     * @param reader The specific reader to open.
     * @param type   The type of opening.
     */
    void openReader(Reader reader, OpeningType type);

    /**
     * Open the (networked) reader denoted by its reader id.
     *
     * @param networkReaderId reader id
     */
    void openNetworkReader(String networkReaderId);
}
