/*
 * Answers NFC reader commands through Android host card emulation by passing each command APDU to
 * a Seos APDU handler built around the Mobile Keys SDK instance. The first command of a session
 * fetches the key, reports an unlock and broadcasts an opened event. Later commands only relay
 * responses, broadcasting an info event when the status word is not NO_ERROR. Deactivation closes
 * an established session, reports a lock, broadcasts a closed event with the platform's reason
 * code and schedules a readback.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.annotation.TargetApi;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.StatusWord;

import app.ble.ApduException;
import app.ble.EventBroadcaster;
import app.ble.KeyStoreMobileKeys;
import app.ble.PowerUtils;
import app.ble.SeosApduHandler;
import app.ble.SessionReporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A service which manages Reader/Phone interaction sessions through Host Card Emulation (HCE).
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class HceService extends HostApduService {

    private static final Logger LOGGER = LoggerFactory.getLogger(HceService.class);

    private MobileKeys mobileKeys;
    private SeosApduHandler sessionHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Can be null if the SDK is not initialized yet; processCommandApdu retries the lookup and
        // rebuilds the handler once the SDK is available.
        mobileKeys = getMobileKeysApi();
        sessionHandler = new SeosApduHandler(mobileKeys);
        LOGGER.debug("======== HCE session Created ========");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sessionHandler.close();
        LOGGER.debug("======== HCE session Destroyed ========");
    }

    protected boolean isScreenInteractive() {
        return PowerUtils.isScreenOn(getApplicationContext());
    }

    @Override
    public byte[] processCommandApdu(byte[] cApdu, Bundle extras) {
        // Commands are served only while the screen is on; returning null sends no response from
        // this call.
        if (!isScreenInteractive()) {
            LOGGER.debug("HCE only allowed when screen is; aborting");
            return null;
        }

        if (mobileKeys == null) {
            // The lock stops concurrent callers from building two handlers; the SDK lookup is
            // retried on each command until it succeeds.
            synchronized (this) {
                mobileKeys = getMobileKeysApi();
                if (mobileKeys == null) {
                    // Tells the platform the command was not handled, while the reader still
                    // receives a FILE_NOT_FOUND status word.
                    notifyUnhandled();
                    return StatusWord.FILE_NOT_FOUND.toBytes();
                }
                sessionHandler = new SeosApduHandler(mobileKeys);
            }
        }
        final long start = SystemClock.elapsedRealtime();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Received apdu: " + HexUtils.toHex(cApdu));
        }
        try {
            // A session counts as new until the handler reports it established, so the key fetch,
            // unlock report and opened event happen once per session, before the first APDU is
            // transmitted.
            if (!sessionHandler.isEstablished()) {
                sessionHandler.getKey();
                eventReporter().reportUnlock();
                onSessionOpened();
            }

            SeosApduHandler.Response response = sessionHandler.transmitApdu(cApdu);
            // Error status words are still returned to the reader; the event only informs
            // listeners.
            if (response.getStatusWord() != StatusWord.NO_ERROR) {
                onSessionInfo(response.getStatusWord());
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Response delivered in {} ms.", SystemClock.elapsedRealtime() - start);
            }
            return response.getBytes();

        } catch (ApduException e) {
            LOGGER.error("Process command APDU failed", e);
            onSessionInfo(e.getStatusWord());
            return e.getStatusWord().toBytes();
        } catch (Exception e) {
            LOGGER.error("Process command APDU failed", e);
            // Unexpected failures reach listeners as UNKNOWN but are answered to the reader with
            // FILE_NOT_FOUND.
            onSessionInfo(StatusWord.UNKNOWN);
            return StatusWord.FILE_NOT_FOUND.toBytes();
        }
    }

    @Override
    public void onDeactivated(int reason) {
        LOGGER.debug("Closing reader session, reason: " + reason);
        // Failures are logged and swallowed, and nothing is done when no session was established.
        try {
            if (sessionHandler.isEstablished()) {
                LOGGER.debug("Closing session");
                sessionHandler.close();
                eventReporter().reportLock();
                onSessionClosed(reason);
                mobileKeys.scheduleReadback();
                LOGGER.debug("Closed session");
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to close session", e);
        }
    }

    private SessionReporter eventReporter() {
        try {
            // A new reporter is built on each call; if the cast or the key lookup fails, reporting
            // falls back to a reporter without session keys.
            return new SessionReporter(((KeyStoreMobileKeys) mobileKeys).getSessionKeys());
        } catch (Exception e) {
            LOGGER.warn("Failed to initialize event reporting", e);
            return new SessionReporter(null);
        }
    }

    /*package*/ MobileKeys getMobileKeysApi() {
        try {
            return MobileKeysApi.getInstance().getMobileKeys();
        } catch (IllegalStateException e) {
            LOGGER.error("The HceService attempted to reach the Mobile Keys SDK but it was uninitialized", e);
            return null;
        }
    }

    /*package*/ void onSessionOpened() {
        EventBroadcaster.getInstance(getApplicationContext())
                .broadcast(HceConnectionEvent.connectionOpened(), HceConnectionEvent.class);
    }

    /*package*/ void onSessionClosed(int reason) {
        EventBroadcaster.getInstance(getApplicationContext())
                .broadcast(HceConnectionEvent.connectionClosed(reason), HceConnectionEvent.class);
    }

    /*package*/ void onSessionInfo(StatusWord statusWord) {
        // Status words that fromStatusWord does not cover reach listeners as INFO_NO_INFO.
        EventBroadcaster.getInstance(getApplicationContext())
                .broadcast(HceConnectionEvent.connectionInfo(HceConnectionEvent.HceConnectionInfoType.fromStatusWord(statusWord)), HceConnectionEvent.class);
    }
}
