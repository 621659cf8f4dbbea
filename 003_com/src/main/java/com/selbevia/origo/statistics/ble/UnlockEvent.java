/*
 * Builds the unlock statistics event. The constructor passes the UNLOCK type and thirteen
 * key/value entries from createEntries to BasicStatisticsEvent, and getNumericAttributes supplies
 * one numeric attribute. Every entry key, and the numeric attribute's key, is text produced at run
 * time by decodeBlocks or decodeChars; each hands its result back through a one-slot Object array,
 * and the caller interns it. Both decoders reach helper methods through ReflectionBridge and keep
 * each resolved Method in ReflectionBridge.cache under a fixed int id. They also update the shared
 * counters stateA and stateB, whose parity picks between two code paths. Any failure is unwrapped
 * to its cause and rethrown unchecked by sneakyThrow.
 */
package com.selbevia.origo.statistics.ble;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.app.archive.loader.ReflectionBridge;
import com.stream.cipher.BlockTables;
import com.stream.cipher.IntPair;
import com.selbevia.origo.api.OrigoAdditionalMetadata;
import com.selbevia.origo.api.OrigoEndpointInfo;
import com.selbevia.origo.codec.TextCodec;
import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.rssi.RssiStatistics;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class UnlockEvent extends BasicStatisticsEvent {

    /**
     * Raw schedule words. decodeBlocks passes each element through a reflectively found int-to-int
     * helper into new arrays, so this array itself is never reassigned or written.
     */
    private static int[] keyTable = new int[]{};

    /**
     * Shared step counters: code adds a constant to one of them and stores the sum modulo 128 in
     * the other, and the parity of such a sum chooses which of two code paths runs. Both decoders
     * touch them without synchronization.
     */
    private static int stateA = 0;
    private static int stateB = 1;

    /**
     * Byte deltas read by methodName: after the first byte, each byte of a longer name is the
     * previous byte plus the next entry here. Its length is also used as the start argument in one
     * decodeBlocks lookup.
     */
    private static byte[] stringBytes = new byte[]{};
    private static int stringBase = 36;

    /**
     * Mixed into each value that decodeChars gets back from its per-character helper: added as a
     * remainder on one branch and combined by XOR on the other.
     */
    private static long seed = -1819939922327341621L;

    /**
     * indexA is only read, in getNumericAttributes, and indexB is only written there, so the
     * branch taken there depends only on indexA's starting value.
     */
    private static int indexA = 0;
    private static int indexB = 1;

    /**
     * The entries come from a static helper because the super call must come first and cannot use
     * instance state. keyDescriptor must not be null, while lockDescriptor and authenticationInfo
     * may be null.
     */
    public UnlockEvent(UnlockEventType unlockEventType, Reader lockDescriptor, List<String> uuidList, OrigoEndpointInfo keyDescriptor, AuthenticationInfo authenticationInfo, boolean success) {
        super(StatisticsEvent.EventType.UNLOCK, createEntries(unlockEventType, lockDescriptor, uuidList, keyDescriptor, authenticationInfo, success));
    }

    private static Map.Entry[] createEntries(UnlockEventType unlockEventType, Reader lockDescriptor, List<String> uuidList, OrigoEndpointInfo keyDescriptor, AuthenticationInfo authenticationInfo, boolean success) {
        // Thirteen slots are filled in a fixed order. Each key is read from name[0] right after
        // one decoder call and interned, so equal keys share one String instance.
        Map.Entry[] entries = new Map.Entry[13];
        Object[] name;
        // A fresh one-slot array is assigned to name inside every call, so a key is never read
        // from an earlier call's slot. The second argument is how many decoded chars decodeBlocks
        // keeps.
        decodeBlocks(new int[]{}, 12 - (ViewConfiguration.getPressedStateDuration() >> 16), name = new Object[1]);
        // Stores the enum constant's name, so the value is a String rather than the enum itself.
        entries[0] = new AbstractMap.SimpleEntry<>(((String) name[0]).intern(), unlockEventType.name());
        // For decodeChars, the int argument becomes the starting IntPair.key that its helpers
        // receive.
        decodeChars("", 23053 - View.getDefaultSize(0, 0), name = new Object[1]);
        entries[1] = new AbstractMap.SimpleEntry<>(((String) name[0]).intern(),
                Integer.valueOf(lockDescriptor != null ? lockDescriptor.rssi() : 0));
        decodeBlocks(new int[]{}, 10 + (ViewConfiguration.getTapTimeout() >> 16), name = new Object[1]);
        // Scan-response bytes are stored as hex text, and an empty string is stored when there is
        // no reader.
        entries[2] = new AbstractMap.SimpleEntry<>(((String) name[0]).intern(),
                lockDescriptor != null ? OrigoAdditionalMetadata.bytesToHexString(lockDescriptor.getOptionalScanResponseData()) : "");
        decodeBlocks(new int[]{}, 5 + TextUtils.getOffsetBefore("", 0), name = new Object[1]);
        // The value type depends on the input: a hex hash String when both the reader and its
        // address are present, otherwise Integer 0. Consumers cannot assume one type for this key.
        entries[3] = new AbstractMap.SimpleEntry<>(((String) name[0]).intern(),
                lockDescriptor != null && lockDescriptor.address() != null ? TextCodec.hashToHex(lockDescriptor.address()) : Integer.valueOf(0));
        decodeBlocks(new int[]{}, 18 + Color.green(0), name = new Object[1]);
        // The list reference is stored as given, including null.
        entries[4] = new AbstractMap.SimpleEntry<>(((String) name[0]).intern(), uuidList);
        decodeChars("", 16835385 + Color.rgb(0, 0, 0), name = new Object[1]);
        // keyDescriptor is dereferenced unconditionally, so a null key descriptor ends
        // construction with a NullPointerException.
        entries[5] = new AbstractMap.SimpleEntry<>(((String) name[0]).intern(), keyDescriptor.getSeosId());
        // Only the sign of the maximum volume matters: the key argument is 53088 minus 1 when it
        // is positive, minus 0 when it is zero, and plus 1 when it is negative.
        float maxVolume = AudioTrack.getMaxVolume();
        decodeChars("", 53088 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), name = new Object[1]);
        // Entries 6 to 8 fetch values through RssiStatistics.dispatch with the reader as the only
        // element of the argument array. The two int products wrap on overflow under Java rules
        // and differ between the three calls, and the last argument is the current millisecond
        // time truncated to int. The result is cast to Long, so dispatch must return a Long for
        // these arguments.
        entries[6] = new AbstractMap.SimpleEntry<>(((String) name[0]).intern(),
                Long.valueOf(lockDescriptor != null
                        ? ((Long) RssiStatistics.dispatch(new Object[]{lockDescriptor}, 1865477615 * 1175542058,
                        -1865477615 * -447097618, (int) System.currentTimeMillis())).longValue() : 0L));
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // As with the volume, only the sign of the timeout changes the key argument, by -1, 0 or
        // +1 around 3658.
        decodeChars("", 3658 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), name = new Object[1]);
        entries[7] = new AbstractMap.SimpleEntry<>(((String) name[0]).intern(),
                Long.valueOf(lockDescriptor != null
                        ? ((Long) RssiStatistics.dispatch(new Object[]{lockDescriptor}, 189852429 * 690576467,
                        -189852429 * -325709446, (int) System.currentTimeMillis())).longValue() : 0L));
        decodeBlocks(new int[]{}, 28 - (ViewConfiguration.getTapTimeout() >> 16), name = new Object[1]);
        entries[8] = new AbstractMap.SimpleEntry<>(((String) name[0]).intern(),
                Long.valueOf(lockDescriptor != null
                        ? ((Long) RssiStatistics.dispatch(new Object[]{lockDescriptor}, 1747835337 * 13504595,
                        -1747835337 * 275295613, (int) System.currentTimeMillis())).longValue() : 0L));
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Adds the sign of elapsedRealtime, negated, to 62654 to form the key argument.
        decodeChars("", 62654 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), name = new Object[1]);
        // Same dispatch pattern as entries 6 to 8, but the result is cast to String, and a missing
        // reader gives an empty string.
        entries[9] = new AbstractMap.SimpleEntry<>(((String) name[0]).intern(),
                lockDescriptor != null
                        ? (String) RssiStatistics.dispatch(new Object[]{lockDescriptor}, -1914137771 * -1021758729,
                        1914137771 * -1021758729, (int) System.currentTimeMillis()) : "");
        decodeBlocks(new int[]{}, 11 - (ViewConfiguration.getTapTimeout() >> 16), name = new Object[1]);
        // The reader's name, or an empty string when there is no reader.
        entries[10] = new AbstractMap.SimpleEntry<>(((String) name[0]).intern(), lockDescriptor != null ? lockDescriptor.getName() : "");
        decodeBlocks(new int[]{}, 29 - (ViewConfiguration.getLongPressTimeout() >> 16), name = new Object[1]);
        // Here the argument array carries authenticationInfo instead of the reader, and a null
        // authenticationInfo yields an empty string.
        entries[11] = new AbstractMap.SimpleEntry<>(((String) name[0]).intern(),
                authenticationInfo != null
                        ? (String) RssiStatistics.dispatch(new Object[]{authenticationInfo}, -263470029 * 865546647,
                        263470029 * 1202747839, (int) System.currentTimeMillis()) : "");
        decodeChars("", 53048 + TextUtils.lastIndexOf("", '0', 0), name = new Object[1]);
        entries[12] = new AbstractMap.SimpleEntry<>(((String) name[0]).intern(), Boolean.valueOf(success));
        // The array goes straight to the BasicStatisticsEvent constructor as its entries.
        return entries;
    }

    @Override
    public final Map<String, Number> getNumericAttributes() {
        // Worked case: indexA is 0, so next is 65. That is odd, so the else branch runs and the
        // attribute value is 1, while indexB receives 65 % 128 = 65.
        int next = indexA + 65;
        indexB = next % 128;
        Map<String, Number> map;
        if (next % 2 == 0) {
            Object[] name;
            decodeChars("", 53051 % (ViewConfiguration.getJumpTapTimeout() * 33), name = new Object[1]);
            // Collections.singletonMap returns an immutable one-entry map, so callers cannot add
            // attributes to the returned map.
            map = Collections.singletonMap(((String) name[0]).intern(), 0);
        } else {
            Object[] name;
            decodeChars("", 53051 - (ViewConfiguration.getJumpTapTimeout() >> 16), name = new Object[1]);
            map = Collections.singletonMap(((String) name[0]).intern(), 1);
        }
        return map;
    }

    // Decodes a block-encrypted string; helper methods are resolved by reflection and cached by id.
    private static void decodeBlocks(int[] data, int length, Object[] result) {
        // data holds two ints per 64-bit block, so its length must be even. output gets two chars
        // per int, and only the first length chars become the result.
        try {
            // BlockTables carries the working values: valueA is the index into data, and valueB
            // and valueC are the two 32-bit halves of the current block.
            BlockTables state = new BlockTables();
            // Scratch space for splitting each int into its high and low 16-bit halves.
            char[] block = new char[4];
            char[] output = new char[data.length * 2];
            int[] key = keyTable;
            Throwable failure;
            // Any caught failure stores its Throwable in failure and leaves this labelled block.
            // That skips the result assignment and reaches the rethrow below.
            decode: {
                // Each key word is mapped through the int-to-int helper into a new array, leaving
                // keyTable unchanged. Only the converted array's length is used later.
                if (key != null) {
                    int[] source = key;
                    int count = source.length;
                    int[] converted = new int[count];
                    int i = 0;
                    while (i < count) {
                        int next = stateA + 115;
                        stateB = next % 128;
                        if (next % 2 == 0) {
                            int position = i;
                            int element = source[i];
                            int value;
                            try {
                                Object[] args = {element};
                                // The Method is looked up once and kept under id 625950219. On a
                                // miss, the class is loaded through
                                // ReflectionBridge.invokeWithArgs, and the method is found by the
                                // name methodName builds, with one int parameter.
                                Object cached = ReflectionBridge.cache.get(625950219);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    int classIndex = 1174 - AndroidCharacter.getMirror('0');
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    Class<?> loaded = (Class<?>) ReflectionBridge.invokeWithArgs(classIndex,
                                            (char) (-1 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                            19 + (ViewConfiguration.getEdgeSlop() >> 16));
                                    byte zero = (byte) 0;
                                    Method found = loaded.getMethod(methodName(zero, zero, (byte) (zero | 6)), int.class);
                                    ReflectionBridge.cache.put(625950219, found);
                                    method = found;
                                }
                                // Invoking with a null receiver requires a static method. The
                                // returned Integer is unboxed before it is stored.
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                            converted[position] = value;
                            i--;
                        } else {
                            int position = i;
                            int element = source[i];
                            int value;
                            try {
                                Object[] args = {element};
                                Object cached = ReflectionBridge.cache.get(625950219);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class<?> loaded = (Class<?>) ReflectionBridge.invokeWithArgs(1126 + (ViewConfiguration.getScrollBarSize() >> 8),
                                            (char) Color.green(0), 19 - TextUtils.getOffsetBefore("", 0));
                                    byte zero = (byte) 0;
                                    Method found = loaded.getMethod(methodName(zero, zero, (byte) (zero | 6)), int.class);
                                    ReflectionBridge.cache.put(625950219, found);
                                    method = found;
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                            converted[position] = value;
                            i++;
                        }
                    }
                    key = converted;
                }
                // The schedule is sized by the converted key but filled from a second conversion
                // of keyTable with the same helper, so both arrays have the same length.
                int[] schedule = new int[key.length];
                int[] table = keyTable;
                if (table != null) {
                    int next = stateA + 25;
                    stateB = next % 128;
                    int[] source = table;
                    int count = source.length;
                    int[] converted = new int[count];
                    int i = 0;
                    while (i < count) {
                        int position = i;
                        int element = source[i];
                        int value;
                        try {
                            Object[] args = {element};
                            Object cached = ReflectionBridge.cache.get(625950219);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                float complexToFloat = TypedValue.complexToFloat(0);
                                Class<?> loaded = (Class<?>) ReflectionBridge.invokeWithArgs(1126
                                                + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                        (char) (ViewConfiguration.getTouchSlop() >> 8),
                                        19 + (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                byte zero = (byte) 0;
                                Method found = loaded.getMethod(methodName(zero, zero, (byte) (zero | 6)), int.class);
                                ReflectionBridge.cache.put(625950219, found);
                                method = found;
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                        converted[position] = value;
                        i++;
                        int after = stateB + 101;
                        stateA = after % 128;
                    }
                    table = converted;
                }
                // Copies exactly schedule.length words from the converted table into the working
                // schedule that the rounds reverse and read.
                System.arraycopy(table, 0, schedule, 0, schedule.length);
                // valueA starts at the first int of data. The helper called at the end of each
                // block moves it forward, and the loop ends once it reaches data.length.
                state.valueA = 0;
                while (state.valueA < data.length) {
                    // Each int is split into high and low 16-bit chars and rejoined into valueB
                    // and valueC. For example, 0x00010002 gives chars 0x0001 and 0x0002 and
                    // rebuilds 0x00010002.
                    block[0] = (char) (data[state.valueA] >> 16);
                    block[1] = (char) data[state.valueA];
                    block[2] = (char) (data[state.valueA + 1] >> 16);
                    block[3] = (char) data[state.valueA + 1];
                    state.valueB = (block[0] << 16) + block[1];
                    state.valueC = (block[2] << 16) + block[3];
                    // The schedule is reversed before the rounds and reversed back after them, so
                    // every block starts from the same order while the rounds read the words in
                    // reverse of their stored order.
                    BlockTables.reverseInPlace(schedule);
                    int round = 0;
                    int next = stateA + 7;
                    stateB = next % 128;
                    // Sixteen rounds: XOR the left half with schedule[round], mix it with
                    // BlockTables.feistelRound, and pass that value with the state to the helper
                    // cached under 689941950. The helper's int result becomes the new right half,
                    // and the old right half becomes the left.
                    while (round < 16) {
                        int step = stateA + 19;
                        stateB = step % 128;
                        if (step % 2 == 0) {
                            state.valueB ^= schedule[round];
                            int mixed = BlockTables.feistelRound(state.valueB);
                            int value;
                            try {
                                // Arguments are placed as state, mixed, state, state to match the
                                // looked-up signature Object, int, Object, Object.
                                Object[] args = new Object[4];
                                args[3] = state;
                                args[2] = state;
                                args[1] = mixed;
                                args[0] = state;
                                Object cached = ReflectionBridge.cache.get(689941950);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class<?> loaded = (Class<?>) ReflectionBridge.invokeWithArgs(1086 + TextUtils.indexOf("", "", 0, 0),
                                            (char) (28588 - TextUtils.lastIndexOf("", '0', 0, 0)),
                                            20 - (ViewConfiguration.getPressedStateDuration() >> 16));
                                    byte zero = (byte) 0;
                                    Method found = loaded.getMethod(methodName(zero, zero, (byte) (zero | 7)),
                                            Object.class, int.class, Object.class, Object.class);
                                    ReflectionBridge.cache.put(689941950, found);
                                    method = found;
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                            state.valueB = state.valueC;
                            state.valueC = value;
                            round += 41;
                            continue;
                        }
                        // Same round step as the branch above, with the helper resolved through
                        // different but equivalent lookup arguments when the cache is empty; here
                        // the round counter moves by one.
                        state.valueB ^= schedule[round];
                        int mixed = BlockTables.feistelRound(state.valueB);
                        int value;
                        try {
                            Object[] args = new Object[4];
                            args[3] = state;
                            args[2] = state;
                            args[1] = mixed;
                            args[0] = state;
                            Object cached = ReflectionBridge.cache.get(689941950);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classIndex = 1086 + View.MeasureSpec.makeMeasureSpec(0, 0);
                                char classKey = (char) (28589 + (ViewConfiguration.getEdgeSlop() >> 16));
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Class<?> loaded = (Class<?>) ReflectionBridge.invokeWithArgs(classIndex, classKey,
                                        21 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                                byte zero = (byte) 0;
                                Method found = loaded.getMethod(methodName(zero, zero, (byte) (zero | 7)), Object.class,
                                        int.class, Object.class, Object.class);
                                ReflectionBridge.cache.put(689941950, found);
                                method = found;
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                        state.valueB = state.valueC;
                        state.valueC = value;
                        round++;
                    }
                    // The final swap undoes the last round's exchange, and schedule[16] and
                    // schedule[17] are XORed into the two halves, so the schedule must hold at
                    // least 18 words.
                    int swap = state.valueB;
                    state.valueB = state.valueC;
                    state.valueC = swap;
                    state.valueC ^= schedule[16];
                    state.valueB ^= schedule[17];
                    // Unsigned shifts split each half back into two chars without sign extension.
                    block[0] = (char) (state.valueB >>> 16);
                    block[1] = (char) state.valueB;
                    block[2] = (char) (state.valueC >>> 16);
                    block[3] = (char) state.valueC;
                    BlockTables.reverseInPlace(schedule);
                    // The block at data index valueA fills output slots 2*valueA to 2*valueA+3;
                    // for example, the block at index 0 fills slots 0 to 3.
                    output[state.valueA * 2] = block[0];
                    output[state.valueA * 2 + 1] = block[1];
                    output[state.valueA * 2 + 2] = block[2];
                    output[state.valueA * 2 + 3] = block[3];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object cached = ReflectionBridge.cache.get(-2049194186);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class<?> loaded = (Class<?>) ReflectionBridge.invokeWithArgs(459 + (ViewConfiguration.getTouchSlop() >> 8),
                                    (char) View.MeasureSpec.getSize(0),
                                    19 - (ViewConfiguration.getTouchSlop() >> 8));
                            byte zero = (byte) 0;
                            // The helper name comes from methodName with stringBytes.length as its
                            // start, and the helper takes two Object parameters.
                            Method found = loaded.getMethod(methodName(zero, (byte) zero, (byte) stringBytes.length),
                                    Object.class, Object.class);
                            ReflectionBridge.cache.put(-2049194186, found);
                            method = found;
                        }
                        // advances the block index
                        ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        failure = error;
                        break decode;
                    }
                }
                // Only the first length chars become the result. length must not exceed
                // output.length, or the String constructor throws.
                result[0] = new String(output, 0, length);
                return;
            }
            // A failure from Method.invoke carries the helper's own exception as its cause, and
            // that cause is rethrown in preference to the wrapper. A failure with no cause is
            // rethrown as is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked throwables leave without a throws clause. The throw keyword
            // only satisfies the compiler, because sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a character-encrypted string; helper methods are resolved by reflection and cached by id.
    private static void decodeChars(String text, int key, Object[] result) {
        try {
            // Converting the text to a char array also moves stateA, using stateB plus 113.
            Object source = text;
            if (source != null) {
                source = ((String) source).toCharArray();
                int next = stateB + 113;
                stateA = next % 128;
            }
            char[] chars = (char[]) source;
            // IntPair holds the running key and the char index, and it is handed to every helper
            // as both of its Object arguments.
            IntPair state = new IntPair();
            state.key = key;
            // One long per input char holds the helper's result until the second pass narrows it.
            long[] decoded = new long[chars.length];
            state.index = 0;
            Throwable failure;
            decode: {
                while (state.index < chars.length) {
                    int next = stateA + 39;
                    stateB = next % 128;
                    if (next % 2 == 0) {
                        int position = state.index;
                        char c = chars[state.index];
                        long value;
                        try {
                            Object[] args = new Object[3];
                            args[2] = state;
                            args[1] = state;
                            args[0] = (int) c;
                            // Per-character helper cached under id 1332932529. It takes the char
                            // code as an int plus the state twice and returns a Long.
                            Object cached = ReflectionBridge.cache.get(1332932529);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class<?> loaded = (Class<?>) ReflectionBridge.invokeWithArgs(1126 + (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                        (char) ExpandableListView.getPackedPositionType(0L),
                                        19 + Drawable.resolveOpacity(0, 0));
                                byte zero = (byte) 0;
                                Method found = loaded.getMethod(methodName(zero, zero, (byte) zero), int.class, Object.class,
                                        Object.class);
                                ReflectionBridge.cache.put(1332932529, found);
                                method = found;
                            }
                            value = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                        // position was read before the helper received the state, so the value
                        // lands in the slot of the char just passed in. This branch adds a
                        // remainder of seed.
                        decoded[position] = value + UnlockEvent.seed % 6905391844198650905L;
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // Index-advancing helper cached under id -1928835434, shared by both
                            // branches and the final loop. After it runs, continue restarts the
                            // loop for the next char.
                            Object cached = ReflectionBridge.cache.get(-1928835434);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class<?> loaded = (Class<?>) ReflectionBridge.invokeWithArgs(1245 - TextUtils.getOffsetAfter("", 0),
                                        (char) (22828 + View.MeasureSpec.makeMeasureSpec(0, 0)),
                                        19 + TextUtils.indexOf("", '0'));
                                byte zero = (byte) 0;
                                Method found = loaded.getMethod(methodName(zero, zero, (byte) (zero + 3)), Object.class,
                                        Object.class);
                                ReflectionBridge.cache.put(-1928835434, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                    }
                    // Odd-parity path: the same per-character helper call, but its result is
                    // combined with seed by XOR instead of addition.
                    int position = state.index;
                    char c = chars[state.index];
                    long value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = state;
                        args[1] = state;
                        args[0] = (int) c;
                        Object cached = ReflectionBridge.cache.get(1332932529);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            int classIndex = 1126 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                            char classKey = (char) (1 + TextUtils.indexOf("", '0'));
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Class<?> loaded = (Class<?>) ReflectionBridge.invokeWithArgs(classIndex, classKey,
                                    19
                                            + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
                            byte zero = (byte) 0;
                            Method found = loaded.getMethod(methodName(zero, zero, (byte) zero), int.class, Object.class,
                                    Object.class);
                            ReflectionBridge.cache.put(1332932529, found);
                            method = found;
                        }
                        value = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        failure = error;
                        break decode;
                    }
                    // XORs the helper's result with seed XORed with a fixed constant, the
                    // counterpart of the addition on the other branch.
                    decoded[position] = value ^ (UnlockEvent.seed ^ 0x5fd4e14bc4571419L);
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object cached = ReflectionBridge.cache.get(-1928835434);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class<?> loaded = (Class<?>) ReflectionBridge.invokeWithArgs(1245 - Color.blue(0),
                                    (char) (22876 - AndroidCharacter.getMirror('0')),
                                    18 + Drawable.resolveOpacity(0, 0));
                            byte zero = (byte) 0;
                            Method found = loaded.getMethod(methodName(zero, zero, (byte) (zero + 3)), Object.class,
                                    Object.class);
                            ReflectionBridge.cache.put(-1928835434, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        failure = error;
                        break decode;
                    }
                }
                // The second pass narrows each long to its low 16 bits by casting through int to
                // char. For example, a value of 0x12345 becomes char 0x2345.
                char[] output = new char[decoded.length];
                state.index = 0;
                // state.index was left at the end by the first pass, so it is reset to 0 first.
                // This loop also relies on the shared helper to move the index forward.
                while (state.index < chars.length) {
                    output[state.index] = (char) (int) decoded[state.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object cached = ReflectionBridge.cache.get(-1928835434);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class<?> loaded = (Class<?>) ReflectionBridge.invokeWithArgs(1245 - KeyEvent.getDeadChar(0, 0),
                                    (char) (22827 - TextUtils.indexOf("", '0', 0, 0)),
                                    18 + (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                            byte zero = (byte) 0;
                            Method found = loaded.getMethod(methodName(zero, zero, (byte) (zero + 3)), Object.class,
                                    Object.class);
                            ReflectionBridge.cache.put(-1928835434, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        failure = error;
                        break decode;
                    }
                }
                // The whole output array becomes the result, one char per input char.
                result[0] = new String(output);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Builds a reflective method name from the string byte table.
    private static String methodName(short count, int offset, short start) {
        // Worked case: count 0 gives a one-byte buffer, the first emit stores start+99 and returns
        // at once, so start 6 yields a one-byte name with value 105. For larger counts there are
        // 3*count+1 bytes, each after the first being the previous byte plus stringBytes entries
        // read from index 4-2*offset onward.
        int value = start;
        int position = 3 - 2 * offset;
        value += 99;
        int length = 3 * count;
        length++;
        byte[] table = stringBytes;
        int index = -1;
        byte[] out = new byte[length];
        length--;
        int base = 0;
        int delta = 0;
        boolean emit;
        // With no table, the first emitted byte is length plus position rather than start+99.
        if (table == null) {
            base = length;
            delta = position;
            emit = false;
        } else {
            emit = true;
        }
        // Alternates between storing value as the next byte and adding the next delta to it. It
        // returns as soon as the byte at the last index is stored, so the final delta is never
        // read.
        while (true) {
            if (emit) {
                index++;
                out[index] = (byte) value;
                position++;
                if (index == length) {
                    // new String(byte[], int) uses the second argument as the high byte of each
                    // char. With 0, each char is just the byte's low eight bits, and no charset is
                    // involved.
                    return new String(out, 0);
                }
                base = value;
                delta = table[position];
                emit = false;
                continue;
            }
            value = base + delta;
            emit = true;
        }
    }

    /**
     * Erasure turns the cast to T into no check at run time, so the original Throwable is thrown
     * unchanged. At call sites written as throw sneakyThrow(x), T is inferred as an unchecked
     * type, so no throws clause is needed.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
