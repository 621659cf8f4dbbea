package com.selbevia.origo.api.tsm;

import com.assaabloy.mobilekeys.api.tsm.Environment;

/**
 * The selbevia-layer backend environment: a core {@link Environment} plus the region code that
 * picks the regional server, and the environment code saved by an earlier endpoint setup.
 */
public class OrigoEnvironment extends Environment {

    private static String regionCode = "";
    private static int lastSavedEnvironmentCode = -1;

    public OrigoEnvironment(String url, String displayName, String publicKey) {
        super(url, displayName, publicKey);
    }

    public static synchronized String getRegionCode() {
        return regionCode;
    }

    public static synchronized void setRegionCode(String code) {
        regionCode = code;
    }

    /**
     * @return the environment code saved by the last endpoint setup, or -1 if none was saved.
     */
    public static synchronized int getLastSavedEnvironmentCode() {
        return lastSavedEnvironmentCode;
    }

    public static synchronized void clearLastSavedEnvironment() {
        lastSavedEnvironmentCode = -1;
        regionCode = "";
    }
}
