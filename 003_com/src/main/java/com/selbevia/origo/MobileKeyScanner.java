/*
 * Checks whether any mobile key held by the Origo mobile keys API carries additional metadata
 * whose hex form equals a string rebuilt at run time, and records the outcome in the found flag
 * that getFound reads. The static initializer must run init and initKeys before buildString,
 * because buildString reads the keys and tables they set and reaches nameBytes through
 * buildMethodName. Every literal string here, including the logger name, the value to match and
 * the log message, comes from buildString. buildString resolves its helper methods by reflection
 * through ReflectionBridge and keeps them in its method cache so that each lookup is done once.
 * flowCounter and flowState are static counters kept in the range 0 to 127 and shared by all
 * instances.
 */
package com.selbevia.origo;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.app.archive.loader.ReflectionBridge;
import com.stream.cipher.CharPair;
import com.selbevia.origo.api.OrigoAdditionalMetadata;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.logger.OrigoLogger;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public final class MobileKeyScanner {
    /**
     * Named from a string rebuilt by buildString inside the static initializer, so it is set only
     * after init and initKeys have run.
     */
    private static final Logger logger;
    /**
     * Per instance, written only by scanMobileKeys, and cleared at the start of each scan.
     */
    private boolean found = false;
    /**
     * Masked with a 64-bit constant before use; buildString applies it to the seed index, the
     * length and the character step.
     */
    private static int indexKey;
    private static int lengthKey;
    private static int charKey;
    /**
     * Each entry is masked before use; the byte path in buildString is taken only while this array
     * is non-null.
     */
    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    /**
     * Each update reads one counter and writes the other modulo 128, so both stay between 0 and
     * 127.
     */
    private static int flowCounter;
    private static int flowState;
    private static int decodeState;
    private static int decodeCounter;
    private static byte[] nameBytes;
    private static int nameSeed;

    static {
        // Runs first because buildString reaches nameBytes through buildMethodName before any
        // other field could set it.
        init();
        decodeState = 0;
        decodeCounter = 1;
        flowCounter = 0;
        flowState = 1;
        initKeys();
        android.os.Process.getThreadPriority(0);
        ExpandableListView.getPackedPositionForChild(0, 0);
        ExpandableListView.getPackedPositionForGroup(0);
        ViewConfiguration.getEdgeSlop();
        Color.green(0);
        // The factory is obtained before the logger name is built; the two are joined on the
        // getLogger line.
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        int tapTimeout = -26 - (ViewConfiguration.getTapTimeout() >> 16);
        int offsetAfter = 12218696 - TextUtils.getOffsetAfter("", 0);
        int green = 103165170 + Color.green(0);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] objArr = new Object[1];
        buildString(tapTimeout, offsetAfter, green, (byte) (-43 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                (short) (1 + TextUtils.lastIndexOf("", '0')), objArr);
        // Interning returns the canonical instance for the rebuilt name, so later equality checks
        // against it behave the same as checks on a literal.
        logger = loggerFactory.getLogger(((String) objArr[0]).intern());
        int i = flowCounter + 105;
        flowState = i % 128;
        if (i % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    public final boolean getFound() {
        int i = 2 % 2;
        // Reads flowState and writes flowCounter; the returned flag itself is not changed by this
        // call.
        int i2 = flowState + 1;
        flowCounter = i2 % 128;
        boolean z = this.found;
        int i3 = flowCounter + 39;
        flowState = i3 % 128;
        if (i3 % 2 == 0) {
            ((Object) null).hashCode();
        }
        return z;
    }

    public final void scanMobileKeys() {
        int i = 2 % 2;
        // Cleared first so a scan that fails or finds nothing leaves getFound returning false.
        this.found = false;
        try {
            // A MobileKeysException thrown anywhere in this chain or in the loop goes to the catch
            // below and leaves found false.
            Iterator it = OrigoMobileKeysApi.getInstance().getMobileKeysApi().getMobileKeys().listMobileKeys().iterator();
            while (it.hasNext()) {
                int i2 = flowCounter + 51;
                flowState = i2 % 128;
                // The metadata id depends on counter parity; for example flowCounter 0 gives 51,
                // odd, so id 16 is read, while flowCounter 1 gives 52, even, so id 99 is read.
                String bytesToHexString = OrigoAdditionalMetadata.bytesToHexString(((MobileKey) it.next()).getAdditionalMetadata(i2 % 2 == 0 ? 99 : 16));
                // Keys with no metadata for that id produce an empty hex string and are skipped
                // without building the target string.
                if (TextUtils.isEmpty(bytesToHexString)) {
                    continue;
                }
                int i3 = flowCounter + 125;
                flowState = i3 % 128;
                Object[] objArr = new Object[1];
                // The target string is rebuilt for each key that has metadata rather than once per
                // scan.
                buildString(-105 + AndroidCharacter.getMirror('0'), 12218653 + Gravity.getAbsoluteGravity(0, 0),
                        103165132 + (android.os.Process.myPid() >> 22),
                        (byte) (-58 - TextUtils.getCapsMode("", 0, 0)),
                        (short) TextUtils.getOffsetAfter("", 0), objArr);
                // The match is exact and case-sensitive, so the rebuilt value must use the same
                // hex case that bytesToHexString produces.
                if (!((String) objArr[0]).intern().equals(bytesToHexString)) {
                    continue;
                }
                // The first match ends the scan; any later keys are not examined.
                this.found = true;
                int i4 = flowState + 77;
                flowCounter = i4 % 128;
                if (i4 % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                return;
            }
            // Reached only when no key matched, so found is still false.
            int i5 = flowState + 57;
            flowCounter = i5 % 128;
        } catch (MobileKeysException e) {
            Logger logger2 = logger;
            Object[] objArr2 = new Object[1];
            buildString(-22 - TextUtils.indexOf("", '0', 0), 12218719 - android.os.Process.getGidForName(""),
                    119942349 + Color.rgb(0, 0, 0), (byte) (67 + TextUtils.indexOf("", '0', 0, 0)), (short) Color.red(0),
                    objArr2);
            // Logs at debug level with the rebuilt message and the exception's cause message; the
            // exception is not rethrown, so callers see only found as false.
            logger2.debug(((String) objArr2[0]).intern(), e.getCauseMessage());
        }
    }

    /**
     * Called from the static initializer after init and before the logger is built; buildString
     * depends on all four fields set here.
     */
    static void initKeys() {
        indexKey = 1225433720;
        lengthKey = -1328320137;
        charKey = 1335295583;
        encodedBytes = new byte[]{};
    }

    // Decodes an obfuscated string and stores it in out[0].
    private static void buildString(int lengthSeed, int charSeed, int indexSeed, byte xorKey, short offset, Object[] out) {
        // Every Throwable, checked ones included, reaches the outer catch and is rethrown
        // unchecked through sneakyThrow.
        try {
            int i = 2 % 2;
            CharPair pair = new CharPair();
            StringBuilder sb = new StringBuilder();
            int keyedLength = lengthKey;
            int charCount;
            try {
                Object[] args = {lengthSeed, keyedLength};
                // The two-int helper is cached under one key shared with the position lookup
                // below, so whichever call runs first resolves it and the other reuses it.
                Object method = ReflectionBridge.methodCache.get(-1648501622);
                if (method == null) {
                    int classId = 433 + TextUtils.lastIndexOf("", '0', 0);
                    char classKey = (char) Color.alpha(0);
                    float maxVolume = AudioTrack.getMaxVolume();
                    Class cls = (Class) ReflectionBridge.resolveClass(classId, classKey, 28 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                    byte b = (byte) nameBytes.length;
                    byte b2 = (byte) (b - 4);
                    // The method name is computed from the length of nameBytes, so resolving it
                    // depends on init having run.
                    method = cls.getMethod(buildMethodName(b, b2, b2), int.class, int.class);
                    ReflectionBridge.methodCache.put(-1648501622, method);
                }
                charCount = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable th) {
                // Method.invoke wraps errors in InvocationTargetException; unwrapping rethrows the
                // helper's own exception, or the reflection error itself when there is no cause.
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            boolean useTables = false;
            // The value -1 is the only result that selects the table path; any other result is
            // used directly as the character count.
            if (charCount == -1) {
                int i2 = decodeCounter + 123;
                decodeState = i2 % 128;
                useTables = true;
            }
            if (useTables) {
                byte[] bytes = encodedBytes;
                if (bytes != null) {
                    int size = bytes.length;
                    byte[] mapped = new byte[size];
                    // Each encoded byte is passed through a one-argument reflective helper, and
                    // its Byte result is stored at the same index in a new array.
                    for (int k = 0; k < size; k++) {
                        int i3 = decodeCounter + 47;
                        decodeState = i3 % 128;
                        byte value;
                        try {
                            Object[] args = {(int) bytes[k]};
                            Object method = ReflectionBridge.methodCache.get(-244027224);
                            if (method == null) {
                                Class cls = (Class) ReflectionBridge.resolveClass(525 + TextUtils.lastIndexOf("", '0', 0),
                                        (char) (1 + TextUtils.indexOf("", '0', 0)),
                                        18 - Drawable.resolveOpacity(0, 0));
                                byte b = (byte) 0;
                                method = cls.getMethod(buildMethodName(b, b, b), int.class);
                                ReflectionBridge.methodCache.put(-244027224, method);
                            }
                            value = (Byte) ((Method) method).invoke(null, args);
                        } catch (Throwable th) {
                            Throwable cause = th.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th;
                        }
                        mapped[k] = value;
                    }
                    bytes = mapped;
                }
                if (bytes != null) {
                    // The start index is taken from encodedBytes itself, not from the mapped copy
                    // built above.
                    byte[] source = encodedBytes;
                    int keyedIndex = indexKey;
                    int position;
                    try {
                        Object[] args = {indexSeed, keyedIndex};
                        Object method = ReflectionBridge.methodCache.get(-1648501622);
                        if (method == null) {
                            int classId = 432 - KeyEvent.keyCodeFromString("");
                            char classKey = (char) (android.os.Process.myPid() >> 22);
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class cls = (Class) ReflectionBridge.resolveClass(classId, classKey,
                                    28 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                            byte b = (byte) nameBytes.length;
                            byte b2 = (byte) (b - 4);
                            method = cls.getMethod(buildMethodName(b, b2, b2), int.class, int.class);
                            ReflectionBridge.methodCache.put(-1648501622, method);
                        }
                        position = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    // The entry is masked with the 64-bit constant, narrowed to a byte, and then
                    // added to the masked lengthKey to give the character count.
                    charCount = (byte) ((byte) (int) (source[position] ^ 0xf27aa14cb0d3714cL)
                            + (int) (lengthKey ^ 0xf27aa14cb0d3714cL));
                } else {
                    // The short table is used only when encodedBytes is null, and it is indexed by
                    // indexSeed offset by the masked indexKey.
                    charCount = (short) ((short) (int) (encodedShorts[indexSeed + (int) (indexKey ^ 0xf27aa14cb0d3714cL)] ^ 0xf27aa14cb0d3714cL)
                            + (int) (lengthKey ^ 0xf27aa14cb0d3714cL));
                }
            }
            // A count of zero or less skips decoding, so out[0] receives the builder's contents
            // without any characters appended here.
            if (charCount > 0) {
                // Decoding walks backwards from this start index, and the table path moves it one
                // further.
                int start = indexSeed + charCount - 2 + (int) (indexKey ^ 0xf27aa14cb0d3714cL);
                int extra;
                if (useTables) {
                    int i4 = decodeCounter + 119;
                    decodeState = i4 % 128;
                    extra = 1;
                } else {
                    extra = 0;
                }
                pair.position = start + extra;
                Object result;
                try {
                    // The helper receives the pair and the builder; its result, cast to
                    // StringBuilder, gets the pair's current char as the first character.
                    Object[] args = {pair, charSeed, charKey, sb};
                    Object method = ReflectionBridge.methodCache.get(1736819831);
                    if (method == null) {
                        Class cls = (Class) ReflectionBridge.resolveClass(979 + Color.alpha(0),
                                (char) (48437 + TextUtils.indexOf("", "", 0, 0)),
                                20 + View.MeasureSpec.makeMeasureSpec(0, 0));
                        byte b = (byte) (nameSeed & 1);
                        byte b2 = (byte) (b - 1);
                        method = cls.getMethod(buildMethodName(b, b2, b2), Object.class, int.class, int.class,
                                Object.class);
                        ReflectionBridge.methodCache.put(1736819831, method);
                    }
                    result = ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                ((StringBuilder) result).append(pair.current);
                // Each later character is computed relative to the one before it, so last has to
                // be set before the loop starts.
                pair.last = pair.current;
                byte[] bytes = encodedBytes;
                if (bytes != null) {
                    int i5 = decodeCounter + 9;
                    decodeState = i5 % 128;
                    int size = bytes.length;
                    byte[] mapped = new byte[size];
                    for (int k = 0; k < size; k++) {
                        // The masked copy is used only to choose between the two branches; the
                        // loop below reads encodedBytes again.
                        mapped[k] = (byte) (int) (bytes[k] ^ 0xf27aa14cb0d3714cL);
                    }
                    bytes = mapped;
                    int i6 = decodeCounter + 15;
                    decodeState = i6 % 128;
                }
                boolean hasBytes = bytes != null;
                pair.counter = 1;
                // The counter starts at 1 because one character is already appended, so the loop
                // adds charCount minus 1 more.
                while (pair.counter < charCount) {
                    if (hasBytes) {
                        int i7 = decodeState + 81;
                        decodeCounter = i7 % 128;
                        // The post-decrement reads the current index and then moves one entry to
                        // the left.
                        byte b = (byte) (int) (encodedBytes[pair.position--] ^ 0xf27aa14cb0d3714cL);
                        // Each step adds (entry plus offset, narrowed to a byte) XOR xorKey to the
                        // previous char; for example, last 97, entry 3, offset 0 and key 0 give
                        // 100.
                        pair.current = (char) (pair.last + ((byte) (b + offset) ^ xorKey));
                    } else {
                        short s = (short) (int) (encodedShorts[pair.position--] ^ 0xf27aa14cb0d3714cL);
                        pair.current = (char) (pair.last + ((short) (s + offset) ^ xorKey));
                        int i8 = decodeCounter + 79;
                        decodeState = i8 % 128;
                    }
                    sb.append(pair.current);
                    pair.last = pair.current;
                    pair.counter++;
                }
            }
            // out is used as a holder for the result and must have a length of at least one.
            out[0] = sb.toString();
        } catch (Throwable th) {
            // The generic cast lets a checked Throwable escape without being declared, and the
            // throw statement is never actually reached.
            throw sneakyThrow(th);
        }
    }

    /**
     * Must run before any buildString call, since buildMethodName indexes nameBytes and nameSeed
     * picks the parameters for the four-argument helper.
     */
    static void init() {
        nameBytes = new byte[]{};
        nameSeed = 63;
    }

    private static String buildMethodName(byte b, byte b2, byte b3) {
        // The start index in nameBytes falls by 4 for each unit of b2; for example, b2 of 0 starts
        // at 4.
        int index = 4 - 4 * b2;
        byte[] bytes = nameBytes;
        // The name length grows by 3 for each unit of b3; for example, b3 of 2 gives 7 characters.
        int length = 3 * b3 + 1;
        int count = 0;
        int value = 120 - 2 * b;
        byte[] result = new byte[length];
        // With no table, the first value and the start index are derived from the index and length
        // instead of from b.
        if (bytes == null) {
            value = index - length;
            index++;
        }
        while (true) {
            result[count++] = (byte) value;
            if (count == length) {
                // The hibyte constructor sets each char to the byte's unsigned value with a zero
                // high byte, so the result has the same number of characters as bytes.
                return new String(result, 0);
            }
            // Each later character is the previous value minus the next table byte, so one wrong
            // byte changes every character after it.
            value = value - bytes[index];
            index++;
        }
    }

    /**
     * Declared to return RuntimeException so callers can write throw sneakyThrow(t), which
     * satisfies the compiler's flow checks.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
