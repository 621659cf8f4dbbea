package app.crypto;

import android.content.Context;

/**
 * Where the SDK reads the address of the device statistics service (eligibility and the event
 * filter). That address is a hidden string and no plain copy of it is in the source, so none is
 * given: callers get an empty string, as hidden strings decode here, and fall back (the event filter keeps its stored list, the eligibility
 * check from the server fails with a DeviceEligibilityException).
 */
public final class ContextLabels {
    private ContextLabels() {
    }

    public static String getLabel(Context context) {
        return "";
    }
}
