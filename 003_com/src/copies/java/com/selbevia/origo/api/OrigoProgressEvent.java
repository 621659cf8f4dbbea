/*
 * Wraps a ProgressEvent from the mobile-keys library and hands its progress type back as an
 * OrigoProgressType, mapped through OrigoProgressType.progressType. progressType() also moves two
 * static counters, stateHigh and stateLow, which the static initializer seeds to 0 and 1; the
 * returned value never depends on them. invokeLong finds a static Method through ReflectionBridge
 * on first use and caches it in ReflectionBridge.registry under a fixed key. It then calls that
 * method with an int and two objects, and any failure reaches the caller unwrapped and unchecked.
 */
package com.selbevia.origo.api;

import android.text.TextUtils;
import android.util.TypedValue;

import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.app.archive.loader.ReflectionBridge;

import java.lang.reflect.Method;

public class OrigoProgressEvent {

  /**
   * Set once by the constructor; progressType() reads it on every call, so the wrapper always
   * reflects the event it was built with.
   */
  private final ProgressEvent progressEvent;

  public OrigoProgressEvent(ProgressEvent progressEvent) {
    this.progressEvent = progressEvent;
  }

  public OrigoProgressType progressType() {
    int remainder = 2 % 2;
    int high = stateHigh;
    int addend = -(-59);
    // The masked expressions reduce to plain addition: inverted is ~59, so sum is stateHigh + 60,
    // and the next line subtracts one, giving counter = stateHigh + 59 (59 when stateHigh is 0).
    int inverted = addend & ~-1 | ~0 & ~addend;
    int sum = (high ^ -inverted) + ((high & -inverted) << 1);
    int counter = ((sum | -1) << 1) - (sum ^ -1);
    stateLow = counter % 128;
    int parity = counter % 2;
    // This lookup is the only step that shapes the result; the counter arithmetic before and after
    // it changes only stateLow.
    OrigoProgressType progressType = OrigoProgressType.progressType(this.progressEvent.progressType());
    // This reduces to stateHigh + 76, and the next line subtracts one, so with stateHigh at 0
    // nextCounter is 75, which is odd and selects the default branch.
    int next = stateHigh - ~-(0x4b & ~-1 | ~0 & ~75) - 1;
    int minusOne = -1;
    int nextCounter = ((next | minusOne) << 1) - (next ^ minusOne);
    stateLow = nextCounter % 128;
    switch (nextCounter % 2 == 0 ? 'Z' : '\'') {
      case 'Z':
        Object absent = null;
        absent.hashCode();
        return progressType;
      default:
        return progressType;
    }
  }

  private static byte[] encodedBytes;
  private static int encodedOffset;
  private static int stateHigh;
  private static int stateLow;

  static void initEncodedBytes() {
    // Fills the table that decodeName reads; the class's static initializer runs this before
    // anything else.
    encodedBytes = new byte[] {};
    encodedOffset = 121;
  }

  // Builds a reflective method name from the encoded byte table.
  private static String decodeName(byte offset, int size, byte start) {
    // Builds an array of 2 * start + 1 bytes: the first byte comes from offset, and each later
    // byte is the previous one minus the next table entry, starting at entry 2 * size + 4. With
    // start 0, the loop writes one byte and stops before it reads the table.
    int index = 0;
    int value = 99 - 2 * offset;
    byte[] buffer = encodedBytes;
    int last = 2 * start;
    last++;
    int bufferIndex = 2 * size;
    bufferIndex += 4;
    byte[] decoded = new byte[last];
    last--;
    int bufferValue = 0;
    int byteValue = 0;
    boolean skip = true;
    // A null table skips the first write and starts with a subtraction step, using the precomputed
    // index and length as operands.
    if (buffer == null) {
      bufferValue = bufferIndex;
      byteValue = last;
      skip = false;
    }
    while (true) {
      int cursorValue;
      if (skip) {
        decoded[index] = (byte) value;
        if (index == last) {
          break;
        }
        bufferValue = value;
        byteValue = buffer[bufferIndex];
        index++;
        skip = false;
      } else {
        bufferIndex++;
        cursorValue = bufferValue + -byteValue;
        value = cursorValue;
        skip = true;
      }
    }
    return new String(decoded, 0);
  }

  static {
    initEncodedBytes();
    stateHigh = 0;
    stateLow = 1;
  }

  public static long invokeLong(int value, Object first, Object second) {
    try {
      try {
        Object[] args = new Object[3];
        args[2] = second;
        args[1] = first;
        args[0] = value;
        // The Method is resolved only when the registry has no entry for this key; later calls
        // reuse the cached one.
        Object cachedObject = ReflectionBridge.registry.get(1332932529);
        if (cachedObject == null) {
          // The platform calls on empty or zero input only add fixed offsets to the arguments
          // passed to ReflectionBridge.invokeWithArgs, which must return the Class that holds the
          // target method.
          int classId = 1127 + TextUtils.lastIndexOf("", '0', 0);
          char classKey = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
          float complexToFloat = TypedValue.complexToFloat(0);
          Method method = ((Class) ReflectionBridge.invokeWithArgs(classId, classKey, 19 + (complexToFloat > 0.0F ? 1 : (complexToFloat == 0.0F ? 0 : -1)))).getMethod(decodeName((byte) 0, 0, (byte) 0), Integer.TYPE, Object.class, Object.class);
          ReflectionBridge.registry.put(1332932529, method);
          cachedObject = method;
        }
        // The target is static, so the receiver is null; the caller must get back a Long, because
        // it is unboxed without a check.
        Object returned = ((Method) cachedObject).invoke(null, args);
        return ((Long) returned).longValue();
      } catch (Throwable error) {
        // Method.invoke wraps a thrown exception in an InvocationTargetException; taking the cause
        // passes the target's own exception on instead of the wrapper.
        Throwable cause = error.getCause();
        if (cause != null) {
          throw cause;
        }
        throw error;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast to a type variable erases to Throwable, so checked exceptions pass
    // through without a throws clause; the declared return type only lets callers write "throw
    // rethrow(...)".
    throw (T) thrown;
  }
}
