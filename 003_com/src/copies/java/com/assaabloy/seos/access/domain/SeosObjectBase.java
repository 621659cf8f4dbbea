/*
 * Holds a SEOS object's tag and byte content and supplies content-based equals, hashCode and a hex
 * toString for subclasses such as SeosInputStream.SeosObjectImpl. The constructor rejects a null
 * tag or null data. It gets the label for the data null check from decodeString, which builds a
 * string through reflected helper methods cached in LookupTables.methodCache. Every accessor and
 * the decoder update static counters shared by all instances, so no instance owns that state.
 */
package com.assaabloy.seos.access.domain;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.guard.cipher.CipherState;
import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
  * A SEOS object is a data structure made of a tag and a byte array with the
  * data enclosed in it.
  */
abstract class SeosObjectBase implements SeosObject {
  
  private static final int HASH_CODE_CONSTANT = 31;
  
  private final SeosTag seosTag;
  /**
   * Holds what ArrayUtils.copy returned in the constructor. seosData hands out a further
   * ArrayUtils.copy of it, while equals, hashCode and toString read the field directly.
   */
  private final byte[] data;
  private static char[] keyChars;
  private static char keyChar;
  /**
   * Static and unsynchronized, so all instances and threads share these values. Each update sets
   * one of the pair to the other plus a positive constant, modulo 128, and both start at 0 or 1,
   * so they always stay in 0..127.
   */
  private static int stateA;
  private static int stateB;
  /**
   * Updated the same way as stateA and stateB, but only inside decodeString.
   */
  private static int counterA;
  private static int counterB;
  /**
   * Read only by decodeLiteral, beginning at index start + 5, and only when it must produce more
   * than one byte.
   */
  private static byte[] encodedBytes;
  private static int encodedSeed;

    static {
        // Runs once at class load, before any constructor can call decodeString, so keyChars,
        // keyChar and encodedBytes are set before they are first read.
        initEncodedState();
        counterB = 1;
        counterA = 0;
        stateB = 1;
        stateA = 0;
        keyChars = new char[]{};
        keyChar = '\u7622';
    }

  /**
   * New instance
   * @param seosTag the tag in the object
   * @param data the data enclosed in the object
   */
  SeosObjectBase(SeosTag seosTag, byte[] data) {

    DataValidator.notNull(seosTag, "seosTag");
    Object[] decoded;
    // decodeString writes its result into slot 0 of the one-element array, and that string becomes
    // the name passed to the data null check on the next line. The order matters: decoding happens
    // only after the tag check has passed.
    decodeString((byte) ((ViewConfiguration.getEdgeSlop() >> 16) + 5), 4 - (ViewConfiguration.getWindowTouchSlop() >> 8), "", (decoded = new Object[]{null})); 
    DataValidator.notNull(data, ((String) decoded[0]).intern());

    this.seosTag = seosTag;
    // Stores the result of ArrayUtils.copy instead of the caller's reference, so the caller's
    // later writes to its own array do not reach this object, provided that call returns a new
    // array.
    this.data = ArrayUtils.copy(data);
  }

  @Override
  public SeosTag seosTag() {
      // Advances stateB from stateA as a side effect; the value returned is the stored tag in
      // either branch.
      int padding = 2 % 2;
      int next = stateA + 19;
      stateB = next % 128;
      SeosTag seosTag;
      switch (next % 2 == 0 ? 'R' : 'W') {

          case 'R':
              seosTag = this.seosTag;
              try {
                  int length = ((Object[]) null).length;
                  break;
              } catch (Throwable th) {
                  throw th;
              }

          default:
              seosTag = this.seosTag;
              break;
      }
      return seosTag;
  }

  @Override
  public byte[] seosData() {
      int padding = 2 % 2;
      // Each call advances both shared counters once and returns the result of
      // ArrayUtils.copy(data) rather than the field itself.
      int next = stateB + 65;
      stateA = next % 128;
      byte[] copy;
      switch (next % 2 != 0 ? 1 : 0) {

          case 1:
              copy = ArrayUtils.copy(data);
              try {
                  ((Object) null).hashCode();
                  break;
              } catch (Throwable th) {
                  throw th;
              }

          default:
              copy = ArrayUtils.copy(data);
              break;
      }
      int following = stateA + 81;
      stateB = following % 128;
      switch (following % 2 == 0 ? 1 : 0) {

          case 1:
              try {
                  int length = ((Object[]) null).length;
                  return copy;
              } catch (Throwable th) {
                  throw th;
              }

          default:
              return copy;
      }
  }

  @Override
  public boolean equals(Object o) {
      int padding = 2 % 2;
      // Returns true for the same reference. It returns false for null or a non-SeosObject,
      // because instanceof is false for null. Otherwise it compares this tag and data with what
      // the other object's seosTag() and seosData() return, so other SeosObject implementations
      // are compared by their accessors.
      switch (this == o ? 'N' : (char) 23) {

          case 'N':
              return true;

          default:
              switch (!(o instanceof SeosObject) ? (char) 81 : (char) 44) {

                  case 44: {
                      SeosObject seosObject = (SeosObject) o;
                      if (seosTag.equals(seosObject.seosTag()) && Arrays.equals(data, seosObject.seosData())) {
                          int next = stateB + 111;
                          stateA = next % 128;
                          if (next % 2 != 0) {
                              return false;
                          }
                          return true;
                      }
                      return false;
                  }

                  default: {
                      int next = stateB + 33;
                      stateA = next % 128;
                      boolean result = next % 2 != 0 ? false : false;
                      int following = stateB + 57;
                      stateA = following % 128;
                      if (following % 2 != 0) {}
                      return result;
                  }
              }
      }
  }

  @Override
  public int hashCode() {
      int padding = 2 % 2;
      int next = stateB + 45;
      stateA = next % 128;
      if (next % 2 != 0) {}
      // Combines the tag hash and the array content hash, so equal tags and equal byte content
      // give equal hashes. Example: a tag hash of 5 and data {1} give Arrays.hashCode = 31*1+1 =
      // 32, and the result is 5*31+32 = 187.
      int hashCode = (seosTag.hashCode() * 31) + Arrays.hashCode(data);
      int following = stateA + 87;
      stateB = following % 128;
      if (following % 2 == 0) {}
      return hashCode;
  }

  @Override
  public String toString() {
      int padding = 2 % 2;
      // The data is written as hex through HexUtils.toHex, so the text shows the exact bytes and
      // not an array identity.
      String sb = new StringBuilder().append("SeosObjectBase{tag=").append(seosTag).append(", data=").append(HexUtils.toHex(data)).append('}').toString();
      int next = stateB + 11;
      stateA = next % 128;
      switch (next % 2 != 0 ? 1 : 0) {

          case 1:
              try {
                  int length = ((Object[]) null).length;
                  return sb;
              } catch (Throwable th) {
                  throw th;
              }

          default:
              return sb;
      }
  }

    /**
     * Called from the static initializer, so encodedBytes is non-null before decodeLiteral can
     * read it.
     */
    static void initEncodedState() {
        encodedBytes = new byte[0];
        encodedSeed = 113;
    }

    // Decodes an encoded string literal; the result is stored in result[0].
    private static void decodeString(byte shift, int length, String str, Object[] result) {
        // Every exception, including the checked ones Method.invoke declares, passes through
        // rethrow, so the method needs no throws clause.
        try {
            Object source = str;
            Object[] out = result;
            int padding = 2 % 2;
            switch (source != null ? 'L' : (char) 7) {
                case 7:
                    break;
                default: {
                    int next = counterA + 57;
                    counterB = next % 128;
                    switch (next % 2 == 0 ? 0 : 1) {
                        case 0:
                            source = ((String) source).toCharArray();
                            try {
                                int size = ((Object[]) null).length;
                                break;
                            } catch (Throwable th) {
                                throw th;
                            }
                        default:
                            source = ((String) source).toCharArray();
                            break;
                    }
                    break;
                }
            }
            char[] chars = (char[]) source;
            byte offset = shift;
            int count = length;
            char[] input = chars;
            CipherState cipherState = new CipherState();
            char[] alphabet = keyChars;
            Throwable failure;
            decode: {
                // When keyChars is non-null, each of its chars is passed through a reflected
                // static int-to-char method, and the results form the lookup table in the same
                // order. The Method is resolved once and cached in LookupTables.methodCache under
                // a fixed key, so later calls skip the reflection lookup.
                if (alphabet != null) {
                    char[] original = alphabet;
                    int size = original.length;
                    char[] mapped = new char[size];
                    int index = 0;
                    int next = counterB + 41;
                    counterA = next % 128;
                    if (next % 2 != 0) {
                        int filler = 3 + 4;
                    } else {
                        int filler = 2 % 2;
                    }
                    while (index < size) {
                        int target = index;
                        char value = original[index];
                        char mappedChar;
                        try {
                            Object[] args = {(int) value};
                            Object cached = LookupTables.methodCache.get(-319639783);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Method found = ((Class) LookupTables.invokeMixed(964 + TextUtils.getTrimmedLength(""),
                                        (char) (26499 + Color.blue(0)), 16 - TextUtils.indexOf("", '0')))
                                        .getMethod("", int.class);
                                LookupTables.methodCache.put(-319639783, found);
                                method = found;
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        mapped[target] = mappedChar;
                        index++;
                        int following = counterA + 57;
                        counterB = following % 128;
                        if (following % 2 == 0) {}
                        int filler = 2 % 2;
                    }
                    alphabet = mapped;
                }
                char[] table = alphabet;
                int remaining = count;
                // keyChar goes through the same cached method to give width. Width is the row
                // length used to turn a row and column into a table index as row * width + column.
                char seed = keyChar;
                char seedValue;
                try {
                    Object[] args = {(int) seed};
                    Object cached = LookupTables.methodCache.get(-319639783);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Method found = ((Class) LookupTables.invokeMixed(964 - TextUtils.indexOf("", "", 0),
                                (char) (26499 + View.MeasureSpec.getSize(0)), 17 + View.combineMeasuredStates(0, 0)))
                                .getMethod("", int.class);
                        LookupTables.methodCache.put(-319639783, found);
                        method = found;
                    }
                    seedValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                char width = seedValue;
                byte delta = offset;
                char[] encoded = input;
                char[] decoded = new char[remaining];
                // An odd count leaves one unpaired last character, which is only shifted back by
                // delta; the rest are taken two at a time. Example: with a count of 5, index 4 is
                // handled here, and the loop then decodes pairs 0-1 and 2-3.
                if (remaining % 2 != 0) {
                    remaining--;
                    decoded[remaining] = (char) (encoded[remaining] - delta);
                    int filler = 2 % 2;
                }
                if (remaining > 1) {
                    cipherState.pos = 0;
                    while (cipherState.pos < remaining) {
                        int next = counterB + 69;
                        counterA = next % 128;
                        if (next % 2 != 0) {}
                        // The current pair lives in cipherState, which the reflected helpers
                        // receive as arguments.
                        cipherState.first = encoded[cipherState.pos];
                        cipherState.second = encoded[cipherState.pos + 1];
                        // Two equal characters skip the table lookup; each is only shifted back by
                        // delta.
                        if (cipherState.first == cipherState.second) {
                            decoded[cipherState.pos] = (char) (cipherState.first - delta);
                            decoded[cipherState.pos + 1] = (char) (cipherState.second - delta);
                        } else {
                            int column;
                            try {
                                // The helper receives cipherState and width in a fixed 13-slot
                                // order that must match the parameter types listed in getMethod
                                // below. After it returns, the branches below read cipherState's
                                // row and column fields.
                                Object[] args = new Object[13];
                                args[12] = cipherState;
                                args[11] = (int) width;
                                args[10] = cipherState;
                                args[9] = cipherState;
                                args[8] = (int) width;
                                args[7] = cipherState;
                                args[6] = cipherState;
                                args[5] = (int) width;
                                args[4] = cipherState;
                                args[3] = cipherState;
                                args[2] = (int) width;
                                args[1] = cipherState;
                                args[0] = cipherState;
                                Object cached = LookupTables.methodCache.get(302016967);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class lookupClass = (Class) LookupTables.invokeMixed(1991 + TextUtils.lastIndexOf("", '0', 0, 0),
                                            (char) (51824 - TextUtils.indexOf("", '0', 0)), 20 - Color.green(0));
                                    byte zero = (byte) 0;
                                    byte minusOne = (byte) (zero - 1);
                                    Object[] methodName;
                                    // decodeLiteral builds the name of the method to look up. With
                                    // a count of zero it writes a single byte and returns without
                                    // reading encodedBytes.
                                    decodeLiteral(zero, minusOne, (byte) (minusOne + 1), methodName = new Object[1]);
                                    Method found = lookupClass.getMethod((String) methodName[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    LookupTables.methodCache.put(302016967, found);
                                    method = found;
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            // When the returned column equals colB, a second reflected helper
                            // gives the first output index, and the second index is rowB * width +
                            // colB.
                            if (column == cipherState.colB) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = cipherState;
                                    args[9] = (int) width;
                                    args[8] = cipherState;
                                    args[7] = (int) width;
                                    args[6] = (int) width;
                                    args[5] = cipherState;
                                    args[4] = cipherState;
                                    args[3] = (int) width;
                                    args[2] = (int) width;
                                    args[1] = cipherState;
                                    args[0] = cipherState;
                                    Object cached = LookupTables.methodCache.get(-1885041685);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Method found = ((Class) LookupTables.invokeMixed(913 - KeyEvent.normalizeMetaState(0),
                                                (char) (-1 - TextUtils.indexOf("", '0', 0, 0)),
                                                18 + TextUtils.indexOf("", '0', 0, 0)))
                                                .getMethod("", Object.class, Object.class, int.class, int.class,
                                                Object.class, Object.class, int.class, int.class, Object.class,
                                                int.class, Object.class);
                                        LookupTables.methodCache.put(-1885041685, found);
                                        method = found;
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                int secondIndex = cipherState.rowB * width + cipherState.colB;
                                decoded[cipherState.pos] = table[firstIndex];
                                decoded[cipherState.pos + 1] = table[secondIndex];
                            } else {
                                // When the rows differ, each character keeps its own row and takes
                                // the other's column. Example: with width 5, (rowA 1, colA 2) and
                                // (rowB 3, colB 0) give indices 1*5+0 = 5 and 3*5+2 = 17.
                                switch (cipherState.rowA == cipherState.rowB ? 0 : 1) {
                                    case 1: {
                                        int firstIndex = cipherState.rowA * width + cipherState.colB;
                                        int secondIndex = cipherState.rowB * width + cipherState.colA;
                                        decoded[cipherState.pos] = table[firstIndex];
                                        decoded[cipherState.pos + 1] = table[secondIndex];
                                        int following = counterB + 117;
                                        counterA = following % 128;
                                        switch (following % 2 != 0 ? 1 : 0) {
                                            case 0: {
                                                int filler = 2 % 2;
                                                break;
                                            }
                                            default: {
                                                int filler = 2 + 3;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    default: {
                                        // On a shared row each column moves one step left with
                                        // wraparound. Adding width - 1 before the modulo keeps the
                                        // result non-negative, so with width 5, column 0 becomes 4
                                        // and column 3 becomes 2.
                                        cipherState.colA = (cipherState.colA + width - 1) % width;
                                        cipherState.colB = (cipherState.colB + width - 1) % width;
                                        int firstIndex = cipherState.rowA * width + cipherState.colA;
                                        int secondIndex = cipherState.rowB * width + cipherState.colB;
                                        decoded[cipherState.pos] = table[firstIndex];
                                        decoded[cipherState.pos + 1] = table[secondIndex];
                                        break;
                                    }
                                }
                            }
                        }
                        // Moves to the next pair. The bound is the even value of remaining, so pos
                        // + 1 never passes the paired region.
                        cipherState.pos += 2;
                    }
                }
                // After the table step, every char, the unpaired one included, is XORed with the
                // same 16-bit mask before the string is built.
                for (int j = 0; j < decoded.length; j++) {
                    decoded[j] ^= 0x359a;
                }
                out[0] = new String(decoded);
                return;
            }
            // Reached only through break decode. When a reflected call fails, Method.invoke wraps
            // the exception in InvocationTargetException, so a non-null cause is thrown in its
            // place; otherwise the caught throwable itself is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a short string from encodedBytes; the result is stored in result[0].
    private static void decodeLiteral(short count, short start, short base, Object[] result) {
        // Produces 4*count+1 bytes. The first is 117 - 4*base, and each later byte is the previous
        // one plus the next entry of encodedBytes, read from index start + 5 onward.
        int index = start;
        Object[] out = result;
        int pos = 0;
        byte[] source = encodedBytes;
        index += 4;
        int value = 117 - 4 * base;
        int last = 4 * count;
        last++;
        byte[] bytes = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int ready;
        if (source == null) {
            previous = last;
            delta = value;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            if (ready != 0) {
                bytes[pos] = (byte) value;
                if (pos == last) {
                    // new String(bytes, 0) is the high-byte constructor: each byte becomes a char
                    // whose high byte is 0, so bytes 0x80..0xFF map to U+0080..U+00FF.
                    out[0] = new String(bytes, 0);
                    return;
                }
                index++;
                previous = value;
                delta = source[index];
                pos++;
                ready = 0;
                continue;
            }
            value = previous + delta;
            ready = 1;
        }
    }

    // Rethrows a throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable, checked or not,
        // propagates unchanged. The RuntimeException return type only lets callers write throw
        // rethrow(e), which the compiler treats as ending that path.
        throw (T) thrown;
    }
}
