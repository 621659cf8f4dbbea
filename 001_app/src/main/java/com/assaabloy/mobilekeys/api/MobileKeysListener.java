package com.assaabloy.mobilekeys.api;

/** Told when the endpoint or its keys change. */
public interface MobileKeysListener {
    /** Bit set in {@code flags} when the endpoint info changed. */
    int ENDPOINT_CHANGED = 1;
    /** Bit set in {@code flags} when the list of keys changed. */
    int MOBILE_KEYS_CHANGED = 2;

    void onMobileKeysChanged(int flags);
}
