/*
 * Keeps at most one LookupKey (value, tag and kind) as three string entries in a SharedPreferences
 * file and exposes it through the java.util.Queue contract. offer goes through dispatch into
 * store, which refuses a second key while one is present; peek and iterator read through
 * readEntry; poll removes through pop; size reports 0 or 1 depending on whether the value entry
 * exists. The preference file name, the entry keys and the error message are built by
 * decodeString, which maps the static chars table through helper methods looked up by reflection
 * and cached in ClassResolver.methodCache. The static counters seqHead, seqTail, counterA and
 * counterB are shared across all instances, are changed by most calls, and are not synchronized.
 */
package com.assaabloy.mobilekeys.api.internal.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.internal.ClassResolver;
import com.support.decoder.ByteBuffer2;

import java.lang.reflect.Method;
import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Queue;

/**
 * Queue holding at most one {@link LookupKey}, persisted in shared preferences.
 */
public final class PreferenceQueue extends AbstractQueue implements Queue {

  /**
   * Used only by the default branch of dispatch to open the preferences file.
   */
  private final Context context;
  /**
   * Source table for decodeString; set by initChars from the static initializer, before any string
   * is decoded.
   */
  private static char[] chars;
  /**
   * seqHead and seqTail are modulo-128 counters advanced by most methods; the parity of the sums
   * built from them picks branches in several methods.
   */
  private static int seqHead;
  private static int seqTail;
  /**
   * counterA and counterB are modulo-128 counters used inside decodeString, where their parity
   * selects the rotation and reversal paths.
   */
  private static int counterA;
  private static int counterB;
  /**
   * Delta table read by unpackBytes when it builds method names; keySeed is assigned alongside it
   * by initKeyBytes.
   */
  private static byte[] keyBytes;
  private static int keySeed;

  static {
    // Both tables are filled before the counters are seeded, so they exist before any method can
    // decode a string.
    initKeyBytes();
    counterA = 0;
    counterB = 1;
    seqHead = 0;
    seqTail = 1;
    initChars();
    // With seqTail at 1 this leaves seqHead at (1 + 27) % 128 = 28.
    seqHead = (seqTail + 27) % 128;
  }

  public PreferenceQueue(final Context context) {
    this.context = context;
  }

  /**
   * isEmpty comes from AbstractCollection and tests size() == 0, so emptiness here is decided by
   * the value entry alone.
   */
  @Override
  public final Iterator<LookupKey> iterator() {
    seqTail = (seqHead + 1) % 128;
    if (!isEmpty()) {
      // The list holds the entry read at this moment; later changes to the preferences are not
      // reflected in the returned iterator.
      return Arrays.asList(readEntry()).iterator();
    }
    seqTail = (seqHead + 99) % 128;
    Iterator<LookupKey> iterator = Collections.<LookupKey>emptyList().iterator();
    seqHead = (seqTail + 25) % 128;
    return iterator;
  }

  /**
   * Capacity is one, so the count is 0 or 1, decided only by whether the decoded value key has a
   * stored string.
   */
  @Override
  public final int size() {
    int step = seqTail + 51;
    seqHead = step % 128;
    SharedPreferences preferences = preferences();
    Object[] out = new Object[1];
    // The reverse flag follows the parity of step; with seqTail at 1, step is 52, which is even,
    // so reverse is false.
    decodeString(step % 2 != 0, "", new int[]{}, out);
    if (preferences.getString(((String) out[0]).intern(), null) == null) {
      return 0;
    }
    seqTail = (seqHead + 107) % 128;
    return 1;
  }

  /**
   * Backs offer: rejects null, returns false while an entry is already stored, and otherwise
   * writes value, tag and kind in one commit and returns true.
   */
  private boolean store(final LookupKey key) {
    int step = seqTail + 39;
    seqHead = step % 128;
    if (step % 2 != 0) {
      ((Object) null).hashCode();
    }
    // The null check comes before the capacity check, so a null key throws even when the queue is
    // full.
    if (key == null) {
      Object[] errorOut = new Object[1];
      decodeString(false, "", new int[]{}, errorOut);
      throw new IllegalArgumentException(((String) errorOut[0]).intern());
    }
    // A second offer leaves the first key untouched and reports false, as Queue.offer does for a
    // bounded queue.
    if (!isEmpty()) {
      seqTail = (seqHead + 29) % 128;
      return false;
    }

    SharedPreferences.Editor editor = preferences().edit();
    Object[] valueOut = new Object[1];
    decodeString(false, "", new int[]{}, valueOut);
    editor = editor.putString(((String) valueOut[0]).intern(), key.value);
    Object[] tagOut = new Object[1];
    decodeString(true, null, new int[]{}, tagOut);
    editor = editor.putString(((String) tagOut[0]).intern(), key.tag);
    Object[] kindOut = new Object[1];
    decodeString(true, "", new int[]{}, kindOut);
    // readEntry turns this text back with RequestType.valueOf, so the stored text must match a
    // constant name; commit writes synchronously before store returns.
    editor.putString(((String) kindOut[0]).intern(), key.kind.toString()).commit();
    int step2 = seqHead + 99;
    seqTail = step2 % 128;
    if (step2 % 2 == 0) {
      int length = ((Object[]) null).length;
    }
    return true;
  }

  /**
   * Backs poll: returns null without writing when nothing is stored; otherwise removes the value
   * and tag entries and returns what was read before removal.
   */
  private LookupKey pop() {
    int step = seqTail + 107;
    seqHead = step % 128;
    final LookupKey ret = readEntry();
    if (step % 2 != 0) {
      ((Object) null).hashCode();
    }
    // The kind entry is left in place, which does not affect emptiness because size and readEntry
    // look only at the value entry, and the next store overwrites it.
    if (ret == null) return ret;
    int step2 = seqTail + 119;
    seqHead = step2 % 128;
    SharedPreferences.Editor editor = preferences().edit();
    Object[] valueOut = new Object[1];
    decodeString(step2 % 2 != 0, "", new int[]{}, valueOut);
    editor = editor.remove(((String) valueOut[0]).intern());
    Object[] tagOut = new Object[1];
    decodeString(true, null, new int[]{}, tagOut);
    editor.remove(((String) tagOut[0]).intern()).commit();
    return ret;
  }

  /**
   * Reads value, tag and kind from the same file; an entry exists only if the value string is
   * present, while tag may be null.
   */
  private LookupKey readEntry() {
    SharedPreferences valuePreferences = preferences();
    Object[] valueOut = new Object[1];
    decodeString(false, "", new int[]{}, valueOut);
    final String value = valuePreferences.getString(((String) valueOut[0]).intern(), null);
    SharedPreferences tagPreferences = preferences();
    Object[] tagOut = new Object[1];
    decodeString(true, null, new int[]{}, tagOut);
    final String tag = tagPreferences.getString(((String) tagOut[0]).intern(), null);
    SharedPreferences kindPreferences = preferences();
    Object[] kindOut = new Object[1];
    decodeString(true, "", new int[]{}, kindOut);
    final String kindName = kindPreferences.getString(((String) kindOut[0]).intern(), null);
    if (value != null) {
      // The constructor takes tag first, then value, then the parsed kind.
      LookupKey key = new LookupKey(tag, value, RequestFactory.RequestType.valueOf(kindName));
      seqHead = (seqTail + 73) % 128;
      return key;
    }
    int step = seqHead + 71;
    seqTail = step % 128;
    if (step % 2 == 0) {
      ((Object) null).hashCode();
    }
    return null;
  }

  /**
   * Empties the whole preferences file, including the kind entry that pop leaves behind and any
   * other keys in that file.
   */
  @Override
  public final void clear() {
    int step = seqTail + 53;
    seqHead = step % 128;
    preferences().edit().clear().commit();
    if (step % 2 != 0) {
      int quotient = 41 / 0;
    }
    int step2 = seqHead + 23;
    seqTail = step2 % 128;
    if (step2 % 2 == 0) {
      ((Object) null).hashCode();
    }
  }

  /**
   * Opens the file through dispatch, passing the queue and its identity hash; the result is cast
   * to SharedPreferences, so the selector values must reach the default branch.
   */
  private SharedPreferences preferences() {
    return (SharedPreferences) dispatch(new Object[]{this}, 1267585053 * -26133909, -1267585053 * -26133909,
        System.identityHashCode(this));
  }

  /**
   * Returns the stored key without removing it, or null when nothing is stored.
   */
  @Override
  public final Object peek() {
    int step = seqTail + 105;
    seqHead = step % 128;
    final LookupKey ret = readEntry();
    if (step % 2 != 0) {
      int length = ((Object[]) null).length;
    }
    return ret;
  }

  /**
   * Removes and returns the stored key through pop, or null when nothing is stored.
   */
  @Override
  public final Object poll() {
    int step = seqTail + 39;
    seqHead = step % 128;
    final LookupKey ret = pop();
    if (step % 2 != 0) {
      int quotient = 32 / 0;
    }
    return ret;
  }

  /**
   * Goes through dispatch, whose store branch casts the element to LookupKey, so any other type
   * fails with a ClassCastException; the Boolean is the result of store.
   */
  @Override
  public final boolean offer(final Object key) {
    return (Boolean) dispatch(new Object[]{this, key}, 45650155 * -1937191251, -45650155 * 1887123178,
        System.identityHashCode(this));
  }

  static void initChars() {
    chars = new char[]{};
  }

  /**
   * Selects the operation from the mixed arguments: 1 stores args[1] in the queue args[0],
   * anything else returns the preferences of the queue args[0].
   */
  public static Object dispatch(Object[] args, int first, int second, int identity) {
    // The selector mixes first, second and the identity hash with arithmetic and bitwise terms;
    // only a result of 1 stores, and every other value falls to the preferences branch.
    switch (477 * first + -475 * second + -476 * (~(~first | second) | ~(~second | first | identity))
        + 952 * ~(~second | first | identity) + 476 * ~(~second | ~identity | first)) {
      case 1: {
        PreferenceQueue queue = (PreferenceQueue) args[0];
        Object element = args[1];
        seqHead = (seqTail + 1) % 128;
        boolean stored = queue.store((LookupKey) element);
        seqHead = (seqTail + 111) % 128;
        return stored;
      }
      default: {
        PreferenceQueue queue = (PreferenceQueue) args[0];
        int step = seqHead + 119;
        seqTail = step % 128;
        Object[] nameOut = new Object[1];
        decodeString(step % 2 != 0, "", new int[]{}, nameOut);
        // Mode 0 opens the file privately; the file name is decoded on each call.
        return queue.context.getSharedPreferences(((String) nameOut[0]).intern(), 0);
      }
    }
  }

  static void initKeyBytes() {
    keyBytes = new byte[]{};
    keySeed = 131;
  }

  /**
   * Decodes a string from the shared character table into out[0].
   */
  private static void decodeString(boolean reverse, String flagsText, int[] params, Object[] out) {
    // params holds offset, length, subtrahend and rotation in that order; each char of chars is
    // first passed through a cached one-argument method, then the slice [offset, offset + length)
    // is copied and, in turn, mixed, rotated, reversed and shifted down.
    try {
      Object flags = flagsText;
      if (flags != null) {
        // Each byte of flagsText decides, per position, which of two combining methods is applied;
        // a null flagsText skips the mixing step.
        flags = ((String) flags).getBytes("");
      }
      byte[] flagBytes = (byte[]) flags;
      ByteBuffer2 cursor = new ByteBuffer2();
      int offset = params[0];
      int length = params[1];
      int subtrahend = params[2];
      int rotation = params[3];
      char[] source = chars;
      Throwable failure;
      decode: {
        if (source != null) {
          char[] mapped = new char[source.length];
          for (int i = 0; i < source.length; i++) {
            char charValue;
            try {
              Object[] callArgs = {(int) source[i]};
              // Each reflective lookup is cached under a fixed int key, so resolving the class and
              // name happens only on the first call.
              Object cached = ClassResolver.methodCache.get(1519987867);
              Object method;
              if (cached != null) {
                method = cached;
              } else {
                Class owner = (Class) ClassResolver.resolveClass(1033 + TextUtils.indexOf("", ""),
                    (char) (64890 - (KeyEvent.getMaxKeyCode() >> 16)),
                    -16777197 - Color.rgb(0, 0, 0));
                byte start = (byte) keyBytes.length;
                Object[] nameOut = new Object[1];
                unpackBytes((byte) 0, start, (byte) (start - 4), nameOut);
                Method found = owner.getMethod((String) nameOut[0], int.class);
                ClassResolver.methodCache.put(1519987867, found);
                method = found;
              }
              charValue = (Character) ((Method) method).invoke(null, callArgs);
            } catch (Throwable e) {
              failure = e;
              break decode;
            }
            mapped[i] = charValue;
          }
          source = mapped;
        }
        char[] result = new char[length];
        // Throws if offset + length runs past the end of the mapped table.
        System.arraycopy(source, offset, result, 0, length);
        if (flagBytes != null) {
          char[] mixed = new char[length];
          char previous = '\0';
          // Nothing in this loop increments cursor.index directly; the loop ends only because the
          // reflective call taking cursor twice advances it.
          cursor.index = 0;
          while (cursor.index < length) {
            counterB = (counterA + 61) % 128;
            int position = cursor.index;
            char current = result[cursor.index];
            char charValue;
            if (flagBytes[cursor.index] == 1) {
              try {
                Object[] callArgs = {(int) current, (int) previous};
                Object cached = ClassResolver.methodCache.get(-435445048);
                Object method;
                if (cached != null) {
                  method = cached;
                } else {
                  Class owner = (Class) ClassResolver.resolveClass(1557 + TextUtils.indexOf("", '0'),
                      (char) Color.alpha(0), 19 + (ViewConfiguration.getTouchSlop() >> 8));
                  byte start = (byte) 0;
                  byte shift = (byte) start;
                  Object[] nameOut = new Object[1];
                  unpackBytes(start, shift, (byte) shift, nameOut);
                  Method found = owner.getMethod((String) nameOut[0], int.class, int.class);
                  ClassResolver.methodCache.put(-435445048, found);
                  method = found;
                }
                charValue = (Character) ((Method) method).invoke(null, callArgs);
              } catch (Throwable e) {
                failure = e;
                break decode;
              }
            } else {
              try {
                Object[] callArgs = {(int) current, (int) previous};
                Object cached = ClassResolver.methodCache.get(1545440793);
                Object method;
                if (cached != null) {
                  method = cached;
                } else {
                  long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                  Class owner = (Class) ClassResolver.resolveClass(1933
                      - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                      (char) (62063 - AndroidCharacter.getMirror('0')),
                      19 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                  byte start = (byte) 0;
                  byte shift = (byte) (start + 1);
                  Object[] nameOut = new Object[1];
                  unpackBytes(start, shift, (byte) (shift - 1), nameOut);
                  Method found = owner.getMethod((String) nameOut[0], int.class, int.class);
                  ClassResolver.methodCache.put(1545440793, found);
                  method = found;
                }
                charValue = (Character) ((Method) method).invoke(null, callArgs);
              } catch (Throwable e) {
                failure = e;
                break decode;
              }
            }
            mixed[position] = charValue;
            // Feeding the just-produced output char back as previous chains each char to the one
            // before it.
            previous = mixed[cursor.index];
            try {
              Object[] callArgs = {cursor, cursor};
              Object cached = ClassResolver.methodCache.get(-2132424596);
              Object method;
              if (cached != null) {
                method = cached;
              } else {
                Class owner = (Class) ClassResolver.resolveClass(1107 - (ViewConfiguration.getTouchSlop() >> 8),
                    (char) View.combineMeasuredStates(0, 0),
                    18 + (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                byte start = (byte) 0;
                byte shift = (byte) (start + 5);
                Object[] nameOut = new Object[1];
                unpackBytes(start, shift, (byte) (shift - 5), nameOut);
                Method found = owner.getMethod((String) nameOut[0], Object.class, Object.class);
                ClassResolver.methodCache.put(-2132424596, found);
                method = found;
              }
              ((Method) method).invoke(null, callArgs);
            } catch (Throwable e) {
              failure = e;
              break decode;
            }
          }
          result = mixed;
        }
        if (rotation > 0) {
          int step = counterA + 93;
          counterB = step % 128;
          char[] copy = new char[length];
          System.arraycopy(result, 0, copy, 0, length);
          if (step % 2 == 0) {
            System.arraycopy(copy, 0, result, length << rotation, rotation);
            System.arraycopy(copy, rotation, result, 1, length - rotation);
          } else {
            // On this path the text is rotated left by rotation places; for example abcde with
            // rotation 2 becomes cdeab.
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
          }
        }
        if (reverse) {
          int step = counterB + 27;
          counterA = step % 128;
          char[] reversed = new char[length];
          if (step % 2 != 0) {
            cursor.index = 1;
          } else {
            cursor.index = 0;
          }
          while (cursor.index < length) {
            int step2 = counterA + 107;
            counterB = step2 % 128;
            if (step2 % 2 == 0) {
              reversed[cursor.index] = result[length - cursor.index >>> 1];
              cursor.index -= 0;
              continue;
            }
            // On this path the order is mirrored, so abc becomes cba.
            reversed[cursor.index] = result[length - cursor.index - 1];
            cursor.index++;
          }
          result = reversed;
        }
        // Each char is lowered by the subtrahend; for example d with subtrahend 3 becomes a.
        if (subtrahend > 0) {
          cursor.index = 0;
          while (cursor.index < length) {
            result[cursor.index] = (char) (result[cursor.index] - params[2]);
            cursor.index++;
          }
        }
        out[0] = new String(result);
        return;
      }
      // Method.invoke wraps a helper's exception in InvocationTargetException, so the cause is
      // thrown when present to surface the helper's own error.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable thrown) {
      // rethrow lets checked throwables, such as an encoding error from getBytes, escape this
      // undeclared method unchanged.
      throw rethrow(thrown);
    }
  }

  /**
   * Builds a method name from keyBytes into out[0].
   */
  private static void unpackBytes(short count, byte start, short offset, Object[] out) {
    // The output has 4 * count + 1 bytes: the first is start + 102, and each later byte is the
    // previous one minus table[position], with position starting at 3 - 3 * offset and stepping by
    // one before each read; for count 0 only the first byte is produced.
    int value = start;
    byte[] table = keyBytes;
    int limit = 4 * count;
    limit++;
    int index = 0;
    value += 102;
    int position = 3 - 3 * offset;
    byte[] result = new byte[limit];
    limit--;
    int base = 0;
    int delta = 0;
    boolean emit;
    if (table == null) {
      base = value;
      delta = limit;
      emit = false;
    } else {
      emit = true;
    }
    while (true) {
      if (emit) {
        result[index] = (byte) value;
        if (index++ == limit) {
          // The hibyte constructor makes each char (0 << 8) | (byte & 0xff), so every char falls
          // in 0 to 255.
          out[0] = new String(result, 0);
          return;
        }
        position++;
        base = value;
        delta = table[position];
        emit = false;
        continue;
      }
      value = base + -delta;
      emit = true;
    }
  }

  /**
   * The unchecked cast to T lets a checked throwable be thrown without a throws clause; the method
   * never returns, and its return type lets callers write throw rethrow(e).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
