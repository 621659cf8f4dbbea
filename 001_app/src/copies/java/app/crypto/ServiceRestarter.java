package app.crypto;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;

public class ServiceRestarter<T extends Service> {
    private int requestCode = 99;
    private static final int restartDelayMillis = 60000;

    public ServiceRestarter() {
    }

    public ServiceRestarter(int requestCode) {
        this.requestCode = requestCode;
    }

    private void scheduleRestart(T service) {
        Intent intent = new Intent(service.getApplicationContext(), service.getClass());
        intent.setPackage(service.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getService(service, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) service.getSystemService(ObfuscatedStrings.decodeString("", '\u00a0', '\u0001'));
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60000L, pendingIntent);
    }

    public void onServiceDestroyed(T service) {
        scheduleRestart(service);
    }

    public void onTaskRemoved(T service) {
        scheduleRestart(service);
    }
}
