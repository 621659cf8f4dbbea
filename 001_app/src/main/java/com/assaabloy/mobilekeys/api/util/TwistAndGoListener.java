/*
 * Detects a phone gesture from motion sensors and reports it through TwistAndGoListenerCallback.
 * registerListener subscribes to one sensor, preferring gyroscope, then accelerometer, then
 * gravity; onSensorChanged sends gyroscope events to a back-and-forth Z-rotation check and the
 * other two to a tilt state machine. Both paths keep timing in significantRotationTimestamp, with
 * nanosecond event timestamps converted to milliseconds for comparison.
 */
package com.assaabloy.mobilekeys.api.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwistAndGoListener implements SensorEventListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(TwistAndGoListener.class);
    /**
     * Compared against the absolute gyroscope Z value; only readings above it count as a twist.
     */
    private static final int SIGNIFICANT_ROTATION_THRESHOLD = 5;
    private static final int GESTURE_MAX_DURATION = 750;
    /**
     * Gyroscope events closer than 200 * 0.66 = 132 ms to the last accepted one are dropped.
     */
    private static final int IDEAL_SCAN_INTERVAL = 200;
    private static final int OPENING_STATE_UNKNOWN = 0;
    private static final int OPENING_STATE_READY = 1;
    private static final int OPENING_STATE_STARTED = 2;

    private final SensorManager sensorManager;
    private boolean listeningForMotions;
    /**
     * Nanosecond timestamp of the last significant rotation or orientation step; zero after a
     * gyroscope gesture is published.
     */
    private long significantRotationTimestamp;
    private boolean significantRotationPositive;
    /**
     * Starts at zero, so the first gyroscope event is never throttled.
     */
    private long lastEventTimestamp = 0;
    private final TwistAndGoListenerCallback twistAndGoListenerCallback;

    //Variables for Accelerometer open/close detection
    private float x = 0.0f;
    /**
     * x, y and z hold the smoothed gravity direction, stored at unit length after each
     * accelerometer or gravity event.
     */
    private float y = 0.0f;
    private float z = 0.0f;
    private int openingState;


    public TwistAndGoListener(TwistAndGoListenerCallback twistAndGoListenerCallback, Context context) {
        this.twistAndGoListenerCallback = twistAndGoListenerCallback;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Publishes when two significant rotations of opposite sign arrive less than 750 ms apart. For
     * example, Z = +6 at 1000 ms stores that time and direction; Z = -7 at 1400 ms gives 400 ms
     * and a sign change, so the callback fires and the stored time resets.
     */
    private void handleZAxisRotation(SensorEvent sensorEvent) {
        boolean shouldPublishGesture;

        final long correctedEventTimestamp = sensorEvent.timestamp;

        long sinceLastEvent = eventTimeDifferenceMillis(correctedEventTimestamp, lastEventTimestamp);
        if (sinceLastEvent < IDEAL_SCAN_INTERVAL * 0.66) {
            //discard this second event
            return;
        }
        // Updated only for accepted events, so a burst of close events is measured from the first
        // accepted one.
        lastEventTimestamp = correctedEventTimestamp;
        if (absVal(sensorEvent.values[2]) > SIGNIFICANT_ROTATION_THRESHOLD) {
            long timeDifferenceMillis = eventTimeDifferenceMillis(correctedEventTimestamp, significantRotationTimestamp);
            boolean rotationPositive = rotationDirectionPositive(sensorEvent.values[2]);
            LOGGER.debug("Significant Z axis rotation detected, millis since last rotation: {}, current rotation: {}, last rotation: {}",
                    timeDifferenceMillis, rotationPositive ? "positive" : "negative", significantRotationPositive ? "positive" : "negative");

            // After a reset to zero the difference spans the whole event timestamp, so a new
            // gesture needs two fresh rotations; a zero difference is rejected too.
            shouldPublishGesture = timeDifferenceMillis > 0 && timeDifferenceMillis < GESTURE_MAX_DURATION && significantRotationPositive != rotationPositive;

            if (shouldPublishGesture) {
                twistAndGoListenerCallback.onTwistAndGoDetected();
                significantRotationPositive = rotationPositive;
                significantRotationTimestamp = 0;
            } else {
                // A rotation that does not complete a gesture starts a new window from this event.
                significantRotationTimestamp = correctedEventTimestamp;
                significantRotationPositive = rotationPositive;
            }
        }
    }

    private float absVal(float values) {
        if (values < 0) {
            return -values;
        } else {
            return values;
        }
    }

    private boolean rotationDirectionPositive(float value) {
        return value > 0;
    }

    /**
     * The conversion truncates, so 1,999,999 ns becomes 1 ms.
     */
    private long eventTimeDifferenceMillis(long later, long earlier) {
        long differenceNanos = later - earlier;
        return TimeUnit.MILLISECONDS.convert(differenceNanos, TimeUnit.NANOSECONDS);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:

                onSensorChangedAcc(sensorEvent, OrientationConstants.ACCELEROMETER);
                break;

            case Sensor.TYPE_GYROSCOPE:

                handleZAxisRotation(sensorEvent);
                break;

            case Sensor.TYPE_GRAVITY:

                onSensorChangedAcc(sensorEvent, OrientationConstants.GRAVITY);
                break;
        }
    }

    public synchronized void registerListener() {
        if (!listeningForMotions) {
            // Only the first available sensor is registered, so which gesture path runs depends on
            // the hardware.
            Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope == null) {
                gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }

            if (gyroscope == null) {
                gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            }

            // The flag makes repeated calls no-ops until unRegisterListener runs; both methods
            // synchronize on this instance.
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
            listeningForMotions = true;
        }
    }

    public synchronized void unRegisterListener() {
        if (listeningForMotions) {
            sensorManager.unregisterListener(this);
            listeningForMotions = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        LOGGER.debug("Sensor accuracy changed: " + i);
    }

    /**
     * Low-pass filters the reading, normalizes it, and drives openingState through UNKNOWN, READY
     * and STARTED. Example with GRAVITY and pitch in range: roll 5 at 0 ms sets READY; roll 90 at
     * 300 ms is within 750 ms, so STARTED; roll 10 at 700 ms is 400 ms later, so the callback
     * fires and the state returns to READY.
     */
    public void onSensorChangedAcc(SensorEvent evt, OrientationConstants orientationConstants) {
        // With alpha 0.8 each axis keeps 80% of its stored value and takes 20% of the new reading;
        // GRAVITY's alpha 0 uses the reading unchanged.
        x = orientationConstants.alpha * x + (1 - orientationConstants.alpha) * evt.values[0];
        y = orientationConstants.alpha * y + (1 - orientationConstants.alpha) * evt.values[1];
        z = orientationConstants.alpha * z + (1 - orientationConstants.alpha) * evt.values[2];

        // Normalize the Vector.
        float acc = (float) Math.sqrt(x * x + y * y + z * z);
        x /= acc;
        y /= acc;
        z /= acc;

        // acos of the normalized Z gives the tilt from flat: z = 1 gives 0 degrees and z = 0 gives
        // 90, so 45 to 135 means the phone stands roughly upright.
        int pitch = (int) Math.round(Math.toDegrees(Math.acos(z)));


        if (pitch >= 45 && pitch <= 135) {
            //Portrait orientation
            long timestamp = evt.timestamp;
            long timeDifferenceMillis = eventTimeDifferenceMillis(timestamp, significantRotationTimestamp);
            // atan2(x, y) in degrees, made positive: x = 0, y = 1 gives 0; x = 1, y = 0 gives 90;
            // y = -1 gives 180.
            int roll = (int) Math.abs(Math.round(Math.toDegrees(Math.atan2(x, y))));
            // Rolls from the portrait limit to landscapeMin, or from landscapeMax to upsideDown,
            // leave the state unchanged.
            if (roll < orientationConstants.portrait) {
                //Upright door

                //phone has been laid horizontally
                if (openingState == OPENING_STATE_STARTED && timeDifferenceMillis < orientationConstants.timeThreshold) {
                    twistAndGoListenerCallback.onTwistAndGoDetected();
                }
                //ready to start watching for opening
                significantRotationTimestamp = timestamp;
                // Every upright reading restarts the timer, so the next tilt is measured from the
                // latest upright sample.
                openingState = OPENING_STATE_READY;
            } else if (roll > orientationConstants.landscapeMin && roll < orientationConstants.landscapeMax) {
                //inverted door

                //phone picked up or started to move
                if (openingState == OPENING_STATE_READY) {
                    if (timeDifferenceMillis < orientationConstants.timeThreshold) {
                        //opening door
                        openingState = OPENING_STATE_STARTED;
                        // Restarting the timer here gives the return to upright its own 750 ms
                        // window.
                        significantRotationTimestamp = timestamp;
                    } else {
                        //walking
                        openingState = OPENING_STATE_UNKNOWN;
                    }

                }
            } else if (roll > orientationConstants.upsideDown) {
                //reset state
                openingState = OPENING_STATE_UNKNOWN;
            }
        } else {
            //state is unknown
            openingState = OPENING_STATE_UNKNOWN;
        }
    }

    /**
     * Per-sensor tuning: filter weight, roll limits in degrees for each band, and the time window
     * in milliseconds.
     */
    private enum OrientationConstants {
        GRAVITY(0.0F, 20, 60, 110, 145, 750L), ACCELEROMETER(0.8F, 30, 40, 130, 145, 750L);

        private final float alpha;
        private final int portrait;
        private final int landscapeMin;
        private final int landscapeMax;
        private final int upsideDown;
        private final long timeThreshold;

        OrientationConstants(float alpha, int portrait, int landscapeMin, int landscapeMax, int upsideDown, long timeThreshold) {
            this.alpha = alpha;
            this.portrait = portrait;
            this.landscapeMin = landscapeMin;
            this.landscapeMax = landscapeMax;
            this.upsideDown = upsideDown;
            this.timeThreshold = timeThreshold;
        }
    }

}
