/*
 * Builds strings with String.format from patterns that are decoded at call time from a static char
 * table. Each format helper asks decodeChars for a pattern and a short middle piece. It then fills
 * the pattern with the caller's arguments, that middle piece and, in two helpers, a decoded prefix
 * joined to an optional suffix. decodeChars turns each table char into a result char through three
 * methods it finds by reflection and caches in LookupTables.cache, mixing in the shared seed and
 * the caller's key. decodeString rebuilds the names of two of those methods from the byte table.
 * The static initializer fills both tables and the seed before any helper can run.
 */
package com.assaabloy.mobilekeys.api.internal.command;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.support.util.Counter;
import com.assaabloy.mobilekeys.api.internal.LookupTables;

import java.lang.reflect.Method;

/**
 * Builds strings from format templates that are decoded at run time.
 */
final class StringDecoder {
  /**
   * Encoded source read by decodeChars at index offset + i; assigned only in initTables.
   */
  private static char[] chars;
  /**
   * Passed unchanged, for every char, to the reflective mixing method in decodeChars, so changing
   * it changes every decoded string.
   */
  private static long seed;
  /**
   * counter and position are stepped by the helpers with a positive constant modulo 128, so they
   * stay in 0..127; the returned strings do not depend on them.
   */
  private static int counter;
  private static int position;
  /**
   * Assigned only here, to 0, and read by both loops in decodeChars to pick a branch; stateB only
   * receives the modulo-128 result.
   */
  private static int stateA;
  private static int stateB;
  /**
   * Byte key that decodeString walks to rebuild method names; the low two bits of byteOffset
   * choose the base passed to it.
   */
  private static byte[] bytes;
  private static int byteOffset;

  static {
    // Must come before initTables and before any helper, because decodeChars reads byteOffset and
    // decodeString reads bytes.
    initByteKey();
    stateA = 0;
    stateB = 1;
    counter = 0;
    position = 1;
    initTables();
    TextUtils.getOffsetAfter("", 0);
    Drawable.resolveOpacity(0, 0);
    ViewConfiguration.getMaximumFlingVelocity();
    // counter was just set to 0, so next is 1, position becomes 1 and, since 1 is odd, the switch
    // takes the default branch.
    int next = counter + 1;
    position = next % 128;
    switch (next % 2 == 0 ? 1 : 0) {
      case 1:
        try {
          int unused = 31 / 0;
          break;
        } catch (Throwable e) {
          throw e;
        }
      default:
        break;
    }
  }

  /**
   * Decodes a pattern and a middle piece, then formats the caller's format string, the middle
   * piece and arg, in that order, into the pattern.
   */
  static String formatPair(String format, String arg) {
    int ignored = 2 % 2;
    int next = position + 115;
    counter = next % 128;
    if (next % 2 != 0) {
    }
    // Each decode argument is a constant shifted by a platform value or by its sign (-1, 0 or 1);
    // for example, a positive action-key timeout makes the offset 1 - 1 = 0.
    int length = 27 - ExpandableListView.getPackedPositionType(0L);
    char key = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
    long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
    Object[] patternOut;
    decodeChars(length, key, 1 - (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1),
        patternOut = new Object[1]);
    // Interning lets equal decoded patterns share one String instance across calls.
    String pattern = ((String) patternOut[0]).intern();
    Object[] args = new Object[3];
    args[0] = format;
    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
    int length2 = 2 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
    char key2 = (char) (16961 + ImageFormat.getBitsPerPixel(0));
    float pointLength = PointF.length(0.0F, 0.0F);
    Object[] middleOut;
    decodeChars(length2, key2, 27 + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
        middleOut = new Object[1]);
    args[1] = ((String) middleOut[0]).intern();
    args[2] = arg;
    // String.format throws MissingFormatArgumentException if the decoded pattern refers to more
    // than the three supplied arguments; arguments it does not refer to are ignored.
    String string = String.format(pattern, args);
    int next2 = position + 7;
    counter = next2 % 128;
    if (next2 % 2 != 0) {
    }
    return string;
  }

  /**
   * Same three-argument layout as formatPair (label, decoded middle, arg), but with its own table
   * range and key for the pattern.
   */
  static String formatLabelled(String label, String arg) {
    int ignored = 2 % 2;
    int next = counter + 101;
    position = next % 128;
    if (next % 2 == 0) {
    }
    float minVolume = AudioTrack.getMinVolume();
    long elapsed = SystemClock.elapsedRealtime();
    Object[] patternOut;
    // The length is 24 minus the sign of the minimum volume, and the key is 4511 minus the sign of
    // the elapsed time since boot.
    decodeChars(24 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
        (char) (4511 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1)),
        29 + (ViewConfiguration.getTapTimeout() >> 16), patternOut = new Object[1]);
    String pattern = ((String) patternOut[0]).intern();
    Object[] args = new Object[3];
    args[0] = label;
    long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
    Object[] middleOut;
    decodeChars(1 + (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1),
        (char) (16912 + AndroidCharacter.getMirror('0')), 27 + TextUtils.indexOf("", "", 0),
        middleOut = new Object[1]);
    args[1] = ((String) middleOut[0]).intern();
    args[2] = arg;
    String string = String.format(pattern, args);
    int next2 = position + 11;
    counter = next2 % 128;
    switch (next2 % 2 != 0 ? 96 : 78) {
      case 96:
        try {
          int unused = ((Object[]) null).length;
          return string;
        } catch (Throwable e) {
          throw e;
        }
      default:
        return string;
    }
  }

  /**
   * Formats four values: format, a decoded middle piece, arg, and a tail that is either empty or a
   * decoded prefix followed by suffix.
   */
  static String formatTriple(String format, String arg, String suffix) {
    int ignored = 2 % 2;
    int next = counter + 91;
    position = next % 128;
    if (next % 2 == 0) {
    }
    int length = 26 - ExpandableListView.getPackedPositionGroup(0L);
    long elapsed = SystemClock.elapsedRealtime();
    Object[] patternOut;
    decodeChars(length, (char) (-1 + (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1)),
        53 - (android.os.Process.getThreadPriority(0) + 20 >> 6), patternOut = new Object[1]);
    String pattern = ((String) patternOut[0]).intern();
    Object[] args = new Object[4];
    args[0] = format;
    long threadTime = SystemClock.currentThreadTimeMillis();
    float maxVolume = AudioTrack.getMaxVolume();
    Object[] middleOut;
    decodeChars(1 + (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
        (char) (16961 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
        27 + View.MeasureSpec.getMode(0), middleOut = new Object[1]);
    args[1] = ((String) middleOut[0]).intern();
    args[2] = arg;
    String tail;
    // A null suffix yields an empty tail, so the pattern's fourth slot gets "" instead of the text
    // "null" and no prefix is decoded.
    if (suffix != null) {
      StringBuilder builder = new StringBuilder();
      long cpuTime = android.os.Process.getElapsedCpuTime();
      Object[] prefixOut;
      decodeChars(cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1, (char) (1 + MotionEvent.axisFromString("")),
          79 - (ViewConfiguration.getScrollBarSize() >> 8), prefixOut = new Object[1]);
      // The prefix is decoded only when it is needed and is placed directly before the caller's
      // suffix.
      tail = builder.append(((String) prefixOut[0]).intern())
          .append(suffix)
          .toString();
    } else {
      tail = "";
      int next2 = counter + 19;
      position = next2 % 128;
      if (next2 % 2 == 0) {
      }
      int ignored2 = 2 % 2;
    }
    args[3] = tail;
    return String.format(pattern, args);
  }

  /**
   * Wraps the string as params[0], which decodeFromArray casts back to String; only the first
   * parameter of dispatch is used for the result.
   */
  static String decodeOne(String string) {
    return (String) dispatch(new Object[] {string}, -1108061603 * -1222575849, 1108061603 * -1222575849,
        (int) System.currentTimeMillis());
  }

  /**
   * Like formatTriple without the separate arg: value, a decoded middle piece and a tail of
   * decoded prefix plus suffix, or an empty tail when suffix is null.
   */
  static String decodeWithSuffix(String value, String suffix) {
    int ignored = 2 % 2;
    int next = position + 89;
    counter = next % 128;
    if (next % 2 != 0) {
    }
    Object[] patternOut;
    decodeChars(31 + (android.os.Process.myPid() >> 22), (char) (39216 - (ViewConfiguration.getScrollBarSize() >> 8)),
        102 + TextUtils.indexOf("", '0', 0), patternOut = new Object[1]);
    String pattern = ((String) patternOut[0]).intern();
    Object[] args = new Object[3];
    args[0] = value;
    int length = 2 - (ViewConfiguration.getScrollBarSize() >> 8);
    char key = (char) (16960 + TextUtils.getOffsetBefore("", 0));
    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
    Object[] middleOut;
    decodeChars(length, key, 26 + (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1), middleOut = new Object[1]);
    args[1] = ((String) middleOut[0]).intern();
    String tail;
    if (suffix != null) {
      StringBuilder builder = new StringBuilder();
      Object[] prefixOut;
      decodeChars(1 - View.MeasureSpec.makeMeasureSpec(0, 0), (char) Color.argb(0, 0, 0, 0),
          79 - TextUtils.indexOf("", "", 0, 0), prefixOut = new Object[1]);
      tail = builder.append(((String) prefixOut[0]).intern())
          .append(suffix)
          .toString();
    } else {
      tail = "";
    }
    args[2] = tail;
    String string = String.format(pattern, args);
    int next2 = position + 85;
    counter = next2 % 128;
    if (next2 % 2 != 0) {
    }
    return string;
  }

  /**
   * Same argument layout as formatPair, with the pattern taken from a different part of the char
   * table.
   */
  static String formatSimple(String format, String arg) {
    int ignored = 2 % 2;
    int next = position + 1;
    counter = next % 128;
    if (next % 2 != 0) {
    }
    long cpuTime = android.os.Process.getElapsedCpuTime();
    Object[] patternOut;
    decodeChars(15 + (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
        (char) (20158 + (KeyEvent.getMaxKeyCode() >> 16)), 132 + View.resolveSize(0, 0), patternOut = new Object[1]);
    String pattern = ((String) patternOut[0]).intern();
    Object[] args = new Object[3];
    args[0] = format;
    int length = 2 + KeyEvent.getDeadChar(0, 0);
    char key = (char) (16960 - View.combineMeasuredStates(0, 0));
    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
    Object[] middleOut;
    decodeChars(length, key, 27 + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), middleOut = new Object[1]);
    args[1] = ((String) middleOut[0]).intern();
    args[2] = arg;
    String string = String.format(pattern, args);
    int next2 = counter + 93;
    position = next2 % 128;
    if (next2 % 2 == 0) {
    }
    return string;
  }

  /**
   * Installs the char table and the seed that decodeChars uses; it runs from the static
   * initializer after initByteKey.
   */
  static void initTables() {
    chars = new char[] {};
    seed = -6222678164642836122L;
  }

  /**
   * Formats params[0] together with a decoded middle piece into a decoded two-slot pattern;
   * params[0] must be a String or the cast throws ClassCastException.
   */
  private static Object decodeFromArray(Object[] params) {
    String s = (String) params[0];
    int ignored = 2 % 2;
    int next = counter + 25;
    position = next % 128;
    if (next % 2 == 0) {
    }
    Object[] patternOut;
    decodeChars(21 - (ViewConfiguration.getKeyRepeatDelay() >> 16), (char) (38943 + TextUtils.indexOf("", '0', 0)),
        80 + View.combineMeasuredStates(0, 0), patternOut = new Object[1]);
    String pattern = ((String) patternOut[0]).intern();
    Object[] args = new Object[2];
    args[0] = s;
    Object[] middleOut;
    decodeChars(2 + (android.os.Process.getThreadPriority(0) + 20 >> 6),
        (char) (16960 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
        27 + (ViewConfiguration.getScrollBarFadeDuration() >> 16), middleOut = new Object[1]);
    args[1] = ((String) middleOut[0]).intern();
    String string = String.format(pattern, args);
    int next2 = counter + 49;
    position = next2 % 128;
    switch (next2 % 2 == 0 ? 81 : 74) {
      case 74:
        return string;
      default:
        try {
          int unused = 44 / 0;
          return string;
        } catch (Throwable e) {
          throw e;
        }
    }
  }

  /**
   * Every selector value leads to {@link #decodeFromArray(Object[])}.
   */
  public static Object dispatch(Object[] params, int first, int second, int third) {
    // The switch has only a default label, so whatever the expression evaluates to, control
    // reaches the same return.
    switch (-520 * first + 522 * second + 521 * ~(~first | second | third) + -1042 * ~(~second | first)
        + 521 * (~(~second | first) | ~(~first | ~third | second))) {
      default:
        return decodeFromArray(params);
    }
  }

  /**
   * Sets the byte key read by decodeString and the offset whose low two bits become its base
   * argument.
   */
  static void initByteKey() {
    bytes = new byte[] {};
    byteOffset = 109;
  }

  /**
   * Decodes {@code length} entries of the char table starting at {@code offset} and stores the
   * resulting string in {@code result[0]}.
   */
  private static void decodeChars(int length, char key, int offset, Object[] result) {
    try {
      final Object[] res = result;
      int ignored = 2 % 2;
      final int n = length;
      final char k = key;
      final int off = offset;
      // One mutable index object is shared with the reflective calls, which receive it as both
      // arguments so they can move the loop forward.
      Counter index = new Counter();
      long[] longs = new long[n];
      index.value = 0;
      Throwable failure;
      decode: {
        // Nothing else in this loop changes index.value, so the loop ends only if the third
        // reflective call advances the counter.
        while (index.value < n) {
          int next = stateA + 105;
          stateB = next % 128;
          if (next % 2 == 0) {
          }
          int slot = index.value;
          // Requires offset + length to stay within the char table; otherwise
          // ArrayIndexOutOfBoundsException is thrown before any reflection.
          char encoded = chars[off + index.value];
          long charValue;
          try {
            Object[] args = {(int) encoded};
            // Each method is looked up once under a fixed integer key and reused, so the class
            // resolution and name decoding run only on the first miss.
            Object cached = LookupTables.cache.get(1987114116);
            Object method;
            if (cached != null) {
              method = cached;
            } else {
              int classId = 644 + (ViewConfiguration.getMaximumFlingVelocity() >> 16);
              long uptime = SystemClock.uptimeMillis();
              Method found = ((Class) LookupTables.resolveClass(classId,
                  (char) (55699 + (uptime < 0L ? -1 : uptime == 0L ? 0 : 1)),
                  63 + (ViewConfiguration.getDoubleTapTimeout() >> 16))).getMethod("", int.class);
              LookupTables.cache.put(1987114116, found);
              method = found;
            }
            // Converts the encoded char, passed as an int, to a long through the resolved static
            // method; a non-Long result fails the cast and is handled as a failure.
            charValue = (Long) ((Method) method).invoke(null, args);
          } catch (Throwable t) {
            failure = t;
            break decode;
          }
          long position = index.value;
          long currentSeed = seed;
          long mixed;
          try {
            Object[] args = new Object[4];
            // Argument order must match the lookup signature (long, long, long, int): char value,
            // position, seed, key.
            args[3] = (int) k;
            args[2] = currentSeed;
            args[1] = position;
            args[0] = charValue;
            Object cached = LookupTables.cache.get(-1894469667);
            Object method;
            if (cached != null) {
              method = cached;
            } else {
              Class owner = (Class) LookupTables.resolveClass(2011 + MotionEvent.axisFromString(""),
                  (char) (19845 - ExpandableListView.getPackedPositionType(0L)),
                  19 + (ViewConfiguration.getLongPressTimeout() >> 16));
              byte base = (byte) 0;
              byte start = (byte) base;
              Object[] nameOut;
              decodeString(base, start, (byte) start, nameOut = new Object[1]);
              Method found = owner.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
              LookupTables.cache.put(-1894469667, found);
              method = found;
            }
            mixed = (Long) ((Method) method).invoke(null, args);
          } catch (Throwable t) {
            failure = t;
            break decode;
          }
          // slot was captured before the index-advancing call, so the mixed value lands at the
          // position it was computed for.
          longs[slot] = mixed;
          try {
            Object[] args = new Object[2];
            args[1] = index;
            args[0] = index;
            Object cached = LookupTables.cache.get(724929447);
            Object method;
            if (cached != null) {
              method = cached;
            } else {
              double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
              Class owner = (Class) LookupTables.resolveClass(1070
                  - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                  (char) (27893 + TextUtils.getCapsMode("", 0, 0)),
                  19 + TextUtils.indexOf("", "", 0, 0));
              byte base = (byte) (byteOffset & 3);
              byte start = (byte) (base - 1);
              Object[] nameOut;
              decodeString(base, start, (byte) start, nameOut = new Object[1]);
              Method found = owner.getMethod((String) nameOut[0], Object.class, Object.class);
              LookupTables.cache.put(724929447, found);
              method = found;
            }
            ((Method) method).invoke(null, args);
          } catch (Throwable t) {
            failure = t;
            break decode;
          }
          int ignored2 = 2 % 2;
        }
        // The second pass narrows each mixed long to a char, advancing the same shared index
        // through the cached method.
        char[] decoded = new char[longs.length];
        index.value = 0;
        while (index.value < n) {
          // stateA is always 0, so next is 45, which is odd, and every iteration takes the first
          // branch.
          int next = stateA + 45;
          stateB = next % 128;
          if (next % 2 != 0) {
            // The cast keeps only the low 16 bits of the mixed value.
            decoded[index.value] = (char) (int) longs[index.value];
            try {
              Object[] args = new Object[2];
              args[1] = index;
              args[0] = index;
              Object cached = LookupTables.cache.get(724929447);
              Object method;
              if (cached != null) {
                method = cached;
              } else {
                Class owner = (Class) LookupTables.resolveClass(1070
                    + ExpandableListView.getPackedPositionType(0L),
                    (char) (27893 - View.MeasureSpec.makeMeasureSpec(0, 0)),
                    19 - (ViewConfiguration.getLongPressTimeout() >> 16));
                byte base = (byte) (byteOffset & 3);
                byte start = (byte) (base - 1);
                Object[] nameOut;
                decodeString(base, start, (byte) start, nameOut = new Object[1]);
                Method found = owner.getMethod((String) nameOut[0], Object.class, Object.class);
                LookupTables.cache.put(724929447, found);
                method = found;
              }
              ((Method) method).invoke(null, args);
            } catch (Throwable t) {
              failure = t;
              break decode;
            }
          } else {
            decoded[index.value] = (char) (int) longs[index.value];
            try {
              Object[] args = new Object[2];
              args[1] = index;
              args[0] = index;
              Object cached = LookupTables.cache.get(724929447);
              Object method;
              if (cached != null) {
                method = cached;
              } else {
                int classId = 1070 - View.MeasureSpec.getMode(0);
                char classKey = (char) (-16749323 - Color.rgb(0, 0, 0));
                long elapsed = SystemClock.elapsedRealtime();
                Class owner = (Class) LookupTables.resolveClass(classId, classKey,
                    20 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1));
                byte base = (byte) (byteOffset & 3);
                byte start = (byte) (base - 1);
                Object[] nameOut;
                decodeString(base, start, (byte) start, nameOut = new Object[1]);
                Method found = owner.getMethod((String) nameOut[0], Object.class, Object.class);
                LookupTables.cache.put(724929447, found);
                method = found;
              }
              ((Method) method).invoke(null, args);
            } catch (Throwable t) {
              failure = t;
              break decode;
            }
            ((Object) null).hashCode();
          }
        }
        // The caller reads the decoded string from result[0].
        res[0] = new String(decoded);
        return;
      }
      // A reflective call wraps an exception thrown inside the invoked method in an
      // InvocationTargetException, so its cause is thrown when present; otherwise the failure
      // itself is thrown.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable thrown) {
      // Passes any Throwable, checked or not, out of this method without a throws clause.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Rebuilds a string of 4 * count + 1 bytes in which each byte after the first equals the
   * previous byte minus the next key byte; the first byte is 4 * base + 69.
   */
  private static void decodeString(byte base, byte start, int count, Object[] result) {
    Object[] res = result;
    byte[] key = bytes;
    // With count 1, the array holds 5 bytes and size becomes 4, so bytes are written at indexes 0
    // to 4 before the method returns.
    int size = 4 * count;
    size++;
    int index = -1;
    // keyPos is incremented before each read, so key bytes are taken from index 4 - 3 * start
    // onward.
    int keyPos = 3 - 3 * start;
    int value = 4 * base;
    value += 69;
    byte[] out = new byte[size];
    size--;
    int previous = 0;
    int delta = 0;
    int emit;
    // With no key, the first byte becomes size minus the starting keyPos, because emit starts at 0
    // and the subtraction step runs first.
    if (key == null) {
      previous = size;
      delta = keyPos;
      emit = 0;
    } else {
      emit = 1;
    }
    while (true) {
      if (emit != 0) {
        index++;
        out[index] = (byte) value;
        if (index == size) {
          // This String constructor maps each byte to a char whose high byte is 0, so every char
          // lies in 0..255.
          res[0] = new String(out, 0);
          return;
        }
        keyPos++;
        previous = value;
        // Requires the key to be long enough: reading past its end throws
        // ArrayIndexOutOfBoundsException before the string is finished.
        delta = key[keyPos];
        emit = 0;
        continue;
      }
      // Subtraction is done in int and the result is cast to a byte when written, so values wrap
      // modulo 256.
      value = previous + -delta;
      emit = 1;
    }
  }

  /**
   * The caller's throw statement lets the compiler infer T as RuntimeException, so the unchecked
   * cast never fails and the original Throwable is rethrown; it never returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
