/*
 * Carries failures from the mobile keys SDK or from secured storage as one checked exception. The
 * two SDK-based constructors wrap or build a MobileKeysException, map its code through
 * OrigoMobileKeysApiErrorCode and copy the cause's message, falling back to a string from
 * decodeString when there is no cause. The other two constructors take a ready code and message.
 * decodeString and buildName read the static tables and counters set up in the static initializer,
 * and decodeString resolves helper methods by reflection through DynamicLoader, caching each
 * Method under a fixed key.
 */
package com.selbevia.origo.api;

import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selvarel.stream.Range;
import com.assaabloy.mobilekeys.api.internal.DynamicLoader;
import com.selbevia.origo.api.internal.OrigoInternalErrorCode;
import com.selbevia.origo.api.sds.OrigoSecuredStorageErrorCode;

import java.lang.reflect.Method;

public class OrigoMobileKeysException
        extends Exception {

    public OrigoMobileKeysException(final OrigoInternalErrorCode errorCode) {
        // Builds a fresh SDK exception from the internal code's reference so the status and error
        // code come from the same source as the wrapping constructor below.
        aamsException = new MobileKeysException(errorCode.getAamsRef());
        securedStorageErrorCode = OrigoSecuredStorageErrorCode.ORIGO_SDS_NO_ERROR;
        this.errorCode =
                OrigoMobileKeysApiErrorCode.mobileKeysApiErrorCode(aamsException.getErrorCode());
        if (aamsException.getCause() != null) {
            this.causeMessage = aamsException.getCause().getMessage();
        } else {
            Object[] result = new Object[1];
            // For any scroll delay below 65536 the shift gives 0, so the offset is 127.
            decodeString(null, 127 - (ViewConfiguration.getScrollDefaultDelay() >> 16), null,
                    "", result);
            // decodeString sets result[0] on each path or throws, so the cast never sees an empty
            // slot; interning lets equal fallback messages share one instance.
            this.causeMessage = ((String) result[0]).intern();
        }
    }

    public OrigoMobileKeysException(final MobileKeysException exception) {
        aamsException = exception;
        securedStorageErrorCode = OrigoSecuredStorageErrorCode.ORIGO_SDS_NO_ERROR;
        this.errorCode =
                OrigoMobileKeysApiErrorCode.mobileKeysApiErrorCode(aamsException.getErrorCode());
        if (aamsException.getCause() != null) {
            this.causeMessage = aamsException.getCause().getMessage();
        } else {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Object[] result = new Object[1];
            // A positive uptime gives signum 1, so the offset is 126 + 1 = 127, the same value the
            // first constructor passes.
            decodeString(null,
                    126 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), null,
                    "", result);
            this.causeMessage = ((String) result[0]).intern();
        }
    }

    public OrigoMobileKeysException(final OrigoMobileKeysApiErrorCode errorCode,
            final String causeMessage) {
        // With no wrapped SDK exception, getErrorStatus returns a status built from null instead.
        aamsException = null;
        securedStorageErrorCode = OrigoSecuredStorageErrorCode.ORIGO_SDS_NO_ERROR;
        this.errorCode = errorCode;
        this.causeMessage = causeMessage;
    }

    public OrigoMobileKeysException(final OrigoSecuredStorageErrorCode errorCode,
            final String causeMessage) {
        aamsException = null;
        securedStorageErrorCode = errorCode;
        // The API code is set to no-error, so only the storage code reports the failure; the
        // constructor above does the reverse.
        this.errorCode = OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR;
        this.causeMessage = causeMessage;
    }

    public OrigoSecuredStorageErrorCode getOrigoSecuredFileStorageErrorErrorCode() {
        return securedStorageErrorCode;
    }

    public OrigoMobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }

    public String getCauseMessage() {
        return causeMessage;
    }

    public MobileKeysException.ErrorStatus getErrorStatus() {
        // Also covers a null field after Java deserialization, since the field is transient.
        return aamsException != null ? aamsException.getErrorStatus()
                : new MobileKeysException.ErrorStatus(null);
    }

    private final transient MobileKeysException aamsException;
    private final OrigoSecuredStorageErrorCode securedStorageErrorCode;
    private final OrigoMobileKeysApiErrorCode errorCode;
    private final String causeMessage;
    /**
     * Statics shared by decodeString and buildName; each counter is kept in 0..127 by the % 128 on
     * every update and does not feed into any decoded output.
     */
    private static char[] charTable;
    private static int keySeed;
    private static boolean forwardOrder;
    private static boolean reverseOrder;
    private static int stateA;
    private static int stateB;
    private static int counterA;
    private static int counterB;
    private static byte[] encodedBytes;
    private static int encodedOffset;

    static void initEncoded() {
        // Source bytes read by buildName when it builds names longer than one byte.
        encodedBytes = new byte[]{};
        encodedOffset = 150;
    }

    static {
        initEncoded();
        counterA = 0;
        counterB = 1;
        stateA = 0;
        stateB = 1;
        charTable = new char[]{};
        keySeed = 1585975819;
        forwardOrder = true;
        reverseOrder = true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown)
            throws T {
        throw (T) thrown;
    }

    /**
     * Produces a string from one of three inputs (ISO-8859-1 bytes of encoded, chars, or indices),
     * reading each from its last element to its first, using input value plus or minus offset as
     * an index into lookup, then subtracting seed. The first branch whose flag is set wins; with
     * reverseOrder set true in the static initializer and nothing here changing it, the byte
     * branch runs.
     */
    private static void decodeString(String chars, int offset, int[] indices, String encoded,
            Object[] result) {
        try {
            byte[] bytes = null;
            if (encoded != null) {
                int counter = counterA + 27;
                counterB = counter % 128;
                bytes = encoded.getBytes("ISO-8859-1");
            }
            char[] charArray = null;
            if (chars != null) {
                charArray = chars.toCharArray();
                int counter = counterB + 113;
                counterA = counter % 128;
            }
            // Range is the loop cursor: start counts up to end.
            Range range = new Range();
            char[] table = charTable;
            // Maps every table entry through a reflected int-to-Character method, fetched once and
            // then reused from the cache under its key.
            if (table != null) {
                int length = table.length;
                char[] mapped = new char[length];
                for (int index = 0; index < length; index++) {
                    int counter = counterA + 49;
                    counterB = counter % 128;
                    try {
                        Object method = DynamicLoader.methodCache.get(-682636429);
                        if (method == null) {
                            long packedPosition =
                                    ExpandableListView.getPackedPositionForChild(0, 0);
                            Class<?> owner = (Class<?>) DynamicLoader.loadClass(
                                    19 + TextUtils.getTrimmedLength(""),
                                    (char) (35113 + TextUtils.lastIndexOf("", '0')),
                                    1393 - (packedPosition < 0L ? -1
                                            : packedPosition == 0L ? 0 : 1));
                            method = owner.getMethod("", int.class);
                            DynamicLoader.methodCache.put(-682636429, method);
                        }
                        mapped[index] =
                                (Character) ((Method) method).invoke(null, (int) table[index]);
                    } catch (Throwable e) {
                        // Unwraps the InvocationTargetException from invoke so the caller sees the
                        // helper's own exception.
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
                table = mapped;
            }

            char[] lookup = table;
            int seed;
            try {
                Object method = DynamicLoader.methodCache.get(-1269009082);
                if (method == null) {
                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                    Class<?> owner = (Class<?>) DynamicLoader.loadClass(
                            19 + (elapsedRealtimeNanos < 0L ? -1
                                    : elapsedRealtimeNanos == 0L ? 0 : 1),
                            (char) (-48 + AndroidCharacter.getMirror('0')),
                            1101 - KeyEvent.getDeadChar(0, 0));
                    method = owner.getMethod(buildName((byte) 0, (byte) 0, (byte) 0), int.class);
                    DynamicLoader.methodCache.put(-1269009082, method);
                }
                // seed is derived from keySeed by a reflected int method and is subtracted from
                // every looked-up char.
                seed = (Integer) ((Method) method).invoke(null, keySeed);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw cause != null ? cause : e;
            }

            if (reverseOrder) {
                range.end = bytes.length;
                char[] decoded = new char[range.end];
                range.start = 0;
                while (range.start < range.end) {
                    // Byte values are signed, so offset shifts them onto table indices; e.g. byte
                    // 5 with offset 127 reads lookup[132].
                    decoded[range.start] =
                            (char) (lookup[bytes[range.end - 1 - range.start] + offset] - seed);
                    try {
                        Object method = DynamicLoader.methodCache.get(1793570052);
                        if (method == null) {
                            Class<?> owner = (Class<?>) DynamicLoader.loadClass(
                                    19 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                    (char) (2982
                                            - (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                                    1221 - View.MeasureSpec.getMode(0));
                            method = owner.getMethod(buildName((byte) 0, (byte) 1, (byte) 0),
                                    Object.class, Object.class);
                            DynamicLoader.methodCache.put(1793570052, method);
                        }
                        // the loop relies on this call to move range.start on
                        ((Method) method).invoke(null, range, range);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
                result[0] = new String(decoded);
                return;
            }

            if (forwardOrder) {
                int counter = counterA + 71;
                counterB = counter % 128;
                range.end = charArray.length;
                char[] decoded = new char[range.end];
                range.start = 0;
                while (range.start < range.end) {
                    int step = counterB + 27;
                    counterA = step % 128;
                    decoded[range.start] =
                            (char) (lookup[charArray[range.end - 1 - range.start] - offset] - seed);
                    try {
                        Object method = DynamicLoader.methodCache.get(1793570052);
                        if (method == null) {
                            Class<?> owner = (Class<?>) DynamicLoader.loadClass(
                                    19 + ExpandableListView.getPackedPositionGroup(0L),
                                    (char) (2982 - (ViewConfiguration.getTouchSlop() >> 8)),
                                    1221 - KeyEvent.normalizeMetaState(0));
                            method = owner.getMethod(buildName((byte) 0, (byte) 1, (byte) 0),
                                    Object.class, Object.class);
                            DynamicLoader.methodCache.put(1793570052, method);
                        }
                        // the loop relies on this call to move range.start on
                        ((Method) method).invoke(null, range, range);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
                result[0] = new String(decoded);
                return;
            }

            range.end = indices.length;
            char[] decoded = new char[range.end];
            range.start = 0;
            while (range.start < range.end) {
                decoded[range.start] =
                        (char) (lookup[indices[range.end - 1 - range.start] - offset] - seed);
                // This branch advances the cursor itself instead of through a reflected call.
                range.start++;
            }
            result[0] = new String(decoded);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    private static String buildName(short lengthSeed, int valueSeed, byte indexSeed) {
        // Each seed scales one starting value: with all seeds 0 the name has length 1, the first
        // value is 115 and reading starts after index 3.
        int length = 1 - 4 * lengthSeed;
        int value = 115 - 3 * valueSeed;
        byte[] source = encodedBytes;
        int written = 0;
        int index = 3 - 4 * indexSeed;
        byte[] out = new byte[length];
        // length becomes the last writable index, the one that stops the loop.
        length--;
        int base = 0;
        int delta = 0;
        boolean emit;
        // With a null source the loop first emits base + delta (length + value) instead of value.
        if (source == null) {
            base = length;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }

        while (true) {
            // Alternates between writing the current value and advancing it by the next source
            // byte, so each later output byte is the previous one plus source[index].
            if (emit) {
                index++;
                out[written] = (byte) value;
                // With length 1 the check passes on the first write, so the name holds only the
                // starting value and source is never read; e.g. seeds (0, 1, 0) give value 115 - 3
                // = 112.
                if (written++ == length) {
                    // The high-byte constructor widens each byte into a char whose upper eight
                    // bits are 0.
                    return new String(out, 0);
                }
                base = value;
                delta = source[index];
                emit = false;
                continue;
            }
            value = base + delta;
            emit = true;
        }
    }
}
