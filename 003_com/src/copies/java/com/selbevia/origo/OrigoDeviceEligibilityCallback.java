/*
 * Adapts an SDK DeviceEligibility to the OrigoDeviceEligibility interface by forwarding each query
 * to the wrapped object. Plain answers pass through unchanged, while the RSSI sensitivity and the
 * set of verified BLE opening types are converted into the Origo types through static factory
 * methods. Every query also updates two static counters that all instances share. Each method
 * reads one counter and writes the other, so their values depend on the order of calls across
 * every instance.
 */
package com.selbevia.origo;

import com.assaabloy.mobilekeys.api.DeviceEligibility;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.selbevia.origo.api.OrigoDeviceEligibility;
import com.selbevia.origo.api.ble.OrigoOpeningType;
import com.selbevia.origo.api.ble.OrigoRssiSensitivity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Exposes a {@link DeviceEligibility} as an {@link OrigoDeviceEligibility}.
 */
public class OrigoDeviceEligibilityCallback implements OrigoDeviceEligibility {

    /**
     * Every query reads from this object, which is set once in the constructor and never replaced.
     */
    private final DeviceEligibility deviceEligibility;

    /**
     * No null check is made here, so a null argument only fails later, when a query dereferences
     * it.
     */
    public OrigoDeviceEligibilityCallback(DeviceEligibility deviceEligibility) {
        this.deviceEligibility = deviceEligibility;
    }

    @Override
    public OrigoRssiSensitivity recommendedRssiSensitivity() {
        // The modulo keeps the shared counters within 0 to 127; for example, a previousSeed of 100
        // gives 193, stored as 65.
        int seed = OrigoDeviceEligibilityCallback.previousSeed + 93;
        OrigoDeviceEligibilityCallback.currentSeed = seed % 128;
        if (seed % 2 == 0) {

        }
        else {

        }


        // The SDK sensitivity is converted by the static factory, and the result is held until the
        // counter update finishes.
        OrigoRssiSensitivity r = OrigoRssiSensitivity.rssiSensitivity(deviceEligibility.recommendedRssiSensitivity());


        seed = OrigoDeviceEligibilityCallback.currentSeed + 29;
        OrigoDeviceEligibilityCallback.previousSeed = seed % 128;
        if (seed % 2 == 0) {

        }
        else {

        }


        return r;
    }

    @Override
    public Set<OrigoOpeningType> verifiedBleOpeningTypes() {
        // A new HashSet is built on each call, so callers can change the result without touching
        // the wrapped object's collection; an empty source gives an empty set.
        Set<OrigoOpeningType> set = new HashSet<>();
        Iterator<OpeningType> iterator = deviceEligibility.verifiedBleOpeningTypes().iterator();

        int seed = OrigoDeviceEligibilityCallback.currentSeed + 55;
        OrigoDeviceEligibilityCallback.previousSeed = seed % 128;

        while (iterator.hasNext()) {

            seed = OrigoDeviceEligibilityCallback.previousSeed + 111;
            OrigoDeviceEligibilityCallback.currentSeed = seed % 128;


            // Each SDK opening type is converted on its own, in the source set's iteration order;
            // if two convert to equal values the set keeps one.
            set.add(OrigoOpeningType.openingType(iterator.next()));
            if (seed % 2 == 0) {
                // Always throws a NullPointerException
                int length = ((Object[]) null).length;
            }


            seed = OrigoDeviceEligibilityCallback.currentSeed + 117;
            OrigoDeviceEligibilityCallback.previousSeed = seed % 128;
            if (seed % 2 == 0) {

            }
            else {

            }


        }


        seed = OrigoDeviceEligibilityCallback.currentSeed + 67;
        OrigoDeviceEligibilityCallback.previousSeed = seed % 128;
        if (seed % 2 == 0) {

        }
        else {

        }


        // The returned set holds only converted OrigoOpeningType values, never the SDK's own
        // OpeningType objects.
        return set;
    }

    @Override
    public boolean nfcVerified() {
        // The wrapped answer is read first and then returned as is, after the counters move.
        boolean r = deviceEligibility.nfcVerified();


        int seed = OrigoDeviceEligibilityCallback.previousSeed + 97;
        OrigoDeviceEligibilityCallback.currentSeed = seed % 128;
        if (seed % 2 == 0) {

        }
        else {

        }


        return r;
    }

    @Override
    public boolean bleVerified() {
        int seed = OrigoDeviceEligibilityCallback.currentSeed + 21;
        OrigoDeviceEligibilityCallback.previousSeed = seed % 128;
        if (seed % 2 == 0) {

        }
        else {

        }


        // The wrapped bleVerified value is passed through unchanged.
        boolean r = deviceEligibility.bleVerified();


        seed = OrigoDeviceEligibilityCallback.currentSeed + 97;
        OrigoDeviceEligibilityCallback.previousSeed = seed % 128;
        if (seed % 2 == 0) {

        }
        else {

        }


        return r;
    }

    @Override
    public boolean supportsTap() {
        int seed = OrigoDeviceEligibilityCallback.previousSeed + 45;
        OrigoDeviceEligibilityCallback.currentSeed = seed % 128;
        if (seed % 2 == 0) {

        }
        else {

        }


        // The wrapped supportsTap value is passed through unchanged.
        boolean r = deviceEligibility.supportsTap();


        seed = OrigoDeviceEligibilityCallback.currentSeed + 47;
        OrigoDeviceEligibilityCallback.previousSeed = seed % 128;
        if (seed % 2 != 0) {
            // Always throws a NullPointerException
            ((Object) null).hashCode();
        }


        return r;
    }

    @Override
    public boolean supportsTwistAndGo() {
        int seed = OrigoDeviceEligibilityCallback.previousSeed + 33;
        OrigoDeviceEligibilityCallback.currentSeed = seed % 128;

        // This reads the wrapped value before the counter check that follows.
        boolean r = deviceEligibility.supportsTwistAndGo();
        if (seed % 2 == 0) {
            // Always throws an ArithmeticException
            int i = 82 / 0;
        }


        seed = OrigoDeviceEligibilityCallback.previousSeed + 121;
        OrigoDeviceEligibilityCallback.currentSeed = seed % 128;
        if (seed % 2 == 0) {
            // Always throws a NullPointerException
            int length = ((Object[]) null).length;
        }

        return r;

    }

    @Override
    public boolean supportsSeamless() {
        int seed = OrigoDeviceEligibilityCallback.previousSeed + 65;
        OrigoDeviceEligibilityCallback.currentSeed = seed % 128;
        if (seed % 2 == 0) {

        }
        else {

        }

        // The wrapped supportsSeamless value is passed through unchanged.
        boolean r = deviceEligibility.supportsSeamless();


        seed = OrigoDeviceEligibilityCallback.previousSeed + 59;
        OrigoDeviceEligibilityCallback.currentSeed = seed % 128;
        if (seed % 2 == 0) {

        }
        else {

        }


        return r;
    }

    // Counters advanced on every call; their parity decides the branches above.
    private static int previousSeed = 0;
    /**
     * Because both counters are static and never reset, the state left by the first call on one
     * instance carries into later calls on any other.
     */
    private static int currentSeed = 1;
}
