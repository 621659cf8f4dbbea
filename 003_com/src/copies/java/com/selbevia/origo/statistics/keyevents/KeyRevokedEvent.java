/*
 * Represents a KEY_REVOKED statistics event whose numeric attributes are a single-entry map from a
 * decoded key text to -1, built once per instance. The static initializer loads the method-name
 * bytes and the four key chars before any instance can exist, so createKeyMap can use them while
 * fields are initialized. getKeyCode decodes characters two at a time over sixteen rounds,
 * updating each half of a pair from the other through a static four-int method found by
 * reflection. Looked-up Method objects are stored in ReflectionBridge.methodCache under integer
 * ids and reused on later calls. The static counter pairs are updated on each call, always reduced
 * modulo 128, and their parity picks which switch branch runs.
 */
package com.selbevia.origo.statistics.keyevents;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.selbevia.origo.statistics.BasicStatisticsEvent;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.stream.cipher.IntBox;
import com.app.archive.loader.ReflectionBridge;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public final class KeyRevokedEvent extends BasicStatisticsEvent {
    /**
     * Filled by createKeyMap during construction, after the super constructor returns.
     * Collections.singletonMap returns an immutable map, so the map getNumericAttributes hands out
     * cannot be changed by callers.
     */
    private final Map<String, Number> numericAttributes = createKeyMap();
    /**
     * The second pair of key chars is used when the left half of a pair is recomputed from the
     * updated right half. The first pair is used in the opposite direction.
     */
    private static char secondAddKey;
    private static char secondMixKey;
    private static char firstAddKey;
    private static char firstMixKey;
    /**
     * Each method adds a constant to one of this pair and stores the sum modulo 128 in the other,
     * so both stay in 0..127. Only the parity of the sum is used to choose a branch.
     */
    private static int flowCounter;
    private static int flowToggle;
    /**
     * The same counter scheme as flowCounter and flowToggle, but updated only inside getKeyCode.
     */
    private static int decodeCounter;
    private static int decodeToggle;
    /**
     * Read by decodeMethodName as the table of per-byte differences.
     */
    private static byte[] methodNameBytes;
    private static int methodNameSeed;

    static {
        // Runs first so that the method-name bytes are set before any reflective lookup needs a
        // method name.
        initMethodNameData();
        decodeCounter = 0;
        decodeToggle = 1;
        flowCounter = 0;
        flowToggle = 1;
        // The key chars must be set before any instance is built, because each constructor decodes
        // through them.
        initKeyData();
        Gravity.getAbsoluteGravity(0, 0);
        // With flowToggle just reset to 1, next is 66, so flowCounter becomes 66.
        int next = flowToggle + 65;
        flowCounter = next % 128;
        if (next % 2 != 0) {}
    }

    public KeyRevokedEvent() {
        // The base class receives the KEY_REVOKED type. The attribute map itself is set up by the
        // field initializer, not here.
        super(StatisticsEvent.EventType.KEY_REVOKED);
    }

    @Override
    public final Map<String, Number> getNumericAttributes() {
        int padding = 2 % 2;
        // For example, with flowToggle at 1, next is 110 and flowCounter becomes 110.
        int next = flowToggle + 109;
        flowCounter = next % 128;
        Map attributes;
        // Both branches assign the numericAttributes field. The parity of next only decides which
        // branch is taken.
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                attributes = numericAttributes;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable failure) {
                    throw failure;
                }
            default:
                attributes = numericAttributes;
                break;
        }
        // Continuing the example, 110 + 89 gives 199, so flowToggle becomes 71. Because 199 is
        // odd, case 0 returns the map directly.
        int after = flowCounter + 89;
        flowToggle = after % 128;
        switch (after % 2 == 0 ? 1 : 0) {
            case 0:
                return attributes;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return attributes;
                } catch (Throwable failure) {
                    throw failure;
                }
        }
    }

    /**
     * Asks getKeyCode for the key text and wraps it as the only key of an immutable map whose
     * value is -1. The decoded text comes back through a one-element array.
     */
    private static Map<String, Number> createKeyMap() {
        int padding = 2 % 2;
        int next = flowToggle + 21;
        flowCounter = next % 128;
        if (next % 2 != 0) {}
        Object[] result;
        // KeyEvent.normalizeMetaState(0) yields 0, so the requested output length is 9.
        getKeyCode("", 9 - KeyEvent.normalizeMetaState(0),
                result = new Object[1]);
        // Interning makes the key the canonical String instance for that text. The literal -1 is
        // boxed as an Integer.
        Map map = Collections.singletonMap(((String) result[0]).intern(), -1);
        int after = flowCounter + 87;
        flowToggle = after % 128;
        // The 83 and 32 labels only encode the parity of after.
        switch (after % 2 == 0 ? 83 : 32) {
            case 32:
                return map;
            default:
                try {
                    int quotient = 36 / 0;
                    return map;
                } catch (Throwable failure) {
                    throw failure;
                }
        }
    }

    /**
     * Called only from the static initializer. It assigns the four chars that the mixing rounds in
     * getKeyCode combine with each half of a pair.
     */
    static void initKeyData() {
        secondAddKey = '\u5885';
        secondMixKey = '\u3e1c';
        firstAddKey = '\u0c76';
        firstMixKey = '\u9168';
    }

    // Decodes the given chars in pairs through sixteen mixing rounds and stores the text in result[0].
    private static void getKeyCode(String encoded, int length, Object[] result) {
        // All Throwables, including checked ones, are rethrown through rethrow at the end so that
        // the method needs no throws clause.
        try {
            Object source = encoded;
            Object[] output = result;
            int padding = 2 % 2;
            // A null encoded value is left unconverted, so the later chars.length dereference
            // throws a NullPointerException.
            switch (source != null ? 0 : 1) {
                case 0:
                    {
                        int step = decodeToggle + 109;
                        decodeCounter = step % 128;
                        if (step % 2 != 0) {
                            source = ((String) source).toCharArray();
                            try {
                                ((Object) null).hashCode();
                            } catch (Throwable failure) {
                                throw failure;
                            }
                        } else {
                            source = ((String) source).toCharArray();
                        }
                        int innerPadding = 2 % 2;
                        break;
                    }
                default:
                    break;
            }
            char[] chars = (char[]) source;
            // outLength sets the length of the resulting String, not the amount of input read. new
            // String(decoded, 0, outLength) throws if outLength exceeds chars.length.
            int outLength = length;
            // This loop never increments state.index itself. The reflective call at the end of
            // each pair receives state as both arguments and is what moves it forward.
            IntBox state = new IntBox();
            char[] decoded = new char[chars.length];
            state.index = 0;
            char[] pair = new char[2];
            int step = decodeToggle + 41;
            decodeCounter = step % 128;
            switch (step % 2 != 0 ? 1 : 0) {
                case 1:
                    {
                        int innerPadding = 2 - 3;
                        break;
                    }
                default:
                    {
                        int innerPadding = 2 % 2;
                        break;
                    }
            }
            // Each pass decodes the pair at state.index. When the index reaches chars.length, the
            // first outLength decoded chars become result[0].
            pairs: while (true) {
                switch (state.index < chars.length ? 1 : 0) {
                    case 0:
                        output[0] = new String(decoded, 0, outLength);
                        return;
                    default:
                        {
                            pair[0] = chars[state.index];
                            // Reading index + 1 requires the input to hold whole pairs. An odd
                            // trailing char would cause an ArrayIndexOutOfBoundsException.
                            pair[1] = chars[state.index + 1];
                            // sum drops by 40503 each round. Round 0 uses 58224, round 1 uses
                            // 17721 and round 2 uses -22782.
                            int sum = 58224;
                            int round = 0;
                            Throwable error;
                            while (true) {
                                if (round < 16) {
                                    char right = pair[1];
                                    // Java binds + tighter than ^, so this is (pair[0] + sum) XOR
                                    // ((pair[0] << 4) + key). The key term keeps only the low 16
                                    // bits of firstAddKey XOR the long constant, through the int
                                    // then char casts.
                                    int mixed = pair[0] + sum ^ (pair[0] << 4) + (char) (int) (firstAddKey ^ 0x59a4745414ae3cfeL);
                                    int shifted = pair[0] >>> 5;
                                    char mixKey = KeyRevokedEvent.firstMixKey;
                                    char charValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) mixKey;
                                        args[2] = shifted;
                                        args[1] = mixed;
                                        args[0] = (int) right;
                                        // Both halves share cache id -2015971093, so the class is
                                        // loaded and the method looked up only on the first miss.
                                        // After that, the loadClass arguments in either branch are
                                        // never evaluated.
                                        Object cached = ReflectionBridge.methodCache.get(-2015971093);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            // The shifted terms added to the constants are zero
                                            // whenever the shifted value is below 65536 or 4194304
                                            // respectively.
                                            Class bridgeClass = (Class) ReflectionBridge.loadClass(280 - TextUtils.getOffsetBefore("", 0),
                                                    (char) (48637 + (ViewConfiguration.getScrollBarFadeDuration() >> 16)),
                                                    19 + (android.os.Process.myPid() >> 22));
                                            byte nameKey = (byte) 0;
                                            byte nameStep = (byte) nameKey;
                                            Method found = bridgeClass.getMethod(decodeMethodName(nameKey, nameStep, (byte) nameStep), int.class, int.class,
                                                    int.class, int.class);
                                            ReflectionBridge.methodCache.put(-2015971093, found);
                                            method = found;
                                        }
                                        // Arguments are passed in the order right half, mixed
                                        // value, shifted value, key. The boxed Character result
                                        // becomes the new right half. A failing target surfaces as
                                        // an exception that is kept in error and ends the round
                                        // loop.
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable failure) {
                                        error = failure;
                                        break;
                                    }
                                    // pair[1] is replaced before the left half is computed, so the
                                    // second update already sees this round's new right half.
                                    pair[1] = charValue;
                                    char left = pair[0];
                                    int mixedSecond = pair[1] + sum ^ (pair[1] << 4) + (char) (int) (KeyRevokedEvent.secondAddKey ^ 0x59a4745414ae3cfeL);
                                    int shiftedSecond = pair[1] >>> 5;
                                    char secondKey = KeyRevokedEvent.secondMixKey;
                                    char charValueSecond;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) secondKey;
                                        args[2] = shiftedSecond;
                                        args[1] = mixedSecond;
                                        args[0] = (int) left;
                                        Object cached = ReflectionBridge.methodCache.get(-2015971093);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            Class bridgeClass = (Class) ReflectionBridge.loadClass(280 + Color.blue(0),
                                                    (char) (48637 - (ViewConfiguration.getScrollBarSize() >> 8)),
                                                    19 + ExpandableListView.getPackedPositionGroup(0L));
                                            byte nameKey = (byte) 0;
                                            byte nameStep = (byte) nameKey;
                                            Method found = bridgeClass.getMethod(decodeMethodName(nameKey, nameStep, (byte) nameStep), int.class, int.class,
                                                    int.class, int.class);
                                            ReflectionBridge.methodCache.put(-2015971093, found);
                                            method = found;
                                        }
                                        charValueSecond = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable failure) {
                                        error = failure;
                                        break;
                                    }
                                    pair[0] = charValueSecond;
                                    sum -= 40503;
                                    round++;
                                    continue;
                                }
                                // After sixteen rounds, the two halves are stored back at the same
                                // positions they were read from.
                                decoded[state.index] = pair[0];
                                decoded[state.index + 1] = pair[1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    // A separate cache id, 1430898957, holds the two-Object method
                                    // that advances state.
                                    Object cached = ReflectionBridge.methodCache.get(1430898957);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Class bridgeClass = (Class) ReflectionBridge.loadClass(225 - (ViewConfiguration.getTouchSlop() >> 8),
                                                (char) (33537 + Color.red(0)),
                                                18 - TextUtils.lastIndexOf("", '0', 0, 0));
                                        byte nameKey = (byte) 1;
                                        byte nameStep = (byte) (nameKey - 1);
                                        Method found = bridgeClass.getMethod(decodeMethodName(nameKey, nameStep, (byte) nameStep), Object.class, Object.class);
                                        ReflectionBridge.methodCache.put(1430898957, found);
                                        method = found;
                                    }
                                    ((Method) method).invoke(null, args);
                                    // The outer loop is re-entered only when the advance call
                                    // succeeds. A failure falls through to the unwrapping below.
                                    continue pairs;
                                } catch (Throwable failure) {
                                    error = failure;
                                }
                                break;
                            }
                            // When the reflective target throws, Method.invoke wraps the exception
                            // in InvocationTargetException. Rethrowing the cause lets callers see
                            // the original exception instead of the wrapper.
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Called only from the static initializer, before any method-name lookup.
     */
    static void initMethodNameData() {
        methodNameBytes = new byte[]{};
        methodNameSeed = 240;
    }

    /**
     * Builds an ASCII name byte by byte. The first byte is 122 - 51 * valueKey, and each later
     * byte is the previous one minus the next entry of methodNameBytes, read from position 3 - 2 *
     * indexKey onward. The output has 1 - 2 * lengthKey bytes. If the table is null, the loop
     * starts from the derived value length - index instead of writing the seed value first.
     */
    private static String decodeMethodName(short valueKey, int lengthKey, short indexKey) {
        int index = 3 - 2 * indexKey;
        int length = 1 - 2 * lengthKey;
        int written = 0;
        byte[] source = methodNameBytes;
        int value = 122 - 51 * valueKey;
        byte[] out = new byte[length];
        int previous = 0;
        int delta = 0;
        int state;
        if (source == null) {
            previous = length;
            delta = index;
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state != 0) {
                index++;
                out[written++] = (byte) value;
                if (written == length) {
                    // This deprecated String(byte[], int hibyte) constructor sets each char's high
                    // byte to 0, so the bytes map straight to chars 0-255 without using a charset.
                    return new String(out, 0);
                }
                previous = value;
                delta = source[index];
                state = 0;
                continue;
            }
            value = previous + -delta;
            state = 1;
        }
    }

    /**
     * Java erases T, so the cast is unchecked and any Throwable, checked or not, propagates
     * without being declared. The RuntimeException return type only lets callers write throw
     * rethrow(...) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
