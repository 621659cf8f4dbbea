/*
 * Builds a statistics value event whose two keys and one value are strings decoded when the class
 * loads, not stored as literals. The static initializer fills the tables first and then decodes
 * keyName and valueName; buildPairs pairs keyName with the request number and valueName with a
 * third decoded string. decryptInto does the decoding: it finds helper methods by reflection
 * through LookupTables.invokeMixed, caches them in LookupTables.objectCache under integer ids, and
 * builds their names with decodeString. initEncodedChars and initSeeds must run before any
 * decryptInto call, because decoding reads the tables and seeds they set.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import kotlin.Pair;
import kotlin.TuplesKt;

import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.common.decoding.DecodeState2;

import org.jetbrains.annotations.NotNull;

public final class StringDecryptor extends BasicEvent {

  /**
   * Interned key for the first pair, holding the request number; set once in the static
   * initializer.
   */
  @NotNull
  private static final String keyName;

  /**
   * Interned key for the second pair, whose value is decoded again each time buildPairs runs.
   */
  @NotNull
  private static final String valueName;

  /**
   * Seed set by initSeeds; decryptInto XORs it with a constant and adds it to a table index or to
   * the starting offset.
   */
  private static int decodeSeed;

  /**
   * Salt set by initSeeds; its XOR-masked form is added to the character count, and the raw value
   * is passed to the first helper call.
   */
  private static int decodeSalt;

  /**
   * Mask passed unchanged to the four-argument helper that produces the first character.
   */
  private static int decodeMask;

  /**
   * Encoded byte table; when it is non-null, decryptInto reads characters from it rather than from
   * shortTable.
   */
  private static byte[] byteTable;

  /**
   * Short-valued table, read only when the byte path is not taken.
   */
  private static short[] shortTable;

  /**
   * Counters such as this one are reassigned as (other counter + constant) % 128, which keeps them
   * in 0..127.
   */
  private static int upcomingChar;

  private static int requiredIndex;

  private static int upcomingIndex;

  private static int nextIndex;

  /**
   * Delta-encoded bytes that decodeString reads to build helper method names.
   */
  private static byte[] encodedChars;

  private static int encodedOffset;

  static {
    // Tables and seeds are set up first, because the decryptInto calls below read them.
    StringDecryptor.initEncodedChars();
    StringDecryptor.upcomingIndex = 0;
    StringDecryptor.nextIndex = 1;
    StringDecryptor.upcomingChar = 0;
    StringDecryptor.requiredIndex = 1;
    StringDecryptor.initSeeds();
    new Companion((byte) 0);
    Object[] keyResult;
    // Decodes the first key; the result comes back through the one-element array, since
    // decryptInto returns nothing.
    StringDecryptor.decryptInto(991236863 + TextUtils.getTrimmedLength(""),
        (short) (-54 + (ViewConfiguration.getJumpTapTimeout() >> 16)),
        (byte) Color.green(0), -77 + TextUtils.indexOf("", '0', 0),
        1268816876 - (byte) KeyEvent.getModifierMetaStateMask(), keyResult = new Object[1]);
    // intern makes the key share the JVM's canonical String instance.
    keyName = ((String) keyResult[0]).intern();
    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
    int valueKey = 991236874 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
    short valuePrevious = (short) (80 + KeyEvent.getDeadChar(0, 0));
    byte valueSalt = (byte) Color.alpha(0);
    int valueInput = -79 - (byte) KeyEvent.getModifierMetaStateMask();
    long elapsedNanos = SystemClock.elapsedRealtimeNanos();
    Object[] valueResult;
    StringDecryptor.decryptInto(valueKey, valuePrevious, valueSalt, valueInput,
        1268816887 + (elapsedNanos < 0L ? -1 : elapsedNanos == 0L ? 0 : 1), valueResult = new Object[1]);
    valueName = ((String) valueResult[0]).intern();
    int counter = StringDecryptor.requiredIndex + 63;
    StringDecryptor.upcomingChar = counter % 128;
    if (counter % 2 != 0) {}
  }

  /**
   * Passes the value-event category and the two pairs to BasicEvent.
   */
  public StringDecryptor(int request) {
    super(StatisticsEvent2.Category.VALUE_EVENT,
        StringDecryptor.buildPairs(request));
  }

  private static Pair[] buildPairs(int request) {
    Pair[] pairs = new Pair[2];
    // The int request is boxed as the pair's value.
    pairs[0] = TuplesKt.to(StringDecryptor.keyName, request);
    String valueKey = StringDecryptor.valueName;
    int key = 991236839 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
    short previous = (short) (-111 - View.MeasureSpec.makeMeasureSpec(0, 0));
    byte salt = (byte) TextUtils.getOffsetBefore("", 0);
    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
    Object[] result;
    // Decodes the second pair's value on every call, so each event pays one decryptInto run.
    StringDecryptor.decryptInto(key, previous, salt,
        -78 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
        1268816875 - TextUtils.lastIndexOf("", '0', 0, 0), result = new Object[1]);
    pairs[1] = TuplesKt.to(valueKey, ((String) result[0]).intern());
    return pairs;
  }

  /**
   * Nested type with no state; the static initializer creates one instance and discards it.
   */
  public static final class Companion {
    private Companion() {}

    /**
     * The byte argument only picks this overload and is ignored.
     */
    public Companion(byte marker) {
      this();
    }
  }

  // Builds a short string from encodedChars, each byte being the previous one plus a stored delta.
  private static void decodeString(short xorMask, byte sub, byte prefix, Object[] out) {
    // The first emitted byte is prefix + 108; every later byte is the previous byte plus the next
    // stored delta.
    int current = prefix;
    int outIndex = 0;
    // Output length is 1 - 3*sub, so sub must be zero or negative; with sub 0 the buffer holds one
    // byte, and the first emit returns before any data is read.
    int limit = 1 - 3 * sub;
    current += 108;
    int dataIndex = 4 - 3 * xorMask;
    byte[] data = encodedChars;
    byte[] buffer = new byte[limit];
    // limit now holds the last valid index, which the emit step compares against.
    limit--;
    int base = 0;
    int delta = 0;
    int phase; // 0 = advance to the next delta, 1 = emit the current byte
    // With no data array, the first step adds current to dataIndex instead of emitting; with data,
    // the first byte is emitted at once.
    if (data == null) {
      base = dataIndex;
      delta = current;
      phase = 0;
    } else {
      phase = 1;
    }
    while (true) {
      if (phase != 0) {
        buffer[outIndex] = (byte) current;
        if (outIndex == limit) {
          // new String(byte[], int) is a deprecated constructor that takes the high byte of every
          // char from its second argument, here zero.
          out[0] = new String(buffer, 0);
          return;
        }
        base = current;
        outIndex++;
        // Reads the delta for the next byte; dataIndex advances only in the phase-0 step.
        delta = data[dataIndex];
        phase = 0;
        continue;
      }
      dataIndex++;
      current = base + delta;
      phase = 1;
    }
  }

  static void initSeeds() {
    StringDecryptor.decodeSeed = 399717168;
    StringDecryptor.decodeSalt = -1551083671;
    StringDecryptor.decodeMask = 1734785645;
    StringDecryptor.byteTable = new byte[]{};
  }

  static void initEncodedChars() {
    StringDecryptor.encodedChars = new byte[]{};
    StringDecryptor.encodedOffset = 101;
  }

  // Decodes a string from the tables, resolving helper methods reflectively and caching them by id.
  private static void decryptInto(int key, short previous, byte salt, int input, int modifier, Object[] out) {
    // Every failure inside, including a helper's exception unwrapped from reflection, leaves
    // through the outer catch and rethrow.
    try {
      int unusedMod = 2 % 2;
      DecodeState2 state = new DecodeState2();
      StringBuilder sb = new StringBuilder();
      int saltValue = StringDecryptor.decodeSalt;
      Throwable failure;
      decode: {
        int lookup;
        try {
          Object[] args = new Object[2];
          args[1] = saltValue;
          args[0] = input;
          // The cache is checked first, so reflection and decodeString run only the first time
          // each id is needed.
          Object cached = LookupTables.objectCache.get(829697117);
          Object method;
          if (cached != null) {
            method = cached;
          } else {
            Class type = (Class) LookupTables.invokeMixed(1014
                - TextUtils.lastIndexOf("", '0', 0),
                (char) (63232 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
                18 + Gravity.getAbsoluteGravity(0, 0));
            byte zero = (byte) 0;
            byte zeroCopy = (byte) zero;
            Object[] name;
            StringDecryptor.decodeString(zero, zeroCopy, (byte) (zeroCopy + 2), name = new Object[1]);
            Method found = type.getMethod((String) name[0], int.class, int.class);
            LookupTables.objectCache.put(829697117, found);
            method = found;
          }
          // Invokes the static helper with input and decodeSalt; a result of -1 selects the table
          // path below.
          lookup = (Integer) ((Method) method).invoke(null, args);
        } catch (Throwable thrown) {
          failure = thrown;
          break decode;
        }
        int count = lookup;
        int found;
        // fromTable is 1 only when the helper returned -1; otherwise count keeps the helper's
        // result.
        if (count == -1) {
          int counter = StringDecryptor.nextIndex + 11;
          StringDecryptor.upcomingIndex = counter % 128;
          if (counter % 2 != 0) {}
          found = 1;
          int unused = 2 % 2;
        } else {
          found = 0;
        }
        int fromTable = found;
        if (fromTable != 0) {
          int counter = StringDecryptor.nextIndex + 97;
          StringDecryptor.upcomingIndex = counter % 128;
          byte[] table;
          load: {
            // The branch depends on whether counter is odd.
            switch (counter % 2 != 0 ? 98 : 33) {
              case 33:
                table = StringDecryptor.byteTable;
                if (table == null) {
                  break load;
                }
                break;
              default:
                table = StringDecryptor.byteTable;
                // always throws ArithmeticException
                int divided = 44 / 0;
                if (table != null) {
                  break;
                }
                break load;
            }
            byte[] source = table;
            int size = source.length;
            byte[] converted = new byte[size];
            // Each byte of byteTable goes through a one-int helper; the converted copy is only
            // used to check for null before the count is computed.
            for (int index = 0; index < size; index++) {
              byte value = source[index];
              byte convertedValue;
              try {
                Object[] args = {(int) value};
                Object cached = LookupTables.objectCache.get(1939487435);
                Object method;
                if (cached != null) {
                  method = cached;
                } else {
                  Class type = (Class) LookupTables.invokeMixed(1367
                      + Drawable.resolveOpacity(0, 0),
                      (char) (36842 - TextUtils.lastIndexOf("", '0')),
                      19 + TextUtils.getOffsetBefore("", 0));
                  byte zero = (byte) 0;
                  byte zeroCopy = (byte) zero;
                  Object[] name;
                  StringDecryptor.decodeString(zero, zeroCopy, (byte) (zeroCopy + 3), name = new Object[1]);
                  Method resolved = type.getMethod((String) name[0], int.class);
                  LookupTables.objectCache.put(1939487435, resolved);
                  method = resolved;
                }
                // Any helper exception leaves the labeled block and is rethrown after the cause is
                // unwrapped.
                convertedValue = (Byte) ((Method) method).invoke(null, args);
              } catch (Throwable thrown) {
                failure = thrown;
                break decode;
              }
              converted[index] = convertedValue;
            }
            table = converted;
          }
          // The byte table gives an index from a two-int helper, and the count is the masked entry
          // plus the masked salt, truncated to a byte; without it, the count comes from shortTable
          // truncated to a short.
          if (table != null) {
            byte[] encodedTable = StringDecryptor.byteTable;
            int seed = StringDecryptor.decodeSeed;
            int position;
            try {
              Object[] args = new Object[2];
              args[1] = seed;
              args[0] = modifier;
              Object cached = LookupTables.objectCache.get(829697117);
              Object method;
              if (cached != null) {
                method = cached;
              } else {
                float scrollFriction = ViewConfiguration.getScrollFriction();
                int classId = 1014 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                char classChar = (char) (63232 + Color.alpha(0));
                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                Class type = (Class) LookupTables.invokeMixed(classId, classChar,
                    18 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
                byte zero = (byte) 0;
                byte zeroCopy = (byte) zero;
                Object[] name;
                StringDecryptor.decodeString(zero, zeroCopy, (byte) (zeroCopy + 2), name = new Object[1]);
                Method resolved = type.getMethod((String) name[0], int.class, int.class);
                LookupTables.objectCache.put(829697117, resolved);
                method = resolved;
              }
              position = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable thrown) {
              failure = thrown;
              break decode;
            }
            // (int) on a long keeps the low 32 bits, and (byte) keeps the low 8, so only the
            // constant's low byte affects the XOR.
            count = (byte) ((byte) (int) (encodedTable[position] ^ 0x31bdfb14a38c5724L)
                + (int) (StringDecryptor.decodeSalt ^ 0x31bdfb14a38c5724L));
          } else {
            count = (short) ((short) (int) (StringDecryptor.shortTable[modifier
                + (int) (StringDecryptor.decodeSeed ^ 0x31bdfb14a38c5724L)] ^ 0x31bdfb14a38c5724L)
                + (int) (StringDecryptor.decodeSalt ^ 0x31bdfb14a38c5724L));
            int nextCounter = StringDecryptor.upcomingIndex + 103;
            StringDecryptor.nextIndex = nextCounter % 128;
            if (nextCounter % 2 == 0) {
              int unused = 3 << 5;
            } else {
              int unused = 2 % 2;
            }
          }
        }
        // A count of zero or below skips decoding, and the result is an empty string.
        if (count > 0) {
          // Starting offset into the table, which the loop below moves backwards.
          state.offset = modifier + count - 2
              + (int) (StringDecryptor.decodeSeed ^ 0x31bdfb14a38c5724L) + (fromTable != 0 ? 1 : 0);
          byte xor = salt;
          int mask = StringDecryptor.decodeMask;
          Object result;
          try {
            Object[] args = new Object[4];
            args[3] = sb;
            args[2] = mask;
            args[1] = key;
            args[0] = state;
            // The four-argument helper receives the state, key, mask and builder and returns the
            // builder that the first character is appended to.
            Object cached = LookupTables.objectCache.get(-932583381);
            Object method;
            if (cached != null) {
              method = cached;
            } else {
              Class type = (Class) LookupTables.invokeMixed(1970
                  - TextUtils.lastIndexOf("", '0'), (char) (22888 - KeyEvent.normalizeMetaState(0)),
                  19 - View.getDefaultSize(0, 0));
              byte zero = (byte) 0;
              byte zeroCopy = (byte) zero;
              Object[] name;
              StringDecryptor.decodeString(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
              Method resolved = type.getMethod((String) name[0], Object.class, int.class, int.class,
                  Object.class);
              LookupTables.objectCache.put(-932583381, resolved);
              method = resolved;
            }
            result = ((Method) method).invoke(null, args);
          } catch (Throwable thrown) {
            failure = thrown;
            break decode;
          }
          ((StringBuilder) result).append(state.currentChar);
          // lastChar carries the running value, because every later character is a delta from the
          // one before it.
          state.lastChar = state.currentChar;
          // This decoded copy only decides, by null check, whether the loop reads byteTable or
          // shortTable.
          byte[] table = StringDecryptor.byteTable;
          if (table != null) {
            byte[] source = table;
            int size = source.length;
            byte[] decoded = new byte[size];
            for (int index = 0; index < size; index++) {
              decoded[index] = (byte) (int) (source[index] ^ 0x31bdfb14a38c5724L);
            }
            table = decoded;
          }
          int hasTable;
          if (table != null) {
            hasTable = 1;
            int unused = 2 % 2;
          } else {
            hasTable = 0;
          }
          int useBytes = hasTable;
          state.step = 1;
          // Appends the remaining count - 1 characters, since the helper step already supplied the
          // first.
          while (state.step < count) {
            if (useBytes != 0) {
              // Reads the table backwards from state.offset, and each character is lastChar plus
              // ((entry + previous) XOR salt), all kept in char range.
              byte encoded = (byte) (int) (StringDecryptor.byteTable[state.offset--] ^ 0x31bdfb14a38c5724L);
              state.currentChar = (char) (state.lastChar + ((byte) (encoded + previous) ^ xor));
            } else {
              short encoded = (short) (int) (StringDecryptor.shortTable[state.offset--] ^ 0x31bdfb14a38c5724L);
              state.currentChar = (char) (state.lastChar + ((short) (encoded + previous) ^ xor));
            }
            sb.append(state.currentChar);
            state.lastChar = state.currentChar;
            state.step++;
          }
        }
        // The decoded string is handed back through out[0].
        out[0] = sb.toString();
        return;
      }
      // Reflection wraps a helper's exception, so its cause is thrown when one is present, and the
      // wrapper itself otherwise.
      Throwable cause = failure.getCause();
      if (cause != null) {
        throw cause;
      }
      throw failure;
    } catch (Throwable thrown) {
      // The return type lets callers write throw, but rethrow always throws first.
      throw StringDecryptor.rethrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so checked throwables escape without a throws clause.
    throw (T) thrown;
  }
}
