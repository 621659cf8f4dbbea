/*
 * Adapts a mobile keys library transaction result into calls on the API singleton and on the
 * caller's OrigoMobileKeysCallback, using the owning OrigoMobileKeysImpl for its logger. On
 * completion it logs, sets the environment region code, writes value into secured data storage,
 * notifies the API singleton with id and then calls the callback. On failure it logs the cause
 * message, passes id and the raw exception to the API, and hands the callback a wrapping
 * OrigoMobileKeysException. Log texts and the storage key come from decryptToArray, which rewrites
 * a char array through BitPermuter and two methods found by reflection and cached in
 * ReflectiveBridge.methodCache.
 */
package com.selbevia.origo;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selvarel.stream.BitPermuter;
import com.loader.cache.ReflectiveBridge;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage;
import com.selbevia.origo.api.tsm.OrigoEnvironment;

import java.lang.reflect.Method;

import org.slf4j.Logger;

@SuppressWarnings("all")
final class OrigoMobileKeysImpl$1 implements MobileKeysCallback {
  /**
   * Owner whose logger is used in both handlers and which is passed to the API singleton on
   * completion.
   */
  private OrigoMobileKeysImpl impl;

  /**
   * Identifier handed to the API singleton in both outcomes.
   */
  private String id;

  /**
   * Written to secured data storage only when the transaction completes; a failure leaves storage
   * untouched.
   */
  private int value;

  private OrigoMobileKeysCallback callback;

  /**
   * Base value for decryptToArray's permutation and per-character calls; assigned once in the
   * static block and only read afterwards.
   */
  private static long key;

  private static int index;

  private static int seed;

  private static int stateA;

  private static int stateB;

  private static byte[] encodedBytes;

  private static int encodedOffset;

  static {
    // Runs first so encodedBytes is set before any decryptString call made while decoding.
    initEncoded();
    stateA = 0;
    stateB = 1;
    index = 0;
    seed = 1;
    key = -8836329697373840583L;
  }

  OrigoMobileKeysImpl$1(OrigoMobileKeysImpl impl, int value, String id,
      OrigoMobileKeysCallback callback) {
    super();
    this.impl = impl;
    this.value = value;
    this.id = id;
    this.callback = callback;
  }

  @Override
  public final void handleMobileKeysTransactionCompleted() {
    int unused = 2 % 2;
    int counter = seed + 41;
    index = counter % 128;
    if (counter % 2 != 0)
      ;
    Logger logger = impl.logger;
    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
    Object[] message = new Object[1];
    // The offset argument is one plus the sign of a platform value, so it can only be 0, 1 or 2.
    decryptToArray("", 1 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), message);
    logger.debug(((String) message[0]).intern());
    OrigoEnvironment.setRegionCode("");
    Object[] storageKey = new Object[1];
    decryptToArray("", 1 - TextUtils.indexOf("", "", 0, 0), storageKey);
    // The key is decoded and interned before use, and the write is made before either the API
    // singleton or the callback is called.
    OrigoSecuredDataStorage.putInt(((String) storageKey[0]).intern(), value);
    // The API singleton is notified before the caller's callback, so callback code runs only after
    // that call has returned.
    OrigoMobileKeysApi.getInstance().handleMobileKeysTransactionCompleted(impl, id);
    callback.handleMobileKeysTransactionCompleted();
    counter = seed + 111;
    index = counter % 128;
    if (counter % 2 != 0)
      ;
  }

  @Override
  public final void handleMobileKeysTransactionFailed(MobileKeysException exception) {
    int unused = 2 % 2;
    Logger logger = impl.logger;
    Object[] message = new Object[1];
    // Here the offset is one plus a platform value shifted right by sixteen bits.
    decryptToArray("", 1 + (ViewConfiguration.getFadingEdgeLength() >> 16), message);
    logger.debug(((String) message[0]).intern(), exception.getCauseMessage());
    // The API receives the original library exception, while the callback on the next line gets it
    // wrapped.
    OrigoMobileKeysApi.getInstance().handleMobileKeysTransactionFailed(id, exception);
    callback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(exception));
    int counter = seed + 3;
    index = counter % 128;
    if (counter % 2 != 0) {
      int quotient = 35 / 0;
    }
  }

  /**
   * Sets the byte source read by decryptString; because encodedBytes is an empty array rather than
   * null, decryptString starts on its emit path.
   */
  static void initEncoded() {
    encodedBytes = new byte[] {};
    encodedOffset = 81;
  }

  // Decodes the given text through reflectively resolved helper methods and stores the result in out[0].
  private static void decryptToArray(String text, int offset, Object[] out) {
    try {
      Object source = text;
      int unused = 2 % 2;
      int counter = stateB + 77;
      stateA = counter % 128;
      if (counter % 2 != 0) {
        ((Object) null).hashCode();
      }
      // A null text passes on to BitPermuter.permute as a null char array.
      if (source != null) {
        source = ((String) source).toCharArray();
      }
      char[] chars = (char[]) source;
      int start = offset;
      BitPermuter bp = new BitPermuter();
      // The key given to permute is the static key XORed with a fixed mask; the loop then rewrites
      // c in place starting at index 4.
      char[] c = BitPermuter.permute(key ^ 0xCD32C7CD4DC9C78EL, chars, start);
      bp.pivot = 4;
      counter = stateA + 93;
      stateB = counter % 128;
      if (counter % 2 == 0) {
        int filler = 3 - 4;
      } else {
        int filler = 2 % 2;
      }
      // Inside the loop only the second reflective call can change bp.pivot, so the loop ends only
      // if that call moves pivot to c.length or beyond.
      while (bp.pivot < c.length) {
        counter = stateA + 95;
        stateB = counter % 128;
        if (counter % 2 == 0)
          ;
        bp.limit = bp.pivot - 4;
        int position = bp.pivot;
        // Each char is mixed with one of the first four chars, picked by pivot modulo 4; for pivot
        // 9 that is c[9] ^ c[1].
        long mixed = c[bp.pivot] ^ c[bp.pivot % 4];
        long limit = bp.limit;
        long currentKey = key;
        char charValue;
        try {
          // Keyed by a fixed int, so the class is loaded and the method resolved on the first pass
          // only, and later passes reuse the cached Method.
          Object cached = ReflectiveBridge.methodCache.get(-1968995427);
          Object method;
          if (cached != null) {
            method = cached;
          } else {
            int classId = 19 + (ViewConfiguration.getScrollBarSize() >> 8);
            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
            Class target = (Class) ReflectiveBridge.loadClass(classId,
                (char) (1 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)),
                553 - View.MeasureSpec.makeMeasureSpec(0, 0));
            byte first = (byte) -1;
            byte second = (byte) -first;
            // The resolved method takes three longs; its boxed Character result is unboxed, so a
            // null return would throw NullPointerException.
            Method found = target.getMethod(decryptString(first, second, (byte) (second - 1)),
                long.class, long.class, long.class);
            ReflectiveBridge.methodCache.put(-1968995427, found);
            method = found;
          }
          charValue = (Character) ((Method) method).invoke(null, mixed, limit, currentKey);
        } catch (Throwable e) {
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }
        c[position] = charValue;
        try {
          Object cached = ReflectiveBridge.methodCache.get(605513958);
          Object method;
          if (cached != null) {
            method = cached;
          } else {
            int classId = 19 + Color.argb(0, 0, 0, 0);
            long cpuTime = android.os.Process.getElapsedCpuTime();
            Class target = (Class) ReflectiveBridge.loadClass(classId,
                (char) (1 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1)),
                553 - View.combineMeasuredStates(0, 0));
            byte first = (byte) -1;
            byte second = (byte) (first + 1);
            Method found = target.getMethod(decryptString(first, second, (byte) second),
                Object.class, Object.class);
            ReflectiveBridge.methodCache.put(605513958, found);
            method = found;
          }
          ((Method) method).invoke(null, bp, bp);
        } catch (Throwable e) {
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }
      }
      // Drops the four leading chars; c must hold at least four chars or the String constructor
      // throws.
      out[0] = new String(c, 4, c.length - 4);
    } catch (Throwable undeclared) {
      // Rethrows without wrapping, so checked exceptions escape a method that declares none.
      throw sneakyRethrow(undeclared);
    }
  }

  /**
   * Fills 4*length+1 bytes, alternating between emitting the current value and computing the next
   * as base plus the next input byte; with length 0, as both callers pass, it writes one byte from
   * value plus 117 and returns before reading input.
   */
  private static String decryptString(int start, int value, int length) {
    int last = 4 * length;
    last++;
    byte[] input = encodedBytes;
    value += 117;
    start += 4;
    int pos = -1;
    byte[] bytes = new byte[last];
    last--;
    int base = 0;
    int delta = 0;
    boolean emit;
    // Null input is only survivable when length is 0, because the first emit then returns before
    // input[start] is read.
    if (input == null) {
      base = last;
      delta = start;
      emit = false;
    } else {
      emit = true;
    }
    while (true) {
      if (emit) {
        pos++;
        bytes[pos] = (byte) value;
        if (pos == last) {
          // This two-argument constructor puts 0 in each char's high byte, so each char equals its
          // byte read as unsigned.
          return new String(bytes, 0);
        }
        start++;
        base = value;
        delta = input[start];
        emit = false;
        continue;
      }
      value = base + delta;
      emit = true;
    }
  }

  /**
   * The cast to T is unchecked and erased, so callers can throw any Throwable without declaring
   * it; the method never returns, and its RuntimeException type only lets callers write throw
   * sneakyRethrow(e).
   */
  private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
