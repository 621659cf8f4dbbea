/*
 * Turns a JSON setup command into the matching SetupCommand DTO. parseCommandType reads one string
 * field from the top-level JSON object, using a key produced by decryptString, and resolves it to
 * a SetupCommandType with Enum.valueOf. parseCommand then looks that type up in commandClasses and
 * lets Gson deserialize the whole document into the mapped class. String constants such as the
 * field key and the error text are rebuilt at run time by decryptString, a 16-round block
 * transform. Its helper methods are loaded reflectively and cached in ReflectionCache.methodCache.
 * The static fields keys, cipherBytes and cipherSeed must be set, in the static initializer,
 * before any of this runs.
 */
package com.assaabloy.mobilekeys.api.internal.command;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.Personalize;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.RunCdmSession;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommandType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.runtime.cipher.BlockState;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;

/**
 * Has only static members and package-private visibility, so it is used without an instance from
 * inside this package.
 */
final class CommandParser {

    /**
     * Each SetupCommandType with an entry here maps to exactly one DTO class. A parsed type
     * without an entry makes parseCommand throw IllegalArgumentException rather than return null.
     */
    private static final Map<SetupCommandType, Class<? extends SetupCommand>> commandClasses;

    /**
     * Key words that decryptString maps through a reflective call before each use; set once by
     * initKeys.
     */
    private static int[] keys;

    /**
     * opaqueCounter, opaqueState, decryptCounter and decryptState are only ever assigned a value
     * modulo 128, so after initialization they stay within 0..127.
     */
    private static int opaqueCounter;

    private static int opaqueState;

    private static int decryptCounter;

    private static int decryptState;

    /**
     * Byte source that decodeMethodName walks when asked for more than one byte; set by init.
     */
    private static byte[] cipherBytes;

    private static int cipherSeed;

    static {
        // init and initKeys run before the map is filled and before any method can call
        // decryptString, which reads keys and, through decodeMethodName, cipherBytes.
        init();
        decryptCounter = 0;
        decryptState = 1;
        opaqueCounter = 0;
        opaqueState = 1;
        initKeys();
        KeyEvent.getDeadChar(0, 0);
        // EnumMap keeps entries in enum declaration order, and lookups are array-indexed by
        // ordinal.
        commandClasses = new EnumMap<SetupCommandType, Class<? extends SetupCommand>>(SetupCommandType.class);
        commandClasses.put(SetupCommandType.PERSONALIZE, Personalize.class);
        commandClasses.put(SetupCommandType.CDM, RunCdmSession.class);
        commandClasses.put(SetupCommandType.POLL, PollForMoreData.class);
        commandClasses.put(SetupCommandType.AKE, AkeCommand.class);
        int next = opaqueCounter + 93;
        opaqueState = next % 128;
    }

    /**
     * The input is parsed twice: once as a JsonObject to find the type, and once by Gson into the
     * concrete class, so the type field also reaches the DTO if it declares one.
     */
    public static SetupCommand parseCommand(String json) {
        int next = opaqueCounter + 35;
        opaqueState = next % 128;

        // Throws before any lookup if the text is not a JSON object, if the type field is missing
        // (get returns null), or if its value names no enum constant.
        SetupCommandType commandType = parseCommandType(json);
        Class<? extends SetupCommand> commandClass = commandClasses.get(commandType);
        // Null here means the enum constant exists but has no registered DTO class.
        if (commandClass != null) {
            // A new Gson instance is built per call with default settings; unknown JSON fields are
            // ignored and missing ones keep the class's defaults.
            SetupCommand setupCommand = new Gson().fromJson(json, commandClass);
            int branch = opaqueState + 69;
            opaqueCounter = branch % 128;
            if (branch % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return setupCommand;
        }

        // The exception text is a decrypted prefix followed by the enum name, so the log shows
        // which type was unsupported.
        Object[] message = new Object[1];
        decryptString(new int[]{}, 50 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), message);
        throw new IllegalArgumentException(((String) message[0]).intern() + commandType);
    }

    /**
     * Only the named field is inspected; the rest of the document is left for Gson in
     * parseCommand.
     */
    private static SetupCommandType parseCommandType(String json) {
        int next = opaqueState + 59;
        opaqueCounter = next % 128;

        // JsonParser.parseString throws JsonSyntaxException on malformed text, and getAsJsonObject
        // throws IllegalStateException when the root is an array or a primitive.
        JsonObject commandElement = JsonParser.parseString(json).getAsJsonObject();
        Object[] typeKey = new Object[1];
        if (next % 2 == 0) {
            decryptString(new int[]{}, 11 + Color.alpha(0), typeKey);
        } else {
            decryptString(new int[]{}, 112 % Color.alpha(0), typeKey);
        }
        // valueOf is case-sensitive and needs the exact constant name. For example, a value of
        // "POLL" resolves to POLL, while "poll" throws IllegalArgumentException.
        SetupCommandType data = SetupCommandType.valueOf(commandElement.get(((String) typeKey[0]).intern()).getAsString());
        int after = opaqueCounter + 35;
        opaqueState = after % 128;
        if (after % 2 == 0) {
            int trap = 79 / 0;
        }
        return data;
    }

    static void initKeys() {
        keys = new int[]{};
    }

    static void init() {
        cipherBytes = new byte[]{};
        cipherSeed = 54;
    }

    // Decrypts an encoded string constant; the result is stored in result[0].
    private static void decryptString(int[] encrypted, int length, Object[] result) {
        // Every failure, including reflective ones, ends in the outer catch and is rethrown
        // unchanged through sneakyThrow.
        try {
            BlockState state = new BlockState();
            char[] block = new char[4];
            char[] output = new char[encrypted.length * 2];
            int[] roundKeys = keys;
            Throwable failure;
            decrypt: {
                // Each key word is passed through a reflectively loaded static int-to-int method
                // before use. The Method is cached under id 528568524, so the class is loaded only
                // on the first call in the process.
                if (roundKeys != null) {
                    int next = decryptState + 77;
                    decryptCounter = next % 128;
                    int count = roundKeys.length;
                    int[] mapped = new int[count];
                    int index = next % 2 != 0 ? 1 : 0;
                    while (index < count) {
                        int mappedValue;
                        try {
                            Object[] args = {roundKeys[index]};
                            Object method = ReflectionCache.methodCache.get(528568524);
                            if (method == null) {
                                int classId = 899 + AndroidCharacter.getMirror('0');
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Method loaded = ((Class) ReflectionCache.loadClass(classId,
                                        (char) (1 - (elapsedRealtimeNanos < 0L ? -1
                                        : elapsedRealtimeNanos == 0L ? 0 : 1)),
                                        17 + TextUtils.getOffsetAfter("", 0))).getMethod("", int.class);
                                ReflectionCache.methodCache.put(528568524, loaded);
                                method = loaded;
                            }
                            mappedValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decrypt;
                        }
                        mapped[index] = mappedValue;
                        index++;
                    }
                    roundKeys = mapped;
                }

                // The working schedule is sized by the mapped round keys but filled from the
                // separately mapped keys. arraycopy throws if sourceKeys is shorter than workKeys.
                int[] workKeys = new int[roundKeys.length];
                int[] sourceKeys = keys;
                if (sourceKeys != null) {
                    int count = sourceKeys.length;
                    int[] mapped = new int[count];
                    int next = decryptCounter + 115;
                    decryptState = next % 128;
                    for (int index = 0; index < count; index++) {
                        int mappedValue;
                        try {
                            Object[] args = {sourceKeys[index]};
                            Object method = ReflectionCache.methodCache.get(528568524);
                            if (method == null) {
                                Method loaded = ((Class) ReflectionCache.loadClass(948
                                        + TextUtils.lastIndexOf("", '0'),
                                        (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                        17 + (KeyEvent.getMaxKeyCode() >> 16))).getMethod("", int.class);
                                ReflectionCache.methodCache.put(528568524, loaded);
                                method = loaded;
                            }
                            mappedValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decrypt;
                        }
                        mapped[index] = mappedValue;
                    }
                    sourceKeys = mapped;
                }
                // The copy keeps the static keys array untouched, because transformKeys mutates
                // workKeys in place twice per block.
                System.arraycopy(sourceKeys, 0, workKeys, 0, workKeys.length);

                // Each block consumes two ints, encrypted[index] and encrypted[index + 1], each
                // split into a high and a low 16-bit char. An odd-length input therefore overruns
                // on its last block.
                state.index = 0;
                while (state.index < encrypted.length) {
                    block[0] = (char) (encrypted[state.index] >> 16);
                    block[1] = (char) encrypted[state.index];
                    block[2] = (char) (encrypted[state.index + 1] >> 16);
                    block[3] = (char) encrypted[state.index + 1];
                    // The four chars are reassembled into two 32-bit halves. For example, ints
                    // 0x00410042 and 0x00430044 give left 0x00410042 and right 0x00430044.
                    state.left = (block[0] << 16) + block[1];
                    state.right = (block[2] << 16) + block[3];
                    BlockState.transformKeys(workKeys);
                    int round = 0;
                    // In each round, left is XORed with workKeys[round] and fed through
                    // roundFunction. The reflective call returns the new right half, and the old
                    // right becomes left. workKeys[0..15] are used here.
                    while (round < 16) {
                        int next = decryptState + 13;
                        decryptCounter = next % 128;
                        state.left ^= workKeys[round];
                        int mixed = BlockState.roundFunction(state.left);
                        int roundValue;
                        try {
                            Object[] args = {state, mixed, state, state};
                            // Cached under id 183925360. The class id and the name decoded by
                            // decodeMethodName are resolved only on the first miss.
                            Object method = ReflectionCache.methodCache.get(183925360);
                            if (method == null) {
                                Class cls;
                                if (next % 2 != 0) {
                                    cls = (Class) ReflectionCache.loadClass(1735
                                            - (ViewConfiguration.getLongPressTimeout() >> 16),
                                            (char) (53801 + (byte) KeyEvent.getModifierMetaStateMask()),
                                            21 + TextUtils.lastIndexOf("", '0'));
                                } else {
                                    cls = (Class) ReflectionCache.loadClass(1735
                                            - (ViewConfiguration.getLongPressTimeout() >> 16),
                                            (char) (53800 - View.resolveSize(0, 0)),
                                            21 + ExpandableListView.getPackedPositionChild(0L));
                                }
                                byte one = (byte) 1;
                                byte zero = (byte) (one - 1);
                                Object[] methodName = new Object[1];
                                decodeMethodName(one, zero, zero, methodName);
                                Method loaded = cls.getMethod((String) methodName[0], Object.class,
                                        int.class, Object.class, Object.class);
                                ReflectionCache.methodCache.put(183925360, loaded);
                                method = loaded;
                            }
                            roundValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decrypt;
                        }
                        state.left = state.right;
                        state.right = roundValue;
                        round += next % 2 != 0 ? 55 : 1;
                    }

                    // Undoes the final half swap, then XORs with workKeys[16] and workKeys[17], so
                    // the schedule must hold at least 18 words.
                    int swap = state.left;
                    state.left = state.right;
                    state.right = swap;
                    state.right ^= workKeys[16];
                    state.left ^= workKeys[17];
                    block[0] = (char) (state.left >>> 16);
                    block[1] = (char) state.left;
                    block[2] = (char) (state.right >>> 16);
                    block[3] = (char) state.right;
                    BlockState.transformKeys(workKeys);
                    // Two input ints produce four output chars at index * 2, which is why output
                    // was sized encrypted.length * 2.
                    output[state.index * 2] = block[0];
                    output[state.index * 2 + 1] = block[1];
                    output[state.index * 2 + 2] = block[2];
                    output[state.index * 2 + 3] = block[3];
                    try {
                        Object[] args = {state, state};
                        // Cached under id 1907337408. This second reflective helper takes only the
                        // state object.
                        Object method = ReflectionCache.methodCache.get(1907337408);
                        if (method == null) {
                            int classId = 1423 + View.getDefaultSize(0, 0);
                            float minVolume = AudioTrack.getMinVolume();
                            Class cls = (Class) ReflectionCache.loadClass(classId,
                                    (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                    20 + ExpandableListView.getPackedPositionChild(0L));
                            byte zero = (byte) 0;
                            Object[] methodName = new Object[1];
                            decodeMethodName(zero, zero, zero, methodName);
                            Method loaded = cls.getMethod((String) methodName[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(1907337408, loaded);
                            method = loaded;
                        }
                        // advances state.index to the next block
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decrypt;
                    }
                }
                // Only the first length chars are kept, so length must not exceed encrypted.length
                // * 2, or the String constructor throws StringIndexOutOfBoundsException.
                result[0] = new String(output, 0, length);
                return;
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException.
            // Throwing its cause surfaces the helper's own exception instead of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a reflective method name from cipherBytes; the result is stored in result[0].
    private static void decodeMethodName(byte first, byte second, byte third, Object[] result) {
        byte[] source = cipherBytes;
        int written = 0;
        int value = 105 - 8 * first;
        int position = 4 - 4 * second;
        int size = 1 - 4 * third;
        byte[] decoded = new byte[size];
        int base = 0;
        int step = 0;
        boolean emit;
        // With no source array, the first emitted value is shifted once by the starting position
        // instead of being used as is.
        if (source == null) {
            base = value;
            step = position;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                decoded[written++] = (byte) value;
                if (written == size) {
                    // The deprecated hibyte constructor with 0 turns each byte into a char in
                    // 0..255, using no charset.
                    result[0] = new String(decoded, 0);
                    return;
                }
                base = value;
                step = source[position];
                emit = false;
                continue;
            }
            value = base + step;
            position++;
            emit = true;
        }
    }

    /**
     * The unchecked cast is erased at run time, so checked exceptions pass through without being
     * declared. The RuntimeException return type lets callers write throw sneakyThrow(...) so the
     * compiler treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
