/*
 * Holds one encryption algorithm and one hash algorithm for a caller, and adds a static routine
 * that takes an Android context and reaches a chain of objects through reflection. That routine
 * turns each element of an array into bytes, parses the bytes and compares the parsed value
 * against two reference objects, then reports the outcome in a four-slot array. Most class, method
 * and field names it needs are produced at run time by decryptString, decodeKeyedString,
 * decodeMethodName or decodeAccessorName. Resolved Method objects are kept in
 * ReflectionCache.methods under fixed int keys, so later calls can skip the lookup. The decoders
 * share static state: key and mix values set by the static initializer, byte tables read when
 * names are rebuilt, and counters stepped modulo 128.
 */
package com.assaabloy.seos.access.domain;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.cipher.runtime.CharCipherState;
import com.cipher.runtime.CharIndex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Only the two instance fields belong to an object. Every other field is static, so all instances
 * and all callers of the static methods share one copy of the keys, byte tables and counters.
 */
public class AlgorithmInfo {
    /**
     * Stored exactly as passed to the constructor, null included, and never reassigned afterwards;
     * it is private, so only this class could change it.
     */
    private EncryptionAlgorithm encryptionAlgorithm;
    /**
     * Set once by the constructor like encryptionAlgorithm, and returned unchanged by
     * hashAlgorithm().
     */
    private HashAlgorithm hashAlgorithm;
    /**
     * keyHigh is XORed with a 64-bit constant and cut to char before it enters the sum that
     * rebuilds the first char of a block in decryptString. Only the low 16 bits of that XOR
     * matter.
     */
    private static char keyHigh;
    /**
     * keyMid is passed unchanged, as an int, as the fourth argument of the cached round method
     * when the first char of a block is replaced.
     */
    private static char keyMid;
    /**
     * keyLow is treated like keyHigh, XORed with the same 64-bit constant and cut to char, but it
     * feeds the sum that rebuilds the second char of a block.
     */
    private static char keyLow;
    /**
     * keyTail is the fourth argument of the cached round method when the second char of a block is
     * replaced, mirroring keyMid for the first char.
     */
    private static char keyTail;
    /**
     * mixKey, mixSeed and mixChar are each XORed with one 64-bit constant in the output step of
     * decodeKeyedString. The whole XOR is finally cast to char, so only the low 16 bits of each
     * term reach the output, and together they form one fixed 16-bit mask applied to every decoded
     * char.
     */
    private static long mixKey;
    private static int mixSeed;
    private static char mixChar;
    /**
     * slot and index are stepped by the two accessors through values 0 to 127. They are static, so
     * calls on any instance move the same pair.
     */
    private static int slot;
    private static int index;
    /**
     * Step table for decodeMethodName: each byte of a rebuilt name after the first is the previous
     * byte minus the next entry read from this array, so its length limits how long a name can be.
     */
    private static byte[] methodNameBytes;
    private static int methodNameSeed;
    /**
     * cipherSlot and cipherIndex are stepped modulo 128 inside decryptString and
     * decodeKeyedString, and their parity selects branches there. As a result, a call's path can
     * depend on how many decoding calls ran before it.
     */
    private static int cipherSlot;
    private static int cipherIndex;
    /**
     * Step table for decodeAccessorName, read the same way as methodNameBytes. decodeKeyedString
     * also reads its third entry directly to form the arguments for one name.
     */
    private static byte[] accessorNameBytes;
    private static int accessorNameSeed;

    static {
        // The byte tables are set first and the counters, keys and mix values after them. No
        // decoding runs inside this block, so the order matters only to later calls that read
        // these fields.
        initAccessorNameBytes();
        cipherSlot = 0;
        cipherIndex = 1;
        initMethodNameBytes();
        slot = 0;
        index = 1;
        keyHigh = '\u77c5';
        keyMid = '\ue2ed';
        keyLow = '\ueb70';
        keyTail = '\u24e7';
        mixKey = 1080560914056155102L;
        mixSeed = 545066974;
        mixChar = '\u02a5';
    }

    /**
     * Both references are stored as given, with no null check and no copy, so the accessors return
     * these same objects.
     */
    public AlgorithmInfo(EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
    }

    public EncryptionAlgorithm encryptionAlgorithm() {
        int i = 2 % 2;
        // Steps the static counters shared with hashAlgorithm(); nothing read from them changes
        // the value returned.
        int i1 = AlgorithmInfo.index + 15;
        slot = i1 % 128;
        if (i1 % 2 != 0) {}
        // The result is the field set by the constructor, captured before the counters are stepped
        // again.
        EncryptionAlgorithm encryptionAlgorithm = this.encryptionAlgorithm;
        int i2 = slot + 63;
        AlgorithmInfo.index = i2 % 128;
        switch (i2 % 2 == 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    return encryptionAlgorithm;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return encryptionAlgorithm;
        }
    }

    public HashAlgorithm hashAlgorithm() {
        int i = 2 % 2;
        // Same counter stepping as in encryptionAlgorithm(), with different increments, on the
        // same shared static pair.
        int i1 = AlgorithmInfo.index + 121;
        slot = i1 % 128;
        if (i1 % 2 != 0) {}
        // The returned value is this field exactly as the constructor stored it.
        HashAlgorithm hashAlgorithm = this.hashAlgorithm;
        int i2 = slot + 89;
        AlgorithmInfo.index = i2 % 128;
        if (i2 % 2 == 0) {}
        return hashAlgorithm;
    }

    // Returns {int[]{i}, int[]{flag}, null, int[]{computed}}; the flag is flipped when a matching entry is found.
    public static Object[] loadReflectiveArgs(Context context, int i, int i1) {
        // The whole body sits inside one try, so any throwable, checked or not, leaves through
        // rethrow unchanged in type. i2 and i3 are plain copies of i that feed the arithmetic
        // below.
        try {
            int i2 = i;
            int i3 = i;
            Throwable e;
            l1: {
                // With a null context no lookup is attempted. The result keeps the flag equal to
                // i, and only the fourth slot is computed.
                if (context == null) {
                    // Slot 2 of the result is null on every return path. Slots 0, 1 and 3 each
                    // hold a fresh one-element int array that the caller reads.
                    Object[] os = new Object[4];
                    os[0] = new int[1];
                    os[1] = new int[1];
                    os[3] = new int[1];
                    Object[] os1 = os;
                    ((int[]) os[0])[0] = i;
                    ((int[]) os1[1])[0] = i;
                    os1[2] = null;
                    int i4 = 555137938;
                    int i5 = -468313996;
                    int i6 = i2;
                    // Mixes two constants with i through bitwise terms scaled by large
                    // coefficients. Only i varies between calls, so the third argument passed to
                    // the cached method on this path depends on i alone.
                    int i7 = 758 * i4 + -756 * i5 + -757 * (i4 | ~i6) + 1514 * ~(~i5 | i4 | i6)
                            + 757 * (~(~i4 | ~i5) | ~(~i5 | ~i6) | ~(i4 | i5 | i6));
                    int intValue;
                    try {
                        // Arguments are ordered (i1, 0, computed value). The second argument is 0
                        // here and on the no-match path, and 16 on the match path.
                        Object[] os2 = new Object[3];
                        os2[2] = i7;
                        os2[1] = 0;
                        os2[0] = i1;
                        // The same key is used at all three call sites in this method. Whichever
                        // site runs first resolves the method and stores it, and the others then
                        // take it from the map.
                        Object o = ReflectionCache.methods.get(-92680163);
                        Object o1;
                        if (o != null) {
                            o1 = o;
                        } else {
                            // The class is located by three numbers. Here a meta state of 0
                            // normalizes to 0, a fling velocity below 65536 shifted right by 16
                            // gives 0, and a positive maximum volume turns into 1, so the triple
                            // is (0, 1843, 20).
                            char c = (char) KeyEvent.normalizeMetaState(0);
                            int i8 = 1843 + (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class owner = (Class) ReflectionCache.resolveClass(c, i8, 19 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                            byte b = (byte) 0;
                            byte b1 = (byte) b;
                            Object[] os3;
                            // Called with all zeros, decodeMethodName builds a name of length 1 -
                            // 4*0 = 1 whose only byte is 3*0 + 101 = 101. The step table is not
                            // read. The method found must take three int parameters and is invoked
                            // as static.
                            decodeMethodName(b, b1, (byte) b1, os3 = new Object[1]);
                            Method method = owner.getMethod((String) os3[0], int.class, int.class, int.class);
                            ReflectionCache.methods.put(-92680163, method);
                            o1 = method;
                        }
                        // invoke wraps a failure of the target in an exception whose cause is the
                        // real error. The catch stores it and breaks out of l1, where the cause is
                        // rethrown in place of the wrapper.
                        intValue = (Integer) ((Method) o1).invoke(null, os2);
                    } catch (Throwable e1) {
                        e = e1;
                        break l1;
                    }
                    ((int[]) os1[3])[0] = intValue;
                    return os;
                }
                // Any throwable raised while setting up the lookup or while walking the array is
                // caught, stored, and followed by a break out of l2 or l3. Control then reaches
                // the no-match result after this block, so a failed lookup returns the same shape
                // as an unmatched one, with the flag equal to i.
                l2: {
                    Object[] os;
                    Object[] os1;
                    int length;
                    int i4;
                    Throwable e1;
                    try {
                        // These terms build a length for decryptString. They rely on identities
                        // used throughout: x & ~-1 | ~0 & ~x is ~x; ~(x & ~0) & (x | 0xffffffff)
                        // is also ~x; ((a | b) << 1) - (a ^ b), (a & b) + (a | b) and (a ^ b) +
                        // ((a & b) << 1) are each a + b; and x - ~y - 1 is x + y.
                        // MeasureSpec.getMode(0) is 0.
                        int mode = View.MeasureSpec.getMode(0);
                        int i5 = 38;
                        int i6 = i3;
                        int i7 = ~mode;
                        int i8 = i7 ^ i5 | i7 & i5;
                        int i9 = i8 & ~-1 | ~0 & ~i8;
                        int i10 = ~(~i5 | mode);
                        int i11 = i5 & ~-1 | ~0 & ~i5 | i6;
                        int i12 = 399 * mode + 399 * i5 + 398 * (i9 ^ i10 | i9 & i10 | (i11 & ~-1 | ~0 & ~i11));
                        int i13 = -1194 * (mode ^ i5 | mode & i5);
                        int i14 = ~i5;
                        int i15 = ~i6;
                        int i16 = i14 ^ i15 | i14 & i15;
                        int i17 = i16 & ~-1 | ~0 & ~i16;
                        int i18 = ~(~mode | i5);
                        int i19 = i17 ^ i18 | i17 & i18;
                        int i20 = ~i5;
                        int i21 = i20 ^ mode | i20 & mode;
                        int i22 = i21 & ~-1 | ~0 & ~i21;
                        Object[] os2;
                        decryptString("",
                                ((i12 | i13) << 1) - (i12 ^ i13) + 398 * (i19 ^ i22 | i19 & i22), os2 = new Object[1]);
                        // Creates a two-element array whose element type is the class named by the
                        // decrypted text. The two reference objects built next go into it, and the
                        // match loop compares against exactly these two.
                        Object[] os3 = (Object[]) Array.newInstance(Class.forName((String) os2[0]), 2);
                        // The sign of elapsedRealtimeNanos, 1 for any positive reading, is mixed
                        // with 64823 and i to form the key char for the decodeKeyedString call
                        // below.
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        int i23 = elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1;
                        int i24 = 64823;
                        int i25 = i3;
                        int i26 = 319 * i23;
                        int i27 = -(-317 * i24);
                        int i28 = (i26 & -i27) + (i26 | -i27);
                        int i29 = ~i23;
                        int i30 = i29 ^ i25 | i29 & i25;
                        int i31 = -(-318 * (i24 & ~-1 | ~0 & ~i24 | (i30 & ~-1 | ~0 & ~i30)));
                        int i32 = ~(i24 & ~0) & (i24 | 0xffffffff);
                        int i33 = i32 ^ i25 | i32 & i25;
                        int i34 = ~(i33 & ~0) & (i33 | 0xffffffff);
                        int i35 = i25 & ~-1 | ~0 & ~i25 | i23;
                        int i36 = i35 ^ i24 | i35 & i24;
                        int i37 = i36 & ~-1 | ~0 & ~i36;
                        int i38 = ((i28 | -i31) << 1) - (i28 ^ -i31) - ~(318 * (i34 ^ i37 | i34 & i37)) - 1;
                        int i39 = i24 & ~-1 | ~0 & ~i24;
                        int i40 = ~i25;
                        int i41 = i39 ^ i40 | i39 & i40;
                        int i42 = i41 ^ i23 | i41 & i23;
                        int i43 = i42 & ~-1 | ~0 & ~i42;
                        int i44 = i23 | i24 | i25;
                        int i45 = i44 & ~-1 | ~0 & ~i44;
                        int i46 = -(318 * (i43 ^ i45 | i43 & i45));
                        int i47 = -View.MeasureSpec.makeMeasureSpec(0, 0);
                        Object[] os4;
                        decodeKeyedString((char) (((i38 | -i46) << 1) - (i38 ^ -i46)), "", "",
                                "",
                                (0x3613ca48 ^ i47) + ((0x3613ca48 & i47) << 1), os4 = new Object[1]);
                        String s = (String) os4[0];
                        Object o;
                        try {
                            // The decoded string s is the only constructor argument of the first
                            // reference object.
                            Object[] os5 = {s};
                            int i48 = -(KeyEvent.getMaxKeyCode() >> 16);
                            int i49 = 38;
                            int i50 = i3;
                            int i51 = -1529 * i48;
                            int i52 = -(-764 * i49);
                            int i53 = ((i51 | -i52) << 1) - (i51 ^ -i52);
                            int i54 = ~(i48 & ~0) & (i48 | 0xffffffff);
                            int i55 = i49 & ~-1 | ~0 & ~i49;
                            int i56 = i54 ^ i55 | i54 & i55;
                            int i57 = ~(i50 & ~0) & (i50 | 0xffffffff);
                            int i58 = i56 ^ i57 | i56 & i57;
                            int i59 = i58 & ~-1 | ~0 & ~i58;
                            int i60 = ~(i48 & ~0) & (i48 | 0xffffffff) | i49;
                            int i61 = i60 ^ i50 | i60 & i50;
                            int i62 = i61 & ~-1 | ~0 & ~i61;
                            int i63 = i59 ^ i62 | i59 & i62;
                            int i64 = ~i49;
                            int i65 = i64 ^ i48 | i64 & i48 | i50;
                            int i66 = i65 & ~-1 | ~0 & ~i65;
                            int i67 = i53 - ~(765 * (i63 ^ i66 | i63 & i66)) - 1;
                            int i68 = ~i48;
                            int i69 = ~(i49 & ~0) & (i49 | 0xffffffff);
                            int i70 = i68 ^ i69 | i68 & i69;
                            int i71 = ~(i48 & ~0) & (i48 | 0xffffffff);
                            int i72 = i50 & ~-1 | ~0 & ~i50;
                            int i73 = i71 ^ i72 | i71 & i72;
                            int i74 = 1530 * (i70 & ~-1 | ~0 & ~i70 | (i73 & ~-1 | ~0 & ~i73));
                            int i75 = ~(i48 & ~0) & (i48 | 0xffffffff);
                            int i76 = i75 ^ i50 | i75 & i50;
                            int i77 = i76 & ~-1 | ~0 & ~i76;
                            int i78 = ~(i49 & ~0) & (i49 | 0xffffffff);
                            int i79 = ~i50;
                            int i80 = ~(i78 ^ i79 | i78 & i79 | i48);
                            Object[] os6;
                            decryptString("",
                                    (i67 ^ i74) + ((i67 & i74) << 1) + 765 * (i77 ^ i80 | i77 & i80),
                                    os6 = new Object[1]);
                            // Looks up the constructor declared with a single String parameter and
                            // calls it. A failure inside that constructor arrives wrapped, and the
                            // catch below throws the inner cause instead.
                            o = Class.forName((String) os6[0]).getDeclaredConstructor(String.class).newInstance(os5);
                        } catch (Throwable e2) {
                            // Every catch of this shape unwraps one level: if the throwable has a
                            // cause, the cause is thrown, otherwise the throwable itself. Inside
                            // l2, the enclosing try catches it, and the lookup ends.
                            Throwable cause = e2.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e2;
                        }
                        // Slot 0 of the reference array holds the first object. Slot 1 receives a
                        // second object built the same way from another decrypted string.
                        os3[0] = o;
                        int mode1 = View.MeasureSpec.getMode(0);
                        int i48 = 31;
                        int i49 = i3;
                        int i50 = 46 * mode1;
                        int i51 = -(46 * i48);
                        int i52 = ((i50 | -i51) << 1) - (i50 ^ -i51);
                        int i53 = ~(i48 & ~0) & (i48 | 0xffffffff) | (i49 & ~-1 | ~0 & ~i49);
                        int i54 = i53 & ~-1 | ~0 & ~i53;
                        int i55 = -90 * (mode1 ^ i54 | mode1 & i54);
                        int i56 = (i52 & i55) + (i52 | i55);
                        int i57 = i48 & ~-1 | ~0 & ~i48;
                        int i58 = ~(i57 ^ i49 | i57 & i49);
                        int i59 = mode1 ^ i48 | mode1 & i48;
                        int i60 = ~(i59 & ~0) & (i59 | 0xffffffff);
                        int i61 = -(-45 * (i58 ^ i60 | i58 & i60));
                        int i62 = ~(mode1 & ~0) & (mode1 | 0xffffffff);
                        int i63 = i62 ^ i49 | i62 & i49;
                        int i64 = ~i48 | (i63 & ~-1 | ~0 & ~i63);
                        int i65 = ~(i49 & ~0) & (i49 | 0xffffffff) | mode1;
                        int i66 = i65 & ~-1 | ~0 & ~i65;
                        Object[] os5;
                        decryptString("",
                                ((i56 | -i61) << 1) - (i56 ^ -i61) - ~(45 * (i64 ^ i66 | i64 & i66)) - 1,
                                os5 = new Object[1]);
                        String s1 = (String) os5[0];
                        Object o1;
                        try {
                            Object[] os6 = {s1};
                            int combineMeasuredStates = View.combineMeasuredStates(0, 0);
                            Object[] os7;
                            decryptString("",
                                    (0x26 ^ combineMeasuredStates) + ((0x26 & combineMeasuredStates) << 1),
                                    os7 = new Object[1]);
                            o1 = Class.forName((String) os7[0]).getDeclaredConstructor(String.class).newInstance(os6);
                        } catch (Throwable e2) {
                            Throwable cause = e2.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e2;
                        }
                        os3[1] = o1;
                        // os now refers to the reference array; the match loop reads it again
                        // through os2.
                        os = os3;
                        Object o2;
                        try {
                            // The next two blocks each call a no-argument method on the context
                            // itself. Passing null for both parameter types and arguments makes
                            // getMethod and invoke treat the call as taking no parameters. The
                            // first result, o2, becomes the receiver of the two-argument call
                            // further down.
                            int i67 = -KeyEvent.getDeadChar(0, 0);
                            int i68 = 23;
                            int i69 = i3;
                            int i70 = 495 * i67;
                            int i71 = -493 * i68;
                            int i72 = ~(i68 & ~0) & (i68 | 0xffffffff);
                            int i73 = (i70 ^ i71) + ((i70 & i71) << 1) + -988 * (i67 ^ i72 | i67 & i72);
                            int i74 = i68 | ~i67;
                            int i75 = i69 & ~-1 | ~0 & ~i69;
                            int i76 = 494 * (i74 ^ i75 | i74 & i75);
                            int i77 = i67 & ~-1 | ~0 & ~i67;
                            int i78 = ~i68;
                            int i79 = i77 ^ i78 | i77 & i78;
                            int i80 = ~(i79 & ~0) & (i79 | 0xffffffff);
                            int i81 = ~i69 | i68;
                            int i82 = i81 & ~-1 | ~0 & ~i81;
                            int i83 = i80 ^ i82 | i80 & i82;
                            int i84 = i67 | i68;
                            int i85 = ~(i84 & ~0) & (i84 | 0xffffffff);
                            Object[] os6;
                            decryptString("",
                                    ((i73 | i76) << 1) - (i73 ^ i76) - ~(494 * (i83 ^ i85 | i83 & i85)) - 1,
                                    os6 = new Object[1]);
                            Class c = Class.forName((String) os6[0]);
                            char c1 = (char) (9600 - ~-(-TextUtils.indexOf("", '0', 0)) - 1);
                            // Color.red(0) is 0, so i86 is 0, and the length for the
                            // decodeKeyedString call depends only on 222236195 and i.
                            int i86 = -Color.red(0);
                            int i87 = 222236195;
                            int i88 = i3;
                            int i89 = ~(i86 & ~0) & (i86 | 0xffffffff);
                            int i90 = ~(i87 & ~0) & (i87 | 0xffffffff);
                            int i91 = i89 ^ i90 | i89 & i90;
                            int i92 = ~(i91 & ~0) & (i91 | 0xffffffff);
                            int i93 = ~(i88 & ~0) & (i88 | 0xffffffff);
                            int i94 = i93 ^ i86 | i93 & i86;
                            int i95 = i94 ^ i87 | i94 & i87;
                            int i96 = ~(i95 & ~0) & (i95 | 0xffffffff);
                            int i97 = 829 * i86 + 829 * i87 + -828 * (i92 ^ i96 | i92 & i96);
                            int i98 = i86 ^ i87 | i86 & i87;
                            int i99 = i88 & ~-1 | ~0 & ~i88;
                            int i100 = -828 * (i98 ^ i99 | i98 & i99);
                            int i101 = ((i97 | i100) << 1) - (i97 ^ i100);
                            int i102 = -(828 * ~(i86 ^ i87 | i86 & i87));
                            Object[] os7;
                            decodeKeyedString(c1, "", "",
                                    "",
                                    ((i101 | -i102) << 1) - (i101 ^ -i102), os7 = new Object[1]);
                            o2 = c.getMethod((String) os7[0], null).invoke(context, null);
                        } catch (Throwable e2) {
                            Throwable cause = e2.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e2;
                        }
                        Object o3;
                        try {
                            // A touch slop below 256 shifted right by 8 gives 0, and ((0x17 | -0)
                            // << 1) - (0x17 ^ -0) equals 0x17 + 0 = 23, the number of decrypted
                            // chars kept for this class name.
                            int i67 = ViewConfiguration.getWindowTouchSlop() >> 8;
                            Object[] os6;
                            decryptString("",
                                    ((0x17 | -i67) << 1) - (0x17 ^ -i67), os6 = new Object[1]);
                            Class c = Class.forName((String) os6[0]);
                            int i68 = -TextUtils.indexOf("", '0', 0, 0);
                            int i69 = 51085;
                            int i70 = i3;
                            int i71 = 569 * i68;
                            int i72 = -(569 * i69);
                            int i73 = ((i71 | -i72) << 1) - (i71 ^ -i72);
                            int i74 = ~(i68 & ~0) & (i68 | 0xffffffff);
                            int i75 = i69 & ~-1 | ~0 & ~i69;
                            int i76 = i74 ^ i75 | i74 & i75;
                            int i77 = i76 & ~-1 | ~0 & ~i76;
                            int i78 = i68 & ~-1 | ~0 & ~i68;
                            int i79 = ~(i70 & ~0) & (i70 | 0xffffffff);
                            int i80 = i78 ^ i79 | i78 & i79;
                            int i81 = ~(i80 & ~0) & (i80 | 0xffffffff);
                            int i82 = i77 ^ i81 | i77 & i81;
                            int i83 = ~(i69 & ~0) & (i69 | 0xffffffff);
                            int i84 = ~(i70 & ~0) & (i70 | 0xffffffff);
                            int i85 = i83 ^ i84 | i83 & i84;
                            int i86 = i85 & ~-1 | ~0 & ~i85;
                            int i87 = i68 & ~-1 | ~0 & ~i68;
                            int i88 = i87 ^ i70 | i87 & i70;
                            int i89 = ~(i88 & ~0) & (i88 | 0xffffffff);
                            int i90 = i69 & ~-1 | ~0 & ~i69;
                            int i91 = i90 ^ i70 | i90 & i70;
                            int i92 = ~(i91 & ~0) & (i91 | 0xffffffff);
                            int i93 = i89 ^ i92 | i89 & i92;
                            int i94 = i70 & ~-1 | ~0 & ~i70;
                            int i95 = ~(i94 ^ i68 | i94 & i68 | i69);
                            int i96 = i73 - ~-(-(-1136 * (i82 ^ i86 | i82 & i86))) - 1
                                    - ~-(-(-568 * (i93 ^ i95 | i93 & i95))) - 1;
                            int i97 = ~(i70 & ~0) & (i70 | 0xffffffff);
                            int i98 = i97 ^ i68 | i97 & i68;
                            int i99 = i98 & ~-1 | ~0 & ~i98;
                            int i100 = ~i70;
                            int i101 = i100 ^ i69 | i100 & i69;
                            int i102 = i101 & ~-1 | ~0 & ~i101;
                            int i103 = i99 ^ i102 | i99 & i102;
                            int i104 = i68 & ~-1 | ~0 & ~i68;
                            int i105 = ~i69;
                            int i106 = i104 ^ i105 | i104 & i105 | i70;
                            int i107 = i106 & ~-1 | ~0 & ~i106;
                            int i108 = -(568 * (i103 ^ i107 | i103 & i107));
                            Object[] os7;
                            decodeKeyedString((char) ((i96 & -i108) + (i96 | -i108)), "", "",
                                    "",
                                    ViewConfiguration.getMinimumFlingVelocity() >> 16, os7 = new Object[1]);
                            // o3, the second value taken from the context, becomes the first
                            // argument of the two-argument call on o2.
                            o3 = c.getMethod((String) os7[0], null).invoke(context, null);
                        } catch (Throwable e2) {
                            Throwable cause = e2.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e2;
                        }
                        Object o4;
                        try {
                            // Builds the arguments (o3, 64) for a method declared with a String
                            // and an int parameter. If o3 is not a String at run time, invoke
                            // throws IllegalArgumentException, which ends the lookup.
                            Object[] os6 = new Object[2];
                            os6[1] = 64;
                            os6[0] = o3;
                            Object[] os7;
                            decryptString("",
                                    33 - ~-(-Color.green(0)) - 1, os7 = new Object[1]);
                            Class c = Class.forName((String) os7[0]);
                            int i67 = ViewConfiguration.getDoubleTapTimeout() >> 16;
                            int i68 = 56515;
                            int i69 = i3;
                            int i70 = -445 * i67 - ~-(-(-445 * i68)) - 1;
                            int i71 = ~(i67 & ~0) & (i67 | 0xffffffff);
                            int i72 = i68 & ~-1 | ~0 & ~i68;
                            int i73 = i71 ^ i72 | i71 & i72;
                            int i74 = ~(i73 & ~0) & (i73 | 0xffffffff);
                            int i75 = ~(~(i68 & ~0) & (i68 | 0xffffffff) | ~i69);
                            int i76 = 446 * (i74 ^ i75 | i74 & i75);
                            int i77 = ~i67;
                            int i78 = i77 ^ i68 | i77 & i68;
                            int i79 = ~(i78 & ~0) & (i78 | 0xffffffff);
                            int i80 = i68 & ~-1 | ~0 & ~i68 | i67;
                            int i81 = i80 ^ i69 | i80 & i69;
                            int i82 = i81 & ~-1 | ~0 & ~i81;
                            int i83 = (i70 & i76) + (i70 | i76) - ~-(-(446 * (i79 ^ i82 | i79 & i82))) - 1;
                            int i84 = ~(i67 & ~0) & (i67 | 0xffffffff);
                            int i85 = ~(i68 & ~0) & (i68 | 0xffffffff);
                            int i86 = i84 ^ i85 | i84 & i85;
                            int i87 = 446 * (~(i86 & ~0) & (i86 | 0xffffffff));
                            Object[] os8;
                            decodeKeyedString((char) ((i83 ^ i87) + ((i83 & i87) << 1)), "", "",
                                    "",
                                    ViewConfiguration.getDoubleTapTimeout() >> 16, os8 = new Object[1]);
                            // invoke runs on o2, the first value taken from the context, so o2
                            // must be an instance of the class resolved just above. The result,
                            // o4, carries the field read next.
                            o4 = c.getMethod((String) os8[0], String.class, int.class).invoke(o2, os6);
                        } catch (Throwable e2) {
                            Throwable cause = e2.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e2;
                        }
                        // The key char is 0xbecf plus the sign of elapsedRealtimeNanos, so 0xbed0
                        // for any positive reading. A tap timeout below 65536 shifted right by 16
                        // makes the int argument 0.
                        long elapsedRealtimeNanos1 = SystemClock.elapsedRealtimeNanos();
                        int i67 = elapsedRealtimeNanos1 < 0L ? -1 : elapsedRealtimeNanos1 == 0L ? 0 : 1;
                        Object[] os6;
                        decodeKeyedString((char) (((0xbecf | i67) << 1) - (0xbecf ^ i67)), "", "",
                                "",
                                ViewConfiguration.getTapTimeout() >> 16, os6 = new Object[1]);
                        Class c = Class.forName((String) os6[0]);
                        // getPackedPositionChild(0L) is mixed with the constant 1 and i to form
                        // the key char for the field name read from o4.
                        int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
                        int i68 = 1;
                        int i69 = i3;
                        int i70 = -109 * packedPositionChild;
                        int i71 = -(111 * i68);
                        int i72 = (i70 & -i71) + (i70 | -i71);
                        int i73 = ~(packedPositionChild & ~0) & (packedPositionChild | 0xffffffff);
                        int i74 = i68 ^ i69 | i68 & i69;
                        int i75 = ~(i74 & ~0) & (i74 | 0xffffffff);
                        int i76 = -220 * (i73 ^ i75 | i73 & i75);
                        int i77 = (i72 & i76) + (i72 | i76);
                        int i78 = packedPositionChild | i68;
                        int i79 = ~(i78 & ~0) & (i78 | 0xffffffff);
                        int i80 = i68 ^ i69 | i68 & i69;
                        int i81 = i80 & ~-1 | ~0 & ~i80;
                        int i82 = 220 * (i79 ^ i81 | i79 & i81);
                        int i83 = ((i77 | i82) << 1) - (i77 ^ i82);
                        int i84 = ~(packedPositionChild & ~0) & (packedPositionChild | 0xffffffff);
                        int i85 = i84 ^ i68 | i84 & i68;
                        int i86 = ~(i85 & ~0) & (i85 | 0xffffffff);
                        int i87 = i68 & ~-1 | ~0 & ~i68 | packedPositionChild;
                        int i88 = i87 & ~-1 | ~0 & ~i87;
                        int i89 = -(110 * (i86 ^ i88 | i86 & i88));
                        Object[] os7;
                        decodeKeyedString((char) ((i83 ^ -i89) + ((i83 & -i89) << 1)), "", "",
                                "",
                                ExpandableListView.getPackedPositionType(0L), os7 = new Object[1]);
                        // Reads a field of o4 as an Object[]. Its length is captured once, and i4
                        // indexes it from 0. A value that is not an array of a reference type
                        // fails the cast and ends the lookup.
                        length = (os1 = (Object[]) c.getField((String) os7[0]).get(o4)).length;
                        i4 = 0;
                    } catch (Throwable e2) {
                        e1 = e2;
                        break l2;
                    }
                    // Outer loop over that array. For each element the bytes are parsed, and the
                    // parsed value is compared against both reference objects. A match returns at
                    // once; otherwise i4 grows and the next element is tried. Reaching the end
                    // breaks out of l3 to the no-match result.
                    l3: while (true) {
                        Object o;
                        Object[] os2;
                        int i5;
                        try {
                            if (i4 >= length) {
                                break;
                            }
                            Object o1 = os1[i4];
                            // 4 plus the sign of the global action key timeout, so 5 chars for any
                            // positive timeout, form the string passed to a static factory method
                            // below.
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Object[] os3;
                            decryptString("",
                                    4 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                    os3 = new Object[1]);
                            String s = (String) os3[0];
                            Object o2;
                            try {
                                Object[] os4 = {s};
                                Object[] os5;
                                decryptString("",
                                        37 + KeyEvent.normalizeMetaState(0), os5 = new Object[1]);
                                // 37 + normalizeMetaState(0) gives 37 chars for the class whose
                                // static one-String method returns the parser object o2. A fresh
                                // parser is obtained for every array element.
                                Class c = Class.forName((String) os5[0]);
                                int rgb = Color.rgb(0, 0, 0);
                                int i6 = 16777227;
                                int i7 = i3;
                                int i8 = -711 * rgb - ~-(-(713 * i6)) - 1;
                                int i9 = ~i6;
                                int i10 = i9 ^ rgb | i9 & rgb;
                                int i11 = ~(i10 & ~0) & (i10 | 0xffffffff);
                                int i12 = i7 & ~-1 | ~0 & ~i7 | rgb;
                                int i13 = i12 & ~-1 | ~0 & ~i12;
                                int i14 = -712 * (i11 ^ i13 | i11 & i13);
                                int i15 = ((i8 | i14) << 1) - (i8 ^ i14);
                                int i16 = i6 & ~-1 | ~0 & ~i6;
                                int i17 = i7 & ~-1 | ~0 & ~i7;
                                int i18 = i16 ^ i17 | i16 & i17;
                                int i19 = i18 ^ rgb | i18 & rgb;
                                int i20 = i19 & ~-1 | ~0 & ~i19;
                                int i21 = rgb | i6;
                                int i22 = i21 ^ i7 | i21 & i7;
                                int i23 = i22 & ~-1 | ~0 & ~i22;
                                int i24 = -712 * (i20 ^ i23 | i20 & i23);
                                int i25 = (i15 & i24) + (i15 | i24);
                                int i26 = ~(i6 & ~0) & (i6 | 0xffffffff);
                                int i27 = ~i7;
                                int i28 = i27 ^ rgb | i27 & rgb;
                                int i29 = ~(i28 & ~0) & (i28 | 0xffffffff);
                                int i30 = -(712 * (i26 ^ i29 | i26 & i29));
                                Object[] os6;
                                decryptString("",
                                        (i25 & -i30) + (i25 | -i30), os6 = new Object[1]);
                                o2 = c.getMethod((String) os6[0], String.class).invoke(null, os4);
                            } catch (Throwable e2) {
                                Throwable cause = e2.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e2;
                            }
                            byte[] bs;
                            try {
                                // A maximum drawing cache size below 2^24 shifted right by 24
                                // gives 0, which is combined with 65234 and i to form the key char
                                // of the class name.
                                int i6 = ViewConfiguration.getMaximumDrawingCacheSize() >> 24;
                                int i7 = 65234;
                                int i8 = i3;
                                int i9 = -405 * i6 - ~(407 * i7) - 1;
                                int i10 = i7 & ~-1 | ~0 & ~i7;
                                int i11 = i10 ^ i8 | i10 & i8;
                                int i12 = i11 & ~-1 | ~0 & ~i11;
                                int i13 = i8 & ~-1 | ~0 & ~i8;
                                int i14 = i13 ^ i6 | i13 & i6;
                                int i15 = i14 ^ i7 | i14 & i7;
                                int i16 = i15 & ~-1 | ~0 & ~i15;
                                int i17 = -406 * (i12 ^ i16 | i12 & i16);
                                int i18 = ((i9 | i17) << 1) - (i9 ^ i17);
                                int i19 = i7 & ~-1 | ~0 & ~i7;
                                int i20 = ~i8;
                                int i21 = i19 ^ i20 | i19 & i20 | i6;
                                int i22 = -406 * (~(i21 & ~0) & (i21 | 0xffffffff));
                                int i23 = ~(i6 & ~-1 | ~0 & ~i6 | i8);
                                int i24 = i8 & ~-1 | ~0 & ~i8;
                                int i25 = i24 ^ i7 | i24 & i7;
                                int i26 = ~(i25 & ~0) & (i25 | 0xffffffff);
                                char c = (char) (((i18 | i22) << 1) - (i18 ^ i22) - ~(406 * (i23 ^ i26 | i23 & i26)) - 1);
                                int gidForName = android.os.Process.getGidForName("");
                                int i27 = 1;
                                int i28 = i3;
                                int i29 = 1773 * gidForName - ~-(-(-885 * i27)) - 1;
                                int i30 = ~gidForName;
                                int i31 = i27 & ~-1 | ~0 & ~i27;
                                int i32 = i30 ^ i31 | i30 & i31;
                                int i33 = ~(i32 & ~0) & (i32 | 0xffffffff);
                                int i34 = i27 & ~-1 | ~0 & ~i27;
                                int i35 = i34 ^ i28 | i34 & i28;
                                int i36 = i35 & ~-1 | ~0 & ~i35;
                                int i37 = i33 ^ i36 | i33 & i36;
                                int i38 = ~i28;
                                int i39 = i38 ^ gidForName | i38 & gidForName | i27;
                                int i40 = ~(i39 & ~0) & (i39 | 0xffffffff);
                                int i41 = -(886 * (i37 ^ i40 | i37 & i40));
                                int i42 = ~(i28 & ~0) & (i28 | 0xffffffff);
                                int i43 = i42 ^ gidForName | i42 & gidForName;
                                Object[] os4;
                                decodeKeyedString(c, "", "",
                                        "",
                                        (i29 & -i41) + (i29 | -i41)
                                        - ~(-1772 * (gidForName | ~(~(i28 & ~0) & (i28 | 0xffffffff) | i27))) - 1
                                        - ~-(-(886 * (i43 & ~-1 | ~0 & ~i43))) - 1, os4 = new Object[1]);
                                Class owner = Class.forName((String) os4[0]);
                                // The char argument is (~0 & s) + (0xffffffff | s), which is s -
                                // 1, where s is the sign of the scroll friction, so 0 for a
                                // positive friction. The int argument is 0x604eba43 plus the sign
                                // of PointF.length(0, 0), which is 0. Only its low 16 bits reach
                                // the key table in decodeKeyedString.
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                int i44 = scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1;
                                float length1 = PointF.length(0.0F, 0.0F);
                                int i45 = length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1;
                                Object[] os5;
                                decodeKeyedString((char) ((~0 & i44) + (0xffffffff | i44)), "", "",
                                        "",
                                        ((0x604eba43 | i45) << 1) - (0x604eba43 ^ i45), os5 = new Object[1]);
                                // Calls a no-argument method on the array element itself and
                                // expects a byte[]. Any other return type fails the cast and ends
                                // the lookup.
                                bs = (byte[]) owner.getMethod((String) os5[0], null).invoke(o1, null);
                            } catch (Throwable e2) {
                                Throwable cause = e2.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e2;
                            }
                            // ByteArrayInputStream reads straight from bs and holds no system
                            // resource, so the parser sees exactly the element's bytes and the
                            // stream needs no closing.
                            ByteArrayInputStream stream = new ByteArrayInputStream(bs);
                            Object o3;
                            try {
                                Object[] os4 = {stream};
                                int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
                                int i6 = 38;
                                int i7 = i3;
                                int i8 = 370 * packedPositionChild;
                                int i9 = -(370 * i6);
                                int i10 = ((i8 | -i9) << 1) - (i8 ^ -i9);
                                int i11 = packedPositionChild ^ i6 | packedPositionChild & i6;
                                int i12 = ~i7;
                                int i13 = -369 * (i11 ^ i12 | i11 & i12);
                                int i14 = ((i10 | i13) << 1) - (i10 ^ i13) + -369 * (i6 | ~(~(packedPositionChild & ~0)
                                        & (packedPositionChild | 0xffffffff) | (i7 & ~-1 | ~0 & ~i7)));
                                int i15 = i6 & ~-1 | ~0 & ~i6;
                                int i16 = i15 ^ packedPositionChild | i15 & packedPositionChild;
                                int i17 = ~(i16 & ~0) & (i16 | 0xffffffff);
                                int i18 = packedPositionChild ^ i7 | packedPositionChild & i7;
                                int i19 = i18 & ~-1 | ~0 & ~i18;
                                int i20 = i17 ^ i19 | i17 & i19;
                                int i21 = ~(packedPositionChild & ~0) & (packedPositionChild | 0xffffffff);
                                int i22 = ~i7;
                                int i23 = i21 ^ i22 | i21 & i22 | i6;
                                int i24 = ~(i23 & ~0) & (i23 | 0xffffffff);
                                int i25 = -(369 * (i20 ^ i24 | i20 & i24));
                                Object[] os5;
                                decryptString("",
                                        ((i14 | -i25) << 1) - (i14 ^ -i25), os5 = new Object[1]);
                                Class c = Class.forName((String) os5[0]);
                                // A thread id below 2^22 shifted right by 22 gives 0; it is mixed
                                // with 3322 and i to form the key char of the parsing method's
                                // name.
                                int i26 = android.os.Process.myTid() >> 22;
                                int i27 = 3322;
                                int i28 = i3;
                                int i29 = 866 * i26;
                                int i30 = -864 * i27;
                                int i31 = (i29 & i30) + (i29 | i30);
                                int i32 = ~(i27 & ~0) & (i27 | 0xffffffff);
                                int i33 = ~i26 | (i28 & ~-1 | ~0 & ~i28);
                                int i34 = ~(i33 & ~0) & (i33 | 0xffffffff);
                                int i35 = -(-865 * (i32 ^ i34 | i32 & i34));
                                int i36 = (i31 & -i35) + (i31 | -i35);
                                int i37 = i26 ^ i28 | i26 & i28;
                                int i38 = 865 * (~(i37 & ~0) & (i37 | 0xffffffff));
                                int i39 = (i36 ^ i38) + ((i36 & i38) << 1);
                                int i40 = ~(i27 & ~0) & (i27 | 0xffffffff) | (i28 & ~-1 | ~0 & ~i28);
                                int i41 = ~(i40 & ~0) & (i40 | 0xffffffff);
                                int i42 = ~(i28 & ~0) & (i28 | 0xffffffff);
                                int i43 = i42 ^ i26 | i42 & i26;
                                int i44 = i43 & ~-1 | ~0 & ~i43;
                                int i45 = 865 * (i41 ^ i44 | i41 & i44);
                                char c1 = (char) (((i39 | i45) << 1) - (i39 ^ i45));
                                int i46 = -TextUtils.indexOf("", "");
                                int i47 = -514815988;
                                int i48 = i3;
                                int i49 = -1965 * i46;
                                int i50 = -(984 * i47);
                                int i51 = (i49 ^ -i50) + ((i49 & -i50) << 1);
                                int i52 = 983 * (i46 | ~(i47 & ~0) & (i47 | 0xffffffff));
                                int i53 = ((i51 | i52) << 1) - (i51 ^ i52);
                                int i54 = ~(i47 & ~0) & (i47 | 0xffffffff) | ~(i48 & ~0) & (i48 | 0xffffffff);
                                int i55 = -983 * (~(i46 & ~0) & (i46 | 0xffffffff) | (i54 & ~-1 | ~0 & ~i54));
                                int i56 = i46 & ~-1 | ~0 & ~i46;
                                int i57 = i48 & ~-1 | ~0 & ~i48;
                                int i58 = i56 ^ i57 | i56 & i57;
                                int i59 = ~(i58 & ~0) & (i58 | 0xffffffff);
                                int i60 = i46 & ~-1 | ~0 & ~i46;
                                int i61 = ~(i60 ^ i47 | i60 & i47);
                                Object[] os6;
                                decodeKeyedString(c1, "", "",
                                        "",
                                        ((i53 | i55) << 1) - (i53 ^ i55) - ~-(-(983 * (i59 ^ i61 | i59 & i61))) - 1,
                                        os6 = new Object[1]);
                                // Hands the stream to the parser's method declared with one
                                // InputStream parameter. The parsed value o3 becomes o, whose
                                // accessor the inner loop compares.
                                o3 = c.getMethod((String) os6[0], InputStream.class).invoke(o2, os4);
                            } catch (Throwable e2) {
                                Throwable cause = e2.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e2;
                            }
                            // i5 starts the inner walk over the two reference objects.
                            o = o3;
                            os2 = os;
                            int length1 = os.length;
                            i5 = 0;
                        } catch (Throwable e2) {
                            e1 = e2;
                            break;
                        }
                        // Inner loop over the reference objects. i5 advances by (i5 & 1) + (i5 |
                        // 1), which is i5 + 1, so 0 becomes 1 and 1 becomes 2, which ends the
                        // loop. The bound is the literal 2, matching the array made with
                        // Array.newInstance.
                        while (true) {
                            try {
                                if (i5 < 2) {
                                    Object o1 = os2[i5];
                                    Object o2;
                                    try {
                                        Object[] os3;
                                        decryptString("",
                                                34 - ~-(ViewConfiguration.getMinimumFlingVelocity() >> 16) - 1,
                                                os3 = new Object[1]);
                                        // The compared value is fetched from o again for each
                                        // reference object through a no-argument method.
                                        // getBitsPerPixel(0) is -1, so the int argument 0xe15554a2
                                        // + bitsPerPixel is 0xe15554a1.
                                        Class c = Class.forName((String) os3[0]);
                                        char c1 = (char) TextUtils.indexOf("", "");
                                        int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
                                        Object[] os4;
                                        decodeKeyedString(c1, "", "",
                                                "",
                                                (0xe15554a2 & bitsPerPixel) + (0xe15554a2 | bitsPerPixel),
                                                os4 = new Object[1]);
                                        o2 = c.getMethod((String) os4[0], null).invoke(o, null);
                                    } catch (Throwable e2) {
                                        Throwable cause = e2.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw e2;
                                    }
                                    // Equality is decided by the reference object's equals, with
                                    // the parsed value as the argument, so the reference class
                                    // defines what counts as a match.
                                    if (o1.equals(o2)) {
                                        // i & ~1 | 1 & ~i keeps every bit of i except the lowest
                                        // and inverts that one, which is i ^ 1: 6 becomes 7 and 7
                                        // becomes 6. Slot 0 still holds i unchanged.
                                        int i6 = i & ~1 | 1 & ~i;
                                        Object[] os3 = new Object[4];
                                        os3[0] = new int[1];
                                        os3[1] = new int[1];
                                        os3[3] = new int[1];
                                        Object[] os4 = os3;
                                        ((int[]) os3[0])[0] = i;
                                        ((int[]) os4[1])[0] = i6;
                                        os4[2] = null;
                                        int i7 = 7930134;
                                        int i8 = 78893808;
                                        int i9 = i2;
                                        int i10 = 659 * i7 + -657 * i8 + -658 * (~(~i7 | i8) | ~(~i8 | i7) | ~(i7 | i9))
                                                + 658 * ~(~i8 | i7) + 658 * (~(~i8 | i7) | ~(i7 | i9));
                                        int intValue;
                                        try {
                                            Object[] os5 = new Object[3];
                                            os5[2] = i10;
                                            // On a match the second argument is 16, and the third
                                            // is mixed from a different pair of constants, so the
                                            // cached method receives different inputs than on the
                                            // other two paths.
                                            os5[1] = 16;
                                            os5[0] = i1;
                                            Object o3 = ReflectionCache.methods.get(-92680163);
                                            Object o4;
                                            if (o3 != null) {
                                                o4 = o3;
                                            } else {
                                                // Same key and method shape as the other two sites.
                                                // A positive global action key timeout gives 1842 +
                                                // 1 = 1843, and a thread id below 2^22 gives 20.
                                                char c = (char) KeyEvent.keyCodeFromString("");
                                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                                Class owner = (Class) ReflectionCache.resolveClass(c,
                                                        1842 + (globalActionKeyTimeout < 0L ? -1
                                                        : globalActionKeyTimeout == 0L ? 0 : 1),
                                                        20 + (android.os.Process.myTid() >> 22));
                                                byte b = (byte) 0;
                                                byte b1 = (byte) b;
                                                Object[] os6;
                                                decodeMethodName(b, b1, (byte) b1, os6 = new Object[1]);
                                                Method method = owner.getMethod((String) os6[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methods.put(-92680163, method);
                                                o4 = method;
                                            }
                                            // A failure here is thrown inside the try that guards
                                            // the inner loop. That try catches it, ends the
                                            // lookup, and leads to the no-match result, which
                                            // calls the method under the same key again.
                                            intValue = (Integer) ((Method) o4).invoke(null, os5);
                                        } catch (Throwable e2) {
                                            Throwable cause = e2.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw e2;
                                        }
                                        ((int[]) os4[3])[0] = intValue;
                                        return os3;
                                    }
                                    i5 = (i5 & 1) + (i5 | 1);
                                    continue;
                                }
                            } catch (Throwable e2) {
                                e1 = e2;
                                break l3;
                            }
                            // No reference object matched this element, so the index moves on and
                            // the inner loop is left; the outer loop then re-tests the bound.
                            i4++;
                            break;
                        }
                    }
                }
                // Reached after no match or after a failure anywhere in the lookup, so the flag
                // keeps the value i.
                Object[] os = new Object[4];
                os[0] = new int[1];
                os[1] = new int[1];
                os[3] = new int[1];
                Object[] os1 = os;
                ((int[]) os[0])[0] = i;
                ((int[]) os1[1])[0] = i;
                os1[2] = null;
                int i4 = 686154095;
                int i5 = -599330153;
                int i6 = i2;
                // The third argument mixes i with this path's own pair of constants.
                int i7 = 69 * i4 + -67 * i5 + -68 * (~(~i4 | ~i5 | ~i6) | ~(i4 | i5) | ~(i5 | i6))
                        + -68 * ~(~i4 | ~i6 | i5) + 68 * (~i4 | ~(~i5 | ~i6));
                int intValue;
                try {
                    Object[] os2 = new Object[3];
                    os2[2] = i7;
                    os2[1] = 0;
                    os2[0] = i1;
                    Object o = ReflectionCache.methods.get(-92680163);
                    Object o1;
                    if (o != null) {
                        o1 = o;
                    } else {
                        // getBitsPerPixel(0) is -1, so -1 - (-1) gives char 0, and a double tap
                        // timeout below 65536 leaves 20 for the third number.
                        Class c = (Class) ReflectionCache.resolveClass((char) (-1 - ImageFormat.getBitsPerPixel(0)),
                                1843 + KeyEvent.keyCodeFromString(""),
                                20 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                        byte b = (byte) 0;
                        byte b1 = (byte) b;
                        Object[] os3;
                        decodeMethodName(b, b1, (byte) b1, os3 = new Object[1]);
                        Method method = c.getMethod((String) os3[0], int.class, int.class, int.class);
                        ReflectionCache.methods.put(-92680163, method);
                        o1 = method;
                    }
                    intValue = (Integer) ((Method) o1).invoke(null, os2);
                } catch (Throwable e1) {
                    e = e1;
                    break l1;
                }
                ((int[]) os1[3])[0] = intValue;
                return os;
            }
            // Reached only through the two breaks out of l1, taken when the call on the
            // null-context or no-match path fails. A wrapped failure is rethrown as its cause.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable failure) {
            // rethrow never returns; the throw only tells the compiler the method cannot end here.
            throw rethrow(failure);
        }
    }

    static void initMethodNameBytes() {
        // The static initializer calls this once before the counters are set. Calling it again
        // replaces the table for every later decodeMethodName call.
        methodNameBytes = new byte[]{};
        methodNameSeed = 229;
    }

    static void initAccessorNameBytes() {
        // Called first by the static initializer. The table it installs is read both by
        // decodeAccessorName and, at its third entry, by decodeKeyedString.
        accessorNameBytes = new byte[]{};
        accessorNameSeed = 166;
    }

    // Rebuilds a method name from methodNameBytes into os[0].
    private static void decodeMethodName(int i, byte b, int i1, Object[] os) {
        // i sets where reading starts, at entry 4 - 3*i; b sets the length, 1 - 4*b, so b must be
        // 0 or negative; i1 sets the first byte, 3*i1 + 101. Each later byte is the previous byte
        // minus the next table entry. For example, b = -1 gives five bytes and reads entries 4 -
        // 3*i through 7 - 3*i.
        Object[] os1 = os;
        int i2 = 0;
        int i3 = 3 - 3 * i;
        int i4 = 1 - 4 * b;
        int i5 = 3 * i1;
        i5 += 101;
        byte[] bs = methodNameBytes;
        byte[] bs1 = new byte[i4];
        i4--;
        int i6 = 0;
        int i7 = 0;
        int i8;
        // With a null table the first pass subtracts the length minus one from the start value 3 -
        // 3*i and stores that as the first byte. If the length is above 1, the next step reads the
        // null table and throws NullPointerException.
        if (bs == null) {
            i6 = i3;
            i7 = i4;
            i8 = 0;
        } else {
            i8 = 1;
        }
        while (true) {
            if (i8 != 0) {
                bs1[i2] = (byte) i5;
                if (i2 == i4) {
                    // new String(bytes, 0) is the legacy constructor that puts 0 in the high byte
                    // of each char, so each byte b becomes the char b & 0xff.
                    os1[0] = new String(bs1, 0);
                    return;
                }
                i3++;
                i6 = i5;
                i7 = bs[i3];
                i2++;
                i8 = 0;
                continue;
            }
            i5 = i6 + -i7;
            i8 = 1;
        }
    }

    // Decrypts s in two-char blocks over 16 rounds and stores the first i chars in os[0].
    private static void decryptString(String s, int i, Object[] os) {
        try {
            Object o = s;
            Object[] os1 = os;
            int i1 = 2 % 2;
            // A null s leaves o null; cs.length then throws NullPointerException, which rethrow
            // passes on.
            if (o != null) {
                o = ((String) o).toCharArray();
            }
            char[] cs = (char[]) o;
            // i is the number of decrypted chars kept. It must lie between 0 and the length of s,
            // or the final String constructor throws.
            int i2 = i;
            CharIndex p1 = new CharIndex();
            // Each decrypted block is written to cs1 at the index it was read from, so input and
            // output line up char for char.
            char[] cs1 = new char[cs.length];
            p1.position = 0;
            char[] cs2 = new char[2];
            l1: while (true) {
                switch (p1.position < cs.length ? 1 : 0) {
                    case 1:
                        {
                            // The parity of the shared counter chooses how the block is loaded.
                            // The branch that reads both position and position + 1 reads past the
                            // end when s has an odd length.
                            int i3 = cipherSlot + 95;
                            cipherIndex = i3 % 128;
                            int i4;
                            int i5;
                            if (i3 % 2 == 0) {
                                cs2[0] = cs[p1.position];
                                cs2[0] = cs[p1.position << 0];
                                // i4 is the round value. It starts at 58224 and drops by 40503
                                // after each of the 16 rounds, e.g. 17721 after one round and
                                // -22782 after two; as an int it goes negative rather than
                                // wrapping at 16 bits.
                                i4 = 58224;
                                i5 = 0;
                            } else {
                                cs2[0] = cs[p1.position];
                                cs2[1] = cs[p1.position + 1];
                                i4 = 58224;
                                i5 = 0;
                            }
                            Throwable e;
                            while (true) {
                                if (i5 < 16) {
                                    int i6 = cipherIndex + 91;
                                    cipherSlot = i6 % 128;
                                    if (i6 % 2 != 0) {}
                                    // Each round first replaces the second char: (first + i4) XOR
                                    // ((first << 4) + the keyLow term), together with first >>> 5,
                                    // the old second char and keyTail, goes to the cached four-int
                                    // method, whose char result becomes the new second char. The
                                    // same step then runs with roles swapped, using keyHigh and
                                    // keyMid, to replace the first char. In Java, + binds tighter
                                    // than ^.
                                    char c = cs2[1];
                                    int i7 = cs2[0] + i4
                                            ^ (cs2[0] << 4) + (char) (int) (keyLow ^ 0x4e3f407314d47848L);
                                    int i8 = cs2[0] >>> 5;
                                    char tail = keyTail;
                                    char charValue;
                                    try {
                                        Object[] os2 = new Object[4];
                                        os2[3] = (int) tail;
                                        os2[2] = i8;
                                        os2[1] = i7;
                                        os2[0] = (int) c;
                                        // Both half-round calls share key 1531987314, so whichever
                                        // runs first resolves the method. Both sites decode the
                                        // name with (9, 0, 0), a single byte 116 - 9 = 107.
                                        Object o1 = ReflectionCache.methods.get(1531987314);
                                        Object o2;
                                        if (o1 != null) {
                                            o2 = o1;
                                        } else {
                                            // Color.green(0) is 0, and resolveOpacity with equal
                                            // opacities returns that opacity, here 0. With
                                            // getAbsoluteGravity(0, 0) equal to 0, the class is
                                            // located by (0, 1397, 19).
                                            Class owner = (Class) ReflectionCache.resolveClass((char) Color.green(0),
                                                    1397 + Drawable.resolveOpacity(0, 0),
                                                    19 - Gravity.getAbsoluteGravity(0, 0));
                                            byte b = (byte) 0;
                                            Object[] os3;
                                            decodeAccessorName((byte) 9, b, (byte) b, os3 = new Object[1]);
                                            Method method = owner.getMethod((String) os3[0], int.class, int.class,
                                                    int.class, int.class);
                                            ReflectionCache.methods.put(1531987314, method);
                                            o2 = method;
                                        }
                                        charValue = (Character) ((Method) o2).invoke(null, os2);
                                    } catch (Throwable e1) {
                                        e = e1;
                                        break;
                                    }
                                    cs2[1] = charValue;
                                    char c1 = cs2[0];
                                    int i9 = cs2[1] + i4
                                            ^ (cs2[1] << 4) + (char) (int) (keyHigh ^ 0x4e3f407314d47848L);
                                    int i10 = cs2[1] >>> 5;
                                    char mid = keyMid;
                                    char charValue1;
                                    try {
                                        Object[] os2 = new Object[4];
                                        os2[3] = (int) mid;
                                        os2[2] = i10;
                                        os2[1] = i9;
                                        os2[0] = (int) c1;
                                        Object o1 = ReflectionCache.methods.get(1531987314);
                                        Object o2;
                                        if (o1 != null) {
                                            o2 = o1;
                                        } else {
                                            // Thread priorities run from -20 to 19, so priority +
                                            // 20 lies in 0..39, and shifting right by 6 gives char
                                            // 0.
                                            Class owner = (Class) ReflectionCache.resolveClass((char) (android.os.Process.getThreadPriority(0)
                                                    + 20 >> 6), 1397 + TextUtils.indexOf("", ""),
                                                    19 - (ViewConfiguration.getEdgeSlop() >> 16));
                                            byte b = (byte) 0;
                                            Object[] os3;
                                            decodeAccessorName((byte) 9, b, (byte) b, os3 = new Object[1]);
                                            Method method = owner.getMethod((String) os3[0], int.class, int.class,
                                                    int.class, int.class);
                                            ReflectionCache.methods.put(1531987314, method);
                                            o2 = method;
                                        }
                                        charValue1 = (Character) ((Method) o2).invoke(null, os2);
                                    } catch (Throwable e1) {
                                        e = e1;
                                        break;
                                    }
                                    cs2[0] = charValue1;
                                    i4 -= 40503;
                                    i5++;
                                    int i11 = cipherIndex + 39;
                                    cipherSlot = i11 % 128;
                                    if (i11 % 2 != 0) {}
                                    int i12 = 2 % 2;
                                    continue;
                                }
                                // After 16 rounds the block is written back at position and
                                // position + 1.
                                cs1[p1.position] = cs2[0];
                                cs1[p1.position + 1] = cs2[1];
                                try {
                                    Object[] os2 = new Object[2];
                                    // The same CharIndex is passed as both arguments of the cached
                                    // two-Object method. This method never changes p1.position
                                    // itself, so the loop reaches the next block only through that
                                    // call.
                                    os2[1] = p1;
                                    os2[0] = p1;
                                    Object o1 = ReflectionCache.methods.get(1679226610);
                                    Object o2;
                                    if (o1 != null) {
                                        o2 = o1;
                                    } else {
                                        char c = (char) (android.os.Process.myPid() >> 22);
                                        float complexToFloat = TypedValue.complexToFloat(0);
                                        Method method = ((Class) ReflectionCache.resolveClass(c,
                                                907 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                                16 - View.MeasureSpec.makeMeasureSpec(0, 0)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methods.put(1679226610, method);
                                        o2 = method;
                                    }
                                    ((Method) o2).invoke(null, os2);
                                } catch (Throwable e1) {
                                    e = e1;
                                    break;
                                }
                                int i6 = cipherIndex + 93;
                                cipherSlot = i6 % 128;
                                // Both cases return to l1 to test the next block.
                                switch (i6 % 2 != 0 ? 18 : 74) {
                                    case 18:
                                        {
                                            int i7 = 5 << 3;
                                            continue l1;
                                        }
                                    default:
                                        {
                                            int i7 = 2 % 2;
                                            continue l1;
                                        }
                                }
                            }
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    default:
                        // When the position reaches the length of s, the first i decrypted chars
                        // become the result.
                        os1[0] = new String(cs1, 0, i2);
                        return;
                }
            }
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    // Decodes s2 with a key stream derived from c, s, s1 and i, and stores the result in os[0].
    private static void decodeKeyedString(char c, String s, String s1, String s2, int i, Object[] os) {
        try {
            // s2 is the text being decoded; s and s1 supply the two key tables. Each is turned
            // into a char array only when non-null.
            Object o = s2;
            Object o1 = s1;
            Object o2 = s;
            Object[] os1 = os;
            int i1 = 2 % 2;
            switch (o != null ? 90 : 61) {
                case 61:
                    break;
                default:
                    {
                        o = ((String) o).toCharArray();
                        int i2 = cipherIndex + 37;
                        cipherSlot = i2 % 128;
                        if (i2 % 2 != 0) {}
                        int i3 = 2 % 2;
                        break;
                    }
            }
            char[] cs = (char[]) o;
            switch (o1 != null ? 1 : 0) {
                case 0:
                    break;
                default:
                    {
                        int i2 = cipherIndex + 87;
                        cipherSlot = i2 % 128;
                        if (i2 % 2 != 0) {
                            o1 = ((String) o1).toCharArray();
                            try {
                                int i3 = 21 / 0;
                            } catch (Throwable e) {
                                throw e;
                            }
                        } else {
                            o1 = ((String) o1).toCharArray();
                        }
                        int i3 = cipherIndex + 119;
                        cipherSlot = i3 % 128;
                        if (i3 % 2 != 0) {}
                        int i4 = 2 % 2;
                        break;
                    }
            }
            char[] cs1 = (char[]) o1;
            switch (o2 != null ? 57 : 82) {
                case 57:
                    {
                        o2 = ((String) o2).toCharArray();
                        int i2 = 2 % 2;
                        break;
                    }
                default:
                    break;
            }
            char[] cs2 = (char[]) o2;
            char c1 = c;
            char[] cs3 = cs2;
            char[] cs4 = cs1;
            char[] cs5 = cs;
            int i2 = i;
            CharCipherState n1 = new CharCipherState();
            // cs6 and cs7 are the mutable key tables for this call. cs6[0] is XORed with c and
            // cs7[2] has (char) i added with 16-bit wrap, e.g. 0xfff0 plus 0x20 gives 0x10. So s
            // needs at least four chars, because position % 4 indexes cs6, and s1 needs at least
            // three.
            char[] cs6 = new char[cs3.length];
            char[] cs7 = new char[cs4.length];
            System.arraycopy(cs3, 0, cs6, 0, cs6.length);
            System.arraycopy(cs4, 0, cs7, 0, cs7.length);
            cs6[0] ^= c1;
            cs7[2] += (char) i2;
            int length = cs5.length;
            char[] cs8 = new char[length];
            // One output char is produced per char of s2; n1 carries the position and the value
            // read from n1.current.
            n1.position = 0;
            while (true) {
                switch (n1.position < length ? 0 : 80) {
                    case 80:
                        os1[0] = new String(cs8);
                        return;
                    default:
                        {
                            Throwable e;
                            l5: {
                                int intValue;
                                int intValue1;
                                try {
                                    // Two cached one-Object methods read n1 and return ints.
                                    // intValue picks the cs7 entry used in both mixing calls, and
                                    // intValue1, kept as i3, picks which cs6 and cs7 entries are
                                    // replaced at the end of the step. Both must be valid indexes
                                    // into those arrays.
                                    Object[] os2 = {n1};
                                    Object o3 = ReflectionCache.methods.get(-2147178761);
                                    Object o4;
                                    if (o3 != null) {
                                        o4 = o3;
                                    } else {
                                        // View.resolveSize(0, 0) and PointF.length(0, 0) are both
                                        // 0, so with a key repeat delay below 65536 the class is
                                        // located by (0, 1378, 19).
                                        char c2 = (char) View.resolveSize(0, 0);
                                        float length1 = PointF.length(0.0F, 0.0F);
                                        Class owner = (Class) ReflectionCache.resolveClass(c2,
                                                1378 - (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1),
                                                19 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                                        byte b = (byte) 0;
                                        byte b1 = (byte) b;
                                        Object[] os3;
                                        decodeAccessorName(b, b1, (byte) b1, os3 = new Object[1]);
                                        Method method = owner.getMethod((String) os3[0], Object.class);
                                        ReflectionCache.methods.put(-2147178761, method);
                                        o4 = method;
                                    }
                                    intValue = (Integer) ((Method) o4).invoke(null, os2);
                                    Object[] os3 = {n1};
                                    Object o5 = ReflectionCache.methods.get(-1346553599);
                                    Object o6;
                                    if (o5 != null) {
                                        o6 = o5;
                                    } else {
                                        Class owner = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getLongPressTimeout() >> 16),
                                                1530 + (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                                18 + KeyEvent.keyCodeFromString(""));
                                        // Here the arguments come from the third entry of
                                        // accessorNameBytes: b is its negation and the length
                                        // parameter is b - 2. The name therefore has 9 - 4*b bytes
                                        // and starts at 116 - b. For example, b = 1 gives five
                                        // bytes starting at 115, and b of 3 or more throws
                                        // NegativeArraySizeException.
                                        byte b = (byte) -accessorNameBytes[2];
                                        byte b1 = (byte) (b - 2);
                                        Object[] os4;
                                        decodeAccessorName(b, b1, (byte) b1, os4 = new Object[1]);
                                        Method method = owner.getMethod((String) os4[0], Object.class);
                                        ReflectionCache.methods.put(-1346553599, method);
                                        o6 = method;
                                    }
                                    intValue1 = (Integer) ((Method) o6).invoke(null, os3);
                                } catch (Throwable e1) {
                                    e = e1;
                                    break l5;
                                }
                                int i3 = intValue1;
                                // cs6[position % 4] times 32718, so position 5 uses cs6[1], goes
                                // with cs7[intValue] and n1 into a cached three-argument call that
                                // returns nothing; n1 is then read again below.
                                int i4 = cs6[n1.position % 4] * 32718;
                                char c2 = cs7[intValue];
                                try {
                                    Object[] os2 = new Object[3];
                                    os2[2] = (int) c2;
                                    os2[1] = i4;
                                    os2[0] = n1;
                                    Object o3 = ReflectionCache.methods.get(-1500492389);
                                    Object o4;
                                    if (o3 != null) {
                                        o4 = o3;
                                    } else {
                                        Class owner = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                                2022 + (byte) KeyEvent.getModifierMetaStateMask(),
                                                20 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                        byte b = (byte) 1;
                                        byte b1 = (byte) (b - 1);
                                        Object[] os3;
                                        decodeAccessorName(b, b1, (byte) b1, os3 = new Object[1]);
                                        Method method = owner.getMethod((String) os3[0], Object.class, int.class,
                                                int.class);
                                        ReflectionCache.methods.put(-1500492389, method);
                                        o4 = method;
                                    }
                                    ((Method) o4).invoke(null, os2);
                                } catch (Throwable e1) {
                                    e = e1;
                                    break l5;
                                }
                                // The replacement key char comes from a cached static (int, int)
                                // method given cs6[i3] times 32718 and cs7[intValue]. It is
                                // written to cs7[i3], and cs6[i3] takes the low 16 bits of
                                // n1.current.
                                int i5 = cs6[i3] * 32718;
                                char c3 = cs7[intValue];
                                char charValue;
                                try {
                                    Object[] os2 = new Object[2];
                                    os2[1] = (int) c3;
                                    os2[0] = i5;
                                    Object o3 = ReflectionCache.methods.get(-1551595854);
                                    Object o4;
                                    if (o3 != null) {
                                        o4 = o3;
                                    } else {
                                        char c4 = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                        int i6 = 2195 + TextUtils.getTrimmedLength("");
                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                        Method method = ((Class) ReflectionCache.resolveClass(c4, i6,
                                                20 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)))
                                                .getMethod("", int.class, int.class);
                                        ReflectionCache.methods.put(-1551595854, method);
                                        o4 = method;
                                    }
                                    charValue = (Character) ((Method) o4).invoke(null, os2);
                                } catch (Throwable e1) {
                                    e = e1;
                                    break l5;
                                }
                                cs7[i3] = charValue;
                                cs6[i3] = (char) n1.current;
                                // cs6[i3] is read after its replacement, so each output char uses
                                // the key value produced in the same step. XOR with the input char
                                // then undoes or applies the same mask.
                                cs8[n1.position] = (char) (int) (cs5[n1.position] ^ cs6[i3] ^ (mixKey ^ 0xefeec6d207d0fdeL)
                                        ^ (int) (mixSeed ^ 0xefeec6d207d0fdeL) ^ (char) (int) (mixChar ^ 0xefeec6d207d0fdeL));
                                // Only this line advances the position, so each step handles
                                // exactly one char, and the window cycles through cs6[0] to
                                // cs6[3].
                                n1.position++;
                                continue;
                            }
                            // A failure from any of the four cached calls is unwrapped one level
                            // and rethrown.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                }
            }
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    // Rebuilds a method name from accessorNameBytes into os[0].
    private static void decodeAccessorName(byte b, short s, byte b1, Object[] os) {
        Object[] os1 = os;
        // Same scheme as decodeMethodName over accessorNameBytes, with different parameter roles:
        // b1 sets the start entry, 4 - 3*b1; s sets the length, 1 - 4*s; b sets the first byte,
        // 116 - b. With (0, 0, 0) the name is one byte, 116, and the table is never read.
        int i = 4 - 3 * b1;
        int i1 = 0;
        int i2 = 1 - 4 * s;
        byte[] bs = accessorNameBytes;
        int i3 = 116 - b;
        byte[] bs1 = new byte[i2];
        int i4 = 0;
        int i5 = 0;
        int i6;
        // With a null table the first stored byte is the start index minus (116 - b). A longer
        // name then throws NullPointerException on the next read.
        if (bs == null) {
            i4 = i;
            i5 = i3;
            i6 = 0;
        } else {
            i6 = 1;
        }
        while (true) {
            if (i6 != 0) {
                int i7 = i1;
                i1++;
                bs1[i7] = (byte) i3;
                if (i1 == i2) {
                    // Returns as soon as the count of stored bytes equals the length, so a name of
                    // n bytes reads n - 1 table entries.
                    os1[0] = new String(bs1, 0);
                    return;
                }
                i4 = i3;
                i5 = bs[i];
                i6 = 0;
                continue;
            }
            i++;
            i3 = i4 + -i5;
            i6 = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as itself without
        // wrapping. Callers write throw rethrow(x) so the compiler sees that the statement cannot
        // complete normally.
        throw (T) thrown;
    }
}
