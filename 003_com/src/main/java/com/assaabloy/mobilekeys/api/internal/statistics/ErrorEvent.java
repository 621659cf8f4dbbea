/*
 * Builds an error-category statistics event from an ApiException, an optional system error code
 * and optional details, and hands the resulting key/value pairs to BasicEvent. The three keys and
 * the text fragments around a system error code come from decodeString. decodeString maps a
 * sequence of indices through the substitution table cipherChars and subtracts a value returned by
 * a helper method. The helper methods are found by reflection through LookupTables, named by
 * buildKeyString from keyBytes, and cached in LookupTables.methodCache under fixed integer ids.
 * The static initializer must run initKeyBytes and initCipherState before its first decodeString
 * call, because decoding reads the state they set.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.decode.DecodeState;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import app.crypto.StackTraceKtKt;

import java.lang.reflect.Method;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ErrorEvent extends BasicEvent {
    /**
     * Key for the InternalErrorCode name produced by errorCodeName; it is set once in the static
     * initializer.
     */
    @NotNull
    private static final String keyErrorCode;

    /**
     * Key for the message value, which is the optional system-code text followed by the
     * exception's stack trace.
     */
    @NotNull
    private static final String keyMessage;

    /**
     * Key that appears only in the three-pair array, which buildPairs returns when details is
     * non-null.
     */
    @NotNull
    private static final String keyDetails;

    /** Substitution table used by {@link #decodeString}. */
    private static char[] cipherChars;
    /**
     * Passed to the seed helper in decodeString; the helper's int result is subtracted from every
     * table char.
     */
    private static int cipherSeed;
    /**
     * Picks the path that reads the chars of decryptionKey; it is consulted only when useBytes is
     * false.
     */
    private static boolean reverseMode;
    /**
     * When true, decodeString reads the bytes of resultText and ignores the other two sources.
     */
    private static boolean useBytes;

    private static int counter;
    private static int state3;

    /**
     * phaseA and phaseB are each rewritten from the other modulo 128; at the start of decodeString
     * the parity of phaseA + 61 decides whether the table-mapping loop skips index 0.
     */
    private static int phaseA;
    private static int phaseB;

    /** Source bytes for the reflected method names built by {@link #buildKeyString}. */
    private static byte[] keyBytes;

    private static int keyOffset;

    static {
        // Order matters here: decodeString reads cipherChars, cipherSeed and the mode flags, and
        // buildKeyString reads keyBytes, so both init methods run before any key is decoded.
        initKeyBytes();
        phaseA = 0;
        phaseB = 1;
        counter = 0;
        state3 = 1;
        initCipherState();
        new Tag((byte) 0);
        Object[] decoded = new Object[1];
        decodeString(null, 127 - TextUtils.indexOf("", "", 0, 0), null, "", decoded);
        // Each key gets its own padding offset, which combines with every source value to form a
        // table index; the decoded text is interned so that all events share one instance per key.
        keyErrorCode = ((String) decoded[0]).intern();
        Object[] decodedMessage = new Object[1];
        decodeString(null, 127 - (ViewConfiguration.getTouchSlop() >> 8), null, "", decodedMessage);
        keyMessage = ((String) decodedMessage[0]).intern();
        Gravity.getAbsoluteGravity(0, 0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] decodedDetails = new Object[1];
        // The sign of the packed position picks the padding: negative gives 127, zero gives 128
        // and positive gives 129.
        decodeString(null, 128 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                null, "", decodedDetails);
        keyDetails = ((String) decodedDetails[0]).intern();
        int next = counter + 105;
        state3 = next % 128;
        if (next % 2 == 0) {
            int unused = 49 / 0;
        }
    }

    /**
     * The pairs are built by a static helper because the super call must come first and cannot use
     * instance state.
     */
    public ErrorEvent(@Nullable ApiException exception, @Nullable Integer systemErrorCode, @Nullable String details) {
        super(
                StatisticsEvent2.Category.ERROR,
                buildPairs(exception, systemErrorCode, details)
        );
    }

    /**
     * Passes a null system code, so the message carries no code prefix or suffix.
     */
    public ErrorEvent(@Nullable ApiException exception, @Nullable String details) {
        this(exception, null, details);
    }

    /**
     * Returns two pairs when details is null and three otherwise; keyDetails appears only in the
     * longer form. In both forms, codeText is empty without a system code; otherwise it is a
     * decoded prefix, the code and a decoded suffix, for example prefix + "42" + suffix for code
     * 42.
     */
    private static Pair[] buildPairs(@Nullable ApiException exception, @Nullable Integer systemErrorCode, @Nullable String details) {
        if (details == null) {
            String codeText;
            if (systemErrorCode == null) {
                codeText = "";
            } else {
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                Object[] prefix = new Object[1];
                // The sign of the elapsed CPU time picks a padding of 125, 126 or 127.
                decodeString(null, 126 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), null, "", prefix);
                String prefixText = ((String) prefix[0]).intern();
                Object[] suffix = new Object[1];
                decodeString(null, 127 - (ViewConfiguration.getPressedStateDuration() >> 16), null, "", suffix);
                // Concatenating the Integer inserts its decimal text, so a negative code keeps its
                // minus sign.
                codeText = prefixText + systemErrorCode + ((String) suffix[0]).intern();
            }
            return new Pair[]{
                    TuplesKt.to(keyMessage, codeText + stackTraceText(exception)),
                    TuplesKt.to(keyErrorCode, errorCodeName(exception))
            };
        }

        String codeText;
        if (systemErrorCode == null) {
            codeText = "";
        } else {
            Object[] prefix = new Object[1];
            // Color.blue(0) takes the low eight bits of 0, so this padding is 127.
            decodeString(null, 127 - Color.blue(0), null, "", prefix);
            String prefixText = ((String) prefix[0]).intern();
            Object[] suffix = new Object[1];
            decodeString(null, 127 + ExpandableListView.getPackedPositionGroup(0L), null, "", suffix);
            codeText = prefixText + systemErrorCode + ((String) suffix[0]).intern();
        }
        return new Pair[]{
                TuplesKt.to(keyMessage, codeText + stackTraceText(exception)),
                TuplesKt.to(keyErrorCode, errorCodeName(exception)),
                TuplesKt.to(keyDetails, details)
        };
    }

    private static String stackTraceText(@Nullable ApiException exception) {
        // Falls back to an empty string when there is no exception or no trace, so the message
        // never gains the text "null".
        String trace = exception == null ? null : StackTraceKtKt.stackTraceToString(exception);
        return trace == null ? "" : trace;
    }

    private static String errorCodeName(@Nullable ApiException exception) {
        // Uses the enum constant's name; the result is empty when the exception or its error code
        // is null.
        InternalErrorCode errorCode = exception == null ? null : exception.getErrorCode();
        return errorCode == null ? "" : errorCode.name();
    }

    public static final class Tag {
        private Tag() {}

        /**
         * The marker byte is ignored; this constructor only delegates to the private one.
         */
        public Tag(byte marker) {
            this();
        }
    }

    /**
     * Throws the given throwable without declaring it.
     ***/
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        // The cast to T is erased and never checked, so a checked throwable passes through without
        // a throws clause. The RuntimeException return type lets callers write "throw
        // sneakyThrow(t)", so the compiler sees the path end.
        throw (T) exception;
    }

    static void initCipherState() {
        // With useBytes set to true, decodeString takes the byte path and never reaches the
        // reverseMode or vector paths.
        cipherChars = new char[]{};
        cipherSeed = 76837875;
        reverseMode = true;
        useBytes = true;
    }

    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 15;
    }

    /** Builds a string from {@link #keyBytes} by successive differences starting at {@code length + 113}. */
    private static void buildKeyString(byte start, int length, int minus, Object[] into) {
        // Produces 1 - 2 * minus bytes; for example, minus -2 gives five bytes. The first byte is
        // length + 113, and each later byte is the previous byte minus the next keyBytes entry,
        // starting at index 4 - 2 * start.
        int written = 0;
        int keyIndex = 4 - 2 * start;
        int size = 1 - 2 * minus;
        int value = length + 113;
        final byte[] keyBytes = ErrorEvent.keyBytes;
        byte[] bytes = new byte[size];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (keyBytes == null) {
            previous = size;
            delta = keyIndex;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                bytes[written++] = (byte) value;
                if (written == size) {
                    // The hibyte constructor with 0 makes each char equal to its byte's unsigned
                    // value, in the range 0 to 255.
                    into[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                delta = keyBytes[keyIndex];
                emit = false;
                continue;
            }
            // Each step subtracts the current keyBytes entry from the last emitted value and then
            // moves to the next entry.
            value = previous - delta;
            keyIndex++;
            emit = true;
        }
    }

    /**
     * Decodes a string through the substitution table, reading the indices in reverse order from the
     * bytes of {@code resultText}, the chars of {@code decryptionKey} or {@code vector}.
     ***/
    private static void decodeString(int[] vector, int padding, String decryptionKey, String resultText, Object[] into) {
        try {
            byte[] cipherBytes = resultText == null ? null : resultText.getBytes("");
            char[] textChars = decryptionKey == null ? null : decryptionKey.toCharArray();

            // Holds the shared index and length; the advance helper reads and moves the index
            // between iterations.
            DecodeState decodeState = new DecodeState();
            char[] chars = cipherChars;

            try {
                // The table chars are mapped through a looked-up helper into a local copy
                if (chars != null) {
                    // When phaseA + 61 is even the loop starts at 1, so mapped[0] keeps its
                    // default zero char.
                    int step = phaseA + 61;
                    phaseB = step % 128;
                    int length = chars.length;
                    char[] mapped = new char[length];
                    for (int i = step % 2 == 0 ? 1 : 0; i < length; i++) {
                        // Only the first iteration resolves the helper, by loading its class and
                        // building its name; later iterations and later calls reuse the cached
                        // Method under the same id.
                        Object method = LookupTables.methodCache.get(1285825441);
                        if (method == null) {
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Class type = (Class) LookupTables.loadClass(
                                    1519 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    (char) (-1 - MotionEvent.axisFromString("")),
                                    19 - TextUtils.getOffsetBefore("", 0)
                            );
                            byte first = (byte) keyBytes[2];
                            Object[] name = new Object[1];
                            buildKeyString((byte) 0, first, (byte) (first - 3), name);
                            method = type.getMethod((String) name[0], int.class);
                            LookupTables.methodCache.put(1285825441, method);
                        }
                        // The helper is invoked statically with a null receiver, and its boxed
                        // Character result is unboxed into the copy.
                        mapped[i] = (Character) ((Method) method).invoke(null, (int) chars[i]);
                    }
                    chars = mapped;
                }

                Object seedMethod = LookupTables.methodCache.get(363323509);
                if (seedMethod == null) {
                    Class type = (Class) LookupTables.loadClass(
                            1971 - ExpandableListView.getPackedPositionType(0L),
                            (char) (22888 + TextUtils.getCapsMode("", 0, 0)),
                            20 + MotionEvent.axisFromString("")
                    );
                    byte zero = (byte) 0;
                    Object[] name = new Object[1];
                    buildKeyString(zero, zero, zero, name);
                    seedMethod = type.getMethod((String) name[0], int.class);
                    LookupTables.methodCache.put(363323509, seedMethod);
                }

                // The cast to char after subtracting this value wraps modulo 65536, so the result
                // stays a valid char even when it goes below zero.
                final int up = (Integer) ((Method) seedMethod).invoke(null, cipherSeed);

                // Each path fills result from the end of its source, so the output is the reversed
                // source mapped through the table.
                if (useBytes) {
                    decodeState.length = cipherBytes.length;
                    char[] result = new char[decodeState.length];
                    decodeState.index = 0;

                    while (decodeState.index < decodeState.length) {
                        // With a length of 3, position 0 reads cipherBytes[2]; the byte is signed,
                        // so the padding is added to a value between -128 and 127.
                        int bytecodeIndex = cipherBytes[decodeState.length - 1 - decodeState.index] + padding;
                        result[decodeState.index] = (char) (chars[bytecodeIndex] - up);

                        // The looked-up helper moves decodeState on to the next position
                        Object advance = LookupTables.methodCache.get(1608018732);
                        if (advance == null) {
                            int classId = 1774 - Drawable.resolveOpacity(0, 0);
                            char classKey = (char) (29454 - View.getDefaultSize(0, 0));
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class type = (Class) LookupTables.loadClass(classId, classKey,
                                    19 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            buildKeyString(zero, (byte) (zero | 7), (byte) 0, name);
                            advance = type.getMethod((String) name[0], Object.class, Object.class);
                            LookupTables.methodCache.put(1608018732, advance);
                        }
                        ((Method) advance).invoke(null, decodeState, decodeState);
                    }
                    into[0] = new String(result);
                    return;
                }

                if (reverseMode) {
                    int step = phaseB + 71;
                    phaseA = step % 128;
                    decodeState.length = textChars.length;
                    char[] result = new char[decodeState.length];
                    decodeState.index = 0;

                    while (decodeState.index < decodeState.length) {
                        // This path subtracts the padding from each char instead of adding it as
                        // the byte path does.
                        int bytecodeIndex = textChars[decodeState.length - 1 - decodeState.index] - padding;
                        result[decodeState.index] = (char) (chars[bytecodeIndex] - up);

                        // The looked-up helper moves decodeState on to the next position
                        Object advance = LookupTables.methodCache.get(1608018732);
                        if (advance == null) {
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Class type = (Class) LookupTables.loadClass(
                                    1774 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                    (char) (29455 + TextUtils.indexOf("", '0')),
                                    19 - ImageFormat.getBitsPerPixel(0)
                            );
                            byte zero = (byte) 0;
                            Object[] name = new Object[1];
                            buildKeyString(zero, (byte) (zero | 7), (byte) 0, name);
                            advance = type.getMethod((String) name[0], Object.class, Object.class);
                            LookupTables.methodCache.put(1608018732, advance);
                        }
                        ((Method) advance).invoke(null, decodeState, decodeState);
                    }
                    into[0] = new String(result);
                    return;
                }

                // Unlike the other two paths, this loop advances its own index and needs no
                // helper.
                decodeState.length = vector.length;
                char[] result = new char[decodeState.length];
                decodeState.index = 0;

                while (decodeState.index < decodeState.length) {
                    int step = phaseA + 79;
                    phaseB = step % 128;
                    int bytecodeIndex = vector[decodeState.length - 1 - decodeState.index] - padding;
                    result[decodeState.index] = (char) (chars[bytecodeIndex] - up);
                    decodeState.index++;
                }
                into[0] = new String(result);

            } catch (Throwable t) {
                // Method.invoke wraps an exception thrown by a helper in an
                // InvocationTargetException, so the cause is rethrown to surface the helper's own
                // exception.
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                } else {
                    throw t;
                }
            }

        } catch (Throwable t) {
            // Any failure, including a checked exception, leaves the method unchecked, so
            // decodeString needs no throws clause.
            throw sneakyThrow(t);
        }
    }
}
