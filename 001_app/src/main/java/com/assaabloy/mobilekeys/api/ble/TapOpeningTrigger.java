/*
 * Decides whether a scanned reader gets a proximity opening, and stands aside when the reader
 * prefers NFC tap and NFC is usable. onCreate reads the device flags through the lazily created
 * store. On HCE-capable devices it also registers a receiver that keeps nfcEnabled in step with
 * the NFC adapter, and onDestroy unregisters it. onScanReceived applies the NFC check, then the
 * enhanced tap check, before handing over to the range-based superclass. Until onCreate runs,
 * hceCapable is false, so the NFC check never blocks an opening.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.crypto.DeviceStore;
import app.crypto.SessionStore;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;

/**
 * The TapOpeningTrigger is a RangeBasedOpeningTrigger with proximity range.
 *
 */
@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
public class TapOpeningTrigger extends RangeBasedOpeningTrigger {

    @SuppressWarnings("unused")
    private static final Logger LOGGER = LoggerFactory.getLogger(TapOpeningTrigger.class);

    private static final int TIMEOUT = 2_000;

    private final Context context;
    private BroadcastReceiver receiver;
    private SessionStore deviceHelper;

    private boolean hceCapable;
    private boolean nfcEnabled;
    private boolean nfcReceiverRegistered;

    public TapOpeningTrigger(Context context) {
        super(TIMEOUT, OpeningType.PROXIMITY, true);
        this.context = context;
    }

    @Override
    protected boolean isInRange(Reader reader) {
        return reader.isInProximityRange();
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        if (isNfcPreferredAndEnabled(reader)) {
            // The reader prefers NFC tap and NFC is usable, so no BLE opening.
            return OpeningTriggerAction.noOpening();
        }

        // The mode is read from the scanner's current configuration on every scan, so a later mode
        // change applies to the next scan result.
        if (reader.isEnhancedTapSupported() && getBleScanner().getScanConfiguration().bluetoothMode().peripheral) {
            // Readers supporting enhanced tap are not opened by this trigger in peripheral mode.
            return OpeningTriggerAction.noOpening();
        }

        return super.onScanReceived(reader);
    }

    @Override
    public void onCreate() {
        SessionStore deviceHelper = getDeviceHelper();

        // NFC state is only tracked on HCE capable devices.
        hceCapable = deviceHelper.isAutoUpdate() && deviceHelper.hasPendingUpload();
        // nfcEnabled can only start true when hceCapable is true.
        nfcEnabled = hceCapable && deviceHelper.isDebugMode();

        if (hceCapable) {
            receiver = new NfcReceiver();
            context.registerReceiver(receiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
            nfcReceiverRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        // The flag keeps unregisterReceiver from running on a receiver that was never registered,
        // or running twice, which Android rejects with an exception.
        if (nfcReceiverRegistered) {
            context.unregisterReceiver(receiver);
            nfcReceiverRegistered = false;
        }
    }

    // Created on first use and then reused. Being protected, a subclass can supply its own store.
    protected SessionStore getDeviceHelper() {
        if (deviceHelper == null) {
            deviceHelper = new DeviceStore(context);
        }
        return deviceHelper;
    }

    // Returns true only when all of these hold: the device is HCE-capable, the tracked NFC flag is
    // on, the reader prefers NFC tap, and NfcSupportHelper reports NFC enabled. With nfcEnabled
    // true but a reader that does not prefer NFC, the result is false.
    private boolean isNfcPreferredAndEnabled(Reader reader) {
        if (!hceCapable || !nfcEnabled) {
            return false;
        }
        if (reader.isNfcTapPreferred()) {
            return NfcSupportHelper.isNfcEnabled(context);
        }

        return false;
    }

    private class NfcReceiver extends BroadcastReceiver {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra defaults to STATE_OFF, which clears the flag. Transitional
                // states such as turning on or off leave it unchanged.
                int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE,
                        NfcAdapter.STATE_OFF);
                if (state == NfcAdapter.STATE_OFF) {
                    nfcEnabled = false;
                } else if (state == NfcAdapter.STATE_ON) {
                    nfcEnabled = true;
                }
            }
        }
    }
}
