package com.selbevia.origo.api.dynamicGuard;

/**
 * Callback to inform the status of Root Detection
 *
 */
public interface RootDetectionCallback {

    /**
     * Callback return result of Root Detection
     * @param isRooted Return true if the device is rooted. Otherwise, return false
     */
    void isRootDetected(boolean isRooted);

}
