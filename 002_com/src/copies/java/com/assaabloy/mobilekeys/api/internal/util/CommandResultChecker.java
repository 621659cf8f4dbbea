/*
 * Turns a failed smart-card command result into a logged warning and a SecureElementException,
 * building part of the message text at run time through decode. decode shifts each input character
 * by an offset and passes it through a reflectively loaded step that also takes the shared key. It
 * then optionally rotates and reverses the result. Reflected methods are looked up once and kept
 * in ReflectionCache.methods, and any failure inside them is rethrown unwrapped.
 */
package com.assaabloy.mobilekeys.api.internal.util;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.mobilekeys.api.filelogger.Log4keysFactory;
import com.assaabloy.seos.access.commands.CommandResult;
import com.cipher.runtime.ShiftCipherState;

import java.lang.reflect.Method;

public final class CommandResultChecker {

    private static final Log4KeysLogger logger;
    /**
     * Set only by initKey from the static initializer; decode passes it as the second argument to
     * the per-character step.
     */
    private static int key;

    static {
        // initKey runs first so key is set before any decode call can happen; the logger is
        // created afterwards.
        initKey();
        logger = Log4keysFactory.getLogger(CommandResultChecker.class);
    }

    /**
     * Returns quietly for any status other than FAILED. For FAILED it builds prefix, decoded text
     * and status word into one message, logs it as a warning and throws an exception that also
     * carries the status word, so callers can read the code without parsing the text.
     */
    public static void throwIfFailed(final CommandResult commandResult, final String messagePrefix) {
        if (commandResult.status() == CommandResult.Status.FAILED) {
            final float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            final Object[] decoded = new Object[1];
            // The decoded text is rebuilt on every failure rather than stored; its numeric
            // arguments come from platform queries and go straight into decode.
            decode(15 + (ViewConfiguration.getScrollBarSize() >> 8), true,
                    25 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                    "",
                    262 - TextUtils.indexOf("", "", 0, 0), decoded);
            final String message = messagePrefix + ((String) decoded[0]).intern() + commandResult.statusWord();
            logger.warn(message);
            throw new SecureElementException(message, commandResult.statusWord());
        }
    }

    private CommandResultChecker() {
    }

    static void initKey() {
        key = -1860099779;
    }

    /**
     * Writes its result into out[0] instead of returning it, so callers pass a one-slot array; the
     * caller-given length, not the input length, sizes the output.
     */
    private static void decode(int rotation, boolean reverse, int length, String input, int offset, Object[] out) {
        char[] inputChars = input != null ? input.toCharArray() : null;
        ShiftCipherState state = new ShiftCipherState();
        char[] output = new char[length];
        state.index = 0;
        // This loop never increments state.index itself; only the reflected step that receives the
        // state can move it forward, so the loop ends only when that step does.
        while (state.index < length) {
            state.current = inputChars[state.index];
            // Each character is first raised by offset, then replaced by what the reflected step
            // returns for the shifted char and key.
            output[state.index] = (char) (offset + state.current);
            int position = state.index;
            char shifted = output[position];
            char transformed;
            // Each cipher step is resolved reflectively once and then cached by its id.
            try {
                Object[] args = new Object[2];
                args[1] = key;
                args[0] = (int) shifted;
                // On a cache hit the class load and getMethod lookup are skipped entirely; the int
                // id is the key shared with every other user of ReflectionCache.methods.
                Object cached = ReflectionCache.methods.get(-1321112134);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    char classKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    int classOffset = 990 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                    float minVolume = AudioTrack.getMinVolume();
                    method = ((Class<?>) ReflectionCache.loadClass(classKey, classOffset,
                            16 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)))
                            .getMethod("", int.class, int.class);
                    ReflectionCache.methods.put(-1321112134, method);
                }
                transformed = (Character) method.invoke(null, args);
            } catch (Throwable thrown) {
                throw unwrap(thrown);
            }
            output[position] = transformed;
            try {
                Object[] args = new Object[2];
                args[1] = state;
                args[0] = state;
                Object cached = ReflectionCache.methods.get(-1591734987);
                Method method;
                if (cached != null) {
                    method = (Method) cached;
                } else {
                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    method = ((Class<?>) ReflectionCache.loadClass((char) (1203
                            + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)),
                            292 - TextUtils.getOffsetBefore("", 0),
                            47 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)))
                            .getMethod("", Object.class, Object.class);
                    ReflectionCache.methods.put(-1591734987, method);
                }
                method.invoke(null, args);
            } catch (Throwable thrown) {
                throw unwrap(thrown);
            }
        }
        // Rotates left by rotation places: copy[0, shift) goes to the tail and copy[shift, length)
        // to the head, so abcde with rotation 2 becomes cdeab; zero or a negative rotation leaves
        // the order as is.
        if (rotation > 0) {
            state.shift = rotation;
            char[] copy = new char[length];
            System.arraycopy(output, 0, copy, 0, length);
            System.arraycopy(copy, 0, output, length - state.shift, state.shift);
            System.arraycopy(copy, state.shift, output, 0, length - state.shift);
        }
        // Fills a fresh array back to front, so reversed[0] is output[length - 1]; as in the first
        // loop, state.index advances only through the reflected call.
        if (reverse) {
            char[] reversed = new char[length];
            state.index = 0;
            while (state.index < length) {
                reversed[state.index] = output[length - state.index - 1];
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object cached = ReflectionCache.methods.get(-1591734987);
                    Method method;
                    if (cached != null) {
                        method = (Method) cached;
                    } else {
                        method = ((Class<?>) ReflectionCache.loadClass((char) (1203
                                + TextUtils.indexOf("", '0', 0, 0)),
                                292 - TextUtils.getOffsetBefore("", 0),
                                47 + Color.alpha(0)))
                                .getMethod("", Object.class, Object.class);
                        ReflectionCache.methods.put(-1591734987, method);
                    }
                    method.invoke(null, args);
                } catch (Throwable thrown) {
                    throw unwrap(thrown);
                }
            }
            output = reversed;
        }
        out[0] = new String(output);
    }

    // Rethrows the cause of a reflective failure, or the failure itself when it has none.
    private static RuntimeException unwrap(Throwable thrown) {
        // Method.invoke wraps exceptions from the target in InvocationTargetException, so taking
        // the cause surfaces the step's own exception.
        Throwable cause = thrown.getCause();
        return rethrow(cause != null ? cause : thrown);
    }

    /**
     * T is inferred as RuntimeException at each call site, so checked throwables pass without a
     * throws clause; the return type exists only so callers can write throw unwrap(...) and the
     * compiler treats that branch as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
