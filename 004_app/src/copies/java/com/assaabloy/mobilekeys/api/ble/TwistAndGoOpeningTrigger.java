/*
 * Opens the closest reader when the twist-and-go gesture is detected, keeping the gesture listener
 * registered only while readers are around. The listener is registered on start if any readers are
 * listed, on every scan and when readers come into range. It is unregistered on stop, on destroy
 * and when no readers are in range. A detected gesture either opens the closest reader with the
 * motion opening type or reports a connection failure to the connection listener.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.util.TwistAndGoListener;
import com.assaabloy.mobilekeys.api.util.TwistAndGoListenerCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwistAndGoOpeningTrigger extends ManualOpeningTrigger implements TwistAndGoListenerCallback {

    private static final Logger LOGGER = LoggerFactory.getLogger(TwistAndGoOpeningTrigger.class);
    private final TwistAndGoListener twistAndGoListener;

    public TwistAndGoOpeningTrigger(Context context) {
        twistAndGoListener = new TwistAndGoListener(this, context.getApplicationContext());
    }

    @Override
    public void onStart() {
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
        LOGGER.debug("Twist and Go detected");
        openClosestReader();
    }

    private void openClosestReader() {
        Reader closestReader = getClosestReader();
        // A missing closest reader and one outside motion range both report OUT_OF_RANGE, so the
        // failure callback can receive a null reader.
        if (closestReader != null && closestReader.isInMotionRange()) {
            if (closestReader.supportsOpeningType(OpeningType.MOTION)) {
                openReader(closestReader, OpeningType.MOTION);
            } else {
                connectionListener().onReaderConnectionFailed(closestReader, OpeningType.MOTION, OpeningStatus.MOTION_NOT_SUPPORTED);
            }
        } else {
            connectionListener().onReaderConnectionFailed(closestReader, OpeningType.MOTION, OpeningStatus.OUT_OF_RANGE);
        }
    }

}
