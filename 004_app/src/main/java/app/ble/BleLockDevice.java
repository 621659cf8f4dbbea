/*
 * Extends the SDK Device with a connected flag that callers set and read; the name and address go
 * unchanged to the Device constructor.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;

public class BleLockDevice extends Device {
    /**
     * Starts false and changes only through setConnected.
     */
    private boolean connected;

    public BleLockDevice(String lockDisplayName, String connectionAddress) {
        super(lockDisplayName, connectionAddress);
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
