/*
 * Builds the statistics event reported when personalization fails. The constructor hands the
 * PERSONALIZATION_FAILED type and the entries from buildEntries to BasicStatisticsEvent. Each
 * entry value is the hashed code name, the error code name or the stack trace text, and each key
 * is a string that decode leaves in a one-slot array. decode turns characters through static
 * methods found by reflection and cached in ReflectionBridge.methodCache; decodeName supplies
 * their names. The static initializer sets encodedBytes and xorKey, which those two methods read.
 */
package com.selbevia.origo.statistics.events;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.codec.TextCodec;
import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.stream.cipher.Triplet;
import com.app.archive.loader.ReflectionBridge;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public final class PersonalizationFailedEvent
    extends BasicStatisticsEvent
{
  /**
   * Passed as the second int argument to the per-character method that decode looks up, so every
   * key character depends on it; initXorKey sets it once.
   */
  private static int xorKey;
  /**
   * Written only by the static initializer, which sets it to 0, so the branch tests built from
   * seed in the static block and in getNumericAttributes always see the same value.
   */
  private static int seed;
  private static int seedNext;
  private static int stateA;
  private static int stateB;
  /**
   * Byte source walked by decodeName; initEncoded makes it non-null, so decodeName starts in its
   * emit state.
   */
  private static byte[] encodedBytes;
  private static int encodedLength;

  static
  {
    initEncoded();

    stateA = 0;
    stateB = 1;
    seed = 0;
    seedNext = 1;

    initXorKey();

    android.os.Process.myTid();

    android.os.Process.myPid();

    android.text.TextUtils.lastIndexOf("", '0', 0);

    android.view.ViewConfiguration.getDoubleTapTimeout();

    android.view.ViewConfiguration.getTapTimeout();

    android.graphics.drawable.Drawable.resolveOpacity(0, 0);

    android.text.TextUtils.indexOf("", "", 0);

    android.media.AudioTrack.getMaxVolume();

    android.view.ViewConfiguration.getGlobalActionKeyTimeout();

    android.view.ViewConfiguration.getKeyRepeatDelay();

    android.widget.ExpandableListView.getPackedPositionChild(0L);

    android.graphics.drawable.Drawable.resolveOpacity(0, 0);

    // With seed 0, next is 29, which is odd, so the switch selects 40 and takes the default branch
    // without throwing.
    int next = seed + 29;
    seedNext = next % 128;
    try {
      switch (next % 2 == 0 ? 28 : 40) {
        case 28:
          ((Object) null).hashCode();
          break;
        default:
          break;
      }
    } catch (Throwable failure) {
      throw failure;
    }
  }

  /**
   * Constructor
   *
   * @param codeName
   *     code name
   * @param reason
   *     reason of the failure.
   */
  public PersonalizationFailedEvent(final String codeName, final MobileKeysException reason)
  {
    super(StatisticsEvent.EventType.PERSONALIZATION_FAILED, buildEntries(codeName, reason));

  }

  /**
   * Builds the three attributes in a fixed order: the hex hash of codeName, the name of the error
   * code, then the printed stack trace. Each key is interned before it is used.
   */
  private static Map.Entry[] buildEntries(final String codeName, final MobileKeysException reason)
  {
    final Map.Entry[] entriesArray = new Map.Entry[3];
    Object[] result;
    // Offset, rotation and length are sums of constants and platform calls; decode uses rotation
    // only when it is above zero, and uses length as the size of its output.
    decode(303 + TextUtils.lastIndexOf("", '0', 0), true, "",
        4 + View.resolveSizeAndState(0, 0, 0), 18 - (android.os.Process.myPid() >> 22), result = new Object[1]);
    entriesArray[0] = new AbstractMap.SimpleEntry<>(((String) result[0]).intern(), TextCodec.hashToHex(codeName));

    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
    Object[] result1;
    // The three-way comparison adds the sign of fraction (-1, 0 or 1) to 306; complexToFraction of
    // 0 yields 0.0, so the offset is 306.
    decode(306 + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), true, "",
        1 - View.MeasureSpec.getSize(0), 6 + View.MeasureSpec.makeMeasureSpec(0, 0), result1 = new Object[1]);
    entriesArray[1] = new AbstractMap.SimpleEntry<>(((String) result1[0]).intern(), reason.getErrorCode().name());

    long nanos = SystemClock.elapsedRealtimeNanos();
    Object[] result2;
    // elapsedRealtimeNanos counts time since boot and is positive, so the sign term is 1 and the
    // offset is 300; reverse is false here, unlike the two calls above.
    decode(301 - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1), false, "",
        7 - KeyEvent.keyCodeFromString(""), 7 + (android.os.Process.myTid() >> 22), result2 = new Object[1]);
    // reason must be non-null, since both getErrorCode and getStackTrace are called on it.
    entriesArray[2] = new AbstractMap.SimpleEntry<>(((String) result2[0]).intern(), Arrays.toString(reason.getStackTrace()));

    return entriesArray;
  }

  /**
   * Returns map with numeric attributes associated with event.
   * Keys in map denotes attribute name, values denotes attribute value.
   *
   * @return event attributes as key-value pairs.
   */
  @Override
  public final Map<String, Number> getNumericAttributes()
  {
    // seed stays 0, so next is 97, which is odd, and the switch always takes case 0. Each branch
    // returns an immutable single-entry map from a decoded key to the Integer 1.
    int next = seed + 97;
    seedNext = next % 128;
    Map map;
    switch (next % 2 == 0 ? 1 : 0) {
      case 0: {
        int offset = 300 + (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        float friction = ViewConfiguration.getScrollFriction();
        Object[] result;
        decode(offset, false, "",
            friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1,
            28 - View.resolveSizeAndState(0, 0, 0), result = new Object[1]);
        map = Collections.singletonMap(((String) result[0]).intern(), 1);
        break;
      }
      default: {
        int offset = 20220 >>> ViewConfiguration.getScrollBarFadeDuration() * 17;
        float friction = ViewConfiguration.getScrollFriction();
        Object[] result;
        decode(offset, false, "",
            friction > 2.0F ? 1 : friction == 2.0F ? 0 : -1,
            104 - View.resolveSizeAndState(1, 0, 0), result = new Object[1]);
        map = Collections.singletonMap(((String) result[0]).intern(), 1);
        break;
      }
    }
    return map;
  }

  static void initXorKey()
  {
    xorKey = -1888474198;
  }

  /**
   * Fills result[0] by adding offset to each of the first length source chars and passing that
   * value with xorKey to a reflective static method, then storing the returned char. Afterwards
   * the buffer is rotated left when rotation is positive and reversed when reverse is true.
   */
  private static void decode(int offset, boolean reverse, String encoded, int rotation, int length, Object[] result)
  {
    try {
      Object source = encoded;
      Object[] output = result;
      if (source != null) {
        source = ((String) source).toCharArray();
      }
      char[] chars = (char[]) source;
      Triplet state = new Triplet();
      char[] decoded = new char[length];
      state.index = 0;
      Throwable failure;
      decoding:
      {
        // The loop body never changes state.index directly; only the reflective call that takes
        // state can end the loop.
        while (state.index < length) {
          int counter = stateA + 35;
          stateB = counter % 128;
          state.current = chars[state.index];
          decoded[state.index] = (char) (offset + state.current);
          int position = state.index;
          char current = decoded[position];
          char charValue;
          try {
            Object[] args = new Object[2];
            args[1] = xorKey;
            args[0] = (int) current;
            // Methods are cached under fixed int keys; on a miss the class is resolved and the
            // Method stored, so later characters and later calls skip getMethod.
            Object cached = ReflectionBridge.methodCache.get(-1845335921);
            Object target;
            if (cached != null) {
              target = cached;
            } else {
              float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
              Class type = (Class) ReflectionBridge.resolveClass(1263
                      + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                  (char) (30036 - (android.os.Process.myPid() >> 22)),
                  20 + (ViewConfiguration.getKeyRepeatDelay() >> 16));
              byte first = (byte) 0;
              byte second = first;
              Method method = type.getMethod(decodeName(first, second, (byte) (second + 1)), int.class, int.class);
              ReflectionBridge.methodCache.put(-1845335921, method);
              target = method;
            }
            // Invoked with a null receiver, so the method must be static; its result is unboxed
            // from Character.
            charValue = (Character) ((Method) target).invoke(null, args);
          } catch (Throwable t) {
            failure = t;
            break decoding;
          }
          decoded[position] = charValue;
          // reflective step that moves the state to the next position
          try {
            Object[] args = new Object[2];
            args[1] = state;
            args[0] = state;
            Object cached = ReflectionBridge.methodCache.get(1087557445);
            Object target;
            if (cached != null) {
              target = cached;
            } else {
              Class type = (Class) ReflectionBridge.resolveClass(859 - TextUtils.indexOf("", '0', 0),
                  (char) (10719 + Color.argb(0, 0, 0, 0)),
                  19 + KeyEvent.keyCodeFromString(""));
              byte first = (byte) 0;
              byte second = first;
              Method method = type.getMethod(decodeName(first, second, (byte) second), Object.class, Object.class);
              ReflectionBridge.methodCache.put(1087557445, method);
              target = method;
            }
            ((Method) target).invoke(null, args);
          } catch (Throwable t) {
            failure = t;
            break decoding;
          }
        }
        // Left rotation through a copy: for length 5 and rotation 2, abcde becomes cdeab. A
        // rotation larger than length makes arraycopy throw.
        if (rotation > 0) {
          state.rotation = rotation;
          char[] copy = new char[length];
          System.arraycopy(decoded, 0, copy, 0, length);
          System.arraycopy(copy, 0, decoded, length - state.rotation, state.rotation);
          System.arraycopy(copy, state.rotation, decoded, 0, length - state.rotation);
        }
        // Reversal reads from the end of decoded, so index 0 receives the last char; as in the
        // first loop, only the reflective call advances state.index.
        if (reverse) {
          char[] reversed = new char[length];
          state.index = 0;
          while (state.index < length) {
            reversed[state.index] = decoded[length - state.index - 1];
            try {
              Object[] args = new Object[2];
              args[1] = state;
              args[0] = state;
              Object cached = ReflectionBridge.methodCache.get(1087557445);
              Object target;
              if (cached != null) {
                target = cached;
              } else {
                Class type = (Class) ReflectionBridge.resolveClass(860 + TextUtils.indexOf("", ""),
                    (char) (10719 + (android.os.Process.getThreadPriority(0) + 20 >> 6)),
                    19 + (KeyEvent.getMaxKeyCode() >> 16));
                byte first = (byte) 0;
                byte second = first;
                Method method = type.getMethod(decodeName(first, second, (byte) second), Object.class, Object.class);
                ReflectionBridge.methodCache.put(1087557445, method);
                target = method;
              }
              ((Method) target).invoke(null, args);
            } catch (Throwable t) {
              failure = t;
              break decoding;
            }
          }
          decoded = reversed;
          int counter = stateA + 17;
          stateB = counter % 128;
        }
        output[0] = new String(decoded);
        return;
      }
      // Reflection wraps exceptions thrown by the invoked method, so the cause is rethrown when
      // present, and otherwise the failure itself.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  static void initEncoded()
  {
    encodedBytes = new byte[]{};
    encodedLength = 203;
  }

  /**
   * Builds a method name byte by byte. The first byte is computed from third, and each later byte
   * is the previous one minus the next encodedBytes entry, read from index 4 plus three times
   * first.
   */
  private static String decodeName(short first, short second, byte third)
  {
    int value = 101 - 4 * third;
    byte[] data = encodedBytes;
    int length = 1 - 3 * second;
    int outIndex = -1;
    int dataIndex = 3 * first;
    dataIndex += 4;
    byte[] out = new byte[length];
    length--;
    int previous = 0;
    int delta = 0;
    int emit;
    if (data == null) {
      previous = value;
      delta = length;
      emit = 0;
    } else {
      emit = 1;
    }
    while (true) {
      if (emit != 0) {
        outIndex++;
        out[outIndex] = (byte) value;
        // Output length is 1 - 3 * second; every caller passes second 0, giving one byte, so the
        // method returns after the first emit without reading encodedBytes.
        if (outIndex == length) {
          return new String(out, 0);
        }
        previous = value;
        delta = data[dataIndex];
        emit = 0;
        continue;
      }
      dataIndex++;
      value = previous + -delta;
      emit = 1;
    }
  }

  /**
   * Relies on erasure of T: the unchecked cast lets any Throwable, checked or not, leave
   * unchanged, and the RuntimeException return type lets callers write throw sneakyThrow(...).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable)
      throws T {
    throw (T) throwable;
  }
}
