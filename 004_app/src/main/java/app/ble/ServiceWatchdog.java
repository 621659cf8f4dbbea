package app.ble;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Utility class for tracking and restarting services.
 * This class is used to track an instance, and restart it in case the instance reference is lost.
 */
public class ServiceWatchdog<T extends Service> {

    /**
     * One minute. The alarm uses elapsed realtime, so changes to the wall clock do not shift it.
     */
    private static final int RESTART_DELAY_MS = 60 * 1000;

    /**
     * Alarms are matched by request code, so two watchdogs that share a code replace each other's
     * pending restart.
     */
    private int requestCode = 99;

    public ServiceWatchdog() {
    }

    public ServiceWatchdog(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Schedule a restart of the given Service after restart delay.
     *
     * @param service Service instance
     */
    public void scheduleRestart(T service) {
        scheduleAlarm(service);
    }

    /**
     * A destroyed service schedules the same delayed restart as an explicit request.
     */
    public void onServiceDestroyed(T service) {
        scheduleAlarm(service);
    }

    private void scheduleAlarm(T service) {
        Intent restartIntent = new Intent(service.getApplicationContext(), service.getClass());
        restartIntent.setPackage(service.getPackageName());
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With FLAG_ONE_SHOT the pending intent can fire only once, so each restart needs a new
        // schedule.
        PendingIntent restartServicePendingIntent =
                PendingIntent.getService(service, requestCode, restartIntent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmService =
                (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        long timeToRestart = SystemClock.elapsedRealtime() + RESTART_DELAY_MS;
        // The wakeup alarm fires even while the device sleeps.
        alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeToRestart, restartServicePendingIntent);
    }

}
