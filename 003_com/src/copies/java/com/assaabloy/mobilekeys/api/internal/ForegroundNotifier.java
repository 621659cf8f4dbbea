/*
 * Both public methods hand off to the same step, which builds an explicit intent for the service's
 * own class and wraps it in a one-shot PendingIntent. That PendingIntent is a foreground-service
 * one when a notification is given and a plain service one otherwise, and an alarm fires it one
 * minute later. The name used to look up the alarm system service is built at runtime by
 * decodeString, with method names supplied by decodeName. Reflected methods are resolved through
 * ClassResolver and cached in ClassResolver.methodCache under fixed integer keys, and failures are
 * rethrown unwrapped.
 */
package com.assaabloy.mobilekeys.api.internal;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ble.config.IntentExtras;
import com.runtime.support.IndexHolder;

import java.lang.reflect.Method;

/**
 * Schedules a restart of a service one minute ahead through the {@link AlarmManager}.
 * <p/>
 * When a notification is given, it is passed along with the restart intent and the service is
 * restarted as a foreground service.
 */
public class ForegroundNotifier<T extends Service> {

    /**
     * decodeName reads its per-step deltas from this array, starting at index 4 - 3 * offset.
     */
    private static byte[] nameBytes = new byte[]{};
    /**
     * decodeString reads length characters from this array, starting at its offset argument.
     */
    private static char[] encodedChars = new char[]{};
    /**
     * decodeString passes this value as the third argument to the per-character decoding method.
     */
    private static long decodeKey = 6056293715902014076L;

    /**
     * Schedules a restart of the given service, carrying the notification if it is not null.
     *
     * @param service      the service to restart
     * @param notification notification passed to the restarted service, may be null
     */
    public final void showForegroundNotification(T service, Notification notification) {
        scheduleServiceRestart(service, notification);
    }

    /**
     * Schedules a restart of the given service, carrying the notification if it is not null.
     *
     * @param service      the service to restart
     * @param notification notification passed to the restarted service, may be null
     */
    public final void startForegroundNotification(T service, Notification notification) {
        scheduleServiceRestart(service, notification);
    }


    /**
     * This value is the request code for both kinds of PendingIntent. It never changes, so every
     * call for a given service uses the same request code.
     */
    private int notificationId = 99;

    private void scheduleServiceRestart(T service, Notification notification) {
        Intent restartService = new Intent(service.getApplicationContext(),
                service.getClass());
        // The package and the component class together keep the intent explicit to this app's own
        // service.
        restartService.setPackage(service.getPackageName());
        restartService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra is added only for a non-null notification, so the restarted service can tell
        // the two cases apart by whether the extra is present.
        if (notification != null) {
            restartService.putExtra(IntentExtras.FOREGROUND_NOTIFICATION, notification);
        }

        // From Android 12 (S) on, a PendingIntent must state whether it is mutable. ONE_SHOT and
        // MUTABLE are distinct bit flags, so the += here gives the same result as a bitwise OR.
        int pendingIntentFlags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlags += PendingIntent.FLAG_MUTABLE;
        }

        // With a notification the service is restarted as a foreground service
        PendingIntent restartServicePI;
        // A PendingIntent from getForegroundService starts the service as a foreground service,
        // which must then call startForeground soon after it starts.
        if (notification != null) {
            restartServicePI = PendingIntent.getForegroundService(service, notificationId, restartService, pendingIntentFlags);
        } else {
            restartServicePI = PendingIntent.getService(service, notificationId, restartService, pendingIntentFlags);
        }

        // The system service name is stored encoded
        float minVolume = AudioTrack.getMinVolume();
        // The length, key and offset passed to decodeString come from platform values through sign
        // and shift expressions. The decoded name is interned, and the looked-up service is cast
        // to AlarmManager, so the cast fails if the name does not identify that service.
        AlarmManager alarmService = (AlarmManager) service.getSystemService(decodeString(
                5 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                (char) (45369 + (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                ViewConfiguration.getWindowTouchSlop() >> 8).intern());
        // ELAPSED_REALTIME_WAKEUP measures time since boot, including sleep, and wakes the device
        // when the alarm fires; 60 * 1000 ms is one minute.
        alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 60 * 1000, restartServicePI);
    }

    // Decodes a string from encodedChars through methods that are resolved by reflection and cached.
    private static String decodeString(int length, char key, int offset) {
        // The body of this loop never changes index.value directly. The only change can come from
        // the reflective call that receives index twice, so the loop ends only if that call moves
        // index.value forward.
        IndexHolder index = new IndexHolder();
        long[] decoded = new long[length];
        index.value = 0;
        while (index.value < length) {
            // The index is captured before the reflective calls, so the value stored in decoded
            // still goes to this iteration's slot even if a call changes index.value.
            int position = index.value;
            // This read needs offset + length to be no more than encodedChars.length, or it throws
            // ArrayIndexOutOfBoundsException.
            char encoded = encodedChars[offset + index.value];
            long encodedValue;
            try {
                // A cache hit skips class resolution. On a miss, the method is resolved once and
                // stored under the same key for later characters and later calls.
                Object cached = ClassResolver.methodCache.get(1987114116);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    int classId = 644 + (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    method = ((Class<?>) ClassResolver.resolveClass(classId,
                            (char) (55701
                                    - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                            63
                                    + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)))
                            .getMethod("", int.class);
                    ClassResolver.methodCache.put(1987114116, method);
                }
                // The method is static (the receiver is null); the char is widened to int and the
                // boxed result is unboxed to long.
                encodedValue = (Long) method.invoke(null, (int) encoded);
            } catch (Throwable t) {
                throw rethrowCause(t);
            }

            long step = index.value;
            long key64 = decodeKey;
            long decodedValue;
            try {
                Object cached = ClassResolver.methodCache.get(-1894469667);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    float pointLength = PointF.length(0.0F, 0.0F);
                    Class<?> resolved = (Class<?>) ClassResolver.resolveClass(2009
                                    + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                            (char) (19845 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)),
                            18 - ImageFormat.getBitsPerPixel(0));
                    method = resolved.getMethod(decodeName(0, (short) 0, (short) 1), long.class, long.class,
                            long.class, int.class);
                    ClassResolver.methodCache.put(-1894469667, method);
                }
                // Each character's value depends on the encoded value, its position, the static
                // key and the char key.
                decodedValue = (Long) method.invoke(null, encodedValue, step, key64, (int) key);
            } catch (Throwable t) {
                throw rethrowCause(t);
            }
            decoded[position] = decodedValue;

            try {
                Object cached = ClassResolver.methodCache.get(724929447);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    Class<?> resolved = (Class<?>) ClassResolver.resolveClass(1071
                                    - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                            (char) (27893 - Drawable.resolveOpacity(0, 0)),
                            19 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                    method = resolved.getMethod(decodeName(0, (short) 0, (short) 0), Object.class, Object.class);
                    // The second loop stores under the same cache key 724929447 using different
                    // resolution arguments, so whichever loop resolves the method first decides
                    // the Method both loops use.
                    ClassResolver.methodCache.put(724929447, method);
                }
                method.invoke(null, index, index);
            } catch (Throwable t) {
                throw rethrowCause(t);
            }
        }

        // Each long is narrowed through int to char, keeping only the low 16 bits. For example,
        // 0x10041 becomes 0x0041.
        char[] chars = new char[decoded.length];
        index.value = 0;
        while (index.value < length) {
            chars[index.value] = (char) (int) decoded[index.value];
            try {
                Object cached = ClassResolver.methodCache.get(724929447);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    int classId = 16778286 + Color.rgb(0, 0, 0);
                    char classKey = (char) (27893 - (KeyEvent.getMaxKeyCode() >> 16));
                    float maxVolume = AudioTrack.getMaxVolume();
                    Class<?> resolved = (Class<?>) ClassResolver.resolveClass(classId, classKey,
                            20 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                    method = resolved.getMethod(decodeName(0, (short) 0, (short) 0), Object.class, Object.class);
                    ClassResolver.methodCache.put(724929447, method);
                }
                method.invoke(null, index, index);
            } catch (Throwable t) {
                throw rethrowCause(t);
            }
        }
        return new String(chars);
    }

    // Builds a method name from nameBytes.
    @SuppressWarnings("deprecation")
    private static String decodeName(int offset, short lengthFactor, short start) {
        // With lengthFactor 0, length is 1, so the loop returns right after emitting its first
        // value and never reads source.
        int length = 4 * lengthFactor + 1;
        int value = 73 - 4 * start;
        byte[] source = nameBytes;
        int sourceIndex = 4 - 3 * offset;
        int written = 0;
        byte[] out = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        // When source is null, the first pass emits nothing and starts from value + length
        // instead.
        if (source == null) {
            previous = value;
            delta = length;
            emit = false;
        } else {
            emit = true;
        }
        // Each pass emits the current value and then adds the next delta from source, so each
        // emitted byte is the running sum of the deltas up to that point.
        while (true) {
            if (emit) {
                out[written++] = (byte) value;
                if (written == length) {
                    // The deprecated String(byte[], hibyte) constructor turns each byte into a
                    // char whose high byte is 0, which is why deprecation warnings are suppressed.
                    return new String(out, 0);
                }
                previous = value;
                delta = source[sourceIndex];
            }
            value = previous + delta;
            sourceIndex++;
            emit = true;
        }
    }

    // Rethrows the cause of a reflective failure if there is one, else the failure itself.
    private static RuntimeException rethrowCause(Throwable thrown) {
        // Method.invoke wraps a failure thrown by the called method in InvocationTargetException,
        // so the cause is rethrown in its place when there is one.
        Throwable cause = thrown.getCause();
        if (cause != null) {
            return sneakyThrow(cause);
        }
        return sneakyThrow(thrown);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is erased at runtime, so checked exceptions pass through without being
        // declared. The RuntimeException return type lets callers write throw rethrowCause(t), so
        // the compiler sees that execution cannot continue past that line.
        throw (E) thrown;
    }

}
