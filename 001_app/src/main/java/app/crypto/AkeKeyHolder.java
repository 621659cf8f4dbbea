package app.crypto;

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey;

/** Keeps the AKE key that the app gave for the next endpoint setup. */
public final class AkeKeyHolder {
    private static volatile SetupAkeKey akeKey;

    private AkeKeyHolder() {
    }

    public static void storeAkeKey(SetupAkeKey key) {
        akeKey = key;
    }
}
