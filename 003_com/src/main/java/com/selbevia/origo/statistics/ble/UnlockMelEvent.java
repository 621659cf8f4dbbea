/*
 * Builds the statistics event for an unlock. The constructor hands thirteen key/value entries,
 * built by buildEntries from the event type, reader, RSSI list, endpoint, authentication info and
 * scan flag, to the parent event. It then writes two device-wide values into the shared properties
 * map and notifies listeners. Each key string is produced at run time by decodeLabel or
 * decodeLabelMasked, which look up their helper methods reflectively through ReflectionBridge and
 * cache each Method under a fixed integer id; decodeBytesToString supplies those helper names from
 * keyBytes, which the static block fills first.
 */
package com.selbevia.origo.statistics.ble;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.app.archive.loader.ReflectionBridge;
import com.stream.cipher.IntPair;
import com.stream.cipher.FieldSet;
import com.selbevia.origo.OrigoMobileKeysImpl;
import com.selbevia.origo.api.OrigoAdditionalMetadata;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.codec.TextCodec;
import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;
import com.selbevia.origo.statistics.rssi.RssiStatistics;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

/**
 * Telemetry statistics entity for unlock event.
 */
public final class UnlockMelEvent extends MelStatisticsEvent {
   static {
      // Static initialization runs in textual order, so this runs before the field initializers
      // below. Its writes last only because keyBytes and keyOffset have no initializers of their
      // own; giving them one would overwrite what initKeyData stored.
      initKeyData();
   }

   /**
    * Counters shared by every decode call. Each update stores a sum modulo 128, and
    * decodeLabelMasked uses the parity of these sums to pick branches.
    */
   private static int stateA = 0;
   private static int stateB = 1;

   /**
    * XORed with a second constant in decodeLabel to form the mask applied to each per-character
    * helper result.
    */
   private static long xorKey = 5702775317848794836L;

   /**
    * Substitution table for decodeLabelMasked. Each entry passes through a reflective helper
    * before use, and pair lookups index the result as row * m + column.
    */
   private static char[] keyTable = new char[]{
   };
   /**
    * Passed through the same helper as the table entries to give m, which is both the table row
    * width and the modulus for column steps.
    */
   private static char charKey = '\u8E4D';
   /**
    * Step table walked by decodeBytesToString. It is assigned only in initKeyData.
    */
   private static byte[] keyBytes;
   private static int keyOffset;

   /**
    * reader and authenticationInfo may be null, and their slots then hold empty strings.
    * origoEndpointInfo must be non-null, because buildEntries calls getSeosId on it
    * unconditionally.
    */
   public UnlockMelEvent(UnlockMelEventType unlockMelEventType, Reader reader, List<String> rssiAry,
            OrigoEndpointInfo origoEndpointInfo, AuthenticationInfo authenticationInfo,
            boolean sentScanMessage) {
      // The entries come from a static helper because a constructor cannot run statements before
      // super.
      super(StatisticsMelEvent.EventType.UNLOCK, buildEntries(unlockMelEventType,
            reader, rssiAry, origoEndpointInfo,
            authenticationInfo, sentScanMessage));

      // Each shared property is written only when its API object exists. Otherwise this
      // constructor leaves any earlier value in the map untouched.
      OrigoMobileKeys origoMobileKeys = OrigoMobileKeysApi.getInstance()
            .getMobileKeys();
      if (origoMobileKeys != null) {

         Object[] label = new Object[1];
         // Linux keeps process ids below 2^22, so myPid() >> 22 is 0 and the shift passed is
         // 52181.
         decodeLabel("", 52181 - (android.os.Process.myPid() >> 22), label);
         // intern() returns the canonical String instance, so every event puts under the same key
         // object.
         StatisticsMelEvent.sharedProperties.put(
                  ((String) label[0]).intern(),
                  origoMobileKeys.isDeviceEnforcementEnabled());
      }
      // The cast expects an OrigoMobileKeysImpl or null; any other returned type throws
      // ClassCastException here.
      OrigoMobileKeysImpl origoMobileKeysImpl = (OrigoMobileKeysImpl) OrigoMobileKeysApi.getInstance()
               .getOrigoMobileKeysImpl();
      if (origoMobileKeysImpl != null) {

         Object[] label = new Object[1];
         // The edge slop is a small pixel count, so shifting it right by 16 gives 0 and the shift
         // is 56611.
         decodeLabel("", 56611 + (ViewConfiguration.getEdgeSlop() >> 16), label);
         StatisticsMelEvent.sharedProperties.put(
                  ((String) label[0]).intern(),
                  origoMobileKeysImpl.workProfilePackage());
      }
      // Called last, after super has received the entries and both shared properties are written.
      notifyListeners();
   }

   /**
    * Fills slots 0 through 12 in a fixed order, and the array length of 13 must match the
    * assignments, or the parent receives a null entry. Every value except the RSSI list and the
    * final Boolean is a String.
    */
   private static Map.Entry<String, Object>[] buildEntries(UnlockMelEventType unlockMelEventType, Reader reader,
         List<String> rssiAry, OrigoEndpointInfo origoEndpointInfo, AuthenticationInfo authenticationInfo,
         boolean sentScanMessage) {

      // Generic arrays cannot be created directly, hence the raw Map.Entry array and the unchecked
      // conversion.
      Map.Entry<String, Object>[] arrayOfEntries = new Map.Entry[13];

      Object[] label0 = new Object[1];
      // combineMeasuredStates(0, 0) ORs two zeros, so the shift is 14107.
      decodeLabel("", 14107 - View.combineMeasuredStates(0, 0), label0);
      arrayOfEntries[0] = new AbstractMap.SimpleEntry<String, Object>(((String) label0[0]).intern(),
              unlockMelEventType.name());

      float f = AudioTrack.getMinVolume();
      Object[] label1 = new Object[1];
      // getMinVolume() returns 0.0, so the sign term is 0 and the shift is 56857.
      decodeLabel("", 56857 - (f > 0.0F ? 1 : (f == 0.0F ? 0 : -1)), label1);
      // A missing reader gives an empty string rather than null, and the same fallback is used by
      // every reader-based slot.
      arrayOfEntries[1] = new AbstractMap.SimpleEntry<String, Object>(((String) label1[0]).intern(),
              reader != null ? String.valueOf(reader.rssi()) : "");

      Object[] label2 = new Object[1];
      decodeLabel("", 39631 + (ViewConfiguration.getEdgeSlop() >> 16), label2);
      // The optional scan response bytes are stored as hex text.
      arrayOfEntries[2] = new AbstractMap.SimpleEntry<String, Object>(((String) label2[0]).intern(),
              reader != null ? OrigoAdditionalMetadata.bytesToHexString(reader.getOptionalScanResponseData()) : "");

      Object[] label3 = new Object[1];
      decodeLabel("", 12007 - Color.green(0), label3);
      // The slot holds a hash of the address in hex, not the address itself. A null address falls
      // back to an empty string.
      arrayOfEntries[3] = new AbstractMap.SimpleEntry<String, Object>(((String) label3[0]).intern(),
              reader != null && reader.address() != null ? TextCodec.hashToHex(reader.address()) : "");

      long delay = ViewConfiguration.getZoomControlsTimeout();
      Object[] label4 = new Object[1];
      // The zoom controls timeout is positive, so the sign term is 1 and the delta key is 39.
      // getPackedPositionGroup(0L) is 0, so the length is 9.
      decodeLabelMasked("", (byte) (40 - (delay < 0L ? -1 : (delay == 0L ? 0 : 1))),
              9 + ExpandableListView.getPackedPositionGroup(0L), label4);
      // The list object itself is the value, unlike the string values in the other slots.
      arrayOfEntries[4] = new AbstractMap.SimpleEntry<String, Object>(((String) label4[0]).intern(), rssiAry);

      Object[] label5 = new Object[1];
      decodeLabelMasked("", (byte) (40 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
              4 - TextUtils.indexOf("", ""), label5);
      // No null check here: a null origoEndpointInfo throws NullPointerException.
      arrayOfEntries[5] = new AbstractMap.SimpleEntry<String, Object>(((String) label5[0]).intern(),
              origoEndpointInfo.getSeosId());

      Object[] label6 = new Object[1];
      decodeLabel("", 17159 - Color.green(0), label6);
      // dispatch receives the reader wrapped in an Object array, two int products that wrap on
      // overflow, and the low 32 bits of the current time. The result is cast to Long and turned
      // into decimal text.
      arrayOfEntries[6] = new AbstractMap.SimpleEntry<String, Object>(((String) label6[0]).intern(),
              reader != null
              ? String.valueOf(((Long) RssiStatistics.dispatch(new Object[]{reader}, 1865477615 * 1175542058,
              -1865477615 * -447097618, (int) System.currentTimeMillis())).longValue()) : "");

      Object[] label7 = new Object[1];
      // getScrollDefaultDelay() >> 16 is 0, giving delta key 46. resolveSizeAndState(0, 0, 0)
      // returns 0, giving length 9.
      decodeLabelMasked("", (byte) (46 + (ViewConfiguration.getScrollDefaultDelay() >> 16)),
              9 - View.resolveSizeAndState(0, 0, 0), label7);
      arrayOfEntries[7] = new AbstractMap.SimpleEntry<String, Object>(((String) label7[0]).intern(),
              reader != null
              ? String.valueOf(((Long) RssiStatistics.dispatch(new Object[]{reader}, 189852429 * 690576467,
              -189852429 * -325709446, (int) System.currentTimeMillis())).longValue()) : "");

      Object[] label8 = new Object[1];
      // getPackedPositionChild(0L) is -1, so the delta key is 80. Color.rgb(0, 0, 0) is -16777216,
      // so the length is -16777207 + 16777216 = 9.
      decodeLabelMasked("", (byte) (79 - ExpandableListView.getPackedPositionChild(0L)),
              -16777207 - Color.rgb(0, 0, 0), label8);
      arrayOfEntries[8] = new AbstractMap.SimpleEntry<String, Object>(((String) label8[0]).intern(),
              reader != null
              ? String.valueOf(((Long) RssiStatistics.dispatch(new Object[]{reader}, 1747835337 * 13504595,
              -1747835337 * 275295613, (int) System.currentTimeMillis())).longValue()) : "");

      Object[] label9 = new Object[1];
      // Adding Color.rgb(0, 0, 0), which is -16777216, gives a shift of 16788069 - 16777216 =
      // 10853.
      decodeLabel("", 16788069 + Color.rgb(0, 0, 0), label9);
      // This dispatch result is cast straight to String, so any other type throws
      // ClassCastException.
      arrayOfEntries[9] = new AbstractMap.SimpleEntry<String, Object>(((String) label9[0]).intern(),
              reader != null
              ? (String) RssiStatistics.dispatch(new Object[]{reader}, -1914137771 * -1021758729,
              1914137771 * -1021758729, (int) System.currentTimeMillis()) : "");

      byte b1 = (byte) (41 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
      float f1 = AudioTrack.getMaxVolume();
      Object[] label10 = new Object[1];
      // getMinimumFlingVelocity() >> 16 is 0, giving delta key 41. getMaxVolume() is 1.0, so the
      // sign term is 1 and the length is 7.
      decodeLabelMasked("", b1, 6 + (f1 > 0.0F ? 1 : (f1 == 0.0F ? 0 : -1)), label10);
      arrayOfEntries[10] = new AbstractMap.SimpleEntry<String, Object>(((String) label10[0]).intern(),
              (reader != null ? reader.getName() : ""));

      Object[] label11 = new Object[1];
      // Both framework terms shift small values right by 16 and give 0, so the delta key is 67 and
      // the length is 5.
      decodeLabelMasked("", (byte) (67 - (ViewConfiguration.getLongPressTimeout() >> 16)),
              5 - (ViewConfiguration.getEdgeSlop() >> 16), label11);
      // Built from authenticationInfo rather than the reader. A null authenticationInfo gives an
      // empty string.
      arrayOfEntries[11] = new AbstractMap.SimpleEntry<String, Object>(((String) label11[0]).intern(),
              authenticationInfo != null
              ? (String) RssiStatistics.dispatch(new Object[]{authenticationInfo}, -263470029 * 865546647,
              263470029 * 1202747839, (int) System.currentTimeMillis()) : "");

      double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
      Object[] label12 = new Object[1];
      // convertQuartSecToDecDegrees(0) is 0.0, so the delta key is 88. resolveOpacity(0, 0)
      // returns 0 for equal inputs, so the length is 5.
      decodeLabelMasked("", (byte) (88 - (degrees > 0.0 ? 1 : (degrees == 0.0 ? 0 : -1))),
              5 - Drawable.resolveOpacity(0, 0), label12);
      // Boolean.valueOf returns the shared TRUE or FALSE instance.
      arrayOfEntries[12] = new AbstractMap.SimpleEntry<String, Object>(((String) label12[0]).intern(),
              Boolean.valueOf(sentScanMessage));
      return arrayOfEntries;
   }

   // Decodes an obfuscated label into result[0]; the per-character steps are resolved reflectively.
   private static void decodeLabel(String encryptedText, int shift, Object[] result) {
      // A null input leaves encrypted null, and encrypted.length below then throws
      // NullPointerException. An empty input yields zero-length arrays and an empty string.
      char[] encrypted = encryptedText != null ? encryptedText.toCharArray() : null;

      // pair is the cursor: low starts as the shift and high is the character index. Nothing in
      // this method increments high, so both loops depend on the helpers, which receive pair, to
      // advance it.
      IntPair pair = new IntPair();
      pair.low = shift;
      long[] longData = new long[encrypted.length];

      pair.high = 0;
      while (pair.high < encrypted.length) {
         // The index is taken before the call, since the helper receives pair and can change high.
         int index = pair.high;
         char c = encrypted[pair.high];
         long xor1;
         try {
            // The class load and getMethod happen only on a cache miss. The id -1928835434 is
            // shared by the lookups in both loops, so whichever runs first fills it.
            Object cached = ReflectionBridge.methodCache.get(1332932529);
            Method method;
            if (cached != null) {
               method = (Method) cached;
            } else {
               // Each loadClass argument is adjusted by a framework value shifted right by 16 or
               // 22, and that term is 0 for the small values those calls return.
               Class<?> bridgeClass = (Class<?>) ReflectionBridge.loadClass(
                       1126 + (ViewConfiguration.getFadingEdgeLength() >> 16),
                       (char) (ViewConfiguration.getTapTimeout() >> 16),
                       19 - (android.os.Process.myTid() >> 22));
               byte zero = (byte) 0;
               byte minusOne = (byte) (zero - 1);
               // With b = 0 the output has one byte, so the name is a single character computed
               // from 102 minus the third argument.
               method = bridgeClass.getMethod(decodeBytesToString(zero, minusOne, (byte) (minusOne + 4)),
                       int.class, Object.class, Object.class);
               ReflectionBridge.methodCache.put(1332932529, method);
            }
            // The char is widened to int for the helper's int parameter, and the helper returns a
            // boxed Long.
            xor1 = (Long) method.invoke(null, new Object[]{(int) c, pair, pair});
         } catch (Throwable e) {
            Throwable cause = e.getCause();
            // Any failure, including an InvocationTargetException from invoke, is rethrown
            // unchecked as its cause, so the caller sees the helper's own exception type.
            throw sneakyThrow(cause != null ? cause : e);
         }
         // The mask is the same for every character as long as xorKey is unchanged.
         longData[index] = xor1 ^ (xorKey ^ 0x5fd4e14bc4571419L);
         try {
            Object cached = ReflectionBridge.methodCache.get(-1928835434);
            Method method;
            if (cached != null) {
               method = (Method) cached;
            } else {
               Class<?> bridgeClass = (Class<?>) ReflectionBridge.loadClass(
                       1245 - TextUtils.getTrimmedLength(""),
                       (char) (22827 - TextUtils.indexOf("", '0')),
                       18 + (android.os.Process.myPid() >> 22));
               byte zero = (byte) 0;
               byte minusOne = (byte) (zero - 1);
               method = bridgeClass.getMethod(decodeBytesToString(zero, minusOne, (byte) (minusOne + 1)),
                       Object.class, Object.class);
               ReflectionBridge.methodCache.put(-1928835434, method);
            }
            // Called once per iteration, with no return value used.
            method.invoke(null, new Object[]{pair, pair});
         } catch (Throwable e) {
            Throwable cause = e.getCause();
            throw sneakyThrow(cause != null ? cause : e);
         }
      }

      char[] arrayOfChar1 = new char[longData.length];
      pair.high = 0;
      // These counter updates feed the shared state read by decodeLabelMasked; this method's
      // output does not depend on them.
      int i1 = stateA + 31;
      stateB = i1 % 128;
      while (pair.high < encrypted.length) {
         i1 = stateA + 23;
         stateB = i1 % 128;

         // Narrowing keeps only the low 16 bits of each long as the char.
         arrayOfChar1[pair.high] = (char) (int) longData[pair.high];
         try {
            Object cached = ReflectionBridge.methodCache.get(-1928835434);
            Method method;
            if (cached != null) {
               method = (Method) cached;
            } else {
               Class<?> bridgeClass = (Class<?>) ReflectionBridge.loadClass(
                       1245 + TextUtils.getTrimmedLength(""),
                       (char) (22829 + MotionEvent.axisFromString("")),
                       18 - TextUtils.indexOf("", "", 0));
               byte zero = (byte) 0;
               byte minusOne = (byte) (zero - 1);
               method = bridgeClass.getMethod(decodeBytesToString(zero, minusOne, (byte) (minusOne + 1)),
                       Object.class, Object.class);
               ReflectionBridge.methodCache.put(-1928835434, method);
            }
            method.invoke(null, new Object[]{pair, pair});
         } catch (Throwable e) {
            Throwable cause = e.getCause();
            throw sneakyThrow(cause != null ? cause : e);
         }

         i1 = stateB + 123;
         stateA = i1 % 128;
      }

      // new String(char[]) copies the array into the result string.
      String text = new String(arrayOfChar1);
      i1 = stateB + 45;
      stateA = i1 % 128;
      result[0] = text;
   }

   // Decodes an obfuscated label of the given length into result[0] using the key table.
   private static void decodeLabelMasked(String encryptedText, byte deltaKeyByte, int length, Object[] result) {
      char[] encrypted = encryptedText != null ? encryptedText.toCharArray() : null;
      // s carries the pair cursor (kind), the two input characters (tagA, tagC) and the row fields
      // (width, height) and column fields (depth, extent) that the helpers fill.
      FieldSet s = new FieldSet();

      // Each entry is transformed into a fresh array, so keyTable itself is never changed. A null
      // table skips this step.
      char[] table = keyTable;
      if (table != null) {
         int count = table.length;
         char[] keyTable1 = new char[count];
         for (int i1 = 0; i1 < count; i1++) {
            char curr = table[i1];
            char currVal;
            try {
               Object cached = ReflectionBridge.methodCache.get(1619980513);
               Method method;
               if (cached != null) {
                  method = (Method) cached;
               } else {
                  method = ((Class<?>) ReflectionBridge.loadClass(66 + TextUtils.indexOf("", ""),
                          (char) (16816593 + Color.rgb(0, 0, 0)), 17 - View.getDefaultSize(0, 0)))
                          .getMethod("", int.class);
                  ReflectionBridge.methodCache.put(1619980513, method);
               }
               currVal = (Character) method.invoke(null, new Object[]{(int) curr});
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               throw sneakyThrow(cause != null ? cause : e);
            }
            keyTable1[i1] = currVal;
         }
         table = keyTable1;
      }

      char m;
      try {
         Object cached = ReflectionBridge.methodCache.get(1619980513);
         Method method;
         if (cached != null) {
            method = (Method) cached;
         } else {
            method = ((Class<?>) ReflectionBridge.loadClass(66 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                    (char) (39376 - (byte) KeyEvent.getModifierMetaStateMask()),
                    17 + TextUtils.getTrimmedLength(""))).getMethod("", int.class);
            ReflectionBridge.methodCache.put(1619980513, method);
         }
         // m comes from charKey through the same cached helper that transforms the table entries.
         m = (Character) method.invoke(null, new Object[]{(int) charKey});
      } catch (Throwable e) {
         Throwable cause = e.getCause();
         throw sneakyThrow(cause != null ? cause : e);
      }

      int n = length;
      char[] encrypted1 = new char[n];

      // For an odd length, when stateA + 69 is odd, the last character is shifted back by
      // deltaKeyByte on its own and n drops by one. For example, with length 5, index 4 is decoded
      // directly, then the pairs (0,1) and (2,3) follow.
      if (n % 2 != 0) {
         int i1 = stateA + 69;
         stateB = i1 % 128;
         if (i1 % 2 == 0) {
            n += 38;
            encrypted1[n] = (char) (encrypted[n] - deltaKeyByte);
         } else {
            n--;
            encrypted1[n] = (char) (encrypted[n] - deltaKeyByte);
         }
      }

      // Pairs are processed only when at least two characters remain, and s.kind advances by 2 per
      // pair.
      if (n > 1) {
         int i1 = stateA + 49;
         stateB = i1 % 128;
         if (i1 % 2 == 0) {
            s.kind = 1;
         } else {
            s.kind = 0;
         }
         while (s.kind < n) {
            int i2 = stateB + 81;
            stateA = i2 % 128;
            if (i2 % 2 != 0) {
               s.tagA = encrypted[s.kind];
               s.tagC = encrypted[s.kind % 1];
            } else {
               s.tagA = encrypted[s.kind];
               s.tagC = encrypted[s.kind + 1];
            }

            // A pair of equal characters skips the table, and both are shifted back by
            // deltaKeyByte.
            if (s.tagA == s.tagC) {
               encrypted1[s.kind] = (char) (s.tagA - deltaKeyByte);
               encrypted1[s.kind + 1] = (char) (s.tagC - deltaKeyByte);
            } else {
               int position;
               try {
                  Object cached = ReflectionBridge.methodCache.get(-266014346);
                  Method method;
                  if (cached != null) {
                     method = (Method) cached;
                  } else {
                     int classIndex = 860 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                     float minVolume = AudioTrack.getMinVolume();
                     Class<?> bridgeClass = (Class<?>) ReflectionBridge.loadClass(classIndex,
                             (char) (10719 - (minVolume > 0.0F ? 1 : (minVolume == 0.0F ? 0 : -1))),
                             19 - (ViewConfiguration.getTapTimeout() >> 16));
                     byte zero = (byte) 0;
                     byte minusOne = (byte) (zero - 1);
                     method = bridgeClass.getMethod(decodeBytesToString(zero, minusOne, (byte) (minusOne & 0x20)),
                             Object.class, Object.class, int.class, Object.class,
                             Object.class, int.class, Object.class, Object.class, int.class,
                             Object.class, Object.class, int.class, Object.class);
                     ReflectionBridge.methodCache.put(-266014346, method);
                  }
                  Object[] params1 = new Object[] { s, s, (int) m, s, s, (int) m, s, s, (int) m, s, s, (int) m, s };
                  // The helper receives s and m and returns a position compared with s.extent. The
                  // row and column fields of s used below are read after this call.
                  position = (Integer) method.invoke(null, params1);
               } catch (Throwable e) {
                  Throwable cause = e.getCause();
                  throw sneakyThrow(cause != null ? cause : e);
               }

               if (position != s.extent) {
                  // Same row: both columns step back one with wraparound, then each char is
                  // table[row * m + col]. For example, with m = 5, column 0 becomes (0 + 5 - 1) %
                  // 5 = 4.
                  if (s.width == s.height) {
                     s.depth = (s.depth + m - 1) % m;
                     s.extent = (s.extent + m - 1) % m;
                     int k1 = s.width * m + s.depth;
                     int k2 = s.height * m + s.extent;
                     encrypted1[s.kind] = table[k1];
                     encrypted1[s.kind + 1] = table[k2];
                  } else {
                     // Different rows: each character takes the other's column while keeping its
                     // own row.
                     int k15 = s.width * m + s.extent;
                     int k25 = s.height * m + s.depth;
                     encrypted1[s.kind] = table[k15];
                     encrypted1[s.kind + 1] = table[k25];
                  }
               } else {
                  int i3 = stateA + 105;
                  stateB = i3 % 128;
                  int k14;
                  try {
                     Object cached = ReflectionBridge.methodCache.get(1447667381);
                     Method method;
                     if (cached != null) {
                        method = (Method) cached;
                     } else {
                        int classIndex = 802 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                        char classKey = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class<?> bridgeClass = (Class<?>) ReflectionBridge.loadClass(classIndex, classKey,
                                19 - (degrees > 0.0 ? 1 : (degrees == 0.0 ? 0 : -1)));
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        method = bridgeClass.getMethod(decodeBytesToString(zero, minusOne, (byte) (minusOne & 0x1e)),
                                Object.class, Object.class, int.class, int.class,
                                Object.class, Object.class, int.class, int.class,
                                Object.class, int.class, Object.class);
                        ReflectionBridge.methodCache.put(1447667381, method);
                     }
                     Object[] params2 = new Object[] { s, s, (int) m, (int) m, s, s, (int) m, (int) m, s, (int) m, s };
                     // The first index comes entirely from this helper. The second is built from
                     // the height row and extent column.
                     k14 = (Integer) method.invoke(null, params2);
                  } catch (Throwable e) {
                     Throwable cause = e.getCause();
                     throw sneakyThrow(cause != null ? cause : e);
                  }
                  int k24 = s.height * m + s.extent;
                  encrypted1[s.kind] = table[k14];
                  encrypted1[s.kind + 1] = table[k24];
               }
            }
            // Advances to the next pair. Every path above writes both kind and kind + 1.
            s.kind += 2;
         }
      }

      for (int i1 = 0; i1 < encrypted1.length; i1++) {
         // A final fixed XOR is applied to every output char, whether it came from the shift path
         // or the table path.
         encrypted1[i1] ^= 13722;
      }
      result[0] = new String(encrypted1);
   }

   // Sets up the byte table used to build the reflective method names.
   static void initKeyData() {
      // A non-null keyBytes makes decodeBytesToString start in emit mode.
      keyBytes = new byte[]{};
      keyOffset = 58;
   }

   // Builds a method name from the byte table.
   private static String decodeBytesToString(byte b, byte b1, short s) {
      // Treats keyBytes as deltas. Each emitted byte becomes the base, the next step is read from
      // data[index], and the output holds 4 * b + 1 bytes, returning once pos reaches 4 * b.
      int index = b1 + 4;
      int last = 4 * b;
      int value = 102 - s;
      byte[] data = keyBytes;
      int pos = 0;
      byte[] out = new byte[4 * b + 1];
      int base = 0;
      int step = 0;
      boolean emit;
      // With a null table the loop first adds index to value before emitting anything.
      if (data == null) {
         base = value;
         step = index;
         emit = false;
      } else {
         emit = true;
      }
      while (true) {
         if (emit) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
               // This constructor sets each char's high byte to 0, so every byte maps to one char
               // from 0 to 255.
               return new String(out, 0);
            }
            base = value;
            pos++;
            step = data[index];
         }
         value = base + step;
         emit = true;
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so checked exceptions escape without a throws clause. The
      // RuntimeException return type lets callers write throw sneakyThrow(...), and the method
      // never returns normally.
      throw (T) thrown;
   }
}
