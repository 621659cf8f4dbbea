/*
 * Combines a non-empty, ordered list of task providers into one provider whose task is the first
 * step's task that is not done, or the last step's task when every step is done. The constructor
 * refuses an empty list, throwing IllegalStateException with a message built by the private
 * decoder. That decoder remaps a lookup table of characters, derives an int mask and walks an
 * encoded source. It gets these helpers by reflection and caches each resolved Method in
 * LookupTables.objectCache under a fixed key. The method names come from decodeText, and static
 * counters updated on each call steer which alternative branch is taken.
 */
package com.assaabloy.mobilekeys.api.internal.outcome;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.decoder.runtime.DecodeState;
import com.assaabloy.mobilekeys.api.internal.LookupTables;

import java.lang.reflect.Method;
import java.util.List;

public final class ResultChain implements TaskProvider {
    /**
     * Steps in evaluation order; the constructor guarantees at least one, so getTask never leaves
     * its loop with a null outcome.
     */
    private final List<TaskProvider> steps;

    public ResultChain(List<TaskProvider> steps) {
        // An empty list is refused here because getTask would otherwise have no outcome to return.
        if (steps.isEmpty()) {
            Object[] message = new Object[1];
            // The decoded message is written into message[0]; the base offset passed to the
            // decoder is 127 minus the value KeyEvent.getDeadChar(0, 0) returns.
            decryptString(null, 127 - KeyEvent.getDeadChar(0, 0), null, "", message);
            // intern() returns the pooled copy of the decoded text, which becomes the exception
            // message.
            throw new IllegalStateException(((String) message[0]).intern());
        }
        this.steps = steps;
    }

    // Returns the first outcome that is not done, otherwise the last one.
    @Override
    public final Task2 getTask() {
        // Advances the shared counters stateA and stateB; the modulo keeps each in the range 0 to
        // 127.
        int next = stateA + 89;
        stateB = next % 128;
        Task2 outcome = null;
        // Providers are asked for their tasks in list order and the loop returns at the first task
        // whose isDone() is false, so later providers are not queried. Example: with tasks
        // [SuccessOutcome, CallbackOutcome holding an error, SuccessOutcome], the second is
        // returned and the third provider's getTask is never called.
        for (final TaskProvider action : steps) {
            int step = stateB + 13;
            stateA = step % 128;
            outcome = action.getTask();
            boolean done = outcome.isDone();
            if (step % 2 != 0) {
                // counter-driven branch that dereferences null
                int length = ((Object[]) null).length;
            }
            if (!done) {
                return outcome;
            }
        }
        // Reached only when every step reported done; the result is then the last step's task, for
        // example a CallbackOutcome with no error that still needs execute() to notify its
        // callback.
        return outcome;
    }

    /**
     * Selects the byte-source branch of decryptString; nothing here reassigns it, so while it
     * stays true the char and int branches are not reached.
     */
    private static boolean decodeBytes = true;
    private static byte[] cipherBytes;
    private static int cipherOffset;
    static {
        // The cipher table is filled once when the class loads, before any decodeText call can
        // read it.
        ResultChain.initCipher();
    }

    /**
     * Replaces the byte table that decodeText reads, together with its offset field.
     */
    static void initCipher() {
        cipherBytes = new byte[] {};
        cipherOffset = 44;

    }

    // Builds a method name from the cipher bytes into out[0].
    private static void decodeText(short keyLength, int mod, byte initial, Object[] out) {
        // The first output byte is initial plus 113. Each later byte is the previous byte minus
        // the next table entry, with the table read upward from index 4 - 3 * mod.
        int val = initial;
        // Output length is 1 - 4 * keyLength, so keyLength 0 gives one byte and each step down in
        // keyLength adds four more. A positive keyLength gives a negative size, and new byte[]
        // throws NegativeArraySizeException.
        int resultLen = 1 - 4 * keyLength;
        val += 113;
        int skip = (4 - 3 * mod);
        int idx = 0;
        byte[] cipher = cipherBytes;
        byte[] buf = new byte[resultLen];
        int end = resultLen - 1;
        int prev = 0;
        int step = 0;
        boolean primed;
        // With a null table the loop starts unprimed, so the first stored byte is end minus the
        // starting skip value rather than initial plus 113.
        if (cipher == null) {
            prev = end;
            step = skip;
            primed = false;
        } else {
            primed = true;
        }
        // Alternates two phases: a primed pass stores val and fetches the next table entry, and an
        // unprimed pass moves the table index and subtracts. The loop ends only after index end
        // has been written.
        while (true) {
            if (primed) {
                buf[idx] = ((byte)(val));
                if (idx++ == end) {
                    // new String(buf, 0) uses the high-byte constructor, so each byte becomes a
                    // char whose low eight bits are that byte and whose high byte is zero.
                    out[0] = new String(buf, 0);
                    return;
                }
                prev = val;
                step = cipher[skip];
                primed = false;
                continue;
            }
            skip++;
            val = prev + -step;
            primed = true;
        }
    }

    /**
     * Counters stepped only by getTask and always reduced modulo 128.
     */
    private static int stateA = 0;
    private static int stateB = 1;

    /**
     * Counterparts used by decryptString; the parity of values derived from them picks between the
     * alternative branches in its loops.
     */
    private static int stateC = 1;
    private static int stateD = 0;
    /**
     * Characters that decryptString first remaps one by one through a reflected method and then
     * indexes with the decoded source values.
     */
    private static char[] lookupChars = new char[] {};
    /**
     * Passed to a reflected method whose int result becomes the mask that is subtracted from, or
     * shifted into, each looked-up character.
     */
    private static int seedKey = 76837462;
    /**
     * Chooses the char-source branch when the byte branch is off; when both flags are false the
     * int array branch runs.
     */
    private static boolean forwardMode = true;

    // Decodes an encoded string from bytes, chars or ints into out[0].
    private static void decryptString(int[] data, int base, String charSrc, String byteSrc, Object[] out) {
        // Every failure inside, checked or not, is caught at the end and rethrown with its
        // original type through rethrow, so callers get the real exception although no throws
        // clause is declared.
        try {
            int parity = stateC + 37;
            stateD = parity % 128;
            if (parity % 2 != 0) {
                ((Object) null).hashCode();
            }
            byte[] byteArr = null;
            if (byteSrc != null) {
                // ISO-8859-1 turns each char from 0 to 255 into one byte of the same value, so the
                // byte source keeps its character codes one to one.
                byteArr = byteSrc.getBytes("ISO-8859-1");
            }
            char[] charArr = null;
            if (charSrc != null) {
                int next = stateC + 115;
                stateD = next % 128;
                charArr = charSrc.toCharArray();
            }
            // The byte and char loops below never change state.index themselves, so they rely on
            // the reflected call that receives state to move it forward.
            DecodeState state = new DecodeState();
            char[] str = lookupChars;
            Throwable failure;
            // The labelled block lets any reflection failure jump straight to the error handling
            // below, with the exception stored in failure.
            decode: {
                if (str != null) {
                    int len = str.length;
                    char[] mapped = new char[len];
                    // Each lookup character is passed as an int to a reflected static method, and
                    // its Character result fills a fresh array that then replaces the table for
                    // this call.
                    for (int i = 0; i < len; i++) {
                        int next = stateD + 57;
                        stateC = next % 128;
                        char q;
                        try {
                            Object[] args = {(int) str[i]};
                            // The Method is resolved once and cached under a fixed key; later
                            // calls reuse it without resolving the class or building the name
                            // again.
                            Object cached = LookupTables.objectCache.get(1285825441);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classId = 1517 - TextUtils.lastIndexOf("", '0');
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class<?> type = (Class<?>) LookupTables.resolveClass(classId,
                                        (char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                        19 + View.resolveSizeAndState(0, 0, 0));
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                // keyLength 0 makes decodeText produce a one-character method
                                // name.
                                decodeText(zero, zero, (byte) (zero + 3), name);
                                Method found = type.getMethod((String) name[0], int.class);
                                LookupTables.objectCache.put(1285825441, found);
                                method = found;
                            }
                            q = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        mapped[i] = q;
                    }
                    str = mapped;
                }
                // The mask is derived from seedKey through a second reflected static method taking
                // one int.
                int criteria = seedKey;
                int mask;
                try {
                    Object[] args = {criteria};
                    Object cached = LookupTables.objectCache.get(363323509);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class<?> type = (Class<?>) LookupTables.resolveClass(
                                1971 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                (char) (22888 - TextUtils.indexOf("", "", 0, 0)), 19 - Color.argb(0, 0, 0, 0));
                        byte zero = (byte) 0;
                        Object[] name = new Object[1];
                        decodeText(zero, zero, zero, name);
                        Method found = type.getMethod((String) name[0], int.class);
                        LookupTables.objectCache.put(363323509, found);
                        method = found;
                    }
                    // The reflected result is unboxed to the int mask that every branch below
                    // applies.
                    mask = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }
                // Three branches follow and each returns directly: bytes when decodeBytes is set,
                // chars when forwardMode is set, otherwise the int array.
                if (decodeBytes) {
                    int next = stateC + 15;
                    stateD = next % 128;
                    state.length = byteArr.length;
                    char[] outCharsReverse = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        int step = stateD + 73;
                        stateC = step % 128;
                        // The parity of this counter value decides which of the two element
                        // formulas is used at this index.
                        if (step % 2 == 0) {
                            outCharsReverse[state.index] = (char) (str[byteArr[(state.length << 0) % state.index] - base] >> mask);
                            try {
                                Object[] args = {state, state};
                                Object cached = LookupTables.objectCache.get(1608018732);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class<?> type = (Class<?>) LookupTables.resolveClass(
                                            1775 + TextUtils.indexOf("", '0', 0),
                                            (char) (29454 + Color.alpha(0)),
                                            19 - ImageFormat.getBitsPerPixel(0));
                                    byte zero = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeText(zero, zero, (byte) (zero | 7), name);
                                    Method found = type.getMethod((String) name[0], Object.class, Object.class);
                                    LookupTables.objectCache.put(1608018732, found);
                                    method = found;
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                        } else {
                            // Reads the byte source from its last element backwards, so output
                            // index 0 holds the mapped last byte. Each byte plus base selects a
                            // lookup character, and the mask is then subtracted. Example: source
                            // bytes [a, b] give output [str[b + base] - mask, str[a + base] -
                            // mask].
                            outCharsReverse[state.index] = (char) (str[byteArr[state.length - 1 - state.index] + base] - mask);
                            try {
                                Object[] args = {state, state};
                                Object cached = LookupTables.objectCache.get(1608018732);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class<?> type = (Class<?>) LookupTables.resolveClass(
                                            1774 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                            (char) (29454 - (ViewConfiguration.getTapTimeout() >> 16)),
                                            19 - TextUtils.lastIndexOf("", '0'));
                                    byte zero = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeText(zero, zero, (byte) (zero | 7), name);
                                    Method found = type.getMethod((String) name[0], Object.class, Object.class);
                                    LookupTables.objectCache.put(1608018732, found);
                                    method = found;
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                        }
                    }
                    out[0] = new String(outCharsReverse);
                    return;
                }
                if (forwardMode) {
                    state.length = charArr.length;
                    char[] outCharsForward = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        // Same reversed walk over the char source, except that base is subtracted
                        // from each char before it indexes the lookup table.
                        outCharsForward[state.index] = (char) (str[charArr[state.length - 1 - state.index] - base] - mask);
                        try {
                            Object[] args = {state, state};
                            Object cached = LookupTables.objectCache.get(1608018732);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class<?> type = (Class<?>) LookupTables.resolveClass(
                                        1773 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                        (char) (29454 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)),
                                        20 + Color.alpha(0));
                                byte zero = (byte) 0;
                                Object[] name = new Object[1];
                                decodeText(zero, zero, (byte) (zero | 7), name);
                                Method found = type.getMethod((String) name[0], Object.class, Object.class);
                                LookupTables.objectCache.put(1608018732, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                    }
                    out[0] = new String(outCharsForward);
                    return;
                }
                // Unlike the other branches, this loop moves state.index itself: forward by one on
                // an odd counter value and back by one on an even one.
                state.length = data.length;
                char[] outCharsError = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    int step = stateD + 1;
                    stateC = step % 128;
                    if (step % 2 == 0) {
                        outCharsError[state.index] = (char) (str[data[(state.length >> 1) * state.index] * base] << mask);
                        state.index = state.index - 1;
                    } else {
                        outCharsError[state.index] = (char) (str[data[state.length - 1 - state.index] - base] - mask);
                        state.index = state.index + 1;
                    }
                    int next = stateC + 71;
                    stateD = next % 128;
                }
                out[0] = new String(outCharsError);
                return;
            }
            // Reflective invocation wraps errors from the invoked method in
            // InvocationTargetException, so the cause is thrown in place of the wrapper when one
            // exists.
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
     * The cast to T is erased at run time, which lets any Throwable escape a method that declares
     * none; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static final <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

}
