/*
 * Detects a twist gesture from motion sensor events and reports it through the callback.
 * registerListener picks one sensor: the gyroscope if present, else the accelerometer, else the
 * gravity sensor. onSensorChanged routes each event by sensor type, sending gyroscope events to a
 * rotation-rate check and the other two to an orientation state machine. Both paths share
 * significantRotationTimestamp, and the orientation path also keeps the filtered x, y, z and
 * openingState between events. Events arrive only between registerListener and unRegisterListener.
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
     * Low-pass filtered gravity direction, carried across accelerometer events and normalized to
     * length one after each update.
     */
    private float x = 0, y = 0, z = 0;
    /**
     * Orientation state: UNKNOWN until the phone is held near portrait, READY after that, and
     * STARTED once it has turned to landscape soon enough.
     */
    private int openingState;
    private static final int OPENING_STATE_UNKNOWN = 0;
    private static final int OPENING_STATE_READY = 1;
    private static final int OPENING_STATE_STARTED = 2;

    /**
     * Compared with the absolute z value of gyroscope events, which Android reports in radians per
     * second.
     */
    private static final int SIGNIFICANT_ROTATION_THRESHOLD = 5;
    private static final int GESTURE_MAX_DURATION = 750;
    private static final int IDEAL_SCAN_INTERVAL = 200;

    private final SensorManager sensorManager;

    /**
     * Event timestamp in nanoseconds of the last significant rotation or, in the orientation path,
     * the last state change; it is set to 0 after a gyroscope gesture fires.
     */
    private long significantRotationTimestamp;
    private boolean significantRotationPositive;
    private long lastEventTimestamp = 0;
    private final TwistAndGoListenerCallback twistAndGoListenerCallback;
    private boolean listeningForMotions;

    /*
    Thresholds depend on relation between CentralDevice axes and World axes. Depends on
    how the phone is held and on what type of sensor is used. ACCELEROMETER
    reports gravity and acceleration in same value. Result is heavily influenced by the acceleration
    of the gesture.
     */
    private enum OrientationConstants {
        /**
         * Alpha 0 makes the low-pass filter pass raw values straight through. The four angle
         * limits are degrees of tilt about z, and the last value is in milliseconds.
         */
        GRAVITY( 0.f,    20, 60, 110, 145, 750),
        ACCELEROMETER( 0.8f,   30, 40, 130, 145, 750);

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

    public TwistAndGoListener(TwistAndGoListenerCallback twistAndGoListenerCallback, Context context) {
        this.twistAndGoListenerCallback = twistAndGoListenerCallback;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                handleZAxisRotation(event);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                onSensorChangedAcc(event, OrientationConstants.ACCELEROMETER);
                break;
            case Sensor.TYPE_GRAVITY:
                onSensorChangedAcc(event, OrientationConstants.GRAVITY);
                break;
        }
    }

    /**
     * Synchronized together with unRegisterListener so the listeningForMotions flag and the sensor
     * registration change as one step; repeated calls do nothing while already registered.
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
        LOGGER.debug("Sensor accuracy changed: " + i);
    }

    private void handleZAxisRotation(SensorEvent event) {
        // Events less than 132 ms (200 × 0.66) after the last analysed one are dropped without
        // updating lastEventTimestamp.
        if (eventTimeDifferenceMillis(event.timestamp, lastEventTimestamp) < IDEAL_SCAN_INTERVAL * 0.66) {
            return; //to frequent for the analysis parameters.
        }

        lastEventTimestamp = event.timestamp;
        // Example: a +6 rad/s event at 0 ms stores its timestamp and a positive direction. A −7
        // rad/s event 400 ms later is opposite and under 750 ms, so the gesture fires and the
        // timestamp resets to 0. A same-direction or late rotation instead restarts the window
        // from the current event.
        if (Math.abs(event.values[2]) > SIGNIFICANT_ROTATION_THRESHOLD) {
            long millisSinceLastSignificantRotation = eventTimeDifferenceMillis(event.timestamp, significantRotationTimestamp);
            boolean currentRotationDirectionPositive = rotationDirectionPositive(event.values[2]);
            LOGGER.debug("Significant Z axis rotation detected, millis since last rotation: " + millisSinceLastSignificantRotation + ", current rotation: " + (currentRotationDirectionPositive ? "positive" : "negative") + ", last rotation: " + (significantRotationPositive ? "positive" : "negative"));

            // Check if an open door motion has been performed.
            if (millisSinceLastSignificantRotation > 0 && millisSinceLastSignificantRotation < GESTURE_MAX_DURATION && significantRotationPositive != currentRotationDirectionPositive) {
                LOGGER.debug("Open door motion detected");
                twistAndGoListenerCallback.onTwistAndGoDetected();

                significantRotationPositive = currentRotationDirectionPositive;
                // With the timestamp at 0, the next difference equals the time since boot, which
                // normally exceeds 750 ms, so a single later rotation cannot complete a second
                // gesture on its own.
                significantRotationTimestamp = 0;
            } else {
                significantRotationTimestamp = event.timestamp;
                significantRotationPositive = currentRotationDirectionPositive;
            }

        }
    }

    private boolean rotationDirectionPositive(float rotValueZ) {
        return rotValueZ > 0f;
    }

    private long eventTimeDifferenceMillis(long eventTime, long otherTime) {
        // Sensor timestamps are in nanoseconds; the conversion truncates toward zero.
        return TimeUnit.MILLISECONDS.convert(eventTime - otherTime, TimeUnit.NANOSECONDS);
    }

    /**
     * Example with ACCELEROMETER limits: a tilt of 10° (below 30) sets READY; a tilt of 90°
     * (between 40 and 130) within 750 ms sets STARTED; returning under 30° within another 750 ms
     * fires the callback. Each portrait reading restarts the timer, so holding the phone in
     * portrait keeps READY fresh.
     */
    public void onSensorChangedAcc(SensorEvent event, OrientationConstants config) {
        final float alpha = config.alpha; // low-pass filter for raw accelerometer values to remove jitter from the measurements

        // Each axis keeps alpha of its previous value and takes 1 − alpha of the new reading; with
        // alpha 0.8, a jump from 0 to 10 moves the filtered value to 2.
        x = (float) (alpha * x + (1 - alpha) * event.values[0]);
        y = (float) (alpha * y + (1 - alpha) * event.values[1]);
        z = (float) (alpha * z + (1 - alpha) * event.values[2]);
        // Normalize the values to a single unit vector
        final float norm = (float) Math.sqrt(x * x + y * y + z * z);
        x /= norm;
        y /= norm;
        z /= norm;

        // Angle between the device z axis and the gravity vector: 90° when the screen is vertical,
        // and near 0° or 180° when the phone lies flat.
        final int inclination = (int) Math.round(Math.toDegrees(Math.acos(z)));

        // If inclination < 45 or > 135 the mobile device is not placed upright.
        if (inclination < 45 || inclination > 135) {
            LOGGER.debug("##!CentralDevice is not upright");
            // Resetting to 0 abandons a twist in progress when the phone tilts flat.
            openingState = 0;
            return;
        }

        final long timeSinceSignificantRotationMillis = eventTimeDifferenceMillis(event.timestamp, significantRotationTimestamp);

        // x and y are orthogonal picks rotation around z
        final int zAxisTilt = (int) Math.abs(Math.round(Math.toDegrees(Math.atan2(x, y)))); // atan2 range -180 to 180

        // zAxisTilt is the absolute angle of gravity within the screen plane, from 0 to 180
        // degrees, so turning left or right gives the same value.
        if (zAxisTilt < config.portrait) {

            // phone is to be kept vertically
            switch (openingState) {
                case OPENING_STATE_STARTED:
                    if (timeSinceSignificantRotationMillis < config.timeThreshold) {
                        LOGGER.debug("Twist detected");
                        twistAndGoListenerCallback.onTwistAndGoDetected();
                    } else {
                        LOGGER.debug("To slow twist");
                    }
                    break;
            }
            // Reset timeout and initialize rotation
            significantRotationTimestamp = event.timestamp;
            openingState = OPENING_STATE_READY;
        } else if (zAxisTilt > config.landscapeMin && zAxisTilt < config.landscapeMax) {

            // phone is to be kept horizontally
            switch (openingState) {
                case OPENING_STATE_READY:
                    if (timeSinceSignificantRotationMillis < config.timeThreshold) {
                        LOGGER.debug("Twist intermediate");
                        openingState = OPENING_STATE_STARTED;
                        // Initialize rotation timeout
                        significantRotationTimestamp = event.timestamp;
                    } else {
                        LOGGER.debug("To slow portrait to landscape");
                        openingState = OPENING_STATE_UNKNOWN;
                    }
                    break;
            }
        } else if (zAxisTilt > config.upsideDown) {
            LOGGER.debug("Abort twisting upside down");
            openingState = OPENING_STATE_UNKNOWN;
        }
    }
}
