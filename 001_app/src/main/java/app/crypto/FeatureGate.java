package app.crypto;

public class FeatureGate {
    public static boolean enabled = false;

    private FeatureGate() {
    }

    public static void enable() {
        enabled = true;
    }
}
