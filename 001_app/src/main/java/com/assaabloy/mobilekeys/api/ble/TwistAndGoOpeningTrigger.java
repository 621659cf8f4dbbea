/*
 * Opens a lock reader when the phone's twist gesture is detected, building on the inherited manual
 * opening trigger. Lifecycle and scan callbacks switch the gesture listener on while readers are
 * known or in range, and off when none are in range or on stop or destroy. A detected gesture
 * picks the closest reader. It then either opens that reader with the motion opening type or
 * reports the failure reason through the connection listener.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.util.TwistAndGoListener;
import com.assaabloy.mobilekeys.api.util.TwistAndGoListenerCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwistAndGoOpeningTrigger extends ManualOpeningTrigger implements TwistAndGoListenerCallback {

    private final static Logger LOGGER = LoggerFactory.getLogger(TwistAndGoOpeningTrigger.class);

    private final TwistAndGoListener twistAndGoListener;

    /**
     * Constructor
     *
     * @param context context used to obtain the application context
     */
    public TwistAndGoOpeningTrigger(Context context) {
        super();

        // The listener gets the application context, so it does not keep the caller's context,
        // such as an Activity, alive.
        twistAndGoListener = new TwistAndGoListener(this, context.getApplicationContext());
    }

    private void openClosestReader() {
        final Reader reader = getClosestReader();

        // A null reader is still passed to the failure callback and is reported as out of range.
        if (reader == null || !reader.isInMotionRange()) {
            connectionListener()
                    .onReaderConnectionFailed(reader, OpeningType.MOTION, OpeningStatus.OUT_OF_RANGE);
        } else {
            if (reader.supportsOpeningType(OpeningType.MOTION)) {
                openReader(reader, OpeningType.MOTION);
            } else {
                connectionListener().onReaderConnectionFailed(reader, OpeningType.MOTION, OpeningStatus.MOTION_NOT_SUPPORTED);
            }
        }
    }

    @Override
    public void onStart() {
        // The listener is registered here only when the inherited reader list already has entries;
        // otherwise registration waits for a scan or for readers coming into range.
        if (!listReaders().isEmpty()) {
            twistAndGoListener.registerListener();
        }
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        twistAndGoListener.registerListener();
        return super.onScanReceived(reader);
    }

    @Override
    public void onNoReadersInRange() {
        twistAndGoListener.unRegisterListener();
    }

    @Override
    public void onReadersInRange() {
        twistAndGoListener.registerListener();
    }

    @Override
    public void onStop() {
        twistAndGoListener.unRegisterListener();
    }

    @Override
    public void onDestroy() {
        twistAndGoListener.unRegisterListener();
    }

    @Override
    public void onTwistAndGoDetected() {
        openClosestReader();
    }
}
