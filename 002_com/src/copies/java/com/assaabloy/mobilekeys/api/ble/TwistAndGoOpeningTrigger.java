/*
 * Opens the closest reader with a motion opening when TwistAndGoListener reports a twist gesture,
 * on top of ManualOpeningTrigger. The gesture listener is registered at start when readers are
 * already listed, on each scan and when readers come into range. It is unregistered when no
 * readers are in range, and on stop and destroy. A detected gesture opens the closest reader only
 * if it is in motion range and supports MOTION. Otherwise the connection listener gets
 * MOTION_NOT_SUPPORTED or OUT_OF_RANGE.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.util.TwistAndGoListener;
import com.assaabloy.mobilekeys.api.util.TwistAndGoListenerCallback;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;

public class TwistAndGoOpeningTrigger extends ManualOpeningTrigger implements TwistAndGoListenerCallback
{
    private static final Log4KeysLogger LOGGER = DeviceProbe.getLogger(TwistAndGoOpeningTrigger.class);
    private final TwistAndGoListener twistAndGoListener;

    public TwistAndGoOpeningTrigger(Context context)
    {
        // The listener gets the application context rather than the passed one, and calls
        // onTwistAndGoDetected on this trigger.
        twistAndGoListener = new TwistAndGoListener(this, context.getApplicationContext());
    }

    @Override
    public void onStart()
    {
        // With no listed readers, registration waits for onScanReceived or onReadersInRange.
        if(!listReaders().isEmpty())
        {
            twistAndGoListener.registerListener();
        }
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader)
    {
        twistAndGoListener.registerListener();
        return super.onScanReceived(reader);
    }

    @Override
    public void onNoReadersInRange()
    {
        twistAndGoListener.unRegisterListener();
    }

    @Override
    public void onReadersInRange()
    {
        twistAndGoListener.registerListener();
    }

    @Override
    public void onStop()
    {
        twistAndGoListener.unRegisterListener();
    }

    @Override
    public void onDestroy()
    {
        twistAndGoListener.unRegisterListener();
    }

    @Override
    public void onTwistAndGoDetected()
    {
        LOGGER.debug("Twist and Go detected");
        openClosestReader();
    }

    private void openClosestReader()
    {
        Reader reader = getClosestReader();
        if(reader != null && reader.isInMotionRange())
        {
            if(reader.supportsOpeningType(OpeningType.MOTION))
            {
                openReader(reader, OpeningType.MOTION);
            }
            else
            {
                connectionListener().onReaderConnectionFailed(
                        reader, OpeningType.MOTION, OpeningStatus.MOTION_NOT_SUPPORTED);
            }
        }
        else
        {
            // A missing closest reader also lands here, so the failure is reported with a null
            // reader.
            connectionListener().onReaderConnectionFailed(
                    reader, OpeningType.MOTION, OpeningStatus.OUT_OF_RANGE);
        }
    }
}
