/*
 * Adapts an SDK DeviceEligibility to the OrigoDeviceEligibility interface by delegating every
 * query to the instance passed to the constructor. Boolean queries pass the SDK answer straight
 * through. RSSI sensitivity and BLE opening types are converted into Origo types through their
 * static factory methods.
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

public class OrigoDeviceEligibilityCallback implements OrigoDeviceEligibility {

	private final DeviceEligibility deviceEligibility;

	public OrigoDeviceEligibilityCallback(final DeviceEligibility deviceEligibility) {
		this.deviceEligibility = deviceEligibility;
	}

	@Override
	public OrigoRssiSensitivity recommendedRssiSensitivity() {
		// The SDK value is mapped by OrigoRssiSensitivity.rssiSensitivity, so callers receive an
		// Origo type rather than the SDK type.
		OrigoRssiSensitivity sensitivity = OrigoRssiSensitivity.rssiSensitivity(
				deviceEligibility.recommendedRssiSensitivity());
		return sensitivity;
	}

	@Override
	public Set<OrigoOpeningType> verifiedBleOpeningTypes() {
		// Each call builds a new HashSet, so changes a caller makes to the result cannot reach the
		// wrapped object's set. If two SDK opening types map to the same Origo type, the set holds
		// it once.
		Set<OrigoOpeningType> openingTypes = new HashSet<OrigoOpeningType>();
		Iterator<OpeningType> iterator = this.deviceEligibility.verifiedBleOpeningTypes().iterator();
		while (iterator.hasNext()) {
			openingTypes.add(OrigoOpeningType.openingType(iterator.next()));
		}
		return openingTypes;
	}

	@Override
	public boolean nfcVerified() {
		return this.deviceEligibility.nfcVerified();
	}

	@Override
	public boolean bleVerified() {
		boolean bleVerified = this.deviceEligibility.bleVerified();
		return bleVerified;
	}

	@Override
	public boolean supportsTap() {
		return this.deviceEligibility.supportsTap();
	}

	@Override
	public boolean supportsTwistAndGo() {
		return deviceEligibility.supportsTwistAndGo();
	}

	@Override
	public boolean supportsSeamless() {
		return deviceEligibility.supportsSeamless();
	}
}
