package com.assaabloy.mobilekeys.api.internal;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Build;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.ble.session.BleScanForegroundService;
import com.runtime.support.BlockState;

import java.lang.reflect.Method;

/**
 * Schedules a delayed restart of a service through {@link AlarmManager}.
 */
public class ServiceRestartScheduler<T extends Service> {
  //Request code used for the PendingIntent
  private int requestCode = 99;
  private static int decodeKey = -1860099781;

  /**
   * Restarts foreground service within 60 seconds.
   *
   * @param service Service that should be restarted
   * @param notification Notification to restart foreground service with or null if it should be started as background service
   */
  public final void scheduleForegroundRestart(
      final T service,
      final Notification notification
  ) {
    buildRestartAlarm(service, notification);
  }


  /**
   * Restarts any service within 60 seconds.
   *
   * @param service Service that should be restarted
   * @param notification Notification to restart foreground service with or null if it should be started as background service
   */
  public final void scheduleRestart(
      final T service,
      final Notification notification
  ) {
    buildRestartAlarm(service, notification);
  }


  private void buildRestartAlarm(final T service, final Notification notification) {
    final Intent runServiceIntent = new Intent(service.getApplicationContext(), service.getClass());
    runServiceIntent.setPackage(service.getPackageName());
    runServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (notification != null) {
      runServiceIntent.putExtra(BleScanForegroundService.FOREGROUND_NOTIFICATION, notification);
    }

    int updateFlags = PendingIntent.FLAG_ONE_SHOT;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      updateFlags = updateFlags + PendingIntent.FLAG_MUTABLE;
    }

    final PendingIntent runService;
    if (notification != null) {
      //Foreground service must be started with getForegroundService
      runService = PendingIntent.getForegroundService(service, requestCode, runServiceIntent,
          updateFlags);
    } else {
      runService = PendingIntent.getService(service, requestCode, runServiceIntent, updateFlags);
    }

    final Object[] serviceName = new Object[1];
    decodeString(2 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), false,
        6 + android.os.Process.getGidForName(""), "\t\u0004\ufff8\u0003\ufff8",
        277 - ImageFormat.getBitsPerPixel(0), serviceName);
    ((AlarmManager) service.getSystemService(((String) serviceName[0]).intern())).set(
        AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000 * 60, runService
    );
  }

  /**
   * Decodes an encoded string and stores the result in {@code result[0]}.
   */
  private static void decodeString(int rotation, boolean reverse, int length, String encoded, int offset,
      Object[] result) {
    char[] source = encoded != null ? encoded.toCharArray() : null;
    BlockState state = new BlockState();
    char[] decoded = new char[length];
    state.position = 0;
    while (state.position < length) {
      state.currentChar = source[state.position];
      decoded[state.position] = (char) (offset + state.currentChar);
      int index = state.position;
      try {
        Object[] args = new Object[2];
        args[1] = decodeKey;
        args[0] = (int) decoded[index];
        Object cached = ReflectionCache.methodCache.get(-1321112134);
        Method method;
        if (cached != null) {
          method = (Method) cached;
        } else {
          method = ((Class<?>) ReflectionCache.lookupClass((char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
              990 + (ViewConfiguration.getMaximumFlingVelocity() >> 16),
              17 + MotionEvent.axisFromString(""))).getMethod("o", int.class, int.class);
          ReflectionCache.methodCache.put(-1321112134, method);
        }
        decoded[index] = (Character) method.invoke(null, args);
      } catch (Throwable e) {
        Throwable cause = e.getCause();
        throw sneakyThrow(cause != null ? cause : e);
      }
      // Advances state.position
      try {
        Object[] args = new Object[2];
        args[1] = state;
        args[0] = state;
        Object cached = ReflectionCache.methodCache.get(-1591734987);
        Method method;
        if (cached != null) {
          method = (Method) cached;
        } else {
          method = ((Class<?>) ReflectionCache.lookupClass((char) (1202 + (ViewConfiguration.getKeyRepeatDelay() >> 16)),
              292 + View.MeasureSpec.getSize(0), 48 + MotionEvent.axisFromString("")))
              .getMethod("l", Object.class, Object.class);
          ReflectionCache.methodCache.put(-1591734987, method);
        }
        method.invoke(null, args);
      } catch (Throwable e) {
        Throwable cause = e.getCause();
        throw sneakyThrow(cause != null ? cause : e);
      }
    }
    if (rotation > 0) {
      state.shift = rotation;
      char[] copy = new char[length];
      System.arraycopy(decoded, 0, copy, 0, length);
      System.arraycopy(copy, 0, decoded, length - state.shift, state.shift);
      System.arraycopy(copy, state.shift, decoded, 0, length - state.shift);
    }
    if (reverse) {
      char[] reversed = new char[length];
      state.position = 0;
      while (state.position < length) {
        reversed[state.position] = decoded[length - state.position - 1];
        // Advances state.position
        try {
          Object[] args = new Object[2];
          args[1] = state;
          args[0] = state;
          Object cached = ReflectionCache.methodCache.get(-1591734987);
          Method method;
          if (cached != null) {
            method = (Method) cached;
          } else {
            method = ((Class<?>) ReflectionCache.lookupClass((char) (1202 + (ViewConfiguration.getTouchSlop() >> 8)),
                340 - AndroidCharacter.getMirror('0'), 47 - Color.blue(0)))
                .getMethod("l", Object.class, Object.class);
            ReflectionCache.methodCache.put(-1591734987, method);
          }
          method.invoke(null, args);
        } catch (Throwable e) {
          Throwable cause = e.getCause();
          throw sneakyThrow(cause != null ? cause : e);
        }
      }
      decoded = reversed;
    }
    result[0] = new String(decoded);
  }

  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
