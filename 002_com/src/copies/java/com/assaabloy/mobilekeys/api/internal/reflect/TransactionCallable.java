/*
 * Runs one LogEvent for an EventDispatcher when submitted as a Callable: call() delegates to
 * buildResult(), which prepares the dispatcher, logs a debug message naming the event's class,
 * runs the event and wraps its EventRecord in a RetryTask.Outcome. The log message text is
 * produced at run time by decryptInts from packed int blocks, using a 16-round Feistel cipher over
 * a BlockCipher2 whose helper steps are static methods found by reflection and cached in
 * ReflectionCache.cache. decodeString builds the reflected method names from nameTable, and
 * rethrow lets checked exceptions from those reflective calls escape. The static initializer fills
 * nameTable and keyTable before anything else, since both helpers read them.
 */
package com.assaabloy.mobilekeys.api.internal.reflect;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.common.logging.support.KeysLogging;
import com.runtime.cipher.BlockCipher2;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

class TransactionCallable implements Callable {

    /**
     * decryptInts passes each entry through a reflected int-to-int method to get the key; the
     * rounds read key[0] to key[15] and the final step reads key[16] and key[17], so at least 18
     * entries are needed.
     */
    private static int[] keyTable;
    private static final Log4KeysLogger logger;
    private final EventDispatcher session;
    private final LogEvent source;
    private static int branchState;
    /**
     * Set to 1 in the static initializer and not reassigned in this class, so every parity check
     * built on it sees a fixed value.
     */
    private static int branchSeed;
    /**
     * Set to 0 in the static initializer and not reassigned here, so each parity check inside
     * decryptInts always takes the same branch.
     */
    private static int cipherSeed;
    private static int cipherState;
    /**
     * Byte deltas read by decodeString; each character after the first is the previous one minus
     * the next byte of this table.
     */
    private static byte[] nameTable;
    private static int nameTableSeed;

    /**
     * Both references are stored as given; buildResult dereferences each, so neither may be null
     * when call() runs.
     */
    TransactionCallable(EventDispatcher eventDispatcher, LogEvent logEvent) {
        this.session = eventDispatcher;
        this.source = logEvent;
    }

    /**
     * prepare() runs before execute(), so the dispatcher is set up before the event runs; an
     * exception from either, or from the log decryption, propagates out of call() instead of
     * producing an Outcome.
     */
    private RetryTask.Outcome buildResult()
            throws Exception {
        int ignored = 2 % 2;
        this.session.prepare();
        Log4KeysLogger log = logger;
        Object[] message;
        decryptInts(new int[]{},
                30 + MeasureSpec.getSize(0), message = new Object[1]);
        // intern() returns the canonical copy of the decrypted text, and the event's simple class
        // name is passed as the argument after the message.
        log.debug(((String) message[0]).intern(), this.source.getClass().getSimpleName());
        EventRecord record = this.source.execute();
        // The flag is always true here; whether the event itself succeeded is left to the record's
        // isSuccessful().
        RetryTask.Outcome outcome = new RetryTask.Outcome(true, record);
        // With branchSeed fixed at 1, step is 100, which is even, so the switch takes the default
        // case and returns the outcome.
        int step = branchSeed + 99;
        branchState = step % 128;
        switch (step % 2 != 0 ? 10 : 63) {
            case 10:
                try {
                    ((Object) null).hashCode();
                    return outcome;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return outcome;
        }
    }

    @Override // java.util.concurrent.Callable
    public Object call()
            throws Exception {
        int ignored = 2 % 2;
        // branchSeed 1 gives step 10 here and nextStep 74 below; both if bodies are empty, so
        // call() simply returns buildResult()'s Outcome.
        int step = branchSeed + 9;
        branchState = step % 128;
        if (step % 2 != 0) {}
        RetryTask.Outcome outcome = buildResult();
        int nextStep = branchSeed + 73;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {}
        return outcome;
    }

    static
    {
        // The tables are filled first because decryptInts and decodeString read them; the logger
        // is then created for this class.
        initNameTable();
        cipherSeed = 0;
        cipherState = 1;
        branchState = 0;
        branchSeed = 1;
        initKeyTable();
        logger = KeysLogging.loggerFor(TransactionCallable.class);
        // branchSeed was just set to 1, so step is 24, which is even, and case 0 breaks without
        // reaching the division in the other case.
        int step = branchSeed + 23;
        branchState = step % 128;
        switch (step % 2 != 0 ? 1 : 0) {
            case 0:
                break;
            default:
                try {
                    int unused = 18 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * decryptInts reads keyTable at each call, so this must run before any decryption.
     */
    static void initKeyTable() {
        keyTable = new int[]{};
    }

    /**
     * decodeString reads nameTable at each call, so this runs first in the static initializer.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameTableSeed = 200;
    }

    // Decrypts a string packed into int blocks with a Feistel cipher keyed by keyTable;
    // the key decoding and round steps are resolved through reflection.
    private static void decryptInts(int[] ints, int size, Object[] result) {
        // ints holds the encrypted text as pairs of ints, size is how many characters of the
        // decrypted text are kept, and result receives the String in slot 0; any failure is
        // unwrapped and rethrown unchecked by the outer catch.
        try {
            Object[] output = result;
            int ignored = 2 % 2;
            int[] blocks = ints;
            int charCount = size;
            BlockCipher2 xTEABlockCipher = new BlockCipher2();
            // Each pair of ints yields four 16-bit chars, so stringChars holds blocks.length * 2
            // chars and size must not exceed that.
            char[] tempBlocks = new char[4];
            char[] stringChars = new char[blocks.length * 2];
            int[] table = keyTable;
            Throwable failure;
            failed: {
                // A non-null keyTable selects the default case, which decodes every entry through
                // the reflected method; only the length of this decoded copy is used below, to
                // size key.
                decodeTable: switch (table != null ? 93 : 45) {
                    case 45:
                        break;
                    default:
                        {
                            int step = cipherSeed + 63;
                            cipherState = step % 128;
                            if (step % 2 == 0) {}
                            int[] source = table;
                            int length = source.length;
                            int[] decoded = new int[length];
                            int n = 0;
                            while (true) {
                                switch (n < length ? 0 : 1) {
                                    case 1:
                                        table = decoded;
                                        break decodeTable;
                                    default:
                                        {
                                            int slot = n;
                                            int encoded = source[n];
                                            int decodedValue;
                                            try {
                                                Object[] args = {encoded};
                                                // The Method is looked up once and cached under this
                                                // key; later calls, including the second loop below,
                                                // reuse it.
                                                Object cached = ReflectionCache.cache.get(1559710604);
                                                Object resolved;
                                                if (cached != null) {
                                                    resolved = cached;
                                                } else {
                                                    // View.getDefaultSize(0, 0), the sign of
                                                    // PointF.length(0, 0) and
                                                    // View.combineMeasuredStates(0, 0) all evaluate to
                                                    // 0, so the class is resolved from (char) 0, 1863
                                                    // and 19.
                                                    char zero = (char) View.getDefaultSize(0, 0);
                                                    float pointLength = PointF.length(0.0F, 0.0F);
                                                    Class decoderClass = (Class) ReflectionCache.resolveClass(zero,
                                                            1863 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                                            19 + View.combineMeasuredStates(0, 0));
                                                    byte first = (byte) 0;
                                                    byte second = (byte) (first + 1);
                                                    Object[] nameHolder;
                                                    // first 0 and second 1 give decodeString a length of
                                                    // 1 - 2 * 0 = 1 and a table offset of 0.
                                                    decodeString(first, second, (byte) (second - 1), nameHolder = new Object[1]);
                                                    Method method = decoderClass.getMethod((String) nameHolder[0], int.class);
                                                    ReflectionCache.cache.put(1559710604, method);
                                                    resolved = method;
                                                }
                                                decodedValue = (Integer) ((Method) resolved).invoke(null, args);
                                            } catch (Throwable e) {
                                                failure = e;
                                                break failed;
                                            }
                                            decoded[slot] = decodedValue;
                                            n++;
                                            continue;
                                        }
                                }
                            }
                        }
                }
                int[] key = new int[table.length];
                // key is sized from the first loop and then filled from a second decoding of
                // keyTable, which uses the same cached Method.
                int[] keySource = keyTable;
                switch (keySource != null ? 24 : 70) {
                    case 70:
                        break;
                    default:
                        {
                            int step = cipherSeed + 59;
                            cipherState = step % 128;
                            int[] source;
                            int length;
                            int[] decoded;
                            int n;
                            // cipherSeed 0 makes step 59, which is odd, so the else branch runs;
                            // both branches set up the same source, length, array and index.
                            if (step % 2 == 0) {
                                source = keySource;
                                length = source.length;
                                decoded = new int[length];
                                n = 0;
                            } else {
                                source = keySource;
                                length = source.length;
                                decoded = new int[length];
                                n = 0;
                            }
                            for (; n < length; n++) {
                                int[] copy = decoded;
                                int slot = n;
                                int encoded = source[n];
                                int decodedValue;
                                try {
                                    Object[] args = {encoded};
                                    Object cached = ReflectionCache.cache.get(1559710604);
                                    Object resolved;
                                    if (cached != null) {
                                        resolved = cached;
                                    } else {
                                        // Color.blue(0) and Drawable.resolveOpacity(0, 0) are 0,
                                        // and a pressed-state duration below 65536 shifts to 0,
                                        // giving the same (char) 0, 1863 and 19 as the first loop.
                                        Class decoderClass = (Class) ReflectionCache.resolveClass((char) Color.blue(0),
                                                1863 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                                19 + Drawable.resolveOpacity(0, 0));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first + 1);
                                        Object[] nameHolder;
                                        decodeString(first, second, (byte) (second - 1), nameHolder = new Object[1]);
                                        Method method = decoderClass.getMethod((String) nameHolder[0], int.class);
                                        ReflectionCache.cache.put(1559710604, method);
                                        resolved = method;
                                    }
                                    decodedValue = (Integer) ((Method) resolved).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break failed;
                                }
                                copy[slot] = decodedValue;
                            }
                            keySource = decoded;
                            break;
                        }
                }
                // Copies key.length entries; both decodings come from keyTable, so the lengths
                // match.
                System.arraycopy(keySource, 0, key, 0, key.length);
                // Each pass reads blocks[index] and blocks[index + 1], so the ints are expected in
                // pairs; index is advanced only by the reflected call at the end of the pass.
                xTEABlockCipher.index = 0;
                decrypt: while (true) {
                    if (xTEABlockCipher.index < blocks.length) {
                        // Splitting an int into high and low chars and recombining them restores
                        // its value: 0x12345678 becomes 0x1234 and 0x5678, and (0x1234 << 16) +
                        // 0x5678 is 0x12345678 again.
                        tempBlocks[0] = (char) (blocks[xTEABlockCipher.index] >> 16);
                        tempBlocks[1] = (char) blocks[xTEABlockCipher.index];
                        tempBlocks[2] = (char) (blocks[xTEABlockCipher.index + 1] >> 16);
                        tempBlocks[3] = (char) blocks[xTEABlockCipher.index + 1];
                        xTEABlockCipher.left = (tempBlocks[0] << 16) + tempBlocks[1];
                        xTEABlockCipher.right = (tempBlocks[2] << 16) + tempBlocks[3];
                        BlockCipher2.permuteKey(key);
                        int byteIndex = 0;
                        // Sixteen rounds: left is XORed with key[byteIndex] and passed through
                        // roundFunction, the reflected four-argument method combines that value
                        // with the cipher state into the new half, and the halves then swap.
                        while (byteIndex < 16) {
                            xTEABlockCipher.left ^= key[byteIndex];
                            int val = BlockCipher2.roundFunction(xTEABlockCipher.left);
                            int combinedInt;
                            try {
                                Object[] args = new Object[4];
                                args[3] = xTEABlockCipher;
                                args[2] = xTEABlockCipher;
                                args[1] = val;
                                args[0] = xTEABlockCipher;
                                // Cached under its own key, separate from the int decoder, so the
                                // lookup runs once for all rounds and blocks.
                                Object cached = ReflectionCache.cache.get(-2017208632);
                                Object resolved;
                                if (cached != null) {
                                    resolved = cached;
                                } else {
                                    Method method = ((Class) ReflectionCache.resolveClass((char) TextUtils.indexOf("",
                                            ""), 956 - Color.argb(0, 0, 0, 0),
                                            17 - ExpandableListView.getPackedPositionType(0L)))
                                            .getMethod("", Object.class, int.class, Object.class, Object.class);
                                    ReflectionCache.cache.put(-2017208632, method);
                                    resolved = method;
                                }
                                combinedInt = (Integer) ((Method) resolved).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decrypt;
                            }
                            int tempInt = combinedInt;
                            xTEABlockCipher.left = xTEABlockCipher.right;
                            xTEABlockCipher.right = tempInt;
                            byteIndex++;
                            // cipherSeed 0 gives 103, which is odd, so case 1 runs; both cases
                            // only continue to the next round.
                            int step = cipherSeed + 103;
                            cipherState = step % 128;
                            switch (step % 2 == 0 ? 0 : 1) {
                                case 1:
                                    {
                                        int unusedRemainder = 2 % 2;
                                        continue;
                                    }
                                default:
                                    {
                                        int unusedQuotient = 2 / 4;
                                        continue;
                                    }
                            }
                        }

                        // Undo the swap of the last round
                        int tempInt = xTEABlockCipher.left;
                        xTEABlockCipher.left = xTEABlockCipher.right;
                        xTEABlockCipher.right = tempInt;
                        // After the final swap is undone, key[16] and key[17] are XORed into the
                        // two halves, which is why the key needs at least 18 entries.
                        xTEABlockCipher.right ^= key[16];
                        xTEABlockCipher.left ^= key[17];

                        int[] values = {xTEABlockCipher.left, xTEABlockCipher.right};

                        // >>> 16 takes the high 16 bits of each half as a char and the plain cast
                        // takes the low 16 bits, giving four chars per block, high half first.
                        tempBlocks[0] = (char) (xTEABlockCipher.left >>> 16);
                        tempBlocks[1] = (char) xTEABlockCipher.left;
                        tempBlocks[2] = (char) (xTEABlockCipher.right >>> 16);
                        tempBlocks[3] = (char) xTEABlockCipher.right;

                        BlockCipher2.permuteKey(key);

                        // The four chars land at index * 2 onward: with index 2 they fill slots 4
                        // to 7, matching the two ints read at blocks[2] and blocks[3].
                        stringChars[(xTEABlockCipher.index * 2)] = tempBlocks[0];
                        stringChars[(xTEABlockCipher.index * 2) + 1] = tempBlocks[1];
                        stringChars[(xTEABlockCipher.index * 2) + 2] = tempBlocks[2];
                        stringChars[(xTEABlockCipher.index * 2) + 3] = tempBlocks[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = xTEABlockCipher;
                            args[0] = xTEABlockCipher;
                            // A third cached Method, taking the cipher object twice;
                            // decodeString(0, 0, 0) gives it a name of length 1 - 2 * 0 = 1.
                            Object cached = ReflectionCache.cache.get(1249939603);
                            Object resolved;
                            if (cached != null) {
                                resolved = cached;
                            } else {
                                Class decoderClass = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getKeyRepeatDelay()
                                        >> 16), 1168 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        19 - (ViewConfiguration.getTouchSlop() >> 8));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] nameHolder;
                                decodeString(first, second, (byte) second, nameHolder = new Object[1]);
                                Method method = decoderClass.getMethod((String) nameHolder[0], Object.class, Object.class);
                                ReflectionCache.cache.put(1249939603, method);
                                resolved = method;
                            }
                            // Advances the cipher to the next block
                            ((Method) resolved).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            failure = e;
                            // This break leaves the block loop, since the round loop has already
                            // finished, so control falls through to the rethrow code after the
                            // failed block.
                            break;
                        }
                    }
                    // Reached once index passes the end of blocks; only the first charCount chars
                    // become the String, dropping any tail chars of the last block.
                    output[0] = new String(stringChars, 0, charCount);
                    return;
                }
            }
            // The cause is preferred, so an exception thrown inside a reflected method, wrapped by
            // Method.invoke in InvocationTargetException, surfaces as itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow never returns; the throw here only tells Java's flow analysis that this path
            // ends.
            throw rethrow(undeclared);
        }
    }

    // Builds a reflected member name from the byte table.
    private static void decodeString(byte first, byte second, short offset, Object[] result) {
        Object[] output = result;
        byte[] table = nameTable;
        // count = 1 - 2 * first gives the name length (first 0 gives 1), tableIndex starts at 4 *
        // offset + 4, and the first char is computed from second.
        int count = 1 - 2 * first;
        int position = -1;
        int value = 69 - 2 * second;
        int tableIndex = 4 * offset;
        tableIndex += 4;
        byte[] chars = new byte[count];
        count--;
        int base = 0;
        int delta = 0;
        int emit;
        // A non-null table starts in the emit state, so the first char is written before any table
        // byte is read.
        if (table == null) {
            base = value;
            delta = tableIndex;
            emit = 0;
        } else {
            emit = 1;
        }
        // The loop alternates two states: emit writes value and reads the next delta from
        // table[tableIndex]; the other advances tableIndex and sets value to the previous char
        // minus delta, so char k + 1 is char k minus table[4 * offset + 4 + k], and the loop
        // returns after count chars.
        while (true) {
            if (emit != 0) {
                position++;
                chars[position] = (byte) value;
                if (position == count) {
                    // String(byte[], int) with high byte 0 maps each byte to the char of the same
                    // unsigned value, so negative bytes become chars 128 to 255.
                    output[0] = new String(chars, 0);
                    return;
                }
                base = value;
                delta = table[tableIndex];
                emit = 0;
                continue;
            }
            tableIndex++;
            value = base + -delta;
            emit = 1;
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown as is
        // with no throws clause at call sites; the RuntimeException return type only lets callers
        // write throw rethrow(e).
        throw (T) thrown;
    }
}
