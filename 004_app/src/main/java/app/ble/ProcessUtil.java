/*
 * Ends the app by killing its own process id.
 */
package app.ble;

import android.os.Process;

public final class ProcessUtil {

    private ProcessUtil() {
    }

    public static void killProcess() {
        int pid = Process.myPid();

        Process.killProcess(pid);
    }
}
