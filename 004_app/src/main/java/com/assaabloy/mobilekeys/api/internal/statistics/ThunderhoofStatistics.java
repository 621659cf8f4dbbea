/*
 * Holds server-supplied settings that Gson builds from JSON, and answers whether an opening type
 * or NFC is allowed and which RSSI sensitivity to use. A feature counts as supported unless the
 * performance map holds exactly BLACKLISTED under its server key.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Holds statistics/config from the Thunderhoof server.
 */
public class ThunderhoofStatistics {

    private final Map<String, String> performance;
    private final String rssiCompensation;

    public ThunderhoofStatistics(Map<String, String> performance, String rssiCompensation) {
        this.performance = performance;
        this.rssiCompensation = rssiCompensation;
    }

    public static ThunderhoofStatistics fromJson(String jsonString) {
        // Gson fills the fields by name, so the JSON keys must be performance and
        // rssiCompensation.
        return new Gson().fromJson(jsonString, ThunderhoofStatistics.class);
    }

    public boolean supportsOpeningType(OpeningType openingType) {
        String value = performance.get(openingTypeToServerType(openingType));
        return isSupportedValue(value);
    }

    public boolean supportsNfc() {
        String value = performance.get("NFC");
        return isSupportedValue(value);
    }

    private boolean isSupportedValue(String value) {
        // A missing key counts as supported, and the comparison is case-sensitive.
        return value == null || !value.equals("BLACKLISTED");
    }

    private String openingTypeToServerType(OpeningType openingType) {
        switch (openingType) {
            case PROXIMITY:
                return "BLE_TAP";
            case MOTION:
                return "BLE_TG";
            case SEAMLESS:
                return "BLE_SEAMLESS";
            case APPLICATION_SPECIFIC:
                return "BLE_APP";
        }
        throw new IllegalArgumentException("Unknown opening type: " + openingType);
    }

    public RssiSensitivity rssiCompensation() {
        try {
            // valueOf throws for null or for any name not in RssiSensitivity, and both cases fall
            // back to NORMAL.
            return RssiSensitivity.valueOf(rssiCompensation);
        } catch (Exception e) {
            return RssiSensitivity.NORMAL;
        }
    }
}
