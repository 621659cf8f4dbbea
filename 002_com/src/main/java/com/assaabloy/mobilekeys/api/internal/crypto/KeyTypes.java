package com.assaabloy.mobilekeys.api.internal.crypto;

/** Types of the lookup keys that SharedPrefsQueue persists. */
public final class KeyTypes {
    private KeyTypes() {
    }

    /** The HTTP method of a queued request (as the plain twin, app.ble.PendingRequestQueue, stores it). */
    public enum KeyType {
        GET,
        PUT,
        POST,
        DELETE
    }
}
