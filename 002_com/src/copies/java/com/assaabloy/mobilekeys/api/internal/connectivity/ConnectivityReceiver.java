/*
 * Watches Android connectivity broadcasts and tells one registered ConnectivityListener when a
 * broadcast arrives while the active network is up. register builds an IntentFilter for one
 * action, registers this receiver on the stored Context and then keeps the listener. onReceive
 * checks the listener and isConnected before calling onConnectivityChanged, and unregister undoes
 * both steps. The log messages, the action and the system service name come from decodeString,
 * which rebuilds text from static tables through methods looked up by reflection and kept in
 * ReflectionCache. The static counters are shared by all instances and threads, and every public
 * method advances them.
 */
package com.assaabloy.mobilekeys.api.internal.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.decoding.support.IndexHolder;

import java.lang.reflect.Method;

public class ConnectivityReceiver extends BroadcastReceiver implements NetworkMonitor {

    private static final Log4KeysLogger LOGGER;

    /**
     * Used for registerReceiver, unregisterReceiver and getSystemService, so registering and
     * unregistering always go through the same Context object.
     */
    private final Context context;

    /**
     * Null until register runs and again after unregister; onReceive drops broadcasts while it is
     * null. Only one listener is held, so a second register replaces the first.
     */
    private ConnectivityListener listener;

    /**
     * Source table for decodeString; every char is passed through a reflectively resolved
     * one-argument method before a slice is cut from it.
     */
    private static char[] encodedChars;
    /**
     * flowState and flowCounter are recomputed from each other modulo 128 on each public call, so
     * both stay in 0..127.
     */
    private static int flowState;
    private static int flowCounter;
    /**
     * Counterpart pair used only inside decodeString; the parity of decodeState picks the start
     * index of the mask pass and the shift step.
     */
    private static int decodeState;
    private static int decodeCounter;
    /**
     * Delta table read by decodeName, one entry per output byte after the first.
     */
    private static byte[] nameBytes;
    private static int nameSeed;

    static {
        // Both tables are filled before LOGGER is created, so any later decode finds them set.
        initNameBytes();
        decodeState = 0;
        decodeCounter = 1;
        flowState = 0;
        flowCounter = 1;
        initEncodedChars();
        LOGGER = DeviceProbe.getLogger(ConnectivityReceiver.class);
        // Starting from flowState 0, flowCounter becomes 109, which is odd, so the default branch
        // is taken; the examples in isConnected start from this value.
        flowCounter = (flowState + 109) % 128;
        switch (flowCounter % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            default:
                break;
        }
    }

    /**
     * Stores the Context only; nothing is registered until register is called.
     */
    public ConnectivityReceiver(Context context) {
        this.context = context;
    }

    /**
     * Reports whether the active network exists, is available and is connected, using
     * ConnectivityManager.getActiveNetworkInfo; a null NetworkInfo, or one that is unavailable or
     * not connected, gives false. A connected network gives true only when the recomputed
     * flowState is even: with flowCounter 109 it becomes (109 + 59) % 128 = 40, which is even, so
     * true is returned.
     */
    @Override
    public final boolean isConnected() {
        int opaqueZero = 2 % 2;
        flowState = (flowCounter + 25) % 128;
        if (flowState % 2 != 0) {
        }
        Object[] serviceName;
        // The service name passed to getSystemService comes from decodeString; intern returns the
        // canonical instance of that String.
        decodeString(false, new int[]{}, "", serviceName = new Object[1]);
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(((String) serviceName[0]).intern());
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The label lets the not-connected branch jump past the nested switches to the shared
        // false path below.
        checked: switch (networkInfo != null ? 0 : 1) {
            case 1:
                break;
            default:
                switch (networkInfo.isAvailable() ? 76 : 78) {
                    case 76:
                        switch (networkInfo.isConnected() ? 96 : 70) {
                            case 96:
                                flowState = (flowCounter + 59) % 128;
                                switch (flowState % 2 != 0 ? 17 : 7) {
                                    case 7:
                                        return true;
                                    default:
                                        return false;
                                }
                            default:
                                break checked;
                        }
                    default:
                        break;
                }
                break;
        }
        // With flowCounter 109 this gives (109 + 67) % 128 = 48, which is even, so case 78 returns
        // false.
        flowState = (flowCounter + 67) % 128;
        switch (flowState % 2 != 0 ? 44 : 78) {
            case 78:
                return false;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return false;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }

    /**
     * Logs the listener's class name, registers this receiver for one decoded action and only then
     * stores the listener. A broadcast delivered before that assignment finds listener null and is
     * dropped. listener must be non-null because getClass is called on it.
     */
    @Override
    public final void register(ConnectivityListener listener) {
        int opaqueZero = 2 % 2;
        Object[] message;
        decodeString(false, new int[]{}, "", message = new Object[1]);
        LOGGER.debug(((String) message[0]).intern(), listener.getClass().getSimpleName());
        IntentFilter intentFilter = new IntentFilter();
        Object[] action;
        decodeString(false, new int[]{}, "", action = new Object[1]);
        intentFilter.addAction(((String) action[0]).intern());
        context.registerReceiver(this, intentFilter);
        this.listener = listener;
        flowState = (flowCounter + 95) % 128;
        if (flowState % 2 != 0) {
        }
    }

    /**
     * Unregisters from the same Context and clears the listener. Android's unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered, so this must follow
     * register and must not be called twice in a row.
     */
    @Override
    public final void unregister() {
        int opaqueZero = 2 % 2;
        flowState = (flowCounter + 113) % 128;
        if (flowState % 2 != 0) {
        }
        Object[] message;
        decodeString(false, new int[]{}, "", message = new Object[1]);
        LOGGER.debug(((String) message[0]).intern());
        context.unregisterReceiver(this);
        listener = null;
        flowCounter = (flowState + 17) % 128;
        if (flowCounter % 2 == 0) {
        }
    }

    /**
     * Android calls this for each matching broadcast, on the main thread for receivers registered
     * without a Handler. The listener hears only broadcasts that arrive while isConnected returns
     * true, so it is never told about a loss of connection.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        int opaqueZero = 2 % 2;
        flowCounter = (flowState + 71) % 128;
        if (flowCounter % 2 == 0) {
        }

        // Covers broadcasts that arrive before register stores the listener or after unregister
        // clears it.
        if (listener == null) {
            return;
        }

        flowCounter = (flowState + 123) % 128;
        if (flowCounter % 2 == 0) {
        }

        // The current state is queried again through isConnected; the Intent's contents are never
        // read.
        if (!isConnected()) {
            return;
        }

        flowCounter = (flowState + 3) % 128;
        if (flowCounter % 2 == 0) {
        }
        Object[] message;
        decodeString(false, new int[]{}, "", message = new Object[1]);
        LOGGER.debug(((String) message[0]).intern());

        listener.onConnectivityChanged();
        int trailingZero = 2 % 2;
    }

    static void initEncodedChars() {
        encodedChars = new char[]{};
    }

    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 29;
    }

    // Decodes an obfuscated string and stores it in result[0].
    private static void decodeString(boolean reverse, int[] params, String mask, Object[] result) {
        // params holds offset, length, shift and rotation at indexes 0 to 3 and a second shift
        // amount at index 4. The steps run in a fixed order: translate the table, cut the slice,
        // apply the mask pass, rotate, reverse, then shift; reordering them changes the output.
        // Any reflective failure is unwrapped to its cause when it has one and rethrown unchecked.
        try {
            Object maskData = mask;
            int opaqueZero = 2 % 2;
            if (maskData != null) {
                // The mask becomes bytes that supply one flag per output position; a null mask
                // leaves flags null and skips the mask pass.
                maskData = ((String) maskData).getBytes("");
            }
            byte[] flags = (byte[]) maskData;
            // The index lives in a mutable holder so that the same object can be handed to the
            // reflective call at the end of each mask step.
            IndexHolder index = new IndexHolder();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            // A null table skips translation and is sliced as it is.
            char[] chars = ConnectivityReceiver.encodedChars;
            Throwable failure;
            decoding: {
                prepared: switch (chars != null ? 44 : 90) {
                    case 90:
                        break;
                    default: {
                        char[] source = chars;
                        int count = source.length;
                        char[] translated = new char[count];
                        int position = 0;
                        while (true) {
                            switch (position < count ? 0 : 1) {
                                case 0: {
                                    int target = position;
                                    char current = source[position];
                                    char converted;
                                    try {
                                        Object[] args = {(int) current};
                                        // Each Method is looked up once and stored in
                                        // ReflectionCache under a fixed integer key; later
                                        // characters and later calls reuse the stored Method.
                                        Object cached = ReflectionCache.cache.get(-202039225);
                                        Object resolved;
                                        if (cached != null) {
                                            resolved = cached;
                                        } else {
                                            char classKey = (char) (40677
                                                    - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                            Class helperClass = (Class) ReflectionCache.loadClass(classKey,
                                                    1660 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                                    18 - View.MeasureSpec.makeMeasureSpec(0, 0));
                                            byte nameStart = (byte) 0;
                                            byte nameLength = (byte) nameStart;
                                            Object[] methodName;
                                            // The method name is built by decodeName, and the
                                            // third argument fixes its first byte.
                                            decodeName(nameStart, nameLength, (byte) (nameLength | 0xa),
                                                    methodName = new Object[1]);
                                            Method method = helperClass.getMethod((String) methodName[0], int.class);
                                            ReflectionCache.cache.put(-202039225, method);
                                            resolved = method;
                                        }
                                        // invoke takes null as the receiver because the target is
                                        // static; its boxed Character result becomes the
                                        // translated char.
                                        converted = (Character) ((Method) resolved).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        // Leaving the labelled block with failure set jumps to the
                                        // rethrow code after it, so no partial result reaches
                                        // result[0].
                                        failure = thrown;
                                        break decoding;
                                    }
                                    translated[target] = converted;
                                    position++;
                                    continue;
                                }
                                default:
                                    chars = translated;
                                    break prepared;
                            }
                        }
                    }
                }
                // Cuts length chars starting at offset out of the translated table; arraycopy
                // throws if the slice runs past the table's end.
                char[] decoded = new char[length];
                System.arraycopy(chars, offset, decoded, 0, length);
                if (null != flags) {
                    decodeState = (decodeCounter + 109) % 128;
                    char[] buffer;
                    char previous;
                    // An odd decodeState starts the mask pass at index 1 and leaves buffer[0] as
                    // '\0'; an even one starts at index 0.
                    switch (decodeState % 2 != 0 ? 65 : 30) {
                        case 30:
                            buffer = new char[length];
                            previous = '\0';
                            index.value = 0;
                            break;
                        default:
                            buffer = new char[length];
                            previous = '\0';
                            index.value = 1;
                            break;
                    }
                    while (true) {
                        // Once the index reaches length, buffer replaces the slice.
                        if (index.value >= length) {
                            decoded = buffer;
                            break;
                        }
                        decodeCounter = (decodeState + 91) % 128;
                        if (decodeCounter % 2 == 0) {
                        }
                        // A flag of 1 selects one two-argument method and any other flag value
                        // selects a second; both take the current char and the previous output
                        // char.
                        if (flags[index.value] == 1) {
                            int target = index.value;
                            char current = decoded[index.value];
                            char last = previous;
                            char converted;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) last;
                                args[0] = (int) current;
                                Object cached = ReflectionCache.cache.get(-422236074);
                                Object resolved;
                                if (cached != null) {
                                    resolved = cached;
                                } else {
                                    char classKey = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                    int classOffset = 1902 + TextUtils.indexOf("", "", 0);
                                    float minVolume = AudioTrack.getMinVolume();
                                    Class helperClass = (Class) ReflectionCache.loadClass(classKey, classOffset,
                                            20 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                    byte nameStart = (byte) 0;
                                    byte nameLength = (byte) nameStart;
                                    Object[] methodName;
                                    decodeName(nameStart, nameLength, (byte) (nameLength | 0xd),
                                            methodName = new Object[1]);
                                    Method method = helperClass.getMethod((String) methodName[0], int.class,
                                            int.class);
                                    ReflectionCache.cache.put(-422236074, method);
                                    resolved = method;
                                }
                                converted = (Character) ((Method) resolved).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                            buffer[target] = converted;
                        } else {
                            int target = index.value;
                            char current = decoded[index.value];
                            char last = previous;
                            char converted;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) last;
                                args[0] = (int) current;
                                Object cached = ReflectionCache.cache.get(555335990);
                                Object resolved;
                                if (cached != null) {
                                    resolved = cached;
                                } else {
                                    Class helperClass = (Class) ReflectionCache.loadClass((char) (1
                                            + TextUtils.indexOf("", '0')), 1186 - TextUtils.lastIndexOf("", '0', 0, 0),
                                            19 - (ViewConfiguration.getScrollBarSize() >> 8));
                                    byte nameStart = (byte) 0;
                                    byte nameLength = (byte) nameStart;
                                    Object[] methodName;
                                    decodeName(nameStart, nameLength, (byte) (nameLength + 1),
                                            methodName = new Object[1]);
                                    Method method = helperClass.getMethod((String) methodName[0], int.class,
                                            int.class);
                                    ReflectionCache.cache.put(555335990, method);
                                    resolved = method;
                                }
                                converted = (Character) ((Method) resolved).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decoding;
                            }
                            buffer[target] = converted;
                            int branchZero = 2 % 2;
                        }
                        // The char just written becomes the chained input for the next position,
                        // so each output depends on the one before it.
                        previous = buffer[index.value];
                        // The loop has no increment of its own, so its progress rests on this
                        // call, which receives the index holder in both argument slots.
                        try {
                            Object[] args = new Object[2];
                            args[1] = index;
                            args[0] = index;
                            Object cached = ReflectionCache.cache.get(-699338306);
                            Object resolved;
                            if (cached != null) {
                                resolved = cached;
                            } else {
                                char classKey = (char) (android.os.Process.myTid() >> 22);
                                int classOffset = 2119 - TextUtils.getCapsMode("", 0, 0);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class helperClass = (Class) ReflectionCache.loadClass(classKey, classOffset,
                                        20 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                byte nameStart = (byte) 0;
                                byte nameLength = (byte) nameStart;
                                Object[] methodName;
                                decodeName(nameStart, nameLength, (byte) nameLength, methodName = new Object[1]);
                                Method method = helperClass.getMethod((String) methodName[0], Object.class,
                                        Object.class);
                                ReflectionCache.cache.put(-699338306, method);
                                resolved = method;
                            }
                            ((Method) resolved).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                    }
                }
                // Rotates left by rotation places: with length 5 and rotation 2, "abcde" becomes
                // "cdeab", because copy[0..1] moves to the end and copy[2..4] moves to the front.
                // rotation must not exceed length.
                switch (rotation > 0 ? 63 : 50) {
                    case 50:
                        break;
                    default: {
                        char[] copy = new char[length];
                        System.arraycopy(decoded, 0, copy, 0, length);
                        System.arraycopy(copy, 0, decoded, length - rotation, rotation);
                        System.arraycopy(copy, rotation, decoded, 0, length - rotation);
                        break;
                    }
                }
                // Reverses the whole array, so "cdeab" becomes "baedc".
                if (reverse) {
                    decodeCounter = (decodeState + 5) % 128;
                    if (decodeCounter % 2 == 0) {
                    }
                    char[] reversed = new char[length];
                    index.value = 0;
                    while (index.value < length) {
                        reversed[index.value] = decoded[length - index.value - 1];
                        index.value++;
                    }
                    decoded = reversed;
                    int reverseZero = 2 % 2;
                }
                // When the recomputed decodeState is even, each char is lowered by params[2]; with
                // a shift of 1, 'e' becomes 'd'.
                if (shift > 0) {
                    index.value = 0;
                    decodeCounter = (decodeState + 105) % 128;
                    if (decodeCounter % 2 == 0) {
                    }
                    int shiftZero = 2 % 2;
                    while (index.value < length) {
                        decodeState = (decodeCounter + 71) % 128;
                        if (decodeState % 2 != 0) {
                            decoded[index.value] = (char) (decoded[index.value] - params[4]);
                            index.value *= 0;
                            continue;
                        }
                        decoded[index.value] = (char) (decoded[index.value] - params[2]);
                        index.value++;
                    }
                }
                result[0] = new String(decoded);
                return;
            }
            // Reflection wraps exceptions from an invoked method in InvocationTargetException, so
            // the cause is thrown in its place and callers see the underlying exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a reflective method name from nameBytes and stores it in result[0].
    private static void decodeName(byte start, short length, int base, Object[] result) {
        // The first output byte is 110 - base; each later byte is the previous one minus the next
        // nameBytes entry, read from index 4 - 3 * start onward. The output holds 4 * length + 1
        // bytes, so length 1 with start 0 reads entries 4 through 7.
        int position = 4 - 3 * start;
        int current = 110 - base;
        int size = 4 * length;
        size++;
        int written = 0;
        byte[] source = nameBytes;
        byte[] bytes = new byte[size];
        int previous = 0;
        int delta = 0;
        int emit;
        // With no table, emit starts at 0, so the first written byte is (110 - base) - size
        // instead of 110 - base.
        if (source == null) {
            previous = current;
            delta = size;
            emit = 0;
        } else {
            emit = 1;
        }
        // emit alternates between two steps: at 1 a byte is written and the next delta is read, at
        // 0 the position advances and the next value is computed.
        while (true) {
            if (emit != 0) {
                bytes[written] = (byte) current;
                if (++written == size) {
                    // The String constructor with a high byte of 0 turns each byte into the char
                    // with the same low 8 bits.
                    result[0] = new String(bytes, 0);
                    return;
                }
                previous = current;
                delta = source[position];
                emit = 0;
                continue;
            }
            position++;
            current = previous + -delta;
            emit = 1;
        }
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to the type parameter is unchecked and
     * erased, so checked exceptions pass through. The RuntimeException return type only lets
     * callers write throw sneakyThrow(...); nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
