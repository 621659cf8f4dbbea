/*
 * Stores the device name and the last server error code together as one string, and reports
 * whether that pair changed since the previous call.
 */
package app.ble;

import android.content.SharedPreferences;

public class StartupStateStore {

    private static final String STARTUP_STATE_KEY = "startupState";
    private final SharedPreferences prefs;
    private final String namePrefix;

    public StartupStateStore(String deviceName, SharedPreferences prefs) {
        this.namePrefix = deviceName;
        this.prefs = prefs;
    }

    public boolean updateStartupState(int serverError) {
        String previousState = prefs.getString(STARTUP_STATE_KEY, "");
        String currentState = buildStateValue(serverError);
        // For example, "lockA|0" followed by "lockA|503" writes the new value and returns true,
        // and a repeat of "lockA|503" returns false. The first call always writes, because the
        // stored default is empty and a built value always contains '|'.
        if (!previousState.equals(currentState)) {
            // commit writes synchronously, so the new state is on disk before true is returned.
            prefs.edit().putString(STARTUP_STATE_KEY, currentState).commit();
            return true;
        }
        return false;
    }

    private String buildStateValue(int serverError) {
        return namePrefix + '|' + serverError;
    }
}
