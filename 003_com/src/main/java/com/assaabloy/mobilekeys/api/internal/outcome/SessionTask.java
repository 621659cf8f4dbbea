/*
 * Runs a provider's task through an executor at most once. run fetches the Task2 from the
 * TaskProvider, sets started, submits the task wrapped in a TaskWrapper and drops the provider. A
 * second run throws IllegalStateException, whose message decryptString builds at runtime from the
 * static tables and keys set at class load. decryptString and decryptName find helper methods by
 * reflection through ClassResolver and keep each Method in ClassResolver.methodCache under a fixed
 * integer key, so only the first call per key pays for the lookup. Instance and static fields are
 * used without synchronization.
 */
package com.assaabloy.mobilekeys.api.internal.outcome;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ClassResolver;
import com.codec.state.DecodeState2;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

final class SessionTask implements Runnable {
    /**
     * Decides which thread the task runs on; run submits exactly one TaskWrapper to it.
     */
    private final Executor executor;

    /**
     * Not final because run nulls it after taking the task, so this object stops holding the
     * provider.
     */
    private TaskProvider taskHolder;
    /**
     * Set before the task is submitted, so any later run throws even if the task has not started
     * yet.
     */
    private boolean started = false;

    private static int indexKey;
    private static int lengthKey;
    private static int seedKey;
    /**
     * Alternative character sources for decryptString: it reads from encodedBytes whenever that is
     * non-null, otherwise from encodedShorts.
     */
    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    private static int runState;
    private static int runRound;
    private static int decodeState;
    private static int decodeRound;
    /**
     * Table of deltas that decryptName walks forward to build member names; assigned by
     * initTableBytes.
     */
    private static byte[] tableBytes;
    private static int tableOffset;

    static {
        // Sets the tables, then fixes the three keys and encodedBytes once at class load, before
        // run or decryptString can read them.
        initTableBytes();
        decodeState = 0;
        decodeRound = 1;
        runState = 0;
        runRound = 1;
        indexKey = 1230782084;
        lengthKey = -1551083753;
        seedKey = 1736105887;
        encodedBytes = new byte[]{};
    }

    /**
     * Stores the provider and executor only; the task is not requested until run.
     */
    public SessionTask(TaskProvider taskHolder, Executor executor) {
        this.taskHolder = taskHolder;
        this.executor = executor;
    }

    @Override
    public final void run() {
        int unused = 2 % 2;
        int round = runState + 77;
        runRound = round % 128;
        if (round % 2 == 0) {}
        // Repeat call: the exception message is decoded by decryptString from arguments computed
        // here out of fixed integers and platform calls, and the text is interned before it is
        // thrown.
        if (started) {
            int seed = 990476185 + KeyEvent.keyCodeFromString("");
            short offset = (short) (android.os.Process.getThreadPriority(0) + 20 >> 6);
            byte mask = (byte) (-51 - ImageFormat.getBitsPerPixel(0));
            float scrollFriction = ViewConfiguration.getScrollFriction();
            Object[] result;
            decryptString(seed, offset, mask, -23 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                    355440224 - (KeyEvent.getMaxKeyCode() >> 16), result = new Object[1]);
            throw new IllegalStateException(((String) result[0]).intern());
        }
        // getTask runs before started is set, so if it throws, started stays false and a later run
        // can try again.
        Task2 task = taskHolder.getTask();
        started = true;
        // Returns right after submission; when and where the task executes is up to the executor.
        executor.execute(new TaskWrapper(task));
        // A repeat run never reaches this line, because the started check throws first.
        taskHolder = null;
        int nextRound = runState + 75;
        runRound = nextRound % 128;
        if (nextRound % 2 == 0) {}
    }

    /**
     * Called only from the static initializer, so the tables exist before the first decode.
     */
    static void initTableBytes()
    {
       tableBytes = new byte[]{};
       tableOffset = 182;
    }

    // Decodes an obfuscated message into out[0].
    private static void decryptString(int seed, short offset, byte mask, int lengthIndex, int startIndex, Object[] out) {
        // The text is returned through out[0] because the method is void. Every failure, including
        // any from reflection, leaves through rethrow as an unchecked throw.
        try {
            int unused = 2 % 2;
            DecodeState2 state = new DecodeState2();
            StringBuilder builder = new StringBuilder();
            // lengthIndex and lengthKey go to a reflectively found static int(int, int) method
            // whose result is the string length. A result of -1 sends control to case 72, which
            // reads the length from the tables instead.
            int lengthSeed = lengthKey;
            Throwable error;
            // Code inside this labelled block either returns with out[0] set or breaks out with
            // error set, so the statements after it run only on failure.
            failed: {
                int length;
                int lengthMissing;
                int branch;
                try {
                    Object[] args = new Object[2];
                    args[1] = lengthSeed;
                    args[0] = lengthIndex;
                    // Cache lookup first. On a miss, the class comes from ClassResolver.resolve
                    // and the method name from decryptName, and the Method is cached under the
                    // same key that the position lookup below reuses.
                    Object cached = ClassResolver.methodCache.get(829697117);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Class type = (Class) ClassResolver.resolve(1016
                                + (byte) KeyEvent.getModifierMetaStateMask(),
                                (char) (63232 - View.combineMeasuredStates(0, 0)),
                                18 + ExpandableListView.getPackedPositionGroup(0L));
                        byte zero = (byte) 0;
                        Object[] name;
                        decryptName(zero, (byte) zero, (byte) -tableBytes[3], name = new Object[1]);
                        Method method = type.getMethod((String) name[0], int.class, int.class);
                        ClassResolver.methodCache.put(829697117, method);
                        target = method;
                    }
                    // Invoked as a static method with a null receiver. Unboxing throws if it
                    // returns null, and the catch then rethrows that error.
                    length = (Integer) ((Method) target).invoke(null, args);
                    lengthMissing = length == -1 ? 1 : 0;
                    branch = lengthMissing != 0 ? 72 : 71;
                } catch (Throwable e) {
                    error = e;
                    break failed;
                }
                switch (branch) {
                    case 72:
                        {
                            int round = decodeRound + 13;
                            decodeState = round % 128;
                            if (round % 2 != 0) {}
                            // When encodedBytes exists, each of its bytes is passed through
                            // another reflective int-to-byte method into a new array of the same
                            // length; the static array itself is not modified.
                            byte[] bytes = SessionTask.encodedBytes;
                            if (bytes != null) {
                                byte[] source = bytes;
                                int count = source.length;
                                byte[] decoded = new byte[count];
                                for (int index = 0; index < count; index++) {
                                    int step = decodeState + 5;
                                    decodeRound = step % 128;
                                    if (step % 2 == 0) {}
                                    int position = index;
                                    byte value = source[index];
                                    byte converted;
                                    try {
                                        Object[] args = {(int) value};
                                        Object cached = ClassResolver.methodCache.get(1939487435);
                                        Object target;
                                        if (cached != null) {
                                            target = cached;
                                        } else {
                                            Class type = (Class) ClassResolver.resolve(1367
                                                    + View.combineMeasuredStates(0, 0),
                                                    (char) (36844 + TextUtils.lastIndexOf("", '0')),
                                                    19 - Color.argb(0, 0, 0, 0));
                                            byte zero = (byte) 0;
                                            byte zeroCopy = (byte) zero;
                                            Object[] name;
                                            decryptName(zero, zeroCopy, (byte) (zeroCopy + 3), name = new Object[1]);
                                            Method method = type.getMethod((String) name[0], int.class);
                                            ClassResolver.methodCache.put(1939487435, method);
                                            target = method;
                                        }
                                        converted = (Byte) ((Method) target).invoke(null, args);
                                    } catch (Throwable e) {
                                        error = e;
                                        break failed;
                                    }
                                    decoded[position] = converted;
                                }
                                bytes = decoded;
                            }
                            // Byte path: a reflective call maps startIndex and indexKey to a
                            // position in encodedBytes. The entry there, XORed with the long
                            // constant and added to lengthKey XORed the same way, gives the
                            // length, and the byte cast keeps it within -128 to 127.
                            if (bytes != null) {
                                byte[] table = SessionTask.encodedBytes;
                                int key = SessionTask.indexKey;
                                int position;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = key;
                                    args[0] = startIndex;
                                    Object cached = ClassResolver.methodCache.get(829697117);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        Class type = (Class) ClassResolver.resolve(1015
                                                - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                                (char) (63232 + View.MeasureSpec.makeMeasureSpec(0, 0)),
                                                18 + View.getDefaultSize(0, 0));
                                        byte zero = (byte) 0;
                                        Object[] name;
                                        decryptName(zero, (byte) zero, (byte) -tableBytes[3], name = new Object[1]);
                                        Method method = type.getMethod((String) name[0], int.class, int.class);
                                        ClassResolver.methodCache.put(829697117, method);
                                        target = method;
                                    }
                                    position = (Integer) ((Method) target).invoke(null, args);
                                } catch (Throwable e) {
                                    error = e;
                                    break failed;
                                }
                                length = (byte) ((byte) (int) (table[position] ^ 0x31bdfb14a38c5724L)
                                        + (int) (lengthKey ^ 0x31bdfb14a38c5724L));
                                break;
                            }
                            // Short path when encodedBytes is null: the encodedShorts entry at
                            // startIndex plus the transformed indexKey supplies the length, kept
                            // within the short range.
                            length = (short) ((short) (int) (encodedShorts[startIndex + (int) (indexKey ^ 0x31bdfb14a38c5724L)]
                                    ^ 0x31bdfb14a38c5724L) + (int) (lengthKey ^ 0x31bdfb14a38c5724L));
                            break;
                        }
                    default:
                        break;
                }
                // A length of zero or less skips decoding, so out[0] receives an empty string.
                if (length > 0) {
                    int round = decodeRound + 63;
                    decodeState = round % 128;
                    if (round % 2 != 0) {}
                    // Characters are read backwards from here. Example: if startIndex plus the
                    // transformed indexKey is 10 and length is 4, reading starts at index 12, or
                    // at 13 when the length came from the -1 path.
                    int base = startIndex + length - 2 + (int) (indexKey ^ 0x31bdfb14a38c5724L);
                    int adjust;
                    if (lengthMissing != 0) {
                        adjust = 1;
                        int unusedStep = 2 % 2;
                    } else {
                        adjust = 0;
                    }
                    state.index = base + adjust;
                    byte xorMask = mask;
                    int seedValue = seedKey;
                    Object appended;
                    try {
                        // The first character comes from a reflective call given state, seed,
                        // seedKey and builder; its return value is cast to StringBuilder and
                        // receives state.current.
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = seedValue;
                        args[1] = seed;
                        args[0] = state;
                        Object cached = ClassResolver.methodCache.get(-932583381);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class type = (Class) ClassResolver.resolve(1971 - Color.alpha(0),
                                    (char) (22887 - TextUtils.indexOf("", '0')), 20 + MotionEvent.axisFromString(""));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] name;
                            decryptName(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                            Method method = type.getMethod((String) name[0], Object.class, int.class, int.class,
                                    Object.class);
                            ClassResolver.methodCache.put(-932583381, method);
                            target = method;
                        }
                        appended = ((Method) target).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break failed;
                    }
                    ((StringBuilder) appended).append(state.current);
                    // previous carries the running value: every later character is built as a
                    // delta added to it.
                    state.previous = state.current;
                    byte[] bytes = SessionTask.encodedBytes;
                    if (bytes != null) {
                        byte[] source = bytes;
                        int count = source.length;
                        byte[] decoded = new byte[count];
                        for (int index = 0; index < count; index++) {
                            int step = decodeRound + 23;
                            decodeState = step % 128;
                            if (step % 2 != 0) {}
                            decoded[index] = (byte) (int) (source[index] ^ 0x31bdfb14a38c5724L);
                        }
                        bytes = decoded;
                    }
                    // readBytes is 1 when encodedBytes is non-null, which makes the loop read the
                    // byte table; 0 makes it read encodedShorts.
                    int useBytes;
                    switch (bytes != null ? 1 : 0) {
                        case 1:
                            useBytes = 1;
                            break;
                        default:
                            useBytes = 0;
                            break;
                    }
                    int readBytes = useBytes;
                    // count starts at 1 because the first character is already appended, so the
                    // loop adds length - 1 more.
                    state.count = 1;
                    int unusedLoop = 2 % 2;
                    while (state.count < length) {
                        int step = decodeRound + 7;
                        decodeState = step % 128;
                        if (step % 2 != 0) {}
                        if (readBytes != 0) {
                            // Each step reads the entry at state.index and moves the index down,
                            // adds offset, XORs with mask and adds the result to the previous
                            // character. Example: previous 'A' (65) plus a delta of 1 gives 'B'
                            // (66).
                            byte encoded = (byte) (int) (SessionTask.encodedBytes[state.index--] ^ 0x31bdfb14a38c5724L);
                            state.current = (char) (state.previous + ((byte) (encoded + offset) ^ xorMask));
                            int unusedChar = 2 % 2;
                        } else {
                            // Same rule on the short table, so deltas can span 16 bits.
                            short encoded = (short) (int) (encodedShorts[state.index--] ^ 0x31bdfb14a38c5724L);
                            state.current = (char) (state.previous + ((short) (encoded + offset) ^ xorMask));
                        }
                        builder.append(state.current);
                        state.previous = state.current;
                        state.count++;
                    }
                }
                String decoded = builder.toString();
                int round = decodeState + 53;
                decodeRound = round % 128;
                if (round % 2 == 0) {}
                out[0] = decoded;
                return;
            }
            // Method.invoke wraps exceptions from the called method in InvocationTargetException,
            // so the cause is thrown when present to surface the underlying error; otherwise the
            // error itself is thrown.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // rethrow lets checked throwables escape although this method declares none.
            throw rethrow(thrown);
        }
    }

    // Builds a reflective member name from tableBytes into out[0].
    private static void decryptName(int count, int offset, int value, Object[] out) {
        // Output is 4 * count + 1 bytes. The first byte is value + 108, and each later one is the
        // previous byte plus the next tableBytes entry, read forward from index 4 - 2 * offset.
        // Example with tableBytes set: count 1 and offset 0 write five bytes and read
        // tableBytes[4] through [7], while count 0 writes only value + 108 and reads no entry.
        int index = 4 - 2 * offset;
        value += 108;
        int written = 0;
        byte[] source = tableBytes;
        int length = 4 * count;
        length++;
        byte[] result = new byte[length];
        int previous = 0;
        int delta = 0;
        int emit;
        if (source == null) {
            previous = value;
            delta = index;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                int position = written;
                written++;
                result[position] = (byte) value;
                if (written == length) {
                    // The String(byte[], int) constructor with hibyte 0 turns each byte into a
                    // char from 0 to 255.
                    out[0] = new String(result, 0);
                    return;
                }
                previous = value;
                delta = source[index];
                emit = 0;
                continue;
            }
            index++;
            value = previous + delta;
            emit = 1;
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown without a throws
     * clause. The method never returns normally, and the RuntimeException return type lets callers
     * write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
