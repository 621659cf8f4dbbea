/*
 * A global switch that starts false; enable() sets it true.
 */
package app.ble;

public class FeatureFlags {
    public static boolean enabled;

    private FeatureFlags() {
    }

    static {
        enabled = false;
    }

    public static void enable() {
        enabled = true;
    }
}
