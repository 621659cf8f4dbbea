package com.assaabloy.mobilekeys.api.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.storage.DeviceStatus;
import com.assaabloy.mobilekeys.api.internal.storage.SecurePreferences;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.assaabloy.mobilekeys.common.reflect.DeviceState;

/**
 * Opens readers when trying to do 'tap' action. This can be done over NFC, but can also
 * be done over BLE. Over BLE it opens readers that are in proximity range.
 */
public class TapOpeningTrigger extends RangeBasedOpeningTrigger {

    private static final Log4KeysLogger LOGGER = DeviceProbe.getLogger(TapOpeningTrigger.class);

    private static final int TIMEOUT = 2000;

    private final Context context;
    private BroadcastReceiver receiver;
    private DeviceStatus deviceHelper;

    private boolean hceCapable;
    private boolean nfcEnabled;
    private boolean nfcReceiverRegistered;

    /**
     * Creates a tap opening trigger for Context.
     *
     * @param context this trigger applies to
     */
    public TapOpeningTrigger(final Context context) {
        super(TIMEOUT, OpeningType.PROXIMITY, true);
        this.context = context;
    }

    @Override
    public OpeningTriggerAction onScanReceived(final Reader lastOpenedReader) {
        if (isNfcPreferredAndEnabled(lastOpenedReader)) {
            // NFC is preferred and enabled, so no BLE opening.
            return OpeningTriggerAction.noOpening();
        } else if (lastOpenedReader.isEnhancedTapSupported()
                && getBleScanner() != null && getBleScanner().getScanConfiguration().bluetoothMode().peripheral) {
            // enhanced tap readers are not opened from scans in peripheral mode
            return OpeningTriggerAction.noOpening();
        } else if (getBleScanner() != null) {
            return super.onScanReceived(lastOpenedReader);
        } else {
            return OpeningTriggerAction.noOpening();
        }
    }

    @Override
    public void onCreate() {
        final DeviceStatus deviceHelper = getDeviceHelper();
        hceCapable = deviceHelper.isActive() && deviceHelper.isDebuggable();
        nfcEnabled = hceCapable && deviceHelper.isEmulator();

        if (hceCapable) {
            receiver = new NfcReceiver();
            context.registerReceiver(receiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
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

    protected DeviceStatus getDeviceHelper() {
        if (deviceHelper == null) {
            deviceHelper = new SecurePreferences(context);
        }
        return deviceHelper;
    }

    @Override
    protected boolean isInRange(final Reader reader) {
        return reader.isInProximityRange();
    }

    private boolean isNfcPreferredAndEnabled(final Reader reader) {
        return (hceCapable && nfcEnabled && reader.isNfcTapPreferred()
                && DeviceState.isScreenInteractive(context));
    }

    class NfcReceiver extends BroadcastReceiver {
        private NfcReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
                // Broadcast intent action indicating that NFC adapter state changed.
                final int newState = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);

                switch (newState) {
                    case NfcAdapter.STATE_OFF:
                        nfcEnabled = false;
                        break;
                    case NfcAdapter.STATE_ON:
                        nfcEnabled = true;
                        break;
                    // If new state isn't off or on, we can ignore this event. NFC is still changing its state.
                }
            }
        }
    }
}
