/*
 * Builds, once during class initialization, a five-entry SparseArray of interned strings produced
 * by a decode routine, and hands that shared array out through getTable. The decode routine runs
 * each literal through CharCipher.transform. It then rewrites each char from index 4 on using a
 * method found by reflection, calls a second reflected method per step, and keeps only the chars
 * from index 4 onward. Both reflected methods are cached in LookupTables.objectCache under fixed
 * keys and fetched from there when present.
 */
package com.assaabloy.mobilekeys.api.internal.logging;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.cipher.CharCipher;
import com.assaabloy.mobilekeys.api.internal.LookupTables;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

/**
 * {@code Singleton} class that holds a table of decoded strings.
 */
public final class StringTable {
    @NotNull
    public static final StringTable INSTANCE;

    @NotNull
    private final static SparseArray<String> table;
    private static int memo0 = 0;
    private static int memo1;

    static {
        memo1 = 1;
        warmUp();
        // The Android calls here discard their results and change no field of this class.
        MotionEvent.axisFromString("");
        ViewConfiguration.getLongPressTimeout();
        ViewConfiguration.getScrollBarFadeDuration();
        Color.red(0);
        Gravity.getAbsoluteGravity(0, 0);
        TextUtils.indexOf("", "");
        // The constructor is empty and reads no field, so creating INSTANCE before table is
        // assigned leaves nothing unset for it.
        INSTANCE = new StringTable();
        // entries 0 to 4 are decoded once, when the table is built
        table = new SparseArray<String>(5) {
            private static long key = 8783423285865930952L;
            private static int decodeState = 0;
            private static int decodeSeed = 1;

            {
                // Each entry gets its own one-slot out array, which decode fills. intern makes
                // equal strings share one instance.
                Object[] out = new Object[1];
                decode("\u8bf8\u5cfc\u8bae\u8622\ue0d2", 1 + (ViewConfiguration.getJumpTapTimeout() >> 16), out);
                append(0, ((String) out[0]).intern());
                out = new Object[1];
                decode("\u4657\u72eb\u4613\u95d2\u7d4d", 1 - (ViewConfiguration.getTouchSlop() >> 8), out);
                append(1, ((String) out[0]).intern());
                long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                out = new Object[1];
                decode("\u80a2\u97e1\u80eb\u2083\u06b0",
                        actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1, out);
                append(2, ((String) out[0]).intern());
                out = new Object[1];
                decode("\u26e2\uce23\u26b5\uda17\u9b8d", 1 - TextUtils.indexOf("", ""), out);
                append(3, ((String) out[0]).intern());
                out = new Object[1];
                decode("\ue925\u4b7d\ue960\ue90a\u5cac", -ExpandableListView.getPackedPositionChild(0L), out);
                append(4, ((String) out[0]).intern());
            }

            // variant is passed straight to CharCipher.transform. The result is written into
            // out[0] rather than returned.
            private static void decode(String text, int variant, Object[] out) {
                Object source = text;
                int next = decodeSeed + 107;
                decodeState = next % 128;
                if (next % 2 != 0) {
                    ((Object) null).hashCode();
                    if (source != null) {
                        source = ((String) source).toCharArray();
                    }
                } else if (source != null) {
                    source = ((String) source).toCharArray();
                }
                char[] data = (char[]) source;
                CharCipher cc = new CharCipher();
                char[] chars = CharCipher.transform(key ^ 0x1e7e0df8036e4a0bL, data, variant);
                // Each char from index 4 on is XORed with one of the first four chars,
                // chars[cursor % 4], before decoding; for example, index 6 is paired with index 2.
                // offset counts from 0 at index 4.
                cc.cursor = 4;
                // The loop body never changes cc.cursor itself, so termination depends on the
                // reflected call that receives cc.
                while (cc.cursor < chars.length) {
                    cc.offset = cc.cursor - 4;
                    int pos = cc.cursor;
                    long val = chars[cc.cursor] ^ chars[cc.cursor % 4];
                    long shift = cc.offset;
                    long s1 = key;
                    char decoded;
                    try {
                        Object[] args = new Object[3];
                        args[2] = s1;
                        args[1] = shift;
                        args[0] = val;
                        // The Method is taken from objectCache when present, so invokeMixed and
                        // getMethod run only on a cache miss.
                        Object cached = LookupTables.objectCache.get(1268264778);
                        Object found;
                        if (cached != null) {
                            found = cached;
                        } else {
                            Method method = ((Class<?>) LookupTables.invokeMixed(946
                                    - TextUtils.indexOf("", '0', 0, 0), (char) View.MeasureSpec.getMode(0),
                                    17 + View.resolveSize(0, 0))).getMethod("d", long.class, long.class, long.class);
                            LookupTables.objectCache.put(1268264778, method);
                            found = method;
                        }
                        decoded = (Character) ((Method) found).invoke(null, args);
                    } catch (Throwable expt) {
                        // Method.invoke wraps failures of the called method in
                        // InvocationTargetException. Unwrapping the cause keeps the original
                        // exception type for whoever triggers class initialization.
                        Throwable cause = expt.getCause();
                        if (cause != null) {
                            throw rethrow(cause);
                        }
                        throw rethrow(expt);
                    }
                    data = chars;
                    chars[pos] = decoded;
                    try {
                        Object[] args = new Object[2];
                        args[1] = cc;
                        args[0] = cc;
                        Object cached = LookupTables.objectCache.get(1116383139);
                        Object found;
                        if (cached != null) {
                            found = cached;
                        } else {
                            int a1 = 2029 + View.resolveSize(0, 0);
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            Method method = ((Class<?>) LookupTables.invokeMixed(a1,
                                    (char) (-1 + (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)),
                                    19 + ExpandableListView.getPackedPositionType(0L)))
                                    .getMethod("b", Object.class, Object.class);
                            LookupTables.objectCache.put(1116383139, method);
                            found = method;
                        }
                        ((Method) found).invoke(null, args);
                    } catch (Throwable expt) {
                        Throwable cause = expt.getCause();
                        if (cause != null) {
                            throw rethrow(cause);
                        }
                        throw rethrow(expt);
                    }
                    int step = decodeSeed + 83;
                    decodeState = step % 128;
                }
                // Drops the first four chars, so the string length is the transformed array length
                // minus 4.
                out[0] = new String(chars, 4, chars.length - 4);
            }
        };
        int next = memo0 + 55;
        memo1 = next % 128;
        switch (next % 2 == 0 ? 16 : 93) {
            case 93:
                break;
            default:
                int z = 73 / 0;
                break;
        }
    }

    private StringTable() {
    }

    /**
     * Returns the table of decoded strings, keyed by index 0 to 4.
     */
    @NotNull
    public static SparseArray<String> getTable() {
        int next = memo1 + 5;
        memo0 = next % 128;
        // Callers receive the shared array itself, so a change made by one caller is seen by every
        // other.
        SparseArray<String> result = table;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
        return result;
    }

    static void warmUp() {
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to an erased T lets checked exceptions leave without a throws clause.
        // The method never returns normally.
        throw (T) thrown;
    }
}
