/*
 * Opens an encrypted shared-preferences store and builds a secure element connection over it.
 * createConnection calls loadPreferences, which decodes the store name and key with decodeString
 * and passes them to SecurePreferences.create. If storage fails, it reports the failure to the
 * optional reporter and then throws ApiException. One preferences object then backs both a
 * PreferenceKeyStore, wrapped in a KeyStoreProvider, and a PreferenceStatistics. decodeString
 * reads slices of the static char table and calls helper methods found by reflection and cached
 * under fixed ids; decodeBytes builds their names from the byte table. The static initializer
 * fills both tables before any decoding runs.
 */
package com.assaabloy.mobilekeys.api.internal.crypto2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.statistics.ErrorStatisticsEvent;
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsReporter;
import com.assaabloy.mobilekeys.api.internal.storage.SecurePreferences;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.runtime.support.IntCursor;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;

public class ConnectionFactory {
   /**
    * Each pair of counters is updated modulo 128: tempIndex and tempCounter inside decodeString,
    * and stateIndex and stateCounter in createConnection, loadPreferences and the static
    * initializer.
    */
   private static int tempIndex;
   private static int tempCounter;
   private static int stateIndex;
   private static int stateCounter;
   private static final Log4KeysLogger logger;
   /**
    * Byte table read by decodeBytes; keyOffset is masked in decodeString to derive the decodeBytes
    * arguments for a helper name, so changing it changes which name is looked up.
    */
   private static byte[] keyBytes;
   private static int keyOffset;
   /**
    * Character table sliced by decodeString; decodeKey is passed unchanged to the mixing helper
    * for every character.
    */
   private static char[] encodedChars;
   private static long decodeKey;
   /**
    * Held so each connection builds its preferences and key store against the same Context.
    */
   private final Context context;

   public ConnectionFactory(Context context) {
      this.context = context;
   }

   /**
    * Returns a new connection on each call; an ApiException thrown by loadPreferences propagates
    * before any store objects are built.
    */
   public final SecureElementConnection createConnection(StatisticsReporter reporter) {
      SharedPreferences prefs = loadPreferences(this.context, reporter);
      Object[] message = new Object[1];
      // The three arguments are count, offset and seed for decodeString; the decoded text lands in
      // message[0] and is logged at debug level.
      decodeString(46 + ExpandableListView.getPackedPositionType(0L), ViewConfiguration.getTouchSlop() >> 8, (char) TextUtils.indexOf("", "", 0, 0), message);
      logger.debug(((String) message[0]).intern());
      // The key store and statistics share prefs, so both read and write the same encrypted store.
      PreferenceKeyStore keyStore = new PreferenceKeyStore(this.context, prefs);
      PreferenceStatistics statistics = new PreferenceStatistics(prefs, reporter);
      PreferencesSecureElementConnection connection = new PreferencesSecureElementConnection(new KeyStoreProvider(keyStore), statistics);
      // Worked example: with stateCounter 1, counter is 28, stateIndex becomes 28, and the even
      // sum selects case 35, which returns the connection.
      int counter = stateCounter + 27;
      stateIndex = counter % 128;
      switch(counter % 2 != 0 ? 63 : 35) {
      case 35:
         return connection;
      default:
         try {
            ((Object) null).hashCode();
            return connection;
         } catch (Throwable e) {
            throw e;
         }
      }
   }

   /**
    * On IOException or GeneralSecurityException it records a SECURE_STORAGE error event when
    * reporter is non-null. It then throws ApiException with INTERNAL_ERROR and the original
    * exception as cause.
    */
   private static SharedPreferences loadPreferences(Context context, StatisticsReporter reporter) throws ApiException {
      int counter = stateCounter + 125;
      stateIndex = counter % 128;
      if (counter % 2 != 0) {
      }

      SharedPreferences prefs;
      try {
         Object[] nameHolder = new Object[1];
         // Each decodeString argument is a constant combined with a platform call on empty or zero
         // input.
         decodeString(35 + TextUtils.indexOf("", '0', 0), 46 - TextUtils.indexOf("", "", 0), (char)(34186 - MotionEvent.axisFromString("")), nameHolder);
         String prefsName = ((String) nameHolder[0]).intern();
         int keyLength = 10 - TextUtils.indexOf("", '0');
         int keyPosition = 80 + Color.red(0);
         long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
         Object[] keyHolder = new Object[1];
         // The key is decoded from keyLength characters at keyPosition; the seed adds the sign of
         // elapsedRealtimeNanos (-1, 0 or 1) to 10195.
         decodeString(keyLength, keyPosition, (char)(10195 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)), keyHolder);
         String prefsKey = ((String) keyHolder[0]).intern();
         // The two products are evaluated in int arithmetic and wrap on overflow; the last
         // argument is the current time in milliseconds truncated to int.
         prefs = (SharedPreferences) SecurePreferences.create(new Object[]{context, prefsName, prefsKey}, 202083737 * -307707098, -202083737 * -1543383596, (int) System.currentTimeMillis());
      } catch (IOException | GeneralSecurityException e) {
         // A null reporter only skips the event; the ApiException is still thrown.
         if (reporter != null) {
            reporter.recordEvent(new ErrorStatisticsEvent(e, ErrorStatisticsEvent.ErrorCategory.SECURE_STORAGE, null));
         }

         throw new ApiException(InternalErrorCode.INTERNAL_ERROR, e);
      }

      // Mirrors the update at entry in the other direction, writing stateCounter from stateIndex.
      counter = stateIndex + 17;
      stateCounter = counter % 128;
      switch(counter % 2 == 0 ? 103 : 44) {
      case 44:
         return prefs;
      default:
         try {
            int length = ((Object[]) null).length;
            return prefs;
         } catch (Throwable e) {
            throw e;
         }
      }
   }

   static {
      // The tables are filled first because decodeString and decodeBytes read keyBytes, keyOffset,
      // encodedChars and decodeKey.
      initKeyTable();
      tempIndex = 0;
      // 1 % 2 is 1, so each pair of counters starts at 0 and 1.
      tempCounter = 1 % 2;
      stateIndex = 0;
      stateCounter = 1 % 2;
      initEncodedChars();
      logger = DeviceProbe.getLogger(ConnectionFactory.class);
      int counter = stateCounter + 11;
      stateIndex = counter % 128;
      if (counter % 2 != 0) {
      }
   }

   static void initEncodedChars() {
      encodedChars = new char[]{};
      decodeKey = 4592595462543880011L;
   }

   static void initKeyTable() {
      keyBytes = new byte[]{};
      keyOffset = 91;
   }

   // Decodes count characters of the encoded table starting at offset; the helpers are resolved by reflection and cached.
   private static void decodeString(int count, int offset, char seed, Object[] result) {
      try {
         // The cursor is passed as both arguments to the advance helper, and both loops rely on
         // that helper to move it.index forward.
         IntCursor it = new IntCursor();
         // Holds the mixed value for each position before narrowing; count 0 skips both passes and
         // yields an empty string.
         long[] out = new long[count];
         it.index = 0;
         while (true) {
            Throwable failure;
            decode:
            switch (it.index < count ? 49 : 43) {
            case 43: {
               char[] chars = new char[out.length];
               // Resets the cursor so the second pass walks out from position 0.
               it.index = 0;
               while (it.index < count) {
                  int counter = tempIndex + 39;
                  tempCounter = counter % 128;
                  if (counter % 2 == 0) {
                  }

                  // Narrowing through int to char keeps the low 16 bits, so a mixed value of
                  // 0x10041 becomes 0x0041.
                  chars[it.index] = (char) (int) out[it.index];
                  try {
                     Object[] args = new Object[2];
                     args[1] = it;
                     args[0] = it;
                     // The method is cached under a fixed id, so the class load and name decoding
                     // run only when the cache has no entry for that id.
                     Object cached = ReflectionCache.methodCache.get(-1271829362);
                     Object advance;
                     if (cached != null) {
                        advance = cached;
                     } else {
                        char classKey = (char) (1 + TextUtils.lastIndexOf("", '0', 0));
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class owner = (Class) ReflectionCache.loadClass(classKey, 1287 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), 27 + View.MeasureSpec.getSize(0));
                        byte first = (byte) (keyOffset & 5);
                        byte second = (byte) (first - 1);
                        Object[] name = new Object[1];
                        decodeBytes(first, second, (byte) second, name);
                        // getMethod finds only public methods, and invoke is called with a null
                        // receiver, so the helper must be a public static method taking two Object
                        // parameters.
                        Method method = owner.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1271829362, method);
                        advance = method;
                     }
                     ((Method) advance).invoke(null, args);
                  } catch (Throwable e) {
                     failure = e;
                     break decode;
                  }

                  counter = tempIndex + 39;
                  tempCounter = counter % 128;
               }

               // result[0] is the only output; callers read it and intern it.
               result[0] = new String(chars);
               return;
            }
            default: {
               int position = it.index;
               // offset + count must not exceed the table length, or this read throws
               // ArrayIndexOutOfBoundsException.
               char encoded = encodedChars[offset + it.index];
               long charValue;
               try {
                  Object[] args = {(int) encoded};
                  Object cached = ReflectionCache.methodCache.get(-1686882066);
                  Object toLong;
                  if (cached != null) {
                     toLong = cached;
                  } else {
                     Class owner = (Class) ReflectionCache.loadClass((char) (47456 - TextUtils.indexOf("", '0', 0, 0)), 1149 - KeyEvent.keyCodeFromString(""), 19 + TextUtils.indexOf("", "", 0));
                     byte first = (byte) 0;
                     byte second = (byte) first;
                     Object[] name = new Object[1];
                     decodeBytes(first, second, (byte) second, name);
                     Method method = owner.getMethod((String) name[0], int.class);
                     ReflectionCache.methodCache.put(-1686882066, method);
                     toLong = method;
                  }
                  // The conversion helper's Long result is unboxed here, so a null return would
                  // throw NullPointerException.
                  charValue = (Long) ((Method) toLong).invoke(null, args);
               } catch (Throwable e) {
                  failure = e;
                  break;
               }

               long index = it.index;
               long key = decodeKey;
               long mixed;
               try {
                  Object[] args = new Object[4];
                  args[3] = (int) seed;
                  args[2] = key;
                  args[1] = index;
                  args[0] = charValue;
                  Object cached = ReflectionCache.methodCache.get(-489853958);
                  Object mix;
                  if (cached != null) {
                     mix = cached;
                  } else {
                     Class owner = (Class) ReflectionCache.loadClass((char) (58377 + TextUtils.getOffsetBefore("", 0)), 1021 - Gravity.getAbsoluteGravity(0, 0), 18 - TextUtils.indexOf("", "", 0));
                     byte first = (byte) (keyOffset & 6);
                     byte second = (byte) (first - 2);
                     Object[] name = new Object[1];
                     decodeBytes(first, second, (byte) second, name);
                     Method method = owner.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                     ReflectionCache.methodCache.put(-489853958, method);
                     mix = method;
                  }
                  mixed = (Long) ((Method) mix).invoke(null, args);
               } catch (Throwable e) {
                  failure = e;
                  break;
               }

               // Stored under the position captured before the advance helper runs on the cursor.
               out[position] = mixed;
               try {
                  Object[] args = new Object[2];
                  args[1] = it;
                  args[0] = it;
                  Object cached = ReflectionCache.methodCache.get(-1271829362);
                  Object advance;
                  if (cached != null) {
                     advance = cached;
                  } else {
                     float complexToFloat = TypedValue.complexToFloat(0);
                     Class owner = (Class) ReflectionCache.loadClass((char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), 1286 - (KeyEvent.getMaxKeyCode() >> 16), 27 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                     byte first = (byte) (keyOffset & 5);
                     byte second = (byte) (first - 1);
                     Object[] name = new Object[1];
                     decodeBytes(first, second, (byte) second, name);
                     Method method = owner.getMethod((String) name[0], Object.class, Object.class);
                     ReflectionCache.methodCache.put(-1271829362, method);
                     advance = method;
                  }
                  ((Method) advance).invoke(null, args);
                  // Restarts the outer loop so the switch tests the advanced cursor against count
                  // again.
                  continue;
               } catch (Throwable e) {
                  failure = e;
                  break;
               }
            }
            }

            // Method.invoke wraps exceptions thrown inside a helper in InvocationTargetException,
            // so the cause is rethrown when present and the exception itself otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
               throw cause;
            }

            throw failure;
         }
      } catch (Throwable undeclared) {
         // Lets any Throwable, checked or not, leave a method that declares no exceptions.
         throw rethrow(undeclared);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Builds a method name from the key byte table, each byte derived from the previous one.
   private static void decodeBytes(short base, short start, int count, Object[] result) {
      // Worked numbers: the first byte is base + 71, table reads start at 4 - 4 * start, and the
      // result holds 1 - 3 * count bytes, so count 0 gives one byte and count -1 gives four.
      int value = base;
      int position = 4 - 4 * start;
      value += 71;
      int written = 0;
      int length = 1 - 3 * count;
      byte[] source = keyBytes;
      byte[] bytes = new byte[length];
      int previous = 0;
      int delta = 0;
      int emit;
      // With no table, the loop begins by subtracting position from the starting value instead of
      // emitting that value first.
      if (source == null) {
         previous = value;
         delta = position;
         emit = 0;
      } else {
         emit = 1;
      }

      while (true) {
         if (emit != 0) {
            // Only the low 8 bits of value are stored.
            bytes[written++] = (byte) value;
            if (written == length) {
               // String(bytes, 0) uses high byte 0, so each char equals the unsigned value of its
               // byte.
               result[0] = new String(bytes, 0);
               return;
            }

            previous = value;
            // Each later byte is the previous one minus the next table entry, so position must
            // stay inside keyBytes for every byte after the first.
            delta = source[position];
            emit = 0;
            continue;
         }

         value = previous + -delta;
         position++;
         emit = 1;
      }
   }
}
