/*
 * Wraps a twist-and-go BLE opening trigger from the mobile keys library so it fits this package's
 * manual-trigger hierarchy, forwarding enable state and handing back the wrapped library object on
 * request. The public constructor builds its own inner trigger, which answers closest-reader
 * queries from this wrapper's inherited getClosestReader and unwraps the result. Both classes
 * build logger names and log messages at run time through a string routine that remaps a character
 * table, derives an integer mask and indexes the table, looking up helper methods by reflection
 * and caching them in ReflectionCache. Static counters flip between equivalent branches on every
 * call and are shared by all instances.
 */
package com.selbevia.origo.api.ble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ble.ManualOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.TwistAndGoOpeningTrigger;
import com.guard.runtime.DecodeState;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.selbevia.origo.logger.OrigoLogger;

import java.lang.reflect.Method;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Subclasses the manual-trigger wrapper, so closest-reader selection comes from the superclass
 * while this class only supplies the library trigger and its references.
 */
public class OrigoTwistAndGoOpeningTrigger extends OrigoManualOpeningTrigger {
    /**
     * Logger created once per instance from a computed prefix plus this class's simple name; it is
     * package-visible so the inner ClosestReaderTrigger can log through it.
     */
    final Logger logger8;
    /**
     * The wrapped library trigger that every getter returns and that setEnabled drives; it is
     * fixed at construction.
     */
    private final TwistAndGoOpeningTrigger trigger;
    /**
     * Character table that decodeString remaps, then indexes with shifted input codes to produce
     * output characters.
     */
    private static char[] decodeTable;
    /**
     * Seed passed to a reflective int-to-int method; the returned value is the mask subtracted
     * from each table character.
     */
    private static int decodeKey;
    /**
     * Selects the char-array path in decodeString when the byte path is not taken.
     */
    private static boolean useCharInput;
    /**
     * When true, decodeString takes the byte-array path first and the char and int paths are not
     * reached.
     */
    private static boolean useByteInput;
    /**
     * Branch counters kept in the range 0 to 127 by taking the sum modulo 128; their parity only
     * chooses between branches that compute the same result.
     */
    private static int branchCounter;
    private static int branchSeed;
    /**
     * Counter pair advanced inside decodeString, again modulo 128, to choose between equivalent
     * loop branches.
     */
    private static int decodeCounter;
    private static int decodeSeed;
    /**
     * Delta bytes read by buildMethodName to produce each name character after the first.
     */
    private static byte[] methodNameBytes;
    /**
     * buildMethodName callers mask this seed with 3 to get the first argument; 141 and 3 gives 1,
     * so the second argument becomes 0.
     */
    private static int methodNameSeed;

    static {
        // Runs first so the name data exists before any later static state or decodeString call
        // needs buildMethodName.
        initMethodNameData();
        decodeCounter = 0;
        decodeSeed = 1;
        branchCounter = 0;
        branchSeed = 1;
        decodeTable = new char[]{};
        decodeKey = 1585975990;
        useCharInput = true;
        useByteInput = true;
    }

    /**
     * Builds a wrapper that owns its own twist-and-go trigger, an inner ClosestReaderTrigger tied
     * to this instance.
     */
    public OrigoTwistAndGoOpeningTrigger(Context context) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder builder = new StringBuilder();
        Object[] nameResult;
        // The decoded prefix comes back in nameResult[0]; the offset argument is a constant
        // adjusted by a platform call result and is used as the table shift.
        decodeString(null, 128 + MotionEvent.axisFromString(""), null,
                "", nameResult = new Object[1]);
        // The logger name is the decoded prefix followed by the simple class name; intern returns
        // the canonical instance of the prefix.
        logger8 = loggerFactory.getLogger(builder.append(((String) nameResult[0]).intern())
                .append(OrigoTwistAndGoOpeningTrigger.class.getSimpleName()).toString());
        // Created after logger8 is set, because the inner trigger reads logger8 from this outer
        // instance whenever it logs.
        trigger = new ClosestReaderTrigger(context);
    }

    /**
     * Wraps an existing library trigger instead of creating one; the logger is set up the same way
     * as in the public constructor.
     */
    OrigoTwistAndGoOpeningTrigger(TwistAndGoOpeningTrigger twistAndGoOpeningTrigger) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder builder = new StringBuilder();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] nameResult;
        // The offset is 126 plus the sign of the global action key timeout (-1, 0 or 1), so it
        // stays within 125 to 127.
        decodeString(null, 126 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), null,
                "", nameResult = new Object[1]);
        logger8 = loggerFactory.getLogger(builder.append(((String) nameResult[0]).intern())
                .append(OrigoTwistAndGoOpeningTrigger.class.getSimpleName()).toString());
        // The caller's trigger is kept as is, so enable changes made here reach the same object
        // the caller passed in.
        trigger = twistAndGoOpeningTrigger;
    }

    /**
     * Returns the wrapped library trigger with its twist-and-go type; the other two getters both
     * delegate here.
     */
    public TwistAndGoOpeningTrigger getAamsRef_3() {
        int padding = 2 % 2;
        // Each call advances the shared counter: with branchSeed at 1, step is 120 and the stored
        // counter is 120 modulo 128, which is 120.
        int step = branchSeed + 119;
        branchCounter = step % 128;
        TwistAndGoOpeningTrigger result;
        // Both cases read the same field; the parity of step only decides which case runs.
        switch (step % 2 != 0 ? 36 : 2) {
            case 2:
                result = this.trigger;
                break;
            default:
                result = this.trigger;
                try {
                    int zero = 17 / 0;
                    break;
                } catch (Throwable failure) {
                    throw failure;
                }
        }
        // A second counter update whose parity picks between two returns of the same value.
        int nextStep = branchSeed + 23;
        branchCounter = nextStep % 128;
        switch (nextStep % 2 != 0 ? 6 : 21) {
            case 6:
                try {
                    ((Object) null).hashCode();
                    return result;
                } catch (Throwable failure) {
                    throw failure;
                }
            default:
                return result;
        }
    }

    /**
     * Forwards the flag to the wrapped trigger; the counter parity picks one of two branches, each
     * calling setEnabled with the same argument.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        int padding = 2 % 2;
        int step = branchCounter + 69;
        branchSeed = step % 128;
        switch (step % 2 == 0 ? 0 : 1) {
            case 0:
                trigger.setEnabled(isEnabled);
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable failure) {
                    throw failure;
                }
            default:
                trigger.setEnabled(isEnabled);
                break;
        }
    }

    /**
     * Gives the trigger typed as ManualOpeningTrigger; the assignment compiles because
     * TwistAndGoOpeningTrigger is a subtype of it.
     */
    @Override
    public ManualOpeningTrigger getManualAamsRef() {
        int padding = 2 % 2;
        int step = branchCounter + 29;
        branchSeed = step % 128;
        if (step % 2 == 0) {}
        // The surrounding counter updates have empty branches and do not affect the returned
        // value.
        TwistAndGoOpeningTrigger aamsRef_3 = getAamsRef_3();
        int nextStep = branchSeed + 109;
        branchCounter = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return aamsRef_3;
    }

    /**
     * Same object as getAamsRef_3, typed as the general OpeningTrigger for callers that only need
     * the base type.
     */
    @Override
    public OpeningTrigger getAamsRef() {
        int padding = 2 % 2;
        int step = branchCounter + 35;
        branchSeed = step % 128;
        TwistAndGoOpeningTrigger aamsRef_3;
        switch (step % 2 == 0 ? 1 : 0) {
            case 1:
                aamsRef_3 = getAamsRef_3();
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable failure) {
                    throw failure;
                }
            default:
                aamsRef_3 = getAamsRef_3();
                break;
        }
        // Updates branchCounter from the seed set above; both cases return the reference fetched
        // earlier.
        int nextStep = branchSeed + 61;
        branchCounter = nextStep % 128;
        switch (nextStep % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    ((Object) null).hashCode();
                    return aamsRef_3;
                } catch (Throwable failure) {
                    throw failure;
                }
            default:
                return aamsRef_3;
        }
    }

    // Decodes an obfuscated string into result[0] using the lookup table and reflectively loaded helpers.
    private static void decodeString(String charInput, int offset, int[] intInput, String byteInput, Object[] result) {
        // Every failure, checked or not, ends in the outer catch and leaves through rethrow, so
        // the signature declares no exceptions.
        try {
            Object byteSource = byteInput;
            Object charSource = charInput;
            Object[] output = result;
            int padding = 2 % 2;
            // The byte path needs ISO-8859-1 bytes, which map each char from 0 to 255 to a single
            // byte with the same value.
            if (byteSource != null) {
                byteSource = ((String) byteSource).getBytes("ISO-8859-1");
            }
            byte[] bytes = (byte[]) byteSource;
            // The char path works on a char array, so a non-null string is split here; a null
            // string stays null.
            if (charSource != null) {
                charSource = ((String) charSource).toCharArray();
            }
            char[] chars = (char[]) charSource;
            int shift = offset;
            int[] ints = intInput;
            byte[] byteData = bytes;
            // Holds the loop length and current position; it is handed to the reflective advancer,
            // which moves the position forward in the byte and char paths.
            DecodeState state = new DecodeState();
            char[] table = OrigoTwistAndGoOpeningTrigger.decodeTable;
            Throwable error;
            // A non-null table lands in the default case, is remapped, then falls through into
            // case 47; a null table jumps straight to case 47.
            tableSwitch: switch (table != null ? 34 : 47) {
                default:
                    {
                        char[] source = table;
                        int length = source.length;
                        char[] mapped = new char[length];
                        int index = 0;
                        int loopPadding = 2 % 2;
                        // Replaces each table character with the result of a reflective
                        // int-to-Character method, building a new array of the same length.
                        while (index < length) {
                            int step = decodeCounter + 19;
                            decodeSeed = step % 128;
                            // Both parities map one character; the even branch leaves index
                            // unchanged, while the odd branch below increments it.
                            if (step % 2 == 0) {
                                int target = index;
                                char original = source[index];
                                char charValue;
                                try {
                                    Object[] args = {(int) original};
                                    // The Method is cached under this fixed key in
                                    // ReflectionCache.cache, so class loading and method lookup
                                    // happen only on the first miss.
                                    Object cached = ReflectionCache.cache.get(-682636429);
                                    Object mapper;
                                    if (cached != null) {
                                        mapper = cached;
                                    } else {
                                        // The loadClass arguments are constants adjusted by
                                        // platform calls such as thread priority and scroll bar
                                        // size.
                                        Method method = ((Class) ReflectionCache.loadClass(19
                                                + (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                                (char) (35112 - (ViewConfiguration.getScrollBarSize() >> 8)),
                                                1395 + MotionEvent.axisFromString(""))).getMethod("", int.class);
                                        ReflectionCache.cache.put(-682636429, method);
                                        mapper = method;
                                    }
                                    // Calls a static method (null receiver) with the boxed
                                    // original character code and unboxes the Character result.
                                    charValue = (Character) ((Method) mapper).invoke(null, args);
                                } catch (Throwable failure) {
                                    // A reflective failure is kept and the whole switch is left,
                                    // so the error handling after it rethrows.
                                    error = failure;
                                    break tableSwitch;
                                }
                                mapped[target] = charValue;
                                index *= 1;
                                continue;
                            }
                            int target = index;
                            char original = source[index];
                            char charValue;
                            try {
                                Object[] args = {(int) original};
                                Object cached = ReflectionCache.cache.get(-682636429);
                                Object mapper;
                                if (cached != null) {
                                    mapper = cached;
                                } else {
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    // Builds the same loadClass arguments from the signs of CPU
                                    // time, a coordinate conversion and thread time; whichever
                                    // branch misses first fills the shared cache entry.
                                    Method method = ((Class) ReflectionCache.loadClass(20
                                            - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                            (char) (35112 + (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1)),
                                            1393 + (currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1))).getMethod("", int.class);
                                    ReflectionCache.cache.put(-682636429, method);
                                    mapper = method;
                                }
                                charValue = (Character) ((Method) mapper).invoke(null, args);
                            } catch (Throwable failure) {
                                error = failure;
                                break tableSwitch;
                            }
                            mapped[target] = charValue;
                            index++;
                        }
                        // Later steps index the remapped table, not the static field, so the
                        // static table is never altered.
                        table = mapped;
                    }
                // Reached either by falling through after remapping or directly when the table is
                // null.
                case 47:
                    {
                        char[] source = table;
                        // The static key is turned into the mask by another cached reflective
                        // int-to-Integer method.
                        int key = OrigoTwistAndGoOpeningTrigger.decodeKey;
                        int intValue;
                        try {
                            Object[] args = {key};
                            Object cached = ReflectionCache.cache.get(-1269009082);
                            Object keyMapper;
                            if (cached != null) {
                                keyMapper = cached;
                            } else {
                                Class loaded = (Class) ReflectionCache.loadClass(19 - TextUtils.lastIndexOf("", '0'),
                                        (char) KeyEvent.normalizeMetaState(0), 1101 + View.getDefaultSize(0, 0));
                                byte nameFirst = (byte) 0;
                                byte nameSecond = (byte) nameFirst;
                                // The method name comes from buildMethodName with all three
                                // arguments 0, which yields a one-character name.
                                Method method = loaded.getMethod(buildMethodName(nameFirst, nameSecond, (byte) nameSecond), int.class);
                                ReflectionCache.cache.put(-1269009082, method);
                                keyMapper = method;
                            }
                            intValue = (Integer) ((Method) keyMapper).invoke(null, args);
                        } catch (Throwable failure) {
                            error = failure;
                            break;
                        }
                        // Each output character is the table entry at the shifted index minus this
                        // mask, truncated to 16 bits by the char cast.
                        int mask = intValue;
                        // The byte path takes priority; when the flag is set, the char and int
                        // paths below are not reached.
                        if (useByteInput) {
                            byte[] input = byteData;
                            // The output has one character per input byte; the loop exits only
                            // through the position check or a reflective failure.
                            state.length = input.length;
                            char[] decoded = new char[state.length];
                            state.position = 0;
                            while (true) {
                                // Once the advancer has moved the position past the end, the
                                // decoded characters become the result and the method returns.
                                if (state.position >= state.length) {
                                    output[0] = new String(decoded);
                                    return;
                                }
                                int step = decodeSeed + 81;
                                decodeCounter = step % 128;
                                if (step % 2 != 0) {}
                                // Input is read from the end: with 3 bytes, position 0 uses
                                // input[2], 1 uses input[1] and 2 uses input[0]; each byte plus
                                // shift indexes the table.
                                decoded[state.position] = (char) (source[input[state.length - 1 - state.position] + shift] - mask);
                                try {
                                    Object[] args = new Object[2];
                                    // The same state object fills both arguments; the position is
                                    // not incremented in this loop, so the advancer has to move
                                    // it.
                                    args[1] = state;
                                    args[0] = state;
                                    Object cached = ReflectionCache.cache.get(1793570052);
                                    Object advancer;
                                    if (cached != null) {
                                        advancer = cached;
                                    } else {
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        long secondRealtime = SystemClock.elapsedRealtime();
                                        Class loaded = (Class) ReflectionCache.loadClass(18
                                                + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                                (char) (2981
                                                + (secondRealtime < 0L ? -1 : secondRealtime == 0L ? 0 : 1)),
                                                1221 - View.resolveSizeAndState(0, 0, 0));
                                        // methodNameSeed & 3 is 1 and the second value is 0, so
                                        // buildMethodName gets (1, 0, 0) and returns a
                                        // one-character name.
                                        byte nameFirst = (byte) (methodNameSeed & 3);
                                        byte nameSecond = (byte) (nameFirst - 1);
                                        Method method = loaded.getMethod(buildMethodName(nameFirst, nameSecond, (byte) nameSecond), Object.class, Object.class);
                                        ReflectionCache.cache.put(1793570052, method);
                                        advancer = method;
                                    }
                                    ((Method) advancer).invoke(null, args);
                                } catch (Throwable failure) {
                                    // The inner break leaves only the while loop; the break after
                                    // the loop then leaves the switch so the error is rethrown.
                                    error = failure;
                                    break;
                                }
                            }
                            break;
                        }
                        // Used only when useByteInput is false: a set useCharInput selects the
                        // char-array path and a clear one selects the int-array path.
                        charSwitch: switch (useCharInput ? 1 : 0) {
                            case 0:
                                {
                                    // The int path subtracts shift from each reversed input value
                                    // before indexing the table, unlike the byte path, which adds
                                    // it.
                                    int[] input = ints;
                                    state.length = input.length;
                                    char[] decoded = new char[state.length];
                                    state.position = 0;
                                    int step = decodeCounter + 107;
                                    decodeSeed = step % 128;
                                    if (step % 2 == 0) {}
                                    int loopPadding = 2 % 2;
                                    // This loop moves the position itself, so no reflective
                                    // advancer is involved.
                                    while (state.position < state.length) {
                                        decoded[state.position] = (char) (source[input[state.length - 1 - state.position] - shift] - mask);
                                        state.position++;
                                    }
                                    output[0] = new String(decoded);
                                    return;
                                }
                            default:
                                {
                                    // The parity of step sets the starting position to 1 or 0;
                                    // every position before it stays as the char 0.
                                    int step = decodeSeed + 95;
                                    decodeCounter = step % 128;
                                    char[] input;
                                    char[] decoded;
                                    if (step % 2 != 0) {
                                        input = chars;
                                        state.length = input.length;
                                        decoded = new char[state.length];
                                        state.position = 1;
                                    } else {
                                        input = chars;
                                        state.length = input.length;
                                        decoded = new char[state.length];
                                        state.position = 0;
                                    }
                                    while (true) {
                                        // Case 73 decodes one character per pass and continues;
                                        // reaching the length goes to the default case, which
                                        // stores the string.
                                        switch (state.position < state.length ? 73 : 2) {
                                            case 73:
                                                // Same reverse indexing as the int path: the input
                                                // char minus shift picks the table entry, then the
                                                // mask is subtracted.
                                                decoded[state.position] = (char) (source[input[state.length - 1 - state.position] - shift] - mask);
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = state;
                                                    args[0] = state;
                                                    Object cached = ReflectionCache.cache.get(1793570052);
                                                    Object advancer;
                                                    if (cached != null) {
                                                        advancer = cached;
                                                    } else {
                                                        // Class lookup arguments come from the thread id and
                                                        // from expandable list position helpers; the result
                                                        // shares the advancer cache key.
                                                        int classSeed = 19 - (android.os.Process.myTid() >> 22);
                                                        char classKey = (char) (2982
                                                                - ExpandableListView.getPackedPositionGroup(0L));
                                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                                        Class loaded = (Class) ReflectionCache.loadClass(classSeed, classKey,
                                                                1221 + (packedPositionForGroup < 0L ? -1
                                                                : packedPositionForGroup == 0L ? 0 : 1));
                                                        byte nameFirst = (byte) (methodNameSeed & 3);
                                                        byte nameSecond = (byte) (nameFirst - 1);
                                                        Method method = loaded.getMethod(buildMethodName(nameFirst, nameSecond, (byte) nameSecond),
                                                                Object.class, Object.class);
                                                        ReflectionCache.cache.put(1793570052, method);
                                                        advancer = method;
                                                    }
                                                    ((Method) advancer).invoke(null, args);
                                                    // After the advancer moves the position, control
                                                    // returns to the length check at the top of the
                                                    // loop.
                                                    continue;
                                                } catch (Throwable failure) {
                                                    error = failure;
                                                    break charSwitch;
                                                }
                                            default:
                                                output[0] = new String(decoded);
                                                return;
                                        }
                                    }
                                }
                        }
                        // Reached only after a failure inside the char loop; falls to the shared
                        // error handling.
                        break;
                    }
            }
            // Reflective calls wrap target exceptions, so a cause, when present, is thrown in
            // place of the wrapper.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            // Errors without a cause, such as a failed method lookup, are thrown unchanged.
            throw error;
        } catch (Throwable undeclared) {
            // Passes the throwable on unchanged via rethrow; the throw keyword only satisfies the
            // compiler, since rethrow never returns.
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the delta bytes and seed used by buildMethodName; the static initialiser calls it
     * before anything else.
     */
    static void initMethodNameData() {
        methodNameBytes = new byte[]{};
        methodNameSeed = 141;
    }

    // Builds a reflective method name from the encoded byte data.
    private static String buildMethodName(int first, short second, short third) {
        // The first character's code, the start index into the delta data and the output length
        // are linear in the three arguments; with second 0 the length is 1.
        int value = 115 - 3 * first;
        int sourceIndex = 3 - 4 * third;
        int length = 1 - 4 * second;
        int position = 0;
        byte[] data = methodNameBytes;
        // The array keeps the full length, while length is reduced by one to become the index of
        // the last character to write.
        byte[] out = new byte[length];
        length--;
        int base = 0;
        int delta = 0;
        int emit;
        // With data present the loop starts by emitting the first value; with null data it starts
        // by adding sourceIndex and the first value.
        if (data == null) {
            base = sourceIndex;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            // Writes one byte and returns once the last index is filled, so a length of 1 returns
            // after a single write without reading data.
            if (emit != 0) {
                sourceIndex++;
                out[position] = (byte) value;
                if (position == length) {
                    return new String(out, 0);
                }
                position++;
                base = value;
                // The next character is the previous one plus the data byte at the advanced index,
                // for example 100 plus a delta of 5 gives 105.
                delta = data[sourceIndex];
                emit = 0;
                continue;
            }
            // Produces the next character's code from the previous one and the delta, then
            // switches back to emitting.
            value = base + delta;
            emit = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, and T is inferred as RuntimeException at
        // the call site, so any checked throwable passes through undeclared.
        throw (T) thrown;
    }

    /**
     * Library trigger subclass that answers the library's closest-reader query with the reader
     * chosen by the enclosing wrapper, converted to the library's Reader type.
     */
    final class ClosestReaderTrigger extends TwistAndGoOpeningTrigger {
        /**
         * Explicit reference to the enclosing wrapper, set in the constructor and used for reader
         * selection and logging.
         */
        private OrigoTwistAndGoOpeningTrigger outer;
        /**
         * Table, key and path flags with the same roles as in the outer class, used by
         * decodeReaderString.
         */
        private static char[] readerTable;
        private static int readerKey;
        private static boolean readerCharInput;
        private static boolean readerByteInput;
        /**
         * Counter pairs kept from 0 to 127; their parity picks between branches that compute the
         * same result.
         */
        private static int readerBranchCounter;
        private static int readerBranchSeed;
        private static int readerDecodeCounter;
        private static int readerDecodeSeed;
        /**
         * Delta bytes and seed for buildReaderMethodName; only the bytes are read in the code
         * shown.
         */
        private static byte[] readerNameBytes;
        private static int readerNameSeed;

        static {
            // Runs before the other assignments so the reader name data is set before any
            // decodeReaderString call.
            initReaderMethodData();
            readerDecodeCounter = 0;
            readerDecodeSeed = 1;
            readerBranchCounter = 0;
            readerBranchSeed = 1;
            readerTable = new char[]{};
            readerKey = 1585976019;
            readerCharInput = true;
            readerByteInput = true;
        }

        /**
         * The library constructor receives the context; the enclosing instance is captured because
         * this is an inner class.
         */
        public ClosestReaderTrigger(Context context) {
            super(context);
            // The enclosing instance is stored so getClosestReader can use the wrapper's selection
            // and logger.
            this.outer = OrigoTwistAndGoOpeningTrigger.this;
        }

        /**
         * Asks the enclosing wrapper for its chosen reader, logs a message with that reader's
         * address or a fallback text, then returns the library Reader or null.
         */
        @Override
        public final Reader getClosestReader() {
            int padding = 2 % 2;
            // The selection logic comes from the wrapper's inherited getClosestReader; this class
            // only adapts its result.
            OrigoReader closestReader = this.outer.getClosestReader();
            Logger logger = this.outer.logger8;
            Object[] messageResult;
            // The decoded text is used as the log message format, with the address as its
            // argument.
            decodeReaderString(null, 127 + TextUtils.indexOf("", "", 0, 0), null,
                    "",
                    messageResult = new Object[1]);
            String message = ((String) messageResult[0]).intern();
            String address;
            // The address is read only when a reader exists; otherwise a second decoded text
            // stands in for it in the log.
            if (closestReader != null) {
                address = closestReader.address();
                int step = readerBranchSeed + 1;
                readerBranchCounter = step % 128;
                if (step % 2 != 0) {}
                int stepPadding = 2 % 2;
            } else {
                Object[] fallbackResult;
                decodeReaderString(null, 127 - (ViewConfiguration.getScrollDefaultDelay() >> 16), null, "",
                        fallbackResult = new Object[1]);
                address = ((String) fallbackResult[0]).intern();
            }
            // Logging happens before the null check, so a missing reader is logged as well.
            logger.debug(message, address);
            // No reader gives null to the library; otherwise the reader's library reference is
            // returned.
            switch (closestReader != null ? 20 : 99) {
                case 99:
                    return null;
                default:
                    {
                        // The counter parity picks between two branches that both call getAamsRef
                        // on the same reader.
                        int step = readerBranchCounter + 79;
                        readerBranchSeed = step % 128;
                        switch (step % 2 == 0 ? 0 : 1) {
                            case 1:
                                return closestReader.getAamsRef();
                            default:
                                {
                                    Reader aamsRef = closestReader.getAamsRef();
                                    try {
                                        int zero = 57 / 0;
                                        return aamsRef;
                                    } catch (Throwable failure) {
                                        throw failure;
                                    }
                                }
                        }
                    }
            }
        }

        // Decodes an obfuscated string into result[0] using the lookup table and reflectively loaded helpers.
        private static void decodeReaderString(String charInput, int offset, int[] intInput, String byteInput, Object[] result) {
            // As in the outer decoder, all failures leave through rethrow so none need declaring.
            try {
                Object byteSource = byteInput;
                Object charSource = charInput;
                Object[] output = result;
                int padding = 2 % 2;
                // Each parity branch converts the string to ISO-8859-1 bytes; the following
                // counter update changes no data.
                if (byteSource != null) {
                    int step = readerDecodeCounter + 87;
                    readerDecodeSeed = step % 128;
                    switch (step % 2 == 0 ? 1 : 0) {
                        case 1:
                            byteSource = ((String) byteSource).getBytes("ISO-8859-1");
                            try {
                                ((Object) null).hashCode();
                                break;
                            } catch (Throwable failure) {
                                throw failure;
                            }
                        default:
                            byteSource = ((String) byteSource).getBytes("ISO-8859-1");
                            break;
                    }
                    int nextStep = readerDecodeSeed + 97;
                    readerDecodeCounter = nextStep % 128;
                    switch (nextStep % 2 != 0 ? 88 : 28) {
                        case 28:
                            {
                                int stepPadding = 2 % 2;
                                break;
                            }
                        default:
                            {
                                int stepPadding = 2 / 5;
                                break;
                            }
                    }
                }
                byte[] bytes = (byte[]) byteSource;
                // Case 41 keeps a null char source; otherwise the string is split into a char
                // array.
                switch (charSource != null ? 27 : 41) {
                    case 41:
                        break;
                    default:
                        {
                            int step = readerDecodeSeed + 33;
                            readerDecodeCounter = step % 128;
                            if (step % 2 != 0) {
                                charSource = ((String) charSource).toCharArray();
                                try {
                                    int length = ((Object[]) null).length;
                                    break;
                                } catch (Throwable failure) {
                                    throw failure;
                                }
                            }
                            charSource = ((String) charSource).toCharArray();
                            break;
                        }
                }
                char[] chars = (char[]) charSource;
                int shift = offset;
                int[] ints = intInput;
                byte[] byteData = bytes;
                // Carries the loop length and position between this method and the reflective
                // advancer.
                DecodeState state = new DecodeState();
                char[] table = readerTable;
                Throwable error;
                // A non-null table is remapped in the default case and falls through into case 0;
                // a null table goes straight to case 0.
                tableSwitch: switch (table != null ? 1 : 0) {
                    default:
                        {
                            char[] source = table;
                            int length = source.length;
                            char[] mapped = new char[length];
                            for (int index = 0; index < length; index++) {
                                int target = index;
                                char original = source[index];
                                char charValue;
                                try {
                                    Object[] args = {(int) original};
                                    // Shares the outer class's cache key, so whichever class loads
                                    // the mapper first supplies it to the other.
                                    Object cached = ReflectionCache.cache.get(-682636429);
                                    Object mapper;
                                    if (cached != null) {
                                        mapper = cached;
                                    } else {
                                        Method method = ((Class) ReflectionCache.loadClass(19 + (ViewConfiguration.getTapTimeout() >> 16),
                                                (char) (35112 + (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                                                1394 + Color.blue(0))).getMethod("", int.class);
                                        ReflectionCache.cache.put(-682636429, method);
                                        mapper = method;
                                    }
                                    // Each table character is passed as an int to a static method
                                    // whose Character result replaces it.
                                    charValue = (Character) ((Method) mapper).invoke(null, args);
                                } catch (Throwable failure) {
                                    error = failure;
                                    break tableSwitch;
                                }
                                mapped[target] = charValue;
                            }
                            // The remapped copy is used from here on; the static table keeps its
                            // original contents.
                            table = mapped;
                            int loopPadding = 2 % 2;
                        }
                    // Reached after remapping or directly for a null table; derives the mask, then
                    // picks one decoding path.
                    case 0:
                        {
                            char[] source = table;
                            // The reader key goes through a reflective int-to-Integer method; the
                            // result is the mask subtracted from every output character.
                            int key = readerKey;
                            int intValue;
                            try {
                                Object[] args = {key};
                                Object cached = ReflectionCache.cache.get(-1269009082);
                                Object keyMapper;
                                if (cached != null) {
                                    keyMapper = cached;
                                } else {
                                    Class loaded = (Class) ReflectionCache.loadClass(20 - (android.os.Process.myPid() >> 22), (char) Color.blue(0),
                                            1101 + (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                    byte nameFirst = (byte) 1;
                                    byte nameSecond = (byte) (nameFirst - 1);
                                    // Called with (1, 0, 0), which in buildReaderMethodName gives
                                    // a name length of 1.
                                    Method method = loaded.getMethod(buildReaderMethodName(nameFirst, nameSecond, (byte) nameSecond), int.class);
                                    ReflectionCache.cache.put(-1269009082, method);
                                    keyMapper = method;
                                }
                                intValue = (Integer) ((Method) keyMapper).invoke(null, args);
                            } catch (Throwable failure) {
                                error = failure;
                                break;
                            }
                            // Output character code is table entry minus this mask, cut to 16 bits
                            // by the char cast.
                            int mask = intValue;
                            // The byte path comes first; the char path is used when it is
                            // disabled, and the int path when both are.
                            if (readerByteInput) {
                                int step = readerDecodeCounter + 23;
                                readerDecodeSeed = step % 128;
                                byte[] input;
                                char[] decoded;
                                // The parity of step sets the start position to 1 or 0; positions
                                // before the start keep the char 0.
                                switch (step % 2 == 0 ? 21 : 52) {
                                    case 21:
                                        input = byteData;
                                        state.length = input.length;
                                        decoded = new char[state.length];
                                        state.position = 1;
                                        break;
                                    default:
                                        input = byteData;
                                        state.length = input.length;
                                        decoded = new char[state.length];
                                        state.position = 0;
                                        break;
                                }
                                // Loops until the advancer moves the position to the length, then
                                // the default case stores the result.
                                while (true) {
                                    switch (state.position < state.length ? 0 : 1) {
                                        case 0:
                                            {
                                                // With 4 bytes, position 0 reads input[3] and
                                                // position 3 reads input[0]; each byte plus shift
                                                // indexes the table.
                                                decoded[state.position] = (char) (source[input[state.length - 1 - state.position] + shift] - mask);
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = state;
                                                    args[0] = state;
                                                    Object cached = ReflectionCache.cache.get(1793570052);
                                                    Object advancer;
                                                    if (cached != null) {
                                                        advancer = cached;
                                                    } else {
                                                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                                        Class loaded = (Class) ReflectionCache.loadClass(18 + (globalActionKeyTimeout < 0L ? -1
                                                                : globalActionKeyTimeout == 0L ? 0 : 1),
                                                                (char) (2983 + TextUtils.indexOf("", '0', 0)),
                                                                1221 + (android.os.Process.myPid() >> 22));
                                                        byte nameFirst = (byte) 0;
                                                        byte nameSecond = (byte) nameFirst;
                                                        Method method = loaded.getMethod(buildReaderMethodName(nameFirst, nameSecond, (byte) nameSecond), Object.class,
                                                                Object.class);
                                                        ReflectionCache.cache.put(1793570052, method);
                                                        advancer = method;
                                                    }
                                                    ((Method) advancer).invoke(null, args);
                                                } catch (Throwable failure) {
                                                    error = failure;
                                                    break tableSwitch;
                                                }
                                                int stepPadding = 2 % 2;
                                                continue;
                                            }
                                        default:
                                            output[0] = new String(decoded);
                                            return;
                                    }
                                }
                            }
                            // The char path adds no offset to the reverse index: it subtracts
                            // shift from the char before indexing the table.
                            if (readerCharInput) {
                                char[] input = chars;
                                state.length = input.length;
                                char[] decoded = new char[state.length];
                                state.position = 0;
                                while (true) {
                                    if (state.position >= state.length) {
                                        String decodedText = new String(decoded);
                                        int step = readerDecodeCounter + 67;
                                        readerDecodeSeed = step % 128;
                                        if (step % 2 == 0) {}
                                        output[0] = decodedText;
                                        return;
                                    }
                                    int step = readerDecodeCounter + 27;
                                    readerDecodeSeed = step % 128;
                                    if (step % 2 == 0) {}
                                    // The counter update before this line has an empty branch and
                                    // does not change the decoded value.
                                    decoded[state.position] = (char) (source[input[state.length - 1 - state.position] - shift] - mask);
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = state;
                                        args[0] = state;
                                        Object cached = ReflectionCache.cache.get(1793570052);
                                        Object advancer;
                                        if (cached != null) {
                                            advancer = cached;
                                        } else {
                                            int classSeed = 19 + Drawable.resolveOpacity(0, 0);
                                            long uptimeMillis = SystemClock.uptimeMillis();
                                            Class loaded = (Class) ReflectionCache.loadClass(classSeed,
                                                    (char) (2981 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                                    1221 + (ViewConfiguration.getScrollDefaultDelay() >> 16));
                                            byte nameFirst = (byte) 0;
                                            byte nameSecond = (byte) nameFirst;
                                            Method method = loaded.getMethod(buildReaderMethodName(nameFirst, nameSecond, (byte) nameSecond), Object.class, Object.class);
                                            ReflectionCache.cache.put(1793570052, method);
                                            advancer = method;
                                        }
                                        ((Method) advancer).invoke(null, args);
                                    } catch (Throwable failure) {
                                        error = failure;
                                        break;
                                    }
                                }
                                break;
                            }
                            // Fallback int path, used when both flags are false; the position is
                            // advanced locally rather than reflectively.
                            int[] input = ints;
                            state.length = input.length;
                            char[] decoded = new char[state.length];
                            state.position = 0;
                            while (state.position < state.length) {
                                // Uses the same formula as the char path: reversed input value
                                // minus shift as the table index, then minus the mask.
                                decoded[state.position] = (char) (source[input[state.length - 1 - state.position] - shift] - mask);
                                state.position++;
                            }
                            output[0] = new String(decoded);
                            return;
                        }
                }
                // A wrapped cause from a reflective call is thrown instead of its wrapper when
                // present.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            } catch (Throwable undeclared) {
                // The original throwable propagates unchanged through the generic rethrow helper
                // of the enclosing class.
                throw rethrow(undeclared);
            }
        }

        /**
         * Sets the delta bytes and seed for buildReaderMethodName before the rest of the static
         * state.
         */
        static void initReaderMethodData() {
            readerNameBytes = new byte[]{};
            readerNameSeed = 146;
        }

        // Builds a reflective method name from the encoded byte data.
        private static String buildReaderMethodName(byte first, byte second, int third) {
            // Output length is 1 - 3 * third, so the callers' third argument of 0 gives a
            // one-character name.
            int length = 1 - 3 * third;
            byte[] data = readerNameBytes;
            int position = 0;
            // Start index into the delta data; it is incremented before each read, so the first
            // delta comes from index 4 when second is 0.
            int sourceIndex = 3 - 4 * second;
            // The first character code is 3 * first + 112, so first equal to 1 gives a value 3
            // higher than first equal to 0.
            int value = 3 * first;
            value += 112;
            // The array takes the full length; unlike buildMethodName, the position is compared
            // after incrementing, so length is not reduced.
            byte[] out = new byte[length];
            int base = 0;
            int delta = 0;
            int emit;
            // Null data starts by combining the value with sourceIndex; otherwise the first pass
            // writes the first character at once.
            if (data == null) {
                base = value;
                delta = sourceIndex;
                emit = 0;
            } else {
                emit = 1;
            }
            while (true) {
                if (emit != 0) {
                    sourceIndex++;
                    int target = position;
                    // Incrementing before the length check means a length of 1 returns right after
                    // the first write, without reading data.
                    position++;
                    out[target] = (byte) value;
                    if (position == length) {
                        return new String(out, 0);
                    }
                    base = value;
                    delta = data[sourceIndex];
                    emit = 0;
                    continue;
                }
                // Each following character is the previous one minus the delta, for example 110
                // minus 3 gives 107, the reverse of buildMethodName's addition.
                value = base + -delta;
                emit = 1;
            }
        }
    }
}
