/*
 * Builds the PERSONALIZATION_FAILED message for BasicMelEvent with two text attributes: the hex
 * hash of the code name and the name of the failure's error code. Each key comes from decode.
 * decode expands its input with CharPermuter.splitByMask, uses the first four chars as a repeating
 * mask, and turns each later char through a reflectively found static method cached in
 * ReflectionBridge.methodCache. decodeName supplies those method names from encodedBytes. The
 * static initializer sets encodedBytes and longKey before any decode runs.
 */
package com.selbevia.origo.statistics.events;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.codec.TextCodec;
import com.selbevia.origo.statistics.BasicMelEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;
import com.stream.cipher.CharPermuter;
import com.app.archive.loader.ReflectionBridge;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Map;

/**
 * Represents personalization failed statistics message.
 *
 */
public final class PersonalizationFailedMelEvent
    extends BasicMelEvent
{

  /**
   * Used twice in decode: XORed with a fixed constant to form the first splitByMask argument, and
   * passed whole as the third long to the per-character method.
   */
  private static long longKey;
  private static int seed;
  private static int seedNext;
  /**
   * Starts at 0. Each decode call sets it to stateB + 85, with stateB = stateA + 83, a net step of
   * 40 modulo 128 (0, 40, 80, ...), so it stays even.
   */
  private static int stateA;
  private static int stateB;
  private static byte[] encodedBytes;
  private static int encodedLength;

static

  {
    initEncoded();

    stateA = 0;
    stateB = 1;
    seed = 0;
    seedNext = 1;

    initLongKey();

    ExpandableListView.getPackedPositionType(0L);

    ViewConfiguration.getPressedStateDuration();

    // With seed 0, next is 103, which is odd, so the switch selects case 87 and breaks.
    int next = seed + 103;
    seedNext = next % 128;

    try {
      switch ((next % 2 == 0) ? 91 : 87) {
        case 87:
          break;

        default:
          int quotient = 52 / 0;

          break;
      }
    } catch (Throwable failure) {
      throw failure;
    }

  }

  /**
   * Constructs new {@code PersonalizationFailedMelEvent} with given parameters.
   *
   * @param codeName
   *     code name.
   * @param reason
   *     reason of the failure.
   */
  public PersonalizationFailedMelEvent(final String codeName, final MobileKeysException reason)
  {
    super(StatisticsMelEvent.EventType.PERSONALIZATION_FAILED, buildEntries(codeName, reason));

  }

  /**
   * Two attributes in a fixed order: the hex hash of codeName, then the error code name. reason
   * must be non-null.
   */
  private static Map.Entry[] buildEntries(final String codeName, final MobileKeysException reason)
  {
    final Map.Entry[] entriesArray = new Map.Entry[2];

    Object[] result;
    // Color.red(0) takes bits 16 to 23 of 0, which are 0, so maskCode here is 1.
    decode("", 1 - Color.red(0), result = new Object[1]);
    entriesArray[0] = new AbstractMap.SimpleEntry<>(((String) result[0]).intern(), TextCodec.hashToHex(codeName));

    Object[] result1;
    decode("", 1 + KeyEvent.keyCodeFromString(""), result1 = new Object[1]);
    entriesArray[1] = new AbstractMap.SimpleEntry<>(((String) result1[0]).intern(), reason.getErrorCode().name());

    return entriesArray;
  }

  static void initLongKey()
  {
    longKey = 4129022988614107276L;
  }

  private static void decode(String cipherText, int maskCode, Object[] g)
  {
    try {
      Object source = cipherText;
      Object[] output = g;
      int counter = stateA + 37;
      stateB = counter % 128;

      switch ((source != null) ? 1 : 0) {
        case 1: {
          // Because stateA stays even, next is odd and the plain conversion below runs; a null
          // cipherText skips both and leaves source null.
          int next = stateA + 83;
          stateB = next % 128;
          if (next % 2 == 0) {
            source = ((String) source).toCharArray();
            try {
              ((Object) null).hashCode();
              break;
            } catch (Throwable failure) {
              throw failure;
            }
          }
          source = ((String) source).toCharArray();
          break;
        }

        default:
          break;
      }
      final char[] array1 = (char[]) source;
      final int shiftMask = maskCode;
      final CharPermuter v2 = new CharPermuter();
      // The first four chars of the returned buffer act as a header, so work starts at index 4.
      final char[] buffer = CharPermuter.splitByMask(longKey ^ 0xb9d060c227666355L, array1, shiftMask);
      v2.start = 4;

      int step = stateB + 85;
      stateA = step % 128;

      while (true) {
        switch (v2.start < buffer.length ? 1 : 0) {
          case 0:
            // The header is dropped from the result; a buffer shorter than four chars makes this
            // String constructor throw.
            output[0] = new String(buffer, 4, buffer.length - 4);
            return;

          default: {
            v2.end = v2.start - 4;
            int position = v2.start;
            // Each char from index 4 on is XORed with header char position % 4, so position 6 uses
            // header char 2. end, the output index position - 4, goes in as the second argument.
            long value = buffer[v2.start] ^ buffer[v2.start % 4];
            long offset = v2.end;
            long key = longKey;
            Throwable failure;
            failed:
            {
              char charValue;
              try {
                Object[] args = new Object[3];
                args[2] = key;
                args[1] = offset;
                args[0] = value;
                // On a cache miss the class is resolved and the Method stored under this key, so
                // later chars and calls skip getMethod.
                Object cached = ReflectionBridge.methodCache.get(1150684939);
                Object target;
                if (cached != null) {
                  target = cached;
                } else {
                  int classCode = 1126 + Color.blue(0);
                  long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                  Class type = (Class) ReflectionBridge.resolveClass(classCode,
                      (char) (-1 + (globalActionKeyTimeout < 0L ? -1
                          : globalActionKeyTimeout == 0L ? 0 : 1)),
                      18 - TextUtils.lastIndexOf("", '0', 0));
                  byte first = (byte) 0;
                  byte second = (byte) (first + 1);
                  Method method = type.getMethod(decodeName(first, second, (byte) -second), long.class, long.class,
                      long.class);
                  ReflectionBridge.methodCache.put(1150684939, method);
                  target = method;
                }
                charValue = (Character) ((Method) target).invoke(null, args);
              } catch (Throwable t) {
                failure = t;
                break failed;
              }
              buffer[position] = charValue;
              // reflective step that moves the permuter to the next position
              try {
                Object[] args = new Object[2];
                args[1] = v2;
                args[0] = v2;
                Object cached = ReflectionBridge.methodCache.get(-578328797);
                Object target;
                if (cached != null) {
                  target = cached;
                } else {
                  int classCode = 1205 - TextUtils.indexOf("", "", 0);
                  char marker = (char) (21251 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                  long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                  Class type = (Class) ReflectionBridge.resolveClass(classCode, marker,
                      19 - (packedPositionForChild < 0L ? -1
                          : packedPositionForChild == 0L ? 0 : 1));
                  byte first = (byte) 0;
                  byte second = first;
                  Method method = type.getMethod(decodeName(first, second, (byte) (second - 1)), Object.class,
                      Object.class);
                  ReflectionBridge.methodCache.put(-578328797, method);
                  target = method;
                }
                ((Method) target).invoke(null, args);
                // The loop continues only after both reflective calls succeed; a failure leaves
                // the labelled block, and the cause is unwrapped and rethrown.
                continue;
              } catch (Throwable t) {
                failure = t;
              }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
              throw cause;
            }
            throw failure;
          }
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  static void initEncoded()
  {
    encodedBytes = new byte[] {};
    encodedLength = 118;
  }

  /**
   * Emits bytes starting from 109 - 5 * second; each later byte is the previous one plus the next
   * encodedBytes entry, read from index third + 5. The output has 3 * first + 1 bytes.
   */
  private static String decodeName(byte first, byte second, short third)
  {
    int dataIndex = third;
    int outIndex = 0;
    dataIndex += 4;
    int value = 109 - 5 * second;
    int length = 3 * first;
    length++;
    byte[] data = encodedBytes;
    byte[] out = new byte[length];
    length--;
    int previous = 0;
    int delta = 0;
    int emit;
    if (data == null) {
      previous = length;
      delta = value;
      emit = 0;
    } else {
      emit = 1;
    }
    while (true) {
      if (emit != 0) {
        out[outIndex] = (byte) value;
        dataIndex++;
        // Both callers pass first 0, so the output is one byte and the method returns before
        // reading encodedBytes.
        if (outIndex == length) {
          return new String(out, 0);
        }
        previous = value;
        outIndex++;
        delta = data[dataIndex];
        emit = 0;
        continue;
      }
      value = previous + delta;
      emit = 1;
    }
  }

  /**
   * The unchecked cast to erased T lets any Throwable leave unchanged; callers write throw
   * sneakyThrow(...).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable)
      throws T {
    throw (T) throwable;
  }
}
