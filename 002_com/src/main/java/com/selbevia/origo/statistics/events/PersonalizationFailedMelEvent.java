/*
 * Builds a PERSONALIZATION_FAILED statistics event that carries two key/value entries: a hex hash
 * of the username and the name of the exception's error code. Each entry key is produced at run
 * time by decode, which runs a 16-round transform over pairs of chars. The round-mixing and
 * position-advance steps are methods looked up by reflection through ReflectiveBridge and cached
 * there under fixed integer keys. The static initializer must set up the name data and the keys
 * before any decode runs, since decode reads the four keys and decodeName reads nameBytes and
 * nameSeed.
 */
package com.selbevia.origo.statistics.events;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selvarel.stream.IntValue;
import com.loader.cache.ReflectiveBridge;
import com.selbevia.origo.codec.StringCodec;
import com.selbevia.origo.statistics.MelStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Map;

public final class PersonalizationFailedMelEvent extends MelStatisticsEvent {

    /**
     * After XOR with a long constant and truncation to char, this is added into the shifted right
     * half when a new left half is computed.
     */
    private static char secondShiftKey;

    /**
     * Passed as the fourth argument to the mixer call that produces the new left half.
     */
    private static char secondMixKey;

    /**
     * Same role as secondShiftKey, but used when the new right half is computed from the left
     * half.
     */
    private static char firstShiftKey;

    /**
     * Fourth argument to the mixer call that produces the new right half.
     */
    private static char firstMixKey;

    /**
     * With initSeed set to 0, the static block sets initState to (0 + 81) % 128 = 81.
     */
    private static int initSeed;

    private static int initState;

    /**
     * decode writes roundState = (roundSeed + 73) % 128 for each block; with roundSeed at 1 that
     * is 74.
     */
    private static int roundState;
    private static int roundSeed;

    /**
     * Read by decodeName as its step table; nameSeed & 3 gives decode the first argument for the
     * mixer name lookups.
     */
    private static byte[] nameBytes;
    private static int nameSeed;

    static {
        // Runs first so the name table and seed exist before anything else in the class needs
        // them.
        initNameData();
        roundState = 0;
        roundSeed = 1;
        initSeed = 0;
        initState = 1;
        // The four char keys must be set here, before the constructor can reach decode.
        initKeys();
        ViewConfiguration.getEdgeSlop();
        ViewConfiguration.getMaximumFlingVelocity();
        // (0 + 81) % 128 gives initState the value 81.
        int counter = initSeed + 81;
        initState = counter % 128;
    }

    /**
     * buildEntries runs before the super call completes; a null exception fails there with a
     * NullPointerException on getErrorCode().
     */
    public PersonalizationFailedMelEvent(final String username, final MobileKeysException exception) {
        super(StatisticsMelEvent.EventType.PERSONALIZATION_FAILED, buildEntries(username, exception));
    }

    /**
     * Returns a fixed-order, two-element array: index 0 holds the username hash, index 1 holds the
     * error code name.
     */
    private static Map.Entry[] buildEntries(final String username, final MobileKeysException exception) {
        final Map.Entry[] entries = new Map.Entry[2];
        String str = "";
        // decode returns its string through this one-slot array rather than as a return value.
        Object[] keyHolder = new Object[1];
        // getMirror('0') returns '0' (48) because the digit has no mirror, so the result length is
        // 48 - 38 = 10.
        decode(str, -38 + AndroidCharacter.getMirror('0'), keyHolder);
        entries[0] = new AbstractMap.SimpleEntry<>(((String) keyHolder[0]).intern(), StringCodec.hashToHex(username));
        String str2 = "";
        Object[] keyHolder2 = new Object[1];
        // The result length here comes from the modifier meta-state mask, cast to byte, plus 10.
        decode(str2, 10 + (byte) KeyEvent.getModifierMetaStateMask(), keyHolder2);
        // name() gives the enum constant's name, so the value is the error code's identifier, not
        // a message.
        entries[1] = new AbstractMap.SimpleEntry<>(((String) keyHolder2[0]).intern(), exception.getErrorCode().name());

        return entries;
    }

    /**
     * Must run before decode, which reads all four keys in every round.
     */
    static void initKeys() {
        secondShiftKey = '\u8dc4';
        secondMixKey = '\u94fd';
        firstShiftKey = '\ua93a';
        firstMixKey = '\u10b3';
    }

    // Decodes an obfuscated string block by block, using round functions looked up by reflection.
    private static void decode(String s, int resultLength, Object[] result) {
        try {
            // A null input leaves charArray null, so the next line throws a NullPointerException,
            // which rethrow passes on.
            char[] charArray = s != null ? s.toCharArray() : null;
            // The position is held in a mutable holder so the reflected advance method can move
            // it; the outer loop ends only when that call pushes position.value past the array
            // length.
            IntValue position = new IntValue();
            // The output has the same length as the input, and only its first resultLength chars
            // are kept; a larger resultLength makes the String constructor throw.
            char[] decoded = new char[charArray.length];
            position.value = 0;
            // block[0] is the left half and block[1] is the right half of the current pair.
            char[] block = new char[2];
            blocks:
            while (position.value < charArray.length) {
                // With roundSeed at 1, counter is 74, which is even, so the pair is read at the
                // else branch.
                int counter = roundSeed + 73;
                roundState = counter % 128;
                if (counter % 2 != 0) {
                    block[1] = charArray[position.value];
                    block[1] = charArray[position.value / 0];
                } else {
                    block[0] = charArray[position.value];
                    // Reading position + 1 needs an even-length input; an odd length throws
                    // ArrayIndexOutOfBoundsException on the last pair.
                    block[1] = charArray[position.value + 1];
                }
                // sum falls by 40503 in each of the 16 rounds, for example 58224 to 17721 after
                // the first round; it stays an int and is never narrowed.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    step:
                    {
                        // After 16 rounds, the finished pair is written back at the same two
                        // positions and the position is advanced.
                        if (round >= 16) {
                            decoded[position.value] = block[0];
                            decoded[position.value + 1] = block[1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = position;
                                args[0] = position;
                                // The first block resolves the advance method through
                                // dispatchTriple and decodeName and caches it; later blocks reuse
                                // the cached Method.
                                Object cached = ReflectiveBridge.cacheByKey.get(1019383188);
                                Object advance;
                                if (cached != null) {
                                    advance = cached;
                                } else {
                                    Class bridgeClass = (Class) ReflectiveBridge.dispatchTriple(20 + ImageFormat.getBitsPerPixel(0),
                                            (char) (-1 - TextUtils.indexOf("", '0')),
                                            857 - (android.os.Process.myPid() >> 22));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Method method = bridgeClass.getMethod(decodeName(first, second, (byte) second), Object.class, Object.class);
                                    ReflectiveBridge.cacheByKey.put(1019383188, method);
                                    advance = method;
                                }
                                ((Method) advance).invoke(null, args);
                                // Jumps to the next pair and skips the failure handling below.
                                continue blocks;
                            } catch (Throwable th) {
                                // Reflection failures are collected here and unwrapped after the
                                // labelled block.
                                failure = th;
                                break step;
                            }
                        }
                        char right = block[1];
                        // + binds tighter than ^, so this is (left + sum) XOR ((left << 4) + key).
                        int mixedLeft = block[0] + sum ^ (block[0] << 4) + (char) (int) (firstShiftKey ^ 0x8245839903f24adaL);
                        int shiftedLeft = block[0] >>> 5;
                        char rightKey = firstMixKey;
                        char newRight;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) rightKey;
                            args[2] = shiftedLeft;
                            args[1] = mixedLeft;
                            args[0] = (int) right;
                            // Both half-rounds share the cache key -267867185, so whichever lookup
                            // runs first stores the Method that the other reuses.
                            Object cached = ReflectiveBridge.cacheByKey.get(-267867185);
                            Object mixer;
                            if (cached != null) {
                                mixer = cached;
                            } else {
                                float origin = PointF.length(0.0F, 0.0F);
                                Class mixerClass = (Class) ReflectiveBridge.dispatchTriple(27
                                        + (origin > 0.0F ? 1 : origin == 0.0F ? 0 : -1),
                                        (char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                                        426 - ExpandableListView.getPackedPositionChild(0L));
                                // With nameSeed at 141, first is 1 and second is 0, giving the
                                // call decodeName(1, 0, 0).
                                byte first = (byte) (nameSeed & 3);
                                byte second = (byte) (first - 1);
                                Method method = mixerClass.getMethod(decodeName(first, second, (byte) second), int.class, int.class,
                                        int.class, int.class);
                                ReflectiveBridge.cacheByKey.put(-267867185, method);
                                mixer = method;
                            }
                            // The reflected mixer must return a boxed char; any other type fails
                            // the cast and ends in the catch.
                            newRight = (Character) ((Method) mixer).invoke(null, args);
                        } catch (Throwable th) {
                            failure = th;
                            break step;
                        }
                        block[1] = newRight;
                        char left = block[0];
                        // Mirrors the first half-round: (right + sum) XOR ((right << 4) + key),
                        // now using the updated right half.
                        int mixedRight = block[1] + sum ^ (block[1] << 4) + (char) (int) (secondShiftKey ^ 0x8245839903f24adaL);
                        int shiftedRight = block[1] >>> 5;
                        char leftKey = secondMixKey;
                        char newLeft;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) leftKey;
                            args[2] = shiftedRight;
                            args[1] = mixedRight;
                            args[0] = (int) left;
                            Object cached = ReflectiveBridge.cacheByKey.get(-267867185);
                            Object mixer;
                            if (cached != null) {
                                mixer = cached;
                            } else {
                                int classIndex = 27 + (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                char classKey = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                // Resolves the same kind of mixer as the first half-round, but
                                // computes the dispatch arguments from different platform calls.
                                Class mixerClass = (Class) ReflectiveBridge.dispatchTriple(classIndex, classKey,
                                        427 - (degrees > 0.0 ? 1
                                        : degrees == 0.0 ? 0 : -1));
                                byte first = (byte) (nameSeed & 3);
                                byte second = (byte) (first - 1);
                                Method method = mixerClass.getMethod(decodeName(first, second, (byte) second), int.class, int.class,
                                        int.class, int.class);
                                ReflectiveBridge.cacheByKey.put(-267867185, method);
                                mixer = method;
                            }
                            newLeft = (Character) ((Method) mixer).invoke(null, args);
                        } catch (Throwable th) {
                            failure = th;
                            break step;
                        }
                        block[0] = newLeft;
                        // The sum is updated only after both halves of the round have changed.
                        sum -= 40503;
                        round++;
                        continue;
                    }
                    // Method.invoke wraps errors thrown by the target in
                    // InvocationTargetException, so the underlying cause is thrown when one
                    // exists.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Cuts the decoded buffer to resultLength chars, for example 10 for the first key.
            String str = new String(decoded, 0, resultLength);
            // With roundSeed at 1, counter is 116, which is even, so the result is stored at the
            // final assignment.
            int counter = roundSeed + 115;
            roundState = counter % 128;
            if (counter % 2 != 0) {
                try {
                    ((Object) null).hashCode();
                    result[0] = str;
                    return;
                } catch (Throwable th) {
                    throw th;
                }
            }
            result[0] = str;
        } catch (Throwable thrown) {
            // rethrow lets any Throwable escape, checked ones included; its return type only
            // serves the throw statement.
            throw rethrow(thrown);
        }
    }

    /**
     * Called first from the static initializer; decode reaches decodeName only after this has run.
     */
    static void initNameData() {
        nameBytes = new byte[]{};
        nameSeed = 141;
    }

    // Builds a method name for reflective lookup from the embedded byte table.
    private static String decodeName(short start, short count, int offset) {
        // The first output byte starts from 111 - 6 * start, the table index from 4 - 3 * offset,
        // and the output holds 4 * count + 1 bytes.
        int value = 111 - 6 * start;
        byte[] data = nameBytes;
        int index = 4 - 3 * offset;
        int position = 0;
        int last = 4 * count;
        last++;
        byte[] out = new byte[last];
        last--;
        // pending and delta hold the previous byte and the table step, so each later byte is the
        // previous byte plus data[index].
        int pending = 0;
        int delta = 0;
        boolean emit;
        // When there is no table, the first value is computed from pending = index and delta =
        // last before anything is written.
        if (data == null) {
            pending = index;
            delta = last;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                out[position] = (byte) value;
                // With count 0 the output has one byte, so the method returns after the first
                // write without reading the table.
                if (position == last) {
                    // This String constructor uses 0 as the high byte, so each byte becomes a char
                    // in the range 0 to 255.
                    return new String(out, 0);
                }
                position++;
                pending = value;
                delta = data[index];
                emit = false;
                continue;
            }
            // The table index advances once per computed byte, so consecutive entries give
            // consecutive steps.
            index++;
            value = pending + delta;
            emit = true;
        }
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown unchanged, checked or
     * not.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
