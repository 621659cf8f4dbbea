/*
 * Re-encrypts a key pair held in SharedPreferences so that it moves from one cipher object to
 * another. saveKeyPair reads stored strings under preference names that decodeString builds at run
 * time, and wraps them in EncryptedBlob objects. It passes those blobs through master and then
 * slave, writes the results through one editor, and commits them together. decodeString computes
 * each character through three methods that are looked up by reflection, named by decodeBytes and
 * kept in ReflectionCache.methodCache. Both decoders read static tables that the static
 * initializer fills before any other member runs.
 */
package com.assaabloy.mobilekeys.api.internal.crypto2;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.common.reflect.DeviceProbe;
import com.runtime.support.IntCursor;

import java.lang.reflect.Method;

/**
 * Holds only static members. Every string it uses is rebuilt from charTable or byteTable on demand
 * rather than written out as a literal.
 */
class ApduSessionRunner {
    private static final Log4KeysLogger logger;
    /**
     * Source values for decodeString, read at position offset plus the character index. initData
     * sets this field.
     */
    private static char[] charTable;
    /**
     * Passed unchanged as the third argument of the second reflected call for every character
     * decodeString produces.
     */
    private static long seed;
    private static int flowCounter;
    private static int flowState;
    private static int decodeCounter;
    private static int decodeState;
    /**
     * Delta table for decodeBytes; when it is null, decodeBytes takes a different first step.
     */
    private static byte[] byteTable;
    private static int byteKey;

    static {
        // The tables are filled before the logger lookup and before any decodeString call, because
        // decoding indexes charTable and seed directly.
        initByteData();
        decodeCounter = 0;
        decodeState = 1;
        flowCounter = 0;
        flowState = 1;
        initData();
        // Logger for this class, used once per saveKeyPair call to record which cipher classes
        // take part.
        logger = DeviceProbe.getLogger(ApduSessionRunner.class);
        int i = flowState + 31;
        flowCounter = i % 128;
        if (i % 2 != 0) {
        }
    }

    /**
     * Never instantiated; all behaviour is static.
     */
    private ApduSessionRunner() {
    }

    /**
     * Returns the result of editor.commit(), so false means the preference write failed. If any
     * read, cipher step or decode throws first, nothing is committed and master.release() is not
     * reached.
     */
    public static boolean saveKeyPair(CipherBase master, CipherBase slave, SharedPreferences preferences) {
        int i = 2 % 2;
        Log4KeysLogger log = logger;
        int i1 = 31 - TextUtils.indexOf("", "");
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] os;
        // Each preference name and the log format are built by decodeString from a length, an
        // offset and a key. All three are arithmetic over platform calls, and the result lands in
        // the one-slot array passed last.
        decodeString(i1, -1 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                (char) (57384 - (ViewConfiguration.getPressedStateDuration() >> 16)), os = new Object[1]);
        // The decoded string is the format that takes the two cipher class names.
        log.debug(((String) os[0]).intern(), master.getClass().getSimpleName(), slave.getClass().getSimpleName());
        Object[] os1;
        decodeString(11 - Color.argb(0, 0, 0, 0), 31 + Color.argb(0, 0, 0, 0), (char) (-1 - TextUtils.indexOf("", '0')),
                os1 = new Object[1]);
        // Defaults to null when absent. The same context value is handed to every EncryptedBlob
        // and to slave.rekey and slave.unwrap, so both pairs are processed under one context.
        String contextValue = preferences.getString(((String) os1[0]).intern(), null);
        float maxVolume = AudioTrack.getMaxVolume();
        Object[] os2;
        decodeString(12 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), 42 + View.resolveSize(0, 0),
                (char) (ViewConfiguration.getKeyRepeatDelay() >> 16), os2 = new Object[1]);
        String storedFirst = preferences.getString(((String) os2[0]).intern(), null);
        EncryptedBlob.Mode mode = EncryptedBlob.Mode.MODE_B;
        int i2 = 16 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        float length = PointF.length(0.0F, 0.0F);
        Object[] os3;
        decodeString(i2, 53 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), (char) TextUtils.getCapsMode("", 0, 0),
                os3 = new Object[1]);
        // The first pair is read as two MODE_B strings; either can be null if the preference is
        // missing.
        EncryptedBlob old = new EncryptedBlob(storedFirst, mode, preferences.getString(((String) os3[0]).intern(), null),
                EncryptedBlob.Mode.MODE_B, contextValue);
        // The order matters: master.wrap turns the stored pair into its intermediate form, and
        // slave.rekey then produces the blob whose exports replace the stored values.
        EncryptedBlob slaveUpdated = slave.rekey(master.wrap(old), contextValue);
        SharedPreferences.Editor editor = preferences.edit();
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] os4;
        decodeString(12 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                90 - AndroidCharacter.getMirror('0'), (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
                os4 = new Object[1]);
        // The exports of slaveUpdated are queued in MODE_B; they reach storage only when commit
        // runs.
        editor.putString(((String) os4[0]).intern(), slaveUpdated.exportPrimary(EncryptedBlob.Mode.MODE_B));
        Object[] os5;
        decodeString(16 - Color.red(0), 53 + ExpandableListView.getPackedPositionGroup(0L),
                (char) (-48 + AndroidCharacter.getMirror('0')), os5 = new Object[1]);
        editor.putString(((String) os5[0]).intern(), slaveUpdated.exportSecondary(EncryptedBlob.Mode.MODE_B));
        int i3 = 11 + Drawable.resolveOpacity(0, 0);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        float minVolume = AudioTrack.getMinVolume();
        Object[] os6;
        decodeString(i3, 32 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), os6 = new Object[1]);
        String s = ((String) os6[0]).intern();
        // The third stored value comes from EncryptedBlob.dispatch, given slaveUpdated and its
        // identity hash, and is cast to String before it is queued.
        editor.putString(s,
                (String) EncryptedBlob.dispatch(new Object[]{slaveUpdated}, 1544546811 * 57133053,
                        -1544546811 * -1752363318, System.identityHashCode(slaveUpdated)));
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        Object[] os7;
        decodeString(12 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                69 + KeyEvent.keyCodeFromString(""), (char) (52585 + Color.red(0)), os7 = new Object[1]);
        String extraFirst;
        // The second pair is optional. It is processed only when its first string exists, although
        // its second string may still be null.
        if ((extraFirst = preferences.getString(((String) os7[0]).intern(), null)) != null) {
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            long uptimeMillis = SystemClock.uptimeMillis();
            Object[] os8;
            decodeString(16 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                    81 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                    (char) (64062 - (ViewConfiguration.getJumpTapTimeout() >> 16)), os8 = new Object[1]);
            String extraSecond = preferences.getString(((String) os8[0]).intern(), null);
            // The second pair uses MODE_E for both halves, unlike the MODE_B first pair.
            EncryptedBlob oldNext = new EncryptedBlob(extraFirst, EncryptedBlob.Mode.MODE_E, extraSecond,
                    EncryptedBlob.Mode.MODE_E, contextValue);
            // This path is the mirror of the first pair: master.rewrap runs first, then
            // slave.unwrap, and exportFirst and exportSecond supply the values queued below.
            EncryptedBlob updatedNext = slave.unwrap(master.rewrap(oldNext), contextValue);
            int i4 = 11 + View.resolveSize(0, 0);
            int i5 = 68 - TextUtils.lastIndexOf("", '0');
            long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
            Object[] os9;
            decodeString(i4, i5,
                    (char) (52584 + (currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1)),
                    os9 = new Object[1]);
            editor.putString(((String) os9[0]).intern(), updatedNext.exportFirst());
            Object[] os10;
            decodeString(15 - TextUtils.indexOf("", '0'), 80 + View.resolveSizeAndState(0, 0, 0),
                    (char) (64062 - View.resolveSizeAndState(0, 0, 0)), os10 = new Object[1]);
            editor.putString(((String) os10[0]).intern(), updatedNext.exportSecond());
            int i6 = flowCounter + 125;
            flowState = i6 % 128;
            if (i6 % 2 == 0) {
            }
            int i7 = 2 % 2;
        }
        // All queued puts are written at once and synchronously. The boolean reports whether the
        // write reached storage.
        boolean commit = editor.commit();
        // master is released only after the commit, because both pairs were derived through it
        // above.
        master.release();
        return commit;
    }

    /**
     * Sets the character table and seed that decodeString reads; the static initializer calls it.
     */
    static void initData() {
        charTable = new char[]{};
        seed = -4281593757216044708L;
    }

    /**
     * Sets the byte table that decodeBytes reads; the static initializer calls it.
     */
    static void initByteData() {
        byteTable = new byte[]{};
        byteKey = 210;
    }

    /**
     * Runs two passes. The first pass sends each source value through two reflected methods to get
     * a long per position. The second pass narrows those longs to chars and stores the resulting
     * String in out[0]. Between characters, a third reflected method receives the cursor and must
     * advance cursor.value, since nothing else in either loop changes it and the loops exit only
     * when it reaches length.
     */
    private static void decodeString(int length, int offset, char key, Object[] out) {
        try {
            int i = 2 % 2;
            IntCursor cursor = new IntCursor();
            // With a length of 0 both loops are skipped, so out[0] becomes an empty String without
            // any reflective call.
            long[] values = new long[length];
            cursor.value = 0;
            while (cursor.value < length) {
                int index = cursor.value;
                char encoded = charTable[offset + cursor.value];
                long mixed;
                try {
                    Object[] args = {(int) encoded};
                    // Each resolved Method is stored under a fixed int key. Later calls find it
                    // there and skip loadClass and decodeBytes, so class lookup and name decoding
                    // happen once per key.
                    Object cached = ReflectionCache.methodCache.get(-1686882066);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        // loadClass receives three numbers that select the class; decodeBytes
                        // supplies the method name, and the signature takes one int.
                        Class target = (Class) ReflectionCache.loadClass((char) (47457
                                + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)),
                                1149 + (convertQuartSecToDecDegrees > 0.0 ? 1
                                        : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                19 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                        byte b = (byte) -1;
                        byte b1 = (byte) (b + 3);
                        Object[] name;
                        decodeBytes(b, b1, (byte) (b1 - 2), name = new Object[1]);
                        Method resolved = target.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(-1686882066, resolved);
                        method = resolved;
                    }
                    mixed = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                // The position is read before the cursor is advanced further down, so each
                // character gets its own index.
                long position = cursor.value;
                long seedValue = seed;
                long decoded;
                try {
                    // The arguments fill the slots in order (mixed value, position, seed, key) to
                    // match the long, long, long, int signature resolved below.
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = seedValue;
                    args[1] = position;
                    args[0] = mixed;
                    Object cached = ReflectionCache.methodCache.get(-489853958);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        char selector = (char) (58376 - ImageFormat.getBitsPerPixel(0));
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Class target = (Class) ReflectionCache.loadClass(selector,
                                1020 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                18 - (android.os.Process.myPid() >> 22));
                        byte b = (byte) -1;
                        byte b1 = (byte) (b + 1);
                        Object[] name;
                        decodeBytes(b, b1, (byte) b1, name = new Object[1]);
                        Method resolved = target.getMethod((String) name[0], long.class, long.class, long.class,
                                int.class);
                        ReflectionCache.methodCache.put(-489853958, resolved);
                        method = resolved;
                    }
                    decoded = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                // The result is stored at index, which was captured before the advance call
                // changes cursor.value.
                values[index] = decoded;
                try {
                    Object[] args = new Object[2];
                    // The same cursor object fills both argument slots of the advancing method.
                    args[1] = cursor;
                    args[0] = cursor;
                    Object cached = ReflectionCache.methodCache.get(-1271829362);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Class target = (Class) ReflectionCache.loadClass((char) (-1
                                - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)),
                                1238 + AndroidCharacter.getMirror('0'), 27 + KeyEvent.keyCodeFromString(""));
                        byte b = (byte) -1;
                        byte b1 = (byte) -b;
                        Object[] name;
                        decodeBytes(b, b1, (byte) (b1 - 1), name = new Object[1]);
                        Method resolved = target.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-1271829362, resolved);
                        method = resolved;
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                int i1 = 2 % 2;
            }
            // The cursor is reset to 0 so that the second pass walks values from the start.
            char[] chars = new char[values.length];
            cursor.value = 0;
            int i5 = decodeCounter + 125;
            decodeState = i5 % 128;
            if (i5 % 2 == 0) {
                int i6 = 4 << 4;
            } else {
                int i6 = 2 % 2;
            }
            while (cursor.value < length) {
                int i6 = decodeState + 71;
                decodeCounter = i6 % 128;
                // Both branches store a char and advance the cursor through the same cached
                // method; decodeState + 71 chooses between them by parity.
                if (i6 % 2 == 0) {
                    // The cast keeps the low 16 bits of the long; for example 0x10041 becomes the
                    // char 0x41.
                    chars[cursor.value] = (char) (int) values[cursor.value];
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Object cached = ReflectionCache.methodCache.get(-1271829362);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class target = (Class) ReflectionCache.loadClass((char) Gravity.getAbsoluteGravity(0, 0),
                                    1286 + TextUtils.indexOf("", ""),
                                    27 + (ViewConfiguration.getScrollBarSize() >> 8));
                            byte b = (byte) -1;
                            byte b1 = (byte) -b;
                            Object[] name;
                            decodeBytes(b, b1, (byte) (b1 - 1), name = new Object[1]);
                            Method resolved = target.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1271829362, resolved);
                            method = resolved;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                } else {
                    chars[cursor.value] = (char) (int) values[cursor.value];
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Object cached = ReflectionCache.methodCache.get(-1271829362);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            float complexToFloat = TypedValue.complexToFloat(0);
                            float minVolume = AudioTrack.getMinVolume();
                            float minVolume1 = AudioTrack.getMinVolume();
                            Class target = (Class) ReflectionCache.loadClass((char) (complexToFloat
                                    > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    1286 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                    27 + (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1));
                            byte b = (byte) -1;
                            byte b1 = (byte) -b;
                            Object[] name;
                            decodeBytes(b, b1, (byte) (b1 - 1), name = new Object[1]);
                            Method resolved = target.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1271829362, resolved);
                            method = resolved;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    ((Object) null).hashCode();
                }
            }
            // The String is built from chars and placed in the caller's one-slot array.
            out[0] = new String(chars);
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables from the reflective calls escape even though the
            // method declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a byte array whose first entry is 73 minus s. Each later entry is the previous one
     * minus the next byteTable entry, read at index plus 4 plus the count so far. The bytes become
     * a String in out[0].
     */
    private static void decodeBytes(int index, short s, byte b, Object[] out) {
        byte[] table = byteTable;
        index += 4;
        int value = 73 - s;
        // The length depends only on b: 0 gives one byte and -1 gives four.
        int size = 1 - 3 * b;
        int position = 0;
        byte[] result = new byte[size];
        int base = 0;
        int delta = 0;
        boolean emit;
        // When the table is null the loop starts in the subtracting step with base set to size, so
        // the first byte is size minus the starting value.
        if (table == null) {
            base = size;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                index++;
                result[position++] = (byte) value;
                if (position == size) {
                    // This String constructor treats each byte as the low 8 bits of a char whose
                    // high byte is 0.
                    out[0] = new String(result, 0);
                    return;
                }
                base = value;
                delta = table[index];
                emit = false;
                continue;
            }
            // The next byte is the last emitted value minus the table delta; the (byte) cast on
            // emit wraps it into the signed byte range.
            value = base + -delta;
            emit = true;
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so any Throwable passes through and the method
        // never returns; callers write "throw rethrow(...)" only so the compiler sees a throw.
        throw (T) thrown;
    }
}
