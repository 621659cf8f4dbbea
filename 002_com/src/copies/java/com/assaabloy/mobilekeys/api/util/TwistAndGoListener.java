/*
 * Detects a wrist-twist gesture from motion sensor events and then calls
 * TwistAndGoListenerCallback.onTwistAndGoDetected. registerListener subscribes to the gyroscope,
 * falls back to the accelerometer when that is absent, and then to the gravity sensor.
 * onSensorChanged routes each event by sensor type. Gyroscope events are checked for two fast,
 * opposite Z-axis rotations close together in time. Accelerometer and gravity events are low-pass
 * filtered, normalised and driven through the openingState machine, moving from portrait to
 * landscape and back. Both paths share significantRotationTimestamp.
 */
package com.assaabloy.mobilekeys.api.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;

import java.util.concurrent.TimeUnit;

public class TwistAndGoListener implements SensorEventListener {
    private static final Log4KeysLogger LOGGER = DeviceProbe.getLogger(TwistAndGoListener.class);

    /**
     * States of the accelerometer path. UNKNOWN holds until the device is upright in portrait.
     * READY is set after portrait, and STARTED after a fast turn from portrait to landscape.
     */
    private static final int OPENING_STATE_UNKNOWN = 0;

    private static final int OPENING_STATE_READY = 1;

    private static final int OPENING_STATE_STARTED = 2;

    /**
     * Minimum absolute Z-axis gyroscope reading (rad/s) for a rotation to count.
     */
    private static final int SIGNIFICANT_ROTATION_THRESHOLD = 5;

    /**
     * Longest gap, in milliseconds, between two opposite rotations for them to form one gyroscope
     * gesture.
     */
    private static final int GESTURE_MAX_DURATION = 750;

    private static final int IDEAL_SCAN_INTERVAL = 200;

    private int openingState;

    /**
     * Filtered and normalised gravity vector, kept across events so that the low-pass filter has a
     * previous value.
     */
    private float x = 0,
            y = 0,
            z = 0;

    /**
     * Per-sensor tuning. alpha is the weight of the previous filtered value; GRAVITY uses 0, so
     * each reading replaces the old one. The next four values are degree bounds for the in-plane
     * rotation angle. timeThreshold is the maximum number of milliseconds allowed for each step of
     * the gesture.
     */
    enum OrientationConstants {
        GRAVITY(0.f, 20, 60, 110, 145, 750),
        ACCELEROMETER(0.8f, 30, 40, 130, 145, 750);

        private final float alpha;
        private final int portrait;
        private final int landscapeMin;
        private final int landscapeMax;
        private final int upsideDown;
        private final long timeThreshold;

        OrientationConstants(float alpha,
                             int portrait,
                             int landscapeMin,
                             int landscapeMax,
                             int upsideDown,
                             long timeThreshold) {
            this.alpha = alpha;
            this.portrait = portrait;
            this.landscapeMin = landscapeMin;
            this.landscapeMax = landscapeMax;
            this.upsideDown = upsideDown;
            this.timeThreshold = timeThreshold;
        }
    }

    /**
     * lastEventTimestamp throttles gyroscope events. significantRotationTimestamp is the
     * nanosecond sensor time of the last step that counted, and both detection paths write it.
     */
    private long lastEventTimestamp = 0,
            significantRotationTimestamp;

    private boolean significantRotationPositive;

    private final TwistAndGoListenerCallback twistAndGoListenerCallback;
    private final SensorManager sensorManager;
    private boolean listeningForMotions;

    public TwistAndGoListener(TwistAndGoListenerCallback twistAndGoListenerCallback, Context context) {
        this.twistAndGoListenerCallback = twistAndGoListenerCallback;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                handleZAxisRotation(sensorEvent);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                onSensorChangedAcc(sensorEvent, OrientationConstants.ACCELEROMETER);
                break;
            case Sensor.TYPE_GRAVITY:
                onSensorChangedAcc(sensorEvent, OrientationConstants.GRAVITY);
                break;

        }
    }

    /**
     * Registers at most once until unRegisterListener is called. Only one sensor is used, picked
     * in the order gyroscope, accelerometer, gravity.
     */
    public synchronized void registerListener() {
        if (!listeningForMotions) {
            LOGGER.debug("Registering gesture listener");
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            }
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            listeningForMotions = true;
        }
    }

    public synchronized void unRegisterListener() {
        if (listeningForMotions) {
            LOGGER.debug("Un-registering gesture listener");
            sensorManager.unregisterListener(this);
            listeningForMotions = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        LOGGER.debug("Sensor accuracy changed: {}", i);

    }

    /**
     * Gyroscope path. A gesture is a significant Z rotation followed, within GESTURE_MAX_DURATION
     * ms, by one in the opposite direction. For example, +6 at 0 ms and then -7 at 400 ms fire the
     * callback, while +6 followed by +7 only restarts the timing.
     */
    private void handleZAxisRotation(SensorEvent event) {

        // Skip events that arrive less than 132 ms after the previous one
        if (eventTimeDifferenceMillis(event.timestamp, lastEventTimestamp) < 132) {
            return;
        }

        lastEventTimestamp = event.timestamp;

        if (Math.abs(event.values[2]) > SIGNIFICANT_ROTATION_THRESHOLD) {
            long timeSinceLastRotation = eventTimeDifferenceMillis(event.timestamp, significantRotationTimestamp);
            boolean currentRotationPositive = rotationDirectionPositive(event.values[2]);

            LOGGER.debug("Significant Z axis rotation detected, millis since last rotation: {}, current rotation: {}, last rotation: {}",
                    timeSinceLastRotation, currentRotationPositive ? "positive" : "negative", significantRotationPositive ? "positive" : "negative");

            // After a detection the timestamp is reset to 0, so the next gap equals the whole
            // sensor clock value. That normally exceeds GESTURE_MAX_DURATION, so one twist is not
            // paired again.
            if (timeSinceLastRotation > 0 &&
                    timeSinceLastRotation < GESTURE_MAX_DURATION &&
                    significantRotationPositive != currentRotationPositive) {
                LOGGER.debug("Open door motion detected");

                twistAndGoListenerCallback.onTwistAndGoDetected();

                significantRotationPositive = currentRotationPositive;
                significantRotationTimestamp = 0;

            } else {
                // A rotation that does not complete a gesture becomes the new starting point for
                // one.
                significantRotationTimestamp = event.timestamp;
                significantRotationPositive = currentRotationPositive;
            }

        }
    }

    private boolean rotationDirectionPositive(float z) {
        return z > 0;
    }

    /**
     * Converts a nanosecond difference to milliseconds and truncates. For example, 132,999,999 ns
     * gives 132.
     */
    private long eventTimeDifferenceMillis(long timestamp1, long timestamp2) {
        return TimeUnit.MILLISECONDS.convert(timestamp1 - timestamp2, TimeUnit.NANOSECONDS);
    }

    /**
     * Accelerometer and gravity path. Inclination is the angle between the unit vector and the Z
     * axis: 0 means flat face up, 90 upright, 180 face down. Only 45 to 135 counts as upright; any
     * other value resets the state through handleFlatDevice.
     */
    public void onSensorChangedAcc(SensorEvent sensorEvent, OrientationConstants typeConstants) {

        updateFilteredValues(sensorEvent, typeConstants.alpha);
        normalizeValues();

        int inclination = (int) Math.round(Math.toDegrees(Math.acos(z)));

        // Device is upright (not lying flat)
        if (inclination >= 45 && inclination <= 135) {

            long timeSinceLastRotation = eventTimeDifferenceMillis(sensorEvent.timestamp, significantRotationTimestamp);

            // Angle of gravity in the screen plane, folded to 0..180 by the absolute value. For
            // example, x=0, y=1 gives 0 (portrait) and x=1, y=0 gives 90 (landscape). Angles
            // between the bands change nothing, such as 25 or 130 with GRAVITY.
            int rotation = (int) Math.abs(Math.round(Math.toDegrees(Math.atan2(x, y)))); // [180, -180] to [180, 0]

            if (rotation < typeConstants.portrait) {
                handlePortraitRotation(timeSinceLastRotation, typeConstants, sensorEvent);
            } else if (rotation > typeConstants.landscapeMin && rotation < typeConstants.landscapeMax) {
                handleLandscapeRotation(timeSinceLastRotation, sensorEvent.timestamp, typeConstants);
            } else if (rotation > typeConstants.upsideDown) {
                LOGGER.debug("Abort twisting upside down");
                openingState = OPENING_STATE_UNKNOWN;
            }
        } else {
            handleFlatDevice();
        }
    }

    /**
     * Exponential low-pass filter. With alpha 0.8, x moves 20% of the way toward the new reading:
     * an old x of 0 and a reading of 10 give 2.
     */
    private void updateFilteredValues(SensorEvent sensorEvent, float alpha) {
        // Isolate the force of gravity with low-pass filter
        x = alpha * x + (1 - alpha) * sensorEvent.values[0];
        y = alpha * y + (1 - alpha) * sensorEvent.values[1];
        z = alpha * z + (1 - alpha) * sensorEvent.values[2];
    }

    /* Scale the filtered values to a unit vector. */
    private void normalizeValues() {
        float norm = (float) Math.sqrt(x * x + y * y + z * z);
        x /= norm;
        y /= norm;
        z /= norm;
    }

    private void handleFlatDevice() {
        LOGGER.debug("##!CentralDevice is not upright");
        openingState = OPENING_STATE_UNKNOWN;
    }

    /**
     * Coming back to portrait completes the gesture if the state is STARTED and the landscape step
     * came less than timeThreshold ms ago. Either way, portrait restarts the timing and sets
     * READY.
     */
    private void handlePortraitRotation(long millisSinceLastRotation, OrientationConstants typeConstants, SensorEvent sensorEvent) {
        if (openingState == OPENING_STATE_STARTED) {
            if (millisSinceLastRotation < typeConstants.timeThreshold) {
                LOGGER.debug("Twist detected");
                twistAndGoListenerCallback.onTwistAndGoDetected();
            } else {
                LOGGER.debug("To slow twist");
            }
        }
        significantRotationTimestamp = sensorEvent.timestamp;
        openingState = OPENING_STATE_READY;
    }

    /**
     * A turn from portrait to landscape within timeThreshold ms moves READY to STARTED and
     * restamps the time; a slower turn resets to UNKNOWN. For example, with ACCELEROMETER,
     * portrait at 0, landscape at 300 and portrait at 900 gives 600 < 750, so the twist fires.
     * Landscape is ignored in other states.
     */
    private void handleLandscapeRotation(long timeSinceLastRotationMs, long sigRotTime, OrientationConstants typeConstants) {
        if (openingState == OPENING_STATE_READY) {
            if (timeSinceLastRotationMs < typeConstants.timeThreshold) {
                LOGGER.debug("Twist intermediate");
                openingState = OPENING_STATE_STARTED;
                significantRotationTimestamp = sigRotTime;
            } else {
                LOGGER.debug("To slow portrait to landscape");
                openingState = OPENING_STATE_UNKNOWN;
            }
        }
    }
}
