/*
 * Carries up to three error codes out of the mobile-keys wrapper: an API error code, a
 * secured-storage error code and an optional wrapped MobileKeysException, along with a message.
 * Two constructors wrap a library exception (one built from an internal error code's reference)
 * and derive the API code and message from it. When that exception has no cause, they build a
 * default message with decodeMessage. The other two constructors take a code and message directly
 * and wrap nothing. decodeMessage gets both of its per-character steps through reflected methods
 * cached in ReflectionBridge.registry, and the getters advance static counters that never change
 * what they return.
 */
package com.selbevia.origo.api;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.app.archive.loader.ReflectionBridge;
import com.stream.cipher.Triplet;
import com.selbevia.origo.api.internal.OrigoInternalErrorCode;
import com.selbevia.origo.api.sds.OrigoSecuredStorageErrorCode;

import java.lang.reflect.Method;

/**
 * Origo Mobile Keys exception containing the error code.
 */
public class OrigoMobileKeysException extends Exception {
  private static byte[] encodedBytes;
  private static int encodedOffset;
  /**
   * flagA and flagB are toggled back and forth by decodeMessage; their parity picks between
   * branches with the same effect.
   */
  private static int flagA;
  private static int flagB;
  /**
   * Fixed key passed with every character to the per-character transform in decodeMessage.
   */
  private static int seed;
  private static int stateHigh;
  private static int stateLow;

  static void initEncodedBytes() {
    encodedBytes = new byte[] {};
    encodedOffset = 216;
  }

  // Builds a reflective method name from the encoded byte table.
  private static String decodeName(short offset, byte size, byte start) {
    // Writes 1 - 2 * size bytes: the first is set by start (4 per unit), and each later byte
    // subtracts the table entry after index 3 - 4 * offset. The two callers pass start 0 and start
    // 1, so they get method names that differ in their first byte.
    byte[] buffer = encodedBytes;
    int bufferIndex = 0;
    int position = 3 - offset * 4;
    int value = 97 + start * 4;
    int length = 1 - size * 2;
    byte[] decoded = new byte[length];
    int bufferValue = 0;
    int byteValue = 0;
    boolean skip = true;
    if (buffer == null) {
      bufferValue = value;
      byteValue = length;
      skip = false;
    }
    while (true) {
      int cursorValue;
      if (skip) {
        position++;
        decoded[bufferIndex] = (byte) value;
        bufferIndex++;
        if (bufferIndex == length) {
          break;
        }
        bufferValue = value;
        byteValue = buffer[position];
        skip = false;
      } else {
        cursorValue = bufferValue + -byteValue;
        value = cursorValue;
        skip = true;
      }
    }
    return new String(decoded, 0);
  }

  // Decodes an encoded message and stores the resulting string in result[0].
  private static void decodeMessage(int base, boolean reverse, String encoded, int rotation, int length, Object[] result) {
    try {
      Object source = encoded;
      int remainder = 2 % 2;
      if (source != null) {
        int counter = flagB + 69;
        flagA = counter % 128;
        // Both branches convert the string to chars; the parity of the updated counter only picks
        // which one runs.
        switch (counter % 2 != 0 ? 20 : 35) {
          case 20:
            source = ((String) source).toCharArray();
            try {
              ((Object) null).hashCode();
              break;
            } catch (Throwable e) {
              throw e;
            }
          default:
            source = ((String) source).toCharArray();
            break;
        }
      }
      char[] chars = (char[]) source;
      // Triplet carries the loop index, the current input char and the rotation amount; the
      // reflected calls receive it as both arguments.
      Triplet state = new Triplet();
      char[] decoded = new char[length];
      state.index = 0;
      Throwable failure;
      outer:
      while (true) {
        if (state.index >= length) {
          // This is a left rotation by shift: for length 5 and shift 2, "abcde" becomes "cdeab".
          // The temporary copy is needed because both arraycopy calls read from the original
          // order.
          if (rotation > 0) {
            state.shift = rotation;
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - state.shift, state.shift);
            System.arraycopy(copy, state.shift, decoded, 0, length - state.shift);
          }
          if (reverse) {
            char[] reversed = new char[length];
            state.index = 0;
            int counter = flagB + 113;
            flagA = counter % 128;
            switch (counter % 2 != 0 ? 41 : 20) {
              case 41: {
                int filler = 4 >> 3;
                break;
              }
              default: {
                int filler = 2 % 2;
                break;
              }
            }
            // Writes the chars in reverse order into a fresh array; as in the main loop, only the
            // reflected call that receives state moves state.index forward.
            while (state.index < length) {
              int step = flagA + 13;
              flagB = step % 128;
              reversed[state.index] = decoded[length - state.index - 1];
              try {
                Object[] args = new Object[2];
                args[1] = state;
                args[0] = state;
                Object cached = ReflectionBridge.registry.get(1087557445);
                Object target;
                if (cached != null) {
                  target = cached;
                } else {
                  // Resolved on first use and then cached under the same key as the identical
                  // lookup in the main loop, so whichever path runs first fills the registry for
                  // both.
                  Class type = (Class) ReflectionBridge.invokeWithArgs(860 + MeasureSpec.makeMeasureSpec(0, 0),
                      (char) (10719 - View.resolveSize(0, 0)),
                      19 - Gravity.getAbsoluteGravity(0, 0));
                  byte zeroByte = (byte) 0;
                  byte start = zeroByte;
                  Method method = type.getMethod(decodeName(zeroByte, start, (byte) (start + 1)), Object.class, Object.class);
                  ReflectionBridge.registry.put(1087557445, method);
                  target = method;
                }
                ((Method) target).invoke(null, args);
              } catch (Throwable e) {
                failure = e;
                break outer;
              }
              int after = flagA + 75;
              flagB = after % 128;
              if (after % 2 == 0) {
                int filler = 4 / 5;
                continue;
              }
              int filler = 2 % 2;
            }
            decoded = reversed;
          }
          result[0] = new String(decoded);
          return;
        }
        // Nothing else in this loop changes state.index; the loop ends only once the reflected
        // call at the bottom has moved it to length.
        state.current = chars[state.index];
        decoded[state.index] = (char) (base + state.current);
        char[] buffer = decoded;
        int position = state.index;
        char value = buffer[position];
        int key = seed;
        char charValue;
        try {
          Object[] args = new Object[2];
          args[1] = key;
          args[0] = (int) value;
          Object cached = ReflectionBridge.registry.get(-1845335921);
          Object target;
          if (cached != null) {
            target = cached;
          } else {
            int classId = 1262 - TextUtils.indexOf("", '0');
            char classKey = (char) (30036 + View.getDefaultSize(0, 0));
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Class type = (Class) ReflectionBridge.invokeWithArgs(classId, classKey,
                19 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
            byte zeroByte = (byte) 0;
            byte start = zeroByte;
            Method method = type.getMethod(decodeName(zeroByte, start, start), int.class, int.class);
            ReflectionBridge.registry.put(-1845335921, method);
            target = method;
          }
          // The transform receives the char after base is added, plus seed, and must return a
          // Character, which replaces the char in place.
          charValue = (Character) ((Method) target).invoke(null, args);
        } catch (Throwable e) {
          failure = e;
          break;
        }
        buffer[position] = charValue;
        try {
          Object[] args = new Object[2];
          args[1] = state;
          args[0] = state;
          Object cached = ReflectionBridge.registry.get(1087557445);
          Object target;
          if (cached != null) {
            target = cached;
          } else {
            Class type = (Class) ReflectionBridge.invokeWithArgs(860 - TextUtils.indexOf("", "", 0), (char) (10719 - Color.green(0)),
                19 - View.getDefaultSize(0, 0));
            byte zeroByte = (byte) 0;
            byte start = zeroByte;
            Method method = type.getMethod(decodeName(zeroByte, start, (byte) (start + 1)), Object.class, Object.class);
            ReflectionBridge.registry.put(1087557445, method);
            target = method;
          }
          ((Method) target).invoke(null, args);
          continue;
        } catch (Throwable e) {
          failure = e;
        }
        break;
      }
      // Any reflective failure breaks out to here; the target's own exception, taken from the
      // InvocationTargetException, is thrown instead of the wrapper.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    initEncodedBytes();
    flagA = 0;
    flagB = 1;
    stateHigh = 0;
    stateLow = 1;
    // Set here once and read by every transform call in decodeMessage.
    seed = -1888474313;
  }

  private final OrigoMobileKeysApiErrorCode apiErrorCode;

  private final String causeMessage;

  /**
   * Null when the exception is built from a code and a message; getErrorStatus checks for that
   * case.
   */
  private final transient MobileKeysException mobileKeysException;

  private final OrigoSecuredStorageErrorCode secureStorageErrorCode;

  /**
   * Constructor.
   *
   * @param errorCode Origo internal API error code.
   */
  public OrigoMobileKeysException(OrigoInternalErrorCode errorCode) {
    // A new library exception is built from the internal code's reference, and both the API error
    // code and the message are taken from it.
    this.mobileKeysException = new MobileKeysException(errorCode.getAamsRef());
    this.secureStorageErrorCode = OrigoSecuredStorageErrorCode.ORIGO_SDS_NO_ERROR;
    this.apiErrorCode = OrigoMobileKeysApiErrorCode.mobileKeysApiErrorCode(this.mobileKeysException.getErrorCode());
    String message;
    // The wrapped exception's cause supplies the message when present; otherwise a built-in
    // default is decoded and interned.
    if (this.mobileKeysException.getCause() != null) {
      message = this.mobileKeysException.getCause().getMessage();
    } else {
      Object[] result = new Object[1];
      decodeMessage(190 - (byte) KeyEvent.getModifierMetaStateMask(), true, "", 3 - Color.alpha(0), 13 + (ViewConfiguration.getTouchSlop() >> 8), result);
      message = ((String) result[0]).intern();
    }
    this.causeMessage = message;
  }

  /**
   * Constructor.
   *
   * @param mobileKeysException AAMS exception.
   */
  public OrigoMobileKeysException(MobileKeysException mobileKeysException) {
    this.mobileKeysException = mobileKeysException;
    this.secureStorageErrorCode = OrigoSecuredStorageErrorCode.ORIGO_SDS_NO_ERROR;
    // The API code always comes from the library exception's error code, mapped by
    // OrigoMobileKeysApiErrorCode.
    this.apiErrorCode = OrigoMobileKeysApiErrorCode.mobileKeysApiErrorCode(mobileKeysException.getErrorCode());
    String message;
    if (mobileKeysException.getCause() != null) {
      message = mobileKeysException.getCause().getMessage();
    } else {
      int base = 190 - MotionEvent.axisFromString("");
      float maxVolume = AudioTrack.getMaxVolume();
      long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
      Object[] result = new Object[1];
      // The platform calls only add fixed offsets to the rotation and length passed to
      // decodeMessage.
      decodeMessage(base, true, "", 4 - (maxVolume > 0.0F ? 1 : (maxVolume == 0.0F ? 0 : -1)), 12 + (elapsedCpuTime < 0L ? -1 : (elapsedCpuTime == 0L ? 0 : 1)), result);
      message = ((String) result[0]).intern();
    }
    this.causeMessage = message;
  }

  /**
   * Constructor.
   *
   * @param errorCode       Origo API error code.
   * @param exceptionString Exception message.
   */
  public OrigoMobileKeysException(OrigoMobileKeysApiErrorCode errorCode, String exceptionString) {
    // With no wrapped exception, the secured-storage code is left at its no-error value and the
    // given code and message are used as they are.
    this.mobileKeysException = null;
    this.secureStorageErrorCode = OrigoSecuredStorageErrorCode.ORIGO_SDS_NO_ERROR;
    this.apiErrorCode = errorCode;
    this.causeMessage = exceptionString;
  }

  /**
   * Constructor.
   *
   * @param secureStorageErrorCode Origo secure storage error code.
   * @param exceptionString        Exception message.
   */
  public OrigoMobileKeysException(OrigoSecuredStorageErrorCode secureStorageErrorCode, String exceptionString) {
    this.mobileKeysException = null;
    this.secureStorageErrorCode = secureStorageErrorCode;
    // Storage failures report the no-error API code, so callers tell the two kinds of error apart
    // by which code is not a no-error value.
    this.apiErrorCode = OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR;
    this.causeMessage = exceptionString;
  }

  /**
   * Returns Origo secured file storage error code.
   *
   * @return Origo secured file storage error code.
   */
  public OrigoSecuredStorageErrorCode getOrigoSecuredFileStorageErrorErrorCode() {
    int remainder = 2 % 2;
    int high = stateHigh;
    // Steps stateLow to stateHigh + 47 and then stateHigh to that plus 83, each modulo 128;
    // neither step affects the returned code.
    int counter = high + 47;
    stateLow = counter % 128;
    int parity = counter % 2;
    OrigoSecuredStorageErrorCode errorCode = this.secureStorageErrorCode;
    int low = stateLow;
    int nextCounter = low + 83;
    stateHigh = nextCounter % 128;
    int nextParity = nextCounter % 2;
    return errorCode;
  }

  /**
   * Returns Origo API error code.
   *
   * @return Origo API error code.
   */
  public OrigoMobileKeysApiErrorCode getErrorCode() {
    int remainder = 2 % 2;
    int high = stateHigh;
    // With stateHigh at 0, counter is 23 and odd, so the 'b' branch is taken.
    int counter = high + 23;
    stateLow = counter % 128;
    int parity = counter % 2;
    Object[] absent = null;
    switch (parity == 0 ? '$' : 'b') {
      case 'b':
        OrigoMobileKeysApiErrorCode code = this.apiErrorCode;
        return code;
      default:
        OrigoMobileKeysApiErrorCode errorCode = this.apiErrorCode;
        absent.hashCode();
        return errorCode;
    }
  }

  /**
   * Returns cause exception message.
   *
   * @return The exception message.
   */
  public String getCauseMessage() {
    int remainder = 2 % 2;
    int high = stateHigh;
    int counter = high + 99;
    stateLow = counter % 128;
    Object[] absent = null;
    switch (counter % 2 != 0 ? '!' : 7) {
      case 7:
        String message = this.causeMessage;
        absent.hashCode();
        return message;
      default:
        return this.causeMessage;
    }
  }

  /**
   * Returns cause exception code.
   *
   * @return The cause error status; one without a status word when no AAMS exception is wrapped.
   */
  public MobileKeysException.ErrorStatus getErrorStatus() {
    int remainder = 2 % 2;
    int high = stateHigh;
    int counter = high + 23;
    stateLow = counter % 128;
    Object[] absent = null;
    switch (counter % 2 == 0 ? '`' : 'a') {
      case 'a':
        // Without a wrapped exception, a status built with null stands in, so callers always get a
        // non-null status.
        MobileKeysException.ErrorStatus status = this.mobileKeysException != null ? this.mobileKeysException.getErrorStatus() : new MobileKeysException.ErrorStatus(null);
        return status;
      default:
        MobileKeysException.ErrorStatus errorStatus = this.mobileKeysException != null ? this.mobileKeysException.getErrorStatus() : new MobileKeysException.ErrorStatus(null);
        absent.hashCode();
        return errorStatus;
    }
  }
}
