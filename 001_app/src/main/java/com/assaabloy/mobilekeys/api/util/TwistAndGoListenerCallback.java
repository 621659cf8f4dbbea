package com.assaabloy.mobilekeys.api.util;

/**
 * Told by {@link TwistAndGoListener} when the phone's sensors show the twist gesture.
 */
public interface TwistAndGoListenerCallback {
    void onTwistAndGoDetected();
}
