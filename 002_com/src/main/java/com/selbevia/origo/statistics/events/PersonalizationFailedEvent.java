/*
 * Builds a PERSONALIZATION_FAILED statistics event with three string attributes and one numeric
 * attribute. None of the attribute keys is stored as text; decryptInto produces each one at run
 * time. It reverses an input array, indexes each element into a character table, and subtracts a
 * key. The key and the per-character steps come from static methods that ReflectiveBridge finds by
 * reflection and caches under fixed integer keys. The offsets that buildEntries and
 * getNumericAttributes pass in are computed from the results of Android platform calls. The static
 * initializer must set the table, seed and flag fields before decryptInto runs, and class
 * initialization ensures that it does.
 */
package com.selbevia.origo.statistics.events;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selvarel.stream.Range;
import com.loader.cache.ReflectiveBridge;
import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.codec.StringCodec;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public final class PersonalizationFailedEvent extends BasicStatisticsEvent {
    private static int byteTableSeed;
    /**
     * Byte deltas that buildName walks to spell method names; initByteTable assigns it during
     * class initialization.
     */
    private static byte[] byteTable;
    /**
     * Character table that decryptInto copies, passes each char through a reflected int-to-char
     * method, and then indexes with each input element.
     */
    private static char[] decodeChars;
    /**
     * Seed passed to a reflected method whose int result is the key that decryptInto subtracts
     * from every output char.
     */
    private static int decodeSeed;
    /**
     * Used only when useFallbackPath is false, to choose between the char input (true) and the int
     * input (false).
     */
    private static boolean reverseOrder;
    /**
     * When true, decryptInto reads its byte input; initFields sets it to true, so the byte path is
     * the one taken.
     */
    private static boolean useFallbackPath;

    /**
     * cursor and cursorAlt are advanced modulo 128 by the static initializer and
     * getNumericAttributes; each update derives one from the other plus a constant.
     */
    private static int cursor;
    private static int cursorAlt;

    /**
     * Counters advanced modulo 128 inside decryptInto's loops, each written from the other plus a
     * constant.
     */
    private static int slotA;
    private static int slotB;
    static {
        // Assigns the byte table and the decode fields before anything else in the class can run,
        // so buildName and decryptInto never see them unset.
        initByteTable();
        slotA = 0;
        slotB = 1;
        cursor = 0;
        cursorAlt = 1;
        initFields();
        ViewConfiguration.getLongPressTimeout();
        Color.rgb(0, 0, 0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        Color.blue(0);
        // With cursorAlt just set to 1, next is 90, cursor becomes 90, and 90 % 2 is 0, which
        // selects case 31 and leaves the block.
        int next = cursorAlt + 89;
        cursor = next % 128;
        switch (next % 2 != 0 ? 68 : 31) {
            case 31:
                break;
            default:
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    /**
     * buildEntries runs before the superclass constructor receives the entries; e is read for its
     * error code and stack trace, so it cannot be null.
     */
    public PersonalizationFailedEvent(String str, MobileKeysException e) {
        super(StatisticsEvent.EventType.PERSONALIZATION_FAILED, buildEntries(str, e));
    }

    /**
     * Returns three entries in a fixed order: the hashed str, the error code name, and the stack
     * trace. Each entry's key comes from decryptInto with an offset of roughly 125 to 128. For
     * example, the third offset is 79 + getMirror('0'), which is 79 + 48 = 127 when '0' has no
     * mirror and comes back unchanged.
     */
    private static Map.Entry[] buildEntries(String str, MobileKeysException e) {
        Map.Entry[] entryArr = new Map.Entry[3];
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] keyHolder = new Object[1];
        decryptInto(null, 127 + (packedPositionForGroup < 0L ? -1 : (packedPositionForGroup == 0L ? 0 : 1)), null, "", keyHolder);
        // intern() makes the key share the pooled copy of an equal string; the value is
        // StringCodec.hashToHex of str rather than str itself.
        entryArr[0] = new AbstractMap.SimpleEntry<>(((String) keyHolder[0]).intern(), StringCodec.hashToHex(str));
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        Object[] keyHolder2 = new Object[1];
        // Whenever currentThreadTimeMillis returns zero or more, the comparison against -1 yields
        // 1, so the offset is 126 + 1 = 127.
        decryptInto(null, 126 + (currentThreadTimeMillis < -1L ? -1 : (currentThreadTimeMillis == -1L ? 0 : 1)), null, "", keyHolder2);
        // getErrorCode() must return a non-null enum, whose constant name becomes the value.
        entryArr[1] = new AbstractMap.SimpleEntry<>(((String) keyHolder2[0]).intern(), e.getErrorCode().name());
        Object[] keyHolder3 = new Object[1];
        decryptInto(null, 79 + AndroidCharacter.getMirror('0'), null, "", keyHolder3);
        // Arrays.toString joins all stack frames inside brackets; an empty trace gives "[]".
        entryArr[2] = new AbstractMap.SimpleEntry<>(((String) keyHolder3[0]).intern(), Arrays.toString(e.getStackTrace()));
        return entryArr;
    }

    /**
     * Returns a one-entry immutable map whose value is 0 or 1, chosen by the parity of cursorAlt +
     * 5. cursorAlt starts at 1, and each call keeps it odd: odd + 5 is even, even + 119 is odd,
     * and mod 128 keeps parity. So next is always even here, and the else branch runs with a key
     * from offset 127 - getDefaultSize(0, 0) = 127.
     */
    @Override // com.selbevia.origo.statistics.BasicStatisticsEvent
    public final Map<String, Number> getNumericAttributes() {
        int padding = 2 % 2;
        int next = cursorAlt + 5;
        cursor = next % 128;
        Map singletonMap;
        if (next % 2 != 0) {
            Object[] keyHolder = new Object[1];
            // getDefaultSize(1, 1) sees an unspecified measure-spec mode and returns 1, so this
            // offset is 62 >> 1 = 31.
            decryptInto(null, 62 >> View.getDefaultSize(1, 1), null, "", keyHolder);
            singletonMap = Collections.singletonMap(((String) keyHolder[0]).intern(), 0);
        } else {
            Object[] keyHolder = new Object[1];
            decryptInto(null, 127 - View.getDefaultSize(0, 0), null, "", keyHolder);
            singletonMap = Collections.singletonMap(((String) keyHolder[0]).intern(), 1);
        }
        int after = cursor + 119;
        cursorAlt = after % 128;
        if (after % 2 == 0) {}
        return singletonMap;
    }

    /**
     * Sets the four values that decryptInto reads on every call: the char table, the key seed and
     * both path flags.
     */
    static void initFields() {
        decodeChars = new char[0];
        decodeSeed = 1585975982;
        reverseOrder = true;
        useFallbackPath = true;
    }

    // Decodes an obfuscated string and stores it in result[0].
    private static void decryptInto(String charSource, int offset, int[] intSource, String byteSource, Object[] result) {
        try {
            Object bytesValue = byteSource;
            Object charsValue = charSource;
            Object[] output = result;
            int padding = 2 % 2;
            // When byteSource is present, it is turned into a byte array with the named charset
            // before the byte path can read it.
            switch (bytesValue != null ? 61 : 88) {
                case 88:
                    break;
                default:
                    bytesValue = ((String) bytesValue).getBytes("");
                    break;
            }
            byte[] bytes = (byte[]) bytesValue;
            if (charsValue != null) {
                charsValue = ((String) charsValue).toCharArray();
            }
            char[] chars = (char[]) charsValue;
            int shift = offset;
            int[] ints = intSource;
            byte[] byteInput = bytes;
            // range.min is the output index and range.max the input length. On the char and byte
            // paths, the loop never increments range.min itself, so the reflected call that
            // receives range twice must move it forward.
            Range range = new Range();
            char[] table = decodeChars;
            Throwable e;
            decode: {
                // Each char of the table goes through a reflected static int-to-char method. The
                // Method is looked up once, stored in ReflectiveBridge.cacheByKey under a fixed
                // key, and reused on later calls.
                if (table != null) {
                    char[] source = table;
                    int length = source.length;
                    char[] decoded = new char[length];
                    int index = 0;
                    while (index < length) {
                        int target = index;
                        char original = source[index];
                        char charValue;
                        try {
                            Object[] args = {(int) original};
                            Object cached = ReflectiveBridge.cacheByKey.get(-682636429);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                int classIndex = 19 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                                char classKey = (char) (35113 + ImageFormat.getBitsPerPixel(0));
                                float pointLength = PointF.length(0.0F, 0.0F);
                                Method found = ((Class) ReflectiveBridge.dispatchTriple(classIndex, classKey,
                                        1394 + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)))
                                        .getMethod("", int.class);
                                ReflectiveBridge.cacheByKey.put(-682636429, found);
                                method = found;
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            e = thrown;
                            break decode;
                        }
                        decoded[target] = charValue;
                        index++;
                        int counter = slotA + 109;
                        slotB = counter % 128;
                        if (counter % 2 == 0) {
                            int filler = 3 >>> 4;
                            continue;
                        }
                        int filler = 2 % 2;
                    }
                    // Only the local table is replaced; decodeChars keeps the contents that
                    // initFields gave it, so this conversion repeats on every call.
                    table = decoded;
                    int afterDecode = 2 % 2;
                }
                char[] alphabet = table;
                int seed = decodeSeed;
                int key;
                try {
                    // The key comes from a second cached reflected method applied to decodeSeed;
                    // its name is built by buildName(0, 1, 0), a one-byte name.
                    Object[] args = {seed};
                    Object cached = ReflectiveBridge.cacheByKey.get(-1269009082);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class bridgeClass = (Class) ReflectiveBridge.dispatchTriple(20 + TextUtils.getTrimmedLength(""),
                                (char) Color.red(0), 1101 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                        byte zero = (byte) 0;
                        byte one = (byte) (zero + 1);
                        Method found = bridgeClass.getMethod(buildName(zero, one, (byte) (one - 1)), int.class);
                        ReflectiveBridge.cacheByKey.put(-1269009082, found);
                        method = found;
                    }
                    key = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    e = thrown;
                    break decode;
                }
                select: switch (useFallbackPath ? 0 : 1) {
                    case 1: {
                        if (reverseOrder) {
                            char[] charInput = chars;
                            range.max = charInput.length;
                            char[] out = new char[range.max];
                            range.min = 0;
                            while (true) {
                                if (range.min >= range.max) {
                                    output[0] = new String(out);
                                    return;
                                }
                                int counter = slotB + 119;
                                slotA = counter % 128;
                                if (counter % 2 != 0) {}
                                // Input is read from the end: out[i] takes input[max - 1 - i],
                                // minus shift, as an index into the table, then subtracts key. For
                                // example, with max 3, out[0] reads input[2].
                                out[range.min] = (char) (alphabet[charInput[range.max - 1 - range.min] - shift] - key);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = range;
                                    args[0] = range;
                                    Object cached = ReflectiveBridge.cacheByKey.get(1793570052);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Class bridgeClass = (Class) ReflectiveBridge.dispatchTriple(18 - TextUtils.indexOf("", '0', 0, 0),
                                                (char) (2982 - View.getDefaultSize(0, 0)),
                                                1221 - TextUtils.getTrimmedLength(""));
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        Method found = bridgeClass.getMethod(buildName(zero, zeroCopy, (byte) zeroCopy), Object.class,
                                                Object.class);
                                        ReflectiveBridge.cacheByKey.put(1793570052, found);
                                        method = found;
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    e = thrown;
                                    break;
                                }
                            }
                            break;
                        }
                        // The int path advances range.min itself and makes no reflected call per
                        // character.
                        int[] intInput = ints;
                        range.max = intInput.length;
                        char[] out = new char[range.max];
                        range.min = 0;
                        int counter = slotA + 63;
                        slotB = counter % 128;
                        if (counter % 2 == 0) {}
                        int filler = 2 % 2;
                        while (range.min < range.max) {
                            out[range.min] = (char) (alphabet[intInput[range.max - 1 - range.min] - shift] - key);
                            range.min++;
                        }
                        output[0] = new String(out);
                        return;
                    }
                    default: {
                        byte[] byteArray = byteInput;
                        range.max = byteArray.length;
                        char[] out = new char[range.max];
                        range.min = 0;
                        while (true) {
                            if (range.min >= range.max) {
                                output[0] = new String(out);
                                return;
                            }
                            // Unlike the char and int paths, the byte path adds shift to the
                            // signed byte before indexing the table.
                            out[range.min] = (char) (alphabet[byteArray[range.max - 1 - range.min] + shift] - key);
                            try {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object cached = ReflectiveBridge.cacheByKey.get(1793570052);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class bridgeClass = (Class) ReflectiveBridge.dispatchTriple(19 - TextUtils.getTrimmedLength(""),
                                            (char) (2982 + (ViewConfiguration.getFadingEdgeLength() >> 16)),
                                            1221 - View.resolveSizeAndState(0, 0, 0));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Method found = bridgeClass.getMethod(buildName(zero, zeroCopy, (byte) zeroCopy), Object.class,
                                            Object.class);
                                    ReflectiveBridge.cacheByKey.put(1793570052, found);
                                    method = found;
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                e = thrown;
                                break select;
                            }
                            int filler = 2 % 2;
                        }
                    }
                }
            }
            // A throwable with a cause is unwrapped one level, so the underlying error is what the
            // caller sees.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave decryptInto without being declared or wrapped.
            throw rethrow(undeclared);
        }
    }

    static void initByteTable() {
        // Sets the table that buildName walks; initByteTable must run before any call to
        // buildName.
        byteTable = new byte[0];
        byteTableSeed = 79;
    }

    // Builds a method name by walking the byte table.
    private static String buildName(int count, byte start, short position) {
        // position sets the first table index (3 * position + 4), start sets the first byte (3 *
        // start + 112), and count sets the output length (4 * count + 1). The call (0, 1, 0) gives
        // index 4 and length 1.
        int index = 3 * position;
        index += 4;
        int current = 3 * start;
        current += 112;
        int length = 4 * count;
        length++;
        int written = 0;
        byte[] table = byteTable;
        byte[] out = new byte[length];
        int previous = 0;
        int delta = 0;
        int emit;
        // With a null table the loop starts by stepping; otherwise it emits the first byte at
        // once, so a one-byte name never reads the table.
        if (table == null) {
            previous = current;
            delta = index;
            emit = 0;
        } else {
            emit = 1;
        }
        // Each cycle emits current, reads delta = table[index], advances index, and sets current =
        // previous - delta. For example, a first byte of 112 followed by a delta of 5 gives 107
        // next.
        while (true) {
            if (emit != 0) {
                out[written++] = (byte) current;
                if (written == length) {
                    // This String(byte[], int hibyte) constructor makes each char (0 << 8) | (b &
                    // 0xff), one char per byte.
                    return new String(out, 0);
                }
                previous = current;
                delta = table[index];
                emit = 0;
                continue;
            }
            index++;
            current = previous + -delta;
            emit = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(x).
        throw (T) thrown;
    }
}
