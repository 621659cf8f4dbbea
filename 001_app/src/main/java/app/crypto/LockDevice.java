/*
 * Adds an authentication flag to the library's Device; the flag starts false and changes only
 * through setAuthenticated.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.ble.Device;

public class LockDevice extends Device {
    private boolean authenticated;

    public LockDevice(String address, String displayName) {
        super(address, displayName);
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }
}
