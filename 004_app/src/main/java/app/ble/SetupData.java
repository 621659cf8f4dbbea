package app.ble;

/** What the router keeps for a loaded applet before it is installed: the callback that installs it. */
public class SetupData {
    private final StatusCallback installer;

    public SetupData(StatusCallback installer) {
        this.installer = installer;
    }

    public StatusCallback getInstaller() {
        return installer;
    }
}
