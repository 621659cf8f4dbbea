/*
 * Decides when a reader scan should trigger a BLE tap opening. A reader counts as in range only
 * when it reports proximity range, and a scan is vetoed when an NFC tap can be used instead.
 * onCreate sets the HCE and NFC flags once from the device helper and, on HCE-capable devices,
 * registers a receiver that keeps the NFC flag in step with adapter state changes; onDestroy
 * removes it. onScanReceived reads those flags on every scan, so onCreate must run first; until
 * then both flags are false and every scan goes to the base class.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

import app.ble.DeviceHelper;
import app.ble.DeviceHelperImpl;
import app.ble.PowerUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TapOpeningTrigger - detects when the phone is inside range for tap to open.
 *
 * No BLE opening is done when the device is HCE capable, NFC is enabled, the reader
 * prefers NFC tap and the screen is on; the NFC tap is used instead.
 *
 * TapOpeningTrigger extends {@link RangeBasedOpeningTrigger} and configures it with the proximity range.
 */
public class TapOpeningTrigger extends RangeBasedOpeningTrigger {

    private static final Logger LOGGER = LoggerFactory.getLogger(TapOpeningTrigger.class);

    private static final int TIMEOUT = 2000;

    private final Context context;

    private boolean nfcEnabled;
    private boolean hceCapable;
    private boolean nfcReceiverRegistered;

    private BroadcastReceiver receiver;
    private DeviceHelper deviceHelper;

    public TapOpeningTrigger(Context context) {
        super(TIMEOUT, OpeningType.PROXIMITY, true);
        this.context = context;
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        // All four conditions must hold; with NFC switched off or the screen off, for example, the
        // scan falls through to the proximity-range handling of the base class.
        if (isNfcPreferredAndEnabled(reader)) {
            return OpeningTriggerAction.noOpening();
        }
        return super.onScanReceived(reader);
    }

    @Override
    public void onCreate() {
        DeviceHelper deviceHelper = getDeviceHelper();
        // nfcEnabled can only start true when hceCapable is true, and the receiver is registered
        // under the same condition, so on other devices an NFC tap never suppresses BLE.
        hceCapable = deviceHelper.isPersonalized() && deviceHelper.isDirty();
        nfcEnabled = hceCapable && deviceHelper.hasVault();

        if (hceCapable) {
            receiver = new NfcReceiver();
            context.registerReceiver(receiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
            // Recorded so onDestroy unregisters only a receiver that was actually registered;
            // Android throws when asked to unregister an unknown receiver.
            nfcReceiverRegistered = true;
        }

        LOGGER.debug("NFC settings, capable: {}, enabled: {}", hceCapable, nfcEnabled);
    }

    @Override
    public void onDestroy() {
        if (nfcReceiverRegistered) {
            context.unregisterReceiver(receiver);
            nfcReceiverRegistered = false;
        }
    }

    protected DeviceHelper getDeviceHelper() {
        // Created lazily on first use and then reused; subclasses can override this to supply
        // another helper.
        if (deviceHelper == null) {
            deviceHelper = new DeviceHelperImpl(context);
        }
        return deviceHelper;
    }

    @Override
    boolean isInRange(Reader reader) {
        return reader.isInProximityRange();
    }

    private boolean isNfcPreferredAndEnabled(Reader reader) {
        return hceCapable && nfcEnabled && reader.isNfcTapPreferred() && PowerUtils.isScreenOn(context);
    }

    private class NfcReceiver extends BroadcastReceiver {

        @TargetApi(18)
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                // A missing extra reads as STATE_OFF; transitional states such as turning on or
                // turning off leave nfcEnabled unchanged.
                int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                if (state == NfcAdapter.STATE_OFF) {
                    TapOpeningTrigger.this.nfcEnabled = false;
                } else if (state == NfcAdapter.STATE_ON) {
                    TapOpeningTrigger.this.nfcEnabled = true;
                }
            }
        }

    }
}
