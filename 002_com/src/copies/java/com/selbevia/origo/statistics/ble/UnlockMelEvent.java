/*
 * Builds an unlock statistics event. The constructor hands thirteen key/value entries from
 * buildEntries to the superclass. When the mobile keys API returns non-null objects, it then adds
 * a device-enforcement flag and a work-profile package to the shared metadata map, and finally
 * calls complete(). Every map key is produced at runtime by decryptBlocks or decodeString, which
 * write their String result into slot 0 of a one-element array supplied by the caller. Both
 * decoders read the static key, table and flag fields set in the static initializer and keep
 * updating the shared cursorA/cursorB counters. Reflective methods they call are resolved once and
 * cached in ReflectionCache.methods under fixed integer ids.
 */
package com.selbevia.origo.statistics.ble;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.selvarel.stream.BlockCursor;
import com.selvarel.stream.Range;
import com.selvarel.stream.reflect.ReflectionCache;
import com.selbevia.origo.OrigoMobileKeysImpl;
import com.selbevia.origo.api.OrigoAdditionalMetadata;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.api.OrigoMobileKeys;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.codec.StringCodec;
import com.selbevia.origo.statistics.StatisticsMelEvent;
import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.scanhistory.ScanHistoryStats;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

/**
 * MEL statistics event for an unlock attempt.
 */
public final class UnlockMelEvent extends MelStatisticsEvent {

    /**
     * keyOne to keyFour are the 16-bit round keys read by decryptBlocks; each is XORed with a long
     * constant and cast to int and then char before use, so only the low 16 bits of that XOR take
     * part in the mixing.
     */
    private static char keyOne;
    private static char keyTwo;
    private static char keyThree;
    private static char keyFour;
    /**
     * Alphabet for decodeString. When non-null, each entry is first passed through a reflectively
     * resolved int-to-char method into a fresh array, and output characters are then looked up in
     * that decoded copy.
     */
    private static char[] charTable;
    /**
     * Passed to a reflectively resolved int method inside decodeString; the int it returns is
     * subtracted from every output character.
     */
    private static int offsetSeed;
    /**
     * decodeString tests decodeBytes first, so while it is true the char and int inputs are never
     * read; decodeChars matters only once decodeBytes is false.
     */
    private static boolean decodeChars;
    private static boolean decodeBytes;
    /**
     * Rolling counters shared by both decoders. Each update adds a positive constant to one
     * counter and stores the sum modulo 128 in the other, so both stay within 0..127 given their
     * starting values of 0 and 1.
     */
    private static int cursorA;
    private static int cursorB;
    /**
     * Read by methodName as a sequence of step values, and by decryptBlocks for its length and
     * second element when building method names; initByteTable assigns it.
     */
    private static byte[] byteTable;
    private static int byteOffset;

    static {
        // Runs first so that byteTable exists before anything else in the class can read it
        // through methodName.
        initByteTable();
        // Starting counter values; all later updates derive from these through the modulo-128
        // arithmetic.
        cursorA = 0;
        cursorB = 1;
        keyOne = '\u6dce';
        keyTwo = '\uc4cb';
        keyThree = '\uce65';
        keyFour = '\u82b4';
        // Assigned non-null, so decodeString always takes its table-decoding pass before any
        // lookups.
        charTable = new char[]{};
        offsetSeed = 1585975887;
        decodeChars = true;
        decodeBytes = true;
    }

    /**
     * Java requires the super call to come first, so the entry array is computed by the static
     * buildEntries from the raw arguments. Instance state is touched only after super returns.
     */
    public UnlockMelEvent(
            final UnlockMelEventType unlockMelEventType,
            final Reader reader,
            final List<String> scanResponseVendorSpecificAdStructures,
            final OrigoEndpointInfo origoEndpointInfo,
            final AuthenticationInfo authenticationInfo,
            final boolean isOnline) {

        // The event type is fixed to UNLOCK; the entry array is passed as built, with its thirteen
        // slots in the order buildEntries fills them.
        super(StatisticsMelEvent.EventType.UNLOCK, buildEntries(
                unlockMelEventType,
                reader,
                scanResponseVendorSpecificAdStructures,
                origoEndpointInfo,
                authenticationInfo,
                isOnline
        ));

        // getMobileKeys may return null, and the enforcement flag is recorded only when it does
        // not. Without the check, isDeviceEnforcementEnabled would throw on null.
        final OrigoMobileKeys mobileKeys = OrigoMobileKeysApi.getInstance().getMobileKeys();
        if (mobileKeys != null) {
            // sharedMetadata is reached through the superclass name, so it is shared by every
            // event instance. A later event puts its value under the same interned key.
            AbstractMap metadata = StatisticsMelEvent.sharedMetadata;
            Object[] enforcementKey;
            // The key is not a literal: decodeString receives an offset of 127 adjusted by a
            // platform call and leaves the key text in enforcementKey[0]. It is interned so that
            // equal keys share one String instance.
            decodeString(null, 127 + TextUtils.getTrimmedLength(""), null,
                    "", enforcementKey = new Object[1]);
            metadata.put(((String) enforcementKey[0]).intern(),
                    mobileKeys.isDeviceEnforcementEnabled());
        }

        // The cast throws ClassCastException if the API returns a different implementation; a null
        // result passes the cast and is filtered by the check below.
        final OrigoMobileKeysImpl origoMobileKeysImpl = (OrigoMobileKeysImpl)
                OrigoMobileKeysApi.getInstance().getOrigoMobileKeysImpl();
        if (origoMobileKeysImpl != null) {
            AbstractMap metadata = StatisticsMelEvent.sharedMetadata;
            Object[] packageKey;
            // Same decoding pattern as above, with a different platform call feeding the offset,
            // so this key is produced independently of the enforcement key.
            decodeString(null, 127 + KeyEvent.getDeadChar(0, 0), null, "", packageKey = new Object[1]);
            metadata.put(((String) packageKey[0]).intern(), origoMobileKeysImpl.workProfilePackage());
        }

        // Called only after both optional metadata puts, so whatever complete() does sees those
        // values already in sharedMetadata.
        complete();
    }

    // Builds the event entries; every key is decoded at runtime.
    private static Map.Entry[] buildEntries(
            final UnlockMelEventType unlockMelEventType,
            final Reader reader,
            final List<String> scanResponseVendorSpecificAdStructures,
            final OrigoEndpointInfo origoEndpointInfo,
            final AuthenticationInfo authenticationInfo,
            final boolean isOnline) {
        // Slots are filled by index 0 to 12 in a fixed order; adding an entry means growing this
        // size and giving it a new index.
        Map.Entry[] entries = new Map.Entry[13];
        Object[] typeKey;
        // decryptBlocks keeps only the first length characters of its output. The value passed
        // here is 4 adjusted by a platform call, so the key's length comes from this argument and
        // not from the source.
        decryptBlocks("", 4 + TextUtils.getOffsetAfter("", 0), typeKey = new Object[1]);
        entries[0] = new AbstractMap.SimpleEntry<>(((String) typeKey[0]).intern(), unlockMelEventType.name());
        Object[] rssiKey;
        // decodeString path: the offset argument is added to each input byte before the alphabet
        // lookup, so it shifts which alphabet entries are picked.
        decodeString(null, 127 + KeyEvent.keyCodeFromString(""), null, "", rssiKey = new Object[1]);
        // reader is optional: every value derived from it falls back to "" when it is null, so
        // entries never hold null for a missing reader.
        entries[1] = new AbstractMap.SimpleEntry<>(((String) rssiKey[0]).intern(),
                reader != null ? String.valueOf(reader.rssi()) : "");
        Object[] scanResponseKey;
        decryptBlocks("", 7 - (ViewConfiguration.getEdgeSlop() >> 16),
                scanResponseKey = new Object[1]);
        // Scan response bytes are stored as a hex string built by
        // OrigoAdditionalMetadata.bytesToHexString, not as raw bytes.
        entries[2] = new AbstractMap.SimpleEntry<>(((String) scanResponseKey[0]).intern(),
                reader != null
                        ? OrigoAdditionalMetadata.bytesToHexString(reader.getOptionalScanResponseData())
                        : "");
        Object[] addressKey;
        decodeString(null, 127 + (ViewConfiguration.getFadingEdgeLength() >> 16), null,
                "", addressKey = new Object[1]);
        // The reader address is not stored as is. It passes through StringCodec.hashToHex, and
        // both a null reader and a null address give "".
        entries[3] = new AbstractMap.SimpleEntry<>(((String) addressKey[0]).intern(),
                reader != null && reader.address() != null ? StringCodec.hashToHex(reader.address()) : "");
        Object[] adStructuresKey;
        decodeString(null, 127 - TextUtils.getCapsMode("", 0, 0), null, "",
                adStructuresKey = new Object[1]);
        // The list object itself is the value. It is not checked or copied here, so a null list is
        // stored as null.
        entries[4] = new AbstractMap.SimpleEntry<>(((String) adStructuresKey[0]).intern(),
                scanResponseVendorSpecificAdStructures);
        // uptimeMillis only feeds the sign test: the offset is 128 minus the sign of the value,
        // e.g. 128 - 1 = 127 for any positive uptime.
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] seosIdKey;
        decodeString(null, 128 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), null, "",
                seosIdKey = new Object[1]);
        // origoEndpointInfo is dereferenced without a null check, so callers must pass a non-null
        // value or a NullPointerException is thrown here.
        entries[5] = new AbstractMap.SimpleEntry<>(((String) seosIdKey[0]).intern(), origoEndpointInfo.getSeosId());
        Object[] firstLongKey;
        decodeString(null, 127 - KeyEvent.getDeadChar(0, 0), null, "",
                firstLongKey = new Object[1]);
        // ScanHistoryStats.dispatch receives the reader in an array, two products of int constants
        // evaluated with 32-bit wraparound, and the current time truncated to int. The result is
        // cast to Long and stored as a decimal string.
        entries[6] = new AbstractMap.SimpleEntry<>(((String) firstLongKey[0]).intern(),
                reader != null
                        ? String.valueOf(((Long) ScanHistoryStats.dispatch(new Object[]{reader},
                        -2016091947 * 2052395416, 2016091947 * 1139957918,
                        (int) System.currentTimeMillis())).longValue()) : "");
        // As with uptimeMillis, only the sign of elapsedRealtime is used to form the offset.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] secondLongKey;
        // Same 128-minus-sign offset form as the seosId key, but computed from a different clock.
        decodeString(null, 128 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), null,
                "", secondLongKey = new Object[1]);
        entries[7] = new AbstractMap.SimpleEntry<>(((String) secondLongKey[0]).intern(),
                reader != null
                        ? String.valueOf(((Long) ScanHistoryStats.dispatch(new Object[]{reader},
                        -1711731509 * -1892511520, 1711731509 * -813524995,
                        (int) System.currentTimeMillis())).longValue()) : "");
        // The thread id is shifted right by 22 before being subtracted from 127, so only its high
        // bits affect the offset.
        Object[] thirdLongKey;
        decodeString(null, 127 - (android.os.Process.myTid() >> 22), null,
                "", thirdLongKey = new Object[1]);
        // Same dispatch call shape as the two entries above; only the two constant products differ
        // between the three calls.
        entries[8] = new AbstractMap.SimpleEntry<>(((String) thirdLongKey[0]).intern(),
                reader != null
                        ? String.valueOf(((Long) ScanHistoryStats.dispatch(new Object[]{reader},
                        -1926795267 * 776108584, 1926795267 * 776108584,
                        (int) System.currentTimeMillis())).longValue()) : "");
        // complexToFraction is evaluated only for its sign, which is added to 6 to form the length
        // argument.
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] readerTextKey;
        decryptBlocks("",
                6 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                readerTextKey = new Object[1]);
        // The dispatch result is cast straight to String, so a non-String return would throw
        // ClassCastException here.
        entries[9] = new AbstractMap.SimpleEntry<>(((String) readerTextKey[0]).intern(),
                reader != null
                        ? (String) ScanHistoryStats.dispatch(new Object[]{reader},
                        857408537 * 1476766013, -857408537 * -1123090402,
                        (int) System.currentTimeMillis()) : "");
        Object[] nameKey;
        decryptBlocks("", 7 + (ViewConfiguration.getDoubleTapTimeout() >> 16),
                nameKey = new Object[1]);
        // getName is stored as returned, so a null name from a non-null reader is kept as null
        // rather than "".
        entries[10] = new AbstractMap.SimpleEntry<>(((String) nameKey[0]).intern(),
                reader != null ? reader.getName() : "");
        Object[] authenticationKey;
        decodeString(null, 127 + View.MeasureSpec.getMode(0), null, "", authenticationKey = new Object[1]);
        // authenticationInfo is optional; when present, it goes through the same dispatch call as
        // the reader values and its result is cast to String.
        entries[11] = new AbstractMap.SimpleEntry<>(((String) authenticationKey[0]).intern(),
                authenticationInfo != null
                        ? (String) ScanHistoryStats.dispatch(new Object[]{authenticationInfo},
                        -559963413 * 1484809930, 559963413 * 740394369,
                        (int) System.currentTimeMillis()) : "");
        // Only the sign of the scroll friction enters the offset, as 128 minus that sign.
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] onlineKey;
        decodeString(null, 128 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), null,
                "", onlineKey = new Object[1]);
        // Stored as a boxed Boolean, unlike most other entries, which are strings.
        entries[12] = new AbstractMap.SimpleEntry<>(((String) onlineKey[0]).intern(), Boolean.valueOf(isOnline));
        return entries;
    }

    // Deciphers the source two characters at a time and stores the result in out[0].
    private static void decryptBlocks(String source, int length, Object[] out) {
        // Every Throwable from the body, including checked exceptions from reflection, reaches the
        // outer catch and is rethrown unchanged through rethrow. This is why the method declares
        // no exceptions.
        try {
            Object value = source;
            Object[] result = out;
            int padding = 2 % 2;
            // A null source skips the conversion and fails with NullPointerException at
            // input.length below; that exception is then rethrown as is.
            if (value != null) {
                // Counter bookkeeping: cursorB plus 73 modulo 128 becomes cursorA, and cursorA
                // later feeds cursorB again.
                int counter = cursorB + 73;
                cursorA = counter % 128;
                switch (counter % 2 != 0 ? 82 : 98) {
                    case 98:
                        value = ((String) value).toCharArray();
                        break;
                    default:
                        value = ((String) value).toCharArray();
                        try {
                            ((Object) null).hashCode();
                            break;
                        } catch (Throwable thrown) {
                            throw thrown;
                        }
                }
                int nextCounter = cursorA + 71;
                cursorB = nextCounter % 128;
                if (nextCounter % 2 == 0) {}
                int innerPadding = 2 % 2;
            }
            // output has the same length as input, and length only limits how much of it ends up
            // in the String. A length larger than the input makes new String throw
            // StringIndexOutOfBoundsException.
            char[] input = (char[]) value;
            int outputLength = length;
            // cursor.position is both the read and write index. This loop never changes it: it
            // moves only through the reflective call made after each pair.
            BlockCursor cursor = new BlockCursor();
            char[] output = new char[input.length];
            cursor.position = 0;
            // Input is processed two characters at a time. The code reads input[position + 1], so
            // an odd-length source throws ArrayIndexOutOfBoundsException on its last block.
            char[] pair = new char[2];
            int loopPadding = 2 % 2;
            blocks: while (true) {
                switch (cursor.position < input.length ? 1 : 0) {
                    case 0:
                        result[0] = new String(output, 0, outputLength);
                        return;
                    default:
                        {
                            int blockCounter = cursorA + 39;
                            cursorB = blockCounter % 128;
                            if (blockCounter % 2 == 0) {}
                            pair[0] = input[cursor.position];
                            pair[1] = input[cursor.position + 1];
                            // sum starts at 58224 and drops by 40503 after each of the 16 rounds.
                            // In int arithmetic it ends at 58224 - 16 * 40503 = -589824, and each
                            // round uses its current value.
                            int sum = 58224;
                            int round = 0;
                            Throwable failure;
                            while (true) {
                                // Each round first replaces the right half using the left half,
                                // then replaces the left half using the new right half; the order
                                // matters because the second step reads the first step's result.
                                if (round < 16) {
                                    int roundCounter = cursorB + 5;
                                    cursorA = roundCounter % 128;
                                    if (roundCounter % 2 != 0) {}
                                    char right = pair[1];
                                    // Because + binds tighter than ^ in Java, this computes
                                    // (pair[0] + sum) XOR ((pair[0] << 4) + key). The shifted half
                                    // and the key are passed on separately to the reflective
                                    // method.
                                    int mixed = pair[0] + sum ^ (pair[0] << 4)
                                            + (char) (int) (keyThree ^ 0x8245839903f24adaL);
                                    int shifted = pair[0] >>> 5;
                                    char key = keyFour;
                                    char rightValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) key;
                                        args[2] = shifted;
                                        args[1] = mixed;
                                        args[0] = (int) right;
                                        // The combining method is looked up under id -267867185.
                                        // On a miss its class comes from
                                        // ReflectionCache.resolveClass with three computed ints
                                        // and its name from methodName, and later calls reuse the
                                        // cached Method. Both halves share the id, so whichever
                                        // resolves first serves the other.
                                        Object cached = ReflectionCache.methods.get(-267867185);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            int classId = 27 + (ViewConfiguration.getDoubleTapTimeout() >> 16);
                                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                            Method resolved = ((Class) ReflectionCache.resolveClass(classId,
                                                    (char) (complexToFraction > 0.0F ? 1
                                                    : complexToFraction == 0.0F ? 0 : -1),
                                                    427 - View.combineMeasuredStates(0, 0)))
                                                    .getMethod(methodName((byte) 0, (byte) -byteTable[1], (byte) 0),
                                                    int.class, int.class, int.class, int.class);
                                            ReflectionCache.methods.put(-267867185, resolved);
                                            method = resolved;
                                        }
                                        // Invoked with a null receiver, so the target must be
                                        // static. Its char result comes back boxed as Character
                                        // and is unboxed into the new right half.
                                        rightValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break;
                                    }
                                    pair[1] = rightValue;
                                    char left = pair[0];
                                    // Same precedence as the first half: (pair[1] + sum) XOR
                                    // ((pair[1] << 4) + key), built from the already updated right
                                    // half.
                                    int mixedRight = pair[1] + sum ^ (pair[1] << 4)
                                            + (char) (int) (keyOne ^ 0x8245839903f24adaL);
                                    int shiftedRight = pair[1] >>> 5;
                                    char secondKey = keyTwo;
                                    char leftValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) secondKey;
                                        args[2] = shiftedRight;
                                        args[1] = mixedRight;
                                        args[0] = (int) left;
                                        Object cached = ReflectionCache.methods.get(-267867185);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            long elapsedRealtime = SystemClock.elapsedRealtime();
                                            Method resolved = ((Class) ReflectionCache.resolveClass(28
                                                    - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                                    (char) (-1 - MotionEvent.axisFromString("")),
                                                    426 - ExpandableListView.getPackedPositionChild(0L)))
                                                    .getMethod(methodName((byte) 0, (byte) -byteTable[1], (byte) 0),
                                                    int.class, int.class, int.class, int.class);
                                            ReflectionCache.methods.put(-267867185, resolved);
                                            method = resolved;
                                        }
                                        leftValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break;
                                    }
                                    pair[0] = leftValue;
                                    // Lowered only after both halves are updated, so the two
                                    // halves of one round see the same sum.
                                    sum -= 40503;
                                    round++;
                                    continue;
                                }
                                // Both processed characters are written back at the same positions
                                // they were read from, before the cursor moves on.
                                output[cursor.position] = pair[0];
                                output[cursor.position + 1] = pair[1];
                                // Advances the block cursor through a reflective static method
                                // cached under id 1019383188, which receives the cursor as both
                                // arguments. Without this call the outer loop would reprocess the
                                // same pair forever.
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Object cached = ReflectionCache.methods.get(1019383188);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Class cursorClass = (Class) ReflectionCache.resolveClass(
                                                -29 + AndroidCharacter.getMirror('0'),
                                                (char) KeyEvent.getDeadChar(0, 0),
                                                857 - (ViewConfiguration.getScrollBarSize() >> 8));
                                        // The method name for the cursor step is derived from
                                        // byteTable's length cast to byte, so changing that table
                                        // changes which method is looked up.
                                        byte tableLength = (byte) byteTable.length;
                                        Method resolved = cursorClass.getMethod(
                                                methodName((byte) 0, tableLength, (byte) (tableLength - 4)),
                                                Object.class, Object.class);
                                        ReflectionCache.methods.put(1019383188, resolved);
                                        method = resolved;
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                int stepPadding = 2 % 2;
                                // Restarts the outer loop, which re-checks position against
                                // input.length before reading the next pair.
                                continue blocks;
                            }
                            // Reached only through a break after a failure. Method.invoke wraps a
                            // target's exception in InvocationTargetException, so the cause, when
                            // present, is thrown instead of the wrapper.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                }
            }
        } catch (Throwable undeclared) {
            // rethrow never returns normally; the throw keyword only satisfies the compiler's flow
            // analysis.
            throw rethrow(undeclared);
        }
    }

    // Decodes the source through the character table and stores the result in out[0].
    private static void decodeString(String charSource, int offset, int[] intSource, String byteSource, Object[] out) {
        // As in decryptBlocks, every Throwable, checked or not, is caught here and rethrown
        // unchanged.
        try {
            Object bytesValue = byteSource;
            Object charsValue = charSource;
            Object[] result = out;
            int padding = 2 % 2;
            // Counter bookkeeping only: cursorA plus 87 modulo 128 becomes cursorB.
            int counter = cursorA + 87;
            cursorB = counter % 128;
            if (counter % 2 == 0) {}
            // The byte source is converted with getBytes using the given charset name. An
            // unsupported name throws UnsupportedEncodingException, which the outer catch
            // rethrows.
            if (bytesValue != null) {
                bytesValue = ((String) bytesValue).getBytes("");
                int bytesPadding = 2 % 2;
            }
            byte[] bytes = (byte[]) bytesValue;
            // charSource is converted to a char array only when non-null. Every call in this class
            // passes null for it and for intSource.
            switch (charsValue != null ? 1 : 0) {
                case 0:
                    break;
                default:
                    {
                        int charCounter = cursorA + 105;
                        cursorB = charCounter % 128;
                        if (charCounter % 2 == 0) {}
                        charsValue = ((String) charsValue).toCharArray();
                        break;
                    }
            }
            char[] chars = (char[]) charsValue;
            // base is added to each input value on the byte path and subtracted on the char and
            // int paths before the alphabet lookup.
            int base = offset;
            int[] ints = intSource;
            byte[] byteInput = bytes;
            // range.min is the next output index and range.max the input length. Input is read
            // from the end, so the output is the input reversed and mapped through the alphabet.
            Range range = new Range();
            char[] table = charTable;
            Throwable failure;
            decode: {
                // The decoded alphabet goes into a new array and charTable itself is never
                // changed, so this pass is repeated on every call.
                if (table != null) {
                    char[] source = table;
                    int tableLength = source.length;
                    char[] decodedTable = new char[tableLength];
                    int index = 0;
                    int tablePadding = 2 % 2;
                    while (true) {
                        switch (index < tableLength ? 0 : 1) {
                            case 0:
                                {
                                    int tableCounter = cursorB + 63;
                                    cursorA = tableCounter % 128;
                                    switch (tableCounter % 2 != 0 ? 0 : 1) {
                                        case 0:
                                            {
                                                int slot = index;
                                                char encoded = source[index];
                                                char decodedChar;
                                                try {
                                                    Object[] args = {(int) encoded};
                                                    // Each table entry is mapped by a static int-to-char
                                                    // method cached under id -682636429 and resolved on
                                                    // first use by an empty-named lookup through
                                                    // ReflectionCache.resolveClass.
                                                    Object cached = ReflectionCache.methods.get(-682636429);
                                                    Object method;
                                                    if (cached != null) {
                                                        method = cached;
                                                    } else {
                                                        Method resolved = ((Class) ReflectionCache.resolveClass(19
                                                                + KeyEvent.getDeadChar(0, 0),
                                                                (char) (35112
                                                                + (ViewConfiguration.getJumpTapTimeout() >> 16)),
                                                                1394 + (ViewConfiguration.getKeyRepeatDelay() >> 16)))
                                                                .getMethod("", int.class);
                                                        ReflectionCache.methods.put(-682636429, resolved);
                                                        method = resolved;
                                                    }
                                                    decodedChar = (Character) ((Method) method).invoke(null, args);
                                                } catch (Throwable thrown) {
                                                    failure = thrown;
                                                    break;
                                                }
                                                // Each decoded entry goes into the same slot it came
                                                // from, so the decoded table keeps the original
                                                // ordering.
                                                decodedTable[slot] = decodedChar;
                                                index <<= 0;
                                                continue;
                                            }
                                        default:
                                            {
                                                int slot = index;
                                                char encoded = source[index];
                                                char decodedChar;
                                                try {
                                                    Object[] args = {(int) encoded};
                                                    Object cached = ReflectionCache.methods.get(-682636429);
                                                    Object method;
                                                    if (cached != null) {
                                                        method = cached;
                                                    } else {
                                                        Method resolved = ((Class) ReflectionCache.resolveClass(18
                                                                - ExpandableListView.getPackedPositionChild(0L),
                                                                (char) (35112 - Drawable.resolveOpacity(0, 0)),
                                                                1394
                                                                + (ViewConfiguration.getMaximumFlingVelocity() >> 16)))
                                                                .getMethod("", int.class);
                                                        ReflectionCache.methods.put(-682636429, resolved);
                                                        method = resolved;
                                                    }
                                                    decodedChar = (Character) ((Method) method).invoke(null, args);
                                                } catch (Throwable thrown) {
                                                    failure = thrown;
                                                    break;
                                                }
                                                decodedTable[slot] = decodedChar;
                                                index++;
                                                continue;
                                            }
                                    }
                                    // A failed lookup breaks out of the parity switch and lands
                                    // here with failure set, which skips straight to the
                                    // unwrap-and-rethrow at the end.
                                    break decode;
                                }
                            default:
                                // Once every slot is decoded, the working table is swapped for the
                                // decoded copy, and the following break leaves the loop.
                                table = decodedTable;
                                break;
                        }
                        break;
                    }
                }
                // If charTable were null the table pass is skipped, alphabet is null, and the
                // first lookup below throws NullPointerException.
                char[] alphabet = table;
                // offsetSeed goes through a static int method cached under id -1269009082. Its
                // result, delta, is subtracted from every output character on all three paths.
                int seed = offsetSeed;
                int shift;
                try {
                    Object[] args = {seed};
                    Object cached = ReflectionCache.methods.get(-1269009082);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class resolvedClass = (Class) ReflectionCache.resolveClass(20
                                + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                (char) (1 + TextUtils.indexOf("", '0', 0)), 1101 - KeyEvent.keyCodeFromString(""));
                        byte zero = (byte) 0;
                        byte sameZero = (byte) zero;
                        // The name comes from methodName with all seeds zero, so it takes the
                        // shortest path through that builder.
                        Method resolved = resolvedClass.getMethod(methodName(zero, sameZero, (byte) sameZero), int.class);
                        ReflectionCache.methods.put(-1269009082, resolved);
                        method = resolved;
                    }
                    shift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                int delta = shift;
                // Byte path: taken whenever decodeBytes is true, and it returns directly, so the
                // char and int paths below are skipped.
                if (decodeBytes) {
                    byte[] input = byteInput;
                    range.max = input.length;
                    char[] decoded = new char[range.max];
                    range.min = 0;
                    int bytesCounter = cursorA + 95;
                    cursorB = bytesCounter % 128;
                    if (bytesCounter % 2 == 0) {
                        int branchPadding = 3 >>> 2;
                    } else {
                        int branchPadding = 2 % 2;
                    }
                    while (range.min < range.max) {
                        // Example with three input bytes: min 0 reads input[2], min 1 reads
                        // input[1], and min 2 reads input[0]. Bytes are signed, so a negative byte
                        // lowers the index. The looked-up char minus delta is truncated to 16
                        // bits.
                        decoded[range.min] = (char) (alphabet[input[range.max - 1 - range.min] + base] - delta);
                        // This loop never changes range.min itself; it relies on the static method
                        // cached under id 1793570052, called with range twice, to move it forward.
                        try {
                            Object[] args = new Object[2];
                            args[1] = range;
                            args[0] = range;
                            Object cached = ReflectionCache.methods.get(1793570052);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                float pointLength = PointF.length(0.0F, 0.0F);
                                Class rangeClass = (Class) ReflectionCache.resolveClass(
                                        19 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                        (char) (2982 + TextUtils.indexOf("", "", 0)),
                                        1221 - (KeyEvent.getMaxKeyCode() >> 16));
                                byte zero = (byte) 0;
                                byte three = (byte) (zero + 3);
                                Method resolved = rangeClass.getMethod(methodName(zero, three, (byte) (three - 3)),
                                        Object.class, Object.class);
                                ReflectionCache.methods.put(1793570052, resolved);
                                method = resolved;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        int stepPadding = 2 % 2;
                    }
                    // The whole reversed, mapped array becomes the result; there is no length
                    // argument on this path.
                    result[0] = new String(decoded);
                    return;
                }
                // Char path, used only when decodeBytes is false: it mirrors the byte path but
                // subtracts base instead of adding it.
                if (decodeChars) {
                    char[] input = chars;
                    range.max = input.length;
                    char[] decoded = new char[range.max];
                    range.min = 0;
                    while (true) {
                        switch (range.min < range.max ? 0 : 1) {
                            case 1:
                                result[0] = new String(decoded);
                                return;
                            default:
                                {
                                    int charsCounter = cursorB + 69;
                                    cursorA = charsCounter % 128;
                                    if (charsCounter % 2 != 0) {}
                                    // Same reversed read as the byte path, with base subtracted:
                                    // for an input of length 4, output index 1 reads input[2].
                                    decoded[range.min] = (char) (alphabet[input[range.max - 1 - range.min] - base] - delta);
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = range;
                                        args[0] = range;
                                        Object cached = ReflectionCache.methods.get(1793570052);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            int classId = 19 - Color.blue(0);
                                            char classKey = (char) (2982 + (ViewConfiguration.getTouchSlop() >> 8));
                                            float complexToFloat = TypedValue.complexToFloat(0);
                                            Class rangeClass = (Class) ReflectionCache.resolveClass(classId, classKey,
                                                    1221 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                                            byte zero = (byte) 0;
                                            byte three = (byte) (zero + 3);
                                            Method resolved = rangeClass.getMethod(methodName(zero, three, (byte) (three - 3)),
                                                    Object.class, Object.class);
                                            ReflectionCache.methods.put(1793570052, resolved);
                                            method = resolved;
                                        }
                                        ((Method) method).invoke(null, args);
                                        // After the reflective step advances range.min, the loop
                                        // continues so the switch can re-check it against
                                        // range.max.
                                        continue;
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                }
                        }
                    }
                }
                // Int path, reached only when both flags are false. It advances range.min directly
                // with ++ instead of the reflective call.
                int[] input = ints;
                range.max = input.length;
                char[] decoded = new char[range.max];
                range.min = 0;
                while (true) {
                    switch (range.min < range.max ? 39 : 5) {
                        case 5:
                            result[0] = new String(decoded);
                            return;
                        default:
                            decoded[range.min] = (char) (alphabet[input[range.max - 1 - range.min] - base] - delta);
                            range.min++;
                            continue;
                    }
                }
            }
            // Reached only through break decode after a failure. The cause of a reflection wrapper
            // is thrown in preference to the wrapper itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Called from the static initializer before any other field is assigned. methodName and
     * decryptBlocks read byteTable, so it must be set before decoding starts.
     */
    static void initByteTable() {
        byteTable = new byte[]{};
        byteOffset = 168;
    }

    // Builds a reflective method name from the byte table.
    private static String methodName(byte lengthSeed, int firstSeed, short positionSeed) {
        // The first output byte is 115 minus firstSeed, and each later byte is the previous value
        // plus the next table step.
        int value = 115 - firstSeed;
        int index = 0;
        // The name length is 1 - 3 * lengthSeed. Every caller passes lengthSeed 0, which gives a
        // one-byte array with lastIndex 0, so the first byte is emitted and the method returns
        // without reading the table.
        int lastIndex = 1 - 3 * lengthSeed;
        // Table reading starts at 4 - 3 * positionSeed and moves forward one entry per emitted
        // byte after the first.
        int tablePosition = 4 - 3 * positionSeed;
        byte[] table = byteTable;
        byte[] name = new byte[lastIndex];
        lastIndex--;
        int previous = 0;
        int step = 0;
        int emit;
        // emit switches between writing the current value and computing the next one; with a
        // non-null table the loop starts by writing.
        if (table == null) {
            previous = lastIndex;
            step = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                name[index] = (byte) value;
                if (index == lastIndex) {
                    // new String(byte[], int hibyte) builds each char as (hibyte << 8) | (b &
                    // 0xff). With hibyte 0, each byte maps to a char in 0..255.
                    return new String(name, 0);
                }
                index++;
                previous = value;
                // The step for the next byte is read here and applied on the following pass as
                // value = previous + step.
                step = table[tablePosition];
                emit = 0;
                continue;
            }
            tablePosition++;
            value = previous + step;
            emit = 1;
        }
    }

    /**
     * T is inferred as RuntimeException at the call sites, so the compiler treats the throw as
     * unchecked, while the original Throwable, even a checked one, is thrown unchanged. The return
     * type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
