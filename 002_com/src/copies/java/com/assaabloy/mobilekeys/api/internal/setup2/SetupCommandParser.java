/*
 * Turns a JSON setup message into a typed command object. typeOf parses the text, reads a type
 * field whose name is built at run time by decrypt, and maps its value to a SetupCommandType
 * constant; parse then finds the matching DTO class in a static EnumMap and lets Gson bind the
 * whole JSON to it. decrypt and decodeBytes read static tables filled by initEncodedBytes and
 * initState from the static initializer, and call methods looked up through ReflectionCache.
 * Several static ints are stepped on each call and reduced modulo 128.
 */
package com.assaabloy.mobilekeys.api.internal.setup2;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.Personalize;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.RunCdmSession;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommandType;
import com.codec.state.DecodeState;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;

/**
 * Holds only static members, so all state below is shared by every caller in the process.
 */
final class SetupCommandParser {

    /**
     * A type with no entry here makes get return null in parse, which then throws instead of
     * calling Gson.
     */
    private static final Map<SetupCommandType, Class<? extends SetupCommand>> commandClasses =
        new EnumMap<>(SetupCommandType.class);

    static {
        commandClasses.put(SetupCommandType.PERSONALIZE, Personalize.class);
        commandClasses.put(SetupCommandType.CDM, RunCdmSession.class);
        commandClasses.put(SetupCommandType.POLL, PollForMoreData.class);
        commandClasses.put(SetupCommandType.AKE, AkeCommand.class);
    }

    /**
     * If the type field holds POLL, valueOf yields SetupCommandType.POLL, the map gives
     * PollForMoreData.class, and Gson builds that class from the same JSON text.
     */
    public static SetupCommand parse(String json) {
        int next = stateA + 27;
        // The modulo keeps stateB in 0..127; after the static initializer stateA is 2, so the
        // first call sets stateB to 29.
        stateB = next % 128;
        final Class<? extends SetupCommand> clazz;
        // Throws before any lookup if the JSON is malformed or not an object, if the type field is
        // absent, or if its value names no enum constant.
        final SetupCommandType commandType = typeOf(json);

        clazz = commandClasses.get(commandType);
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
        // Only reached for a constant that has no entry in commandClasses.
        if (clazz == null) {
            final Object[] message = new Object[1];
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            // The offset follows the sign of the uptime counter: a positive value gives 127 and
            // zero gives 128.
            decrypt(null, 128 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1), null,
                    "", message);
            // The decoded text is prefixed to the constant's name, so the message shows which type
            // had no class.
            throw new IllegalArgumentException(((String) message[0]).intern() + commandType);
        }

        // A new Gson is built on every call; fields the target class lacks are skipped by Gson's
        // default binding.
        SetupCommand command = new Gson().fromJson(json, clazz);
        int after = stateA + 37;
        stateB = after % 128;
        if (after % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return command;
    }

    /**
     * Sets the table that decodeBytes reads; it must run before any decodeBytes call that reads
     * it.
     */
    static void initEncodedBytes() {
        encodedBytes = new byte[] {};
        byteKey = 62;
    }

    private static byte[] encodedBytes;
    private static int byteKey;

    /**
     * Builds 2 * startIndex + 1 bytes: the first is 76 - 2 * param2, and each later one is the
     * previous byte minus the next table entry, starting at index 4 - 4 * param3. With startIndex
     * 0 the output is a single byte and the table is never read.
     */
    private static void decodeBytes(short startIndex, short param2, int param3, Object[] result) {
        // param3 of 0 starts reading at index 4, and 1 starts at index 0.
        int initialIndex = 4 - param3 * 4;
        byte[] originalArray = encodedBytes;

        // Calculate array size (odd number of elements)
        int resultSize = ((2 * startIndex) + 1);
        int currentIndex = 0;
        int currentValue = (76 - (param2 * 2));

        byte[] decodedArray = new byte[resultSize];
        int arrayEnd = resultSize - 1;

        int previousValue = 0;
        int iterationCount = 0;
        boolean emitByte;
        // With no table the loop starts in the subtract step instead, so the first byte becomes
        // initialIndex - arrayEnd.
        if (originalArray == null) {
            previousValue = initialIndex;
            iterationCount = arrayEnd;
            emitByte = false;
        } else {
            emitByte = true;
        }

        // Each output byte is the previous one minus the next table entry
        while (true) {
            if (emitByte) {
                decodedArray[currentIndex] = (byte) currentValue;

                if (currentIndex == arrayEnd) {
                    // This String constructor uses 0 as the high byte, so each signed byte becomes
                    // a char in 0..255.
                    result[0] = new String(decodedArray, 0);
                    return;
                }
                currentIndex++;
                previousValue = currentValue;
                // The entry is read before initialIndex is advanced at the subtract step, so
                // entries are used in order.
                iterationCount = originalArray[initialIndex];
                emitByte = false;
                continue;
            }
            initialIndex++;
            currentValue = previousValue + (-iterationCount);
            emitByte = true;
        }
    }

    /**
     * These flags choose the decrypt branch; initState sets useByteIndex, so byteText is the
     * source that is used.
     */
    private static boolean useByteIndex;
    private static boolean useReverse;
    private static int key;

    /**
     * Sets the key table, the key that decrypt transforms into keyValue, and the branch flags.
     */
    static void initState() {
        keyChars = new char[] {};
        key = -(834329754);
        useReverse = true;
        useByteIndex = true;
    }

    private static char[] keyChars;
    private static int stateB;
    private static int indexB;
    private static int indexA;
    private static int stateA = 0;

    static {
        stateB = 1;
        indexB = 1;
        indexA = 0;
        initEncodedBytes();
        initState();

        ViewConfiguration.getScrollBarSize();

        int next = stateB + 1;
        // stateB starts at 1, so stateA becomes 2.
        stateA = next % 128;
        if (next % 2 != 0) {
            int unreachable = 73 / 0;
        }
    }

    /**
     * With stateB at 29 from parse, next is 34, which is even, so the else branch runs.
     */
    private static SetupCommandType typeOf(String json) {
        int next = stateB + 5;
        stateA = next % 128;
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] fieldName = new Object[1];
        if (next % 2 != 0) {
            decrypt(null, 4 + (scrollFriction > 2.0F ? 1 : scrollFriction == 2.0F ? 0 : -1), null,
                    "", fieldName);
        } else {
            // A positive scroll friction gives an offset of 127, zero gives 126.
            decrypt(null, 126 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), null,
                    "", fieldName);
        }
        // A missing field makes root.get return null and the getAsString call fail; an unknown
        // value makes valueOf throw IllegalArgumentException.
        SetupCommandType cmdType = SetupCommandType.valueOf(
                root.get(((String) fieldName[0]).intern()).getAsString());
        // Only stateB changes here; parse then steps it again from stateA.
        int after = stateA + 111;
        stateB = after % 128;
        return cmdType;
    }

    /**
     * Picks a source sequence (byteText bytes, charText chars or encoded ints) by the flags, walks
     * it from its last element, uses each element shifted by offset as an index into the
     * transformed key table, and subtracts keyValue. The result is put in result[0]; any failure
     * is rethrown unchecked.
     */
    private static void decrypt(int[] encoded, int offset, String charText, String byteText, Object[] result) {
        try {
            Object byteSource = byteText;
            Object charSource = charText;
            if (byteSource != null) {
                int next = indexA + 87;
                indexB = next % 128;
                byteSource = ((String) byteSource).getBytes("");
            }
            byte[] data = (byte[]) byteSource;
            if (charSource != null) {
                charSource = ((String) charSource).toCharArray();
            }
            char[] charList = (char[]) charSource;
            DecodeState decodeState = new DecodeState();
            char[] charKeys = keyChars;
            Throwable failure;
            // Any reflection failure breaks out of this block to the unwrapping code after it,
            // skipping the result assignment.
            decode: {
                if (charKeys != null) {
                    int next = indexB + 39;
                    indexA = next % 128;
                    char[] sourceChars = charKeys;
                    int length = sourceChars.length;
                    char[] newChars = new char[length];
                    // Each key char is mapped through a reflected static method into a fresh
                    // array, so keyChars itself is left unchanged.
                    for (int index = 0; index < length; index++) {
                        char current = sourceChars[index];
                        char charValue;
                        try {
                            Object[] args = {(int) current};
                            Object cached = ReflectionCache.methodCache.get(729814081);
                            Object method;
                            // Later calls reuse the Method stored under this id in
                            // ReflectionCache.methodCache instead of loading the class again.
                            if (cached != null) {
                                method = cached;
                            } else {
                                Method found = ((Class) ReflectionCache.loadClass((char) (-1
                                        - MotionEvent.axisFromString("")), 479 + Color.argb(0, 0, 0, 0),
                                        53 + TextUtils.getOffsetBefore("", 0))).getMethod("", int.class);
                                ReflectionCache.methodCache.put(729814081, found);
                                method = found;
                            }
                            // The reflected method returns a boxed Character, which is unboxed
                            // here.
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        newChars[index] = charValue;
                    }
                    charKeys = newChars;
                }
                char[] base64Chars = charKeys;
                int keyValue;
                try {
                    Object[] args = {key};
                    Object cached = ReflectionCache.methodCache.get(1603121196);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        char classKey = (char) (52143 + TextUtils.getOffsetBefore("", 0));
                        int classOffset = 1737 + TextUtils.lastIndexOf("", '0', 0);
                        float minVolume = AudioTrack.getMinVolume();
                        Class owner = (Class) ReflectionCache.loadClass(classKey, classOffset,
                                20 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] methodName = new Object[1];
                        // All-zero arguments make decodeBytes return a one-character name without
                        // reading its table.
                        decodeBytes(zero, zeroCopy, (byte) zeroCopy, methodName);
                        Method found = owner.getMethod((String) methodName[0], int.class);
                        ReflectionCache.methodCache.put(1603121196, found);
                        method = found;
                    }
                    // keyValue is derived from key once per decrypt call and then subtracted from
                    // every output char.
                    keyValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }
                // For data of length 3, the first output char comes from data[2], the second from
                // data[1] and the last from data[0].
                if (useByteIndex) {
                    decodeState.length = data.length;
                    char[] decryptedChars = new char[decodeState.length];
                    decodeState.index = 0;
                    while (decodeState.index < decodeState.length) {
                        // data values are signed bytes; adding offset gives the position in the
                        // key table.
                        decryptedChars[decodeState.index] = (char) (base64Chars[data[decodeState.length - 1 - decodeState.index] + offset] - keyValue);
                        // This loop never changes decodeState.index itself, so it ends only if the
                        // reflected call receiving decodeState advances it.
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState;
                            args[0] = decodeState;
                            Object cached = ReflectionCache.methodCache.get(-547433537);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Method found = ((Class) ReflectionCache.loadClass((char) (degrees
                                        > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                        90 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        47 - View.combineMeasuredStates(0, 0)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-547433537, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                    }
                    result[0] = new String(decryptedChars);
                    return;
                }
                // Same reversed walk over charText, but offset is subtracted from each char rather
                // than added.
                if (useReverse) {
                    decodeState.length = charList.length;
                    char[] decryptedChars = new char[decodeState.length];
                    decodeState.index = 0;
                    while (decodeState.index < decodeState.length) {
                        decryptedChars[decodeState.index] = (char) (base64Chars[charList[decodeState.length - 1 - decodeState.index] - offset] - keyValue);
                        try {
                            Object[] args = new Object[2];
                            args[1] = decodeState;
                            args[0] = decodeState;
                            Object cached = ReflectionCache.methodCache.get(-547433537);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                char classKey = (char) (degrees > 0.0 ? 1
                                        : degrees == 0.0 ? 0 : -1);
                                int classOffset = 89 + (ViewConfiguration.getTapTimeout() >> 16);
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Method found = ((Class) ReflectionCache.loadClass(classKey, classOffset,
                                        46 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-547433537, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                    }
                    result[0] = new String(decryptedChars);
                    return;
                }
                // Int-array branch: the only one that advances decodeState.index directly.
                decodeState.length = encoded.length;
                char[] decryptedChars = new char[decodeState.length];
                decodeState.index = 0;
                while (decodeState.index < decodeState.length) {
                    int next = indexA + 27;
                    indexB = next % 128;
                    decryptedChars[decodeState.index] = (char) (base64Chars[encoded[decodeState.length - 1 - decodeState.index] - offset] - keyValue);
                    decodeState.index++;
                }
                result[0] = new String(decryptedChars);
                return;
            }
            // Method.invoke wraps an exception thrown by the target method, so its cause is thrown
            // when present, showing the original exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable e2) {
            // Lets checked exceptions leave decrypt without a throws clause.
            throw rethrow(e2);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
