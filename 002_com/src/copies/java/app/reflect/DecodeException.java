/*
 * Runs a reflective comparison and packs the outcome into a four-slot result, with helpers that
 * build the class, method and field names it looks up. computeValues is the entry point: with a
 * null context it computes a code at once; otherwise it builds two expected objects, reads an
 * array of entries from objects reached through the context, converts each entry, compares a
 * property of it with both expected objects, and returns on the first equal pair. decryptString
 * and decodeChars turn numeric or character input into names, while decodeDataString and
 * decodeKeyString supply one-character method names. Each method found through d_2.b is cached in
 * d_2.u under a fixed int key, so later calls skip the lookup; the methods found by name during
 * the scan are looked up again on every call. The static fields are shared by all helpers: cursor
 * and counter4 are rewritten mod 128 as they run, and the arrays and magic must be set by the
 * static initializer before any helper is called.
 */
package app.reflect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.d_2;
import com.cipher.block.BlockCipher2;
import com.cipher.block.BlockState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Exception type whose only constructor is private, so outside code gets an instance only as the
 * exception thrown by fail; the short code goes straight to the ReflectiveCallException
 * constructor.
 */
public class DecodeException extends ReflectiveCallException {
    /**
     * Only checked for null by decodeDataString; a non-null array gives code 101 and a null one
     * gives 104, and the contents are never read.
     */
    private static byte[] dataBytes;
    /**
     * Only checked for null by decodeKeyString; a null array replaces the computed code with -3.
     */
    private static byte[] keyBytes;
    /**
     * Rewritten as (counter4 + step) % 128 in decryptString and decodeChars, and read back when
     * counter4 is updated, so the two counters feed each other in the order the helpers run.
     */
    private static int cursor;
    /**
     * Passed as the second int argument to the per-character transform in decodeChars; every
     * character of every decodeChars call uses the same value.
     */
    private static int magic;
    /**
     * Word schedule that decryptString runs through the int-to-int transform; its transformed copy
     * supplies the round subkeys, so the Feistel loop needs at least 18 entries (indexes 0 to 17).
     */
    private static int[] keySchedule;
    /**
     * Counter whose parity picks branches in the helpers; it starts at 1 and is set to (cursor +
     * 65) % 128 or (cursor + 67) % 128 as the helpers run.
     */
    private static int counter4;

    static {
        // The byte arrays and counters are set before keySchedule and magic, but no helper runs
        // inside the initializer, so all six fields are set before the first decode.
        initKeyBytes();
        cursor = 0;
        counter4 = 1;
        initDataBytes();
        // decryptString reads this field on every call instead of keeping a copy, so changing it
        // changes all later decodes.
        keySchedule = new int[]{};
        magic = -1860099633;
    }

    /**
     * Private, so fail is the only place in this class that creates the exception.
     */
    private DecodeException(short i) {
        super(i);
    }

    /**
     * Always throws; the declared return type is void only so callers can use it as a statement,
     * and the short code is handed on unchanged.
     */
    public static void fail(short i) throws DecodeException {
        // 2 % 2 is 0 and the value is never read, so it has no effect on the throw.
        int padding = 2 % 2;
        throw new DecodeException(i);
    }

    /**
     * Assigns a fresh empty array; decodeDataString checks only whether the field is null, so its
     * length does not matter there.
     */
    static void initDataBytes() {
        dataBytes = new byte[]{};
    }

    /**
     * Same pattern as initDataBytes: decodeKeyString tests only for null, so the array contents
     * never reach a result.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    // Produces a one-character name: 'e' while the data bytes are set, 'h' otherwise.
    private static void decodeDataString(Object[] out) {
        // The caller passes a one-slot array and reads slot 0 afterwards; that out-parameter
        // pattern is shared by every decoder here.
        Object[] target = out;
        byte[] bytes = dataBytes;
        int code = bytes == null ? 104 : 101;
        byte[] chars = new byte[1];
        chars[0] = (byte) code;
        // The String(byte[], int) constructor with high byte 0 maps each byte b to the char (b &
        // 0xff), so code 101 becomes the single char with value 101.
        target[0] = new String(chars, 0);
    }

    // Returns {value, value or value ^ 1 on a match, null, reflectively computed code}.
    public static Object[] computeValues(Context context, int value, int extra) {
        // Every throwable escaping the body reaches the outer catch and is rethrown through
        // rethrow, so checked exceptions leave without a throws clause.
        try {
            Throwable failure;
            // Breaking out of the check block stores the failure in failure and jumps to the
            // unwrap-and-rethrow code at its end.
            check: {
                // With no context there is nothing to inspect, so the result is built straight
                // away: slots 0 and 1 both hold value and only the code fed to the reflective
                // compute differs from the fall-through result.
                if (context == null) {
                    // Result layout used by all three exits: slot 0 int[]{value}, slot 1
                    // int[]{value or value ^ 1}, slot 2 null, slot 3 int[]{computed code}.
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    ((int[]) result[0])[0] = value;
                    ((int[]) result[1])[0] = value;
                    result[2] = null;
                    // Mixes the bits of value with fixed masks and constants; int overflow wraps
                    // silently, so any value gives a defined code and the exact number depends on
                    // every bit of value.
                    int code = -1352845112 + 262 * (0x12b0bf4 | ~(0xfcfc1be2 | value)) - 456539496
                            + 262 * (~(0xfcfc1be2 | ~value) | 0x280be0 | 0x1030014);
                    int computed;
                    try {
                        // Arguments are passed in order (extra, 0, code); the middle argument is 0
                        // here and at the fall-through exit but 16 on a match, which is what tells
                        // those paths apart in the computed result.
                        Object[] args = new Object[3];
                        args[2] = code;
                        args[1] = 0;
                        args[0] = extra;
                        Object cached;
                        Object resolved;
                        // Looks up the cached Method under key -92680163; when it is absent the
                        // method is resolved once and stored under the same key, shared with the
                        // other two exits.
                        if ((cached = d_2.u.get(-92680163)) != null) {
                            resolved = cached;
                        } else {
                            // The char and two ints passed to d_2.b come from a fixed base plus
                            // platform calls on zero or empty input; the result is cast to Class
                            // and searched for a static method with three int parameters.
                            Class owner = (Class) d_2.b((char) KeyEvent.keyCodeFromString(""),
                                    1843 - KeyEvent.getDeadChar(0, 0), 20 - View.resolveSize(0, 0));
                            Object[] nameOut;
                            // decodeDataString supplies the one-character method name, which
                            // depends only on whether dataBytes is null.
                            decodeDataString(nameOut = new Object[1]);
                            Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
                            d_2.u.put(-92680163, method);
                            resolved = method;
                        }
                        // Invoked with a null receiver, so the method must be static and return an
                        // Integer; a non-Integer return fails the cast and is handled as a
                        // failure.
                        computed = ((Integer) ((Method) resolved).invoke(null, args)).intValue();
                    } catch (Throwable e) {
                        // Failures of the reflective compute are kept and rethrown after
                        // unwrapping, unlike failures in the scan, which fall back to the default
                        // result.
                        failure = e;
                        break check;
                    }
                    ((int[]) result[3])[0] = computed;
                    return result;
                }
                // Any failure while scanning falls through to the default result below.
                scan: {
                    Object[] expected;
                    Object[] entries;
                    int entryCount;
                    int entryIndex;
                    Throwable error;
                    // Steps that only feed the scan; any throwable here, including
                    // ClassNotFoundException or a wrapped target exception, ends the scan through
                    // error and break scan.
                    try {
                        float maxVolume = AudioTrack.getMaxVolume();
                        // Turns the float into its sign (-1, 0 or 1) so a platform reading takes
                        // part in the arithmetic as a small integer.
                        int term4 = maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1;
                        Object[] typeName;
                        // (0x27 & -t) + (0x27 | -t) equals 0x27 - t, because (a & b) + (a | b) is
                        // a + b; the decoded string is a class name and this number is its length.
                        decryptString(new int[]{}, (0x27 & -term4) + (0x27 | -term4), typeName = new Object[1]);
                        // Creates a length-two array of the named class; the inner comparison loop
                        // later uses the literal 2 as its bound, matching this length.
                        Object[] candidates = (Object[]) Array.newInstance(Class.forName((String) typeName[0]), 2);
                        // 32 - ~x - 1 equals 32 + x, because ~x is -x - 1; this count is the
                        // number of characters decodeChars produces.
                        int term5 = 32 - ~TextUtils.lastIndexOf("", '0', 0) - 1;
                        int packedPositionChild;
                        int term6 = (packedPositionChild = ExpandableListView.getPackedPositionChild(0L)) * -755;
                        // ((a | b) << 1) - (a ^ b) equals a + b, the same addition rewritten; the
                        // later term variables use these identities and the rewrites of ~x and a |
                        // b to assemble the offset for decodeChars.
                        int term7 = ((term6 | 0xfffdfbe3) << 1) - (term6 ^ 0xfffdfbe3);
                        int term8 = 0 | ~0 & ~packedPositionChild;
                        int term9 = term8 ^ 0xffffff50 | term8 & ~0xaf;
                        int term10 = -(1512 * (~(term9 & ~0) & (term9 | 0xffffffff)));
                        int term11 = 0 | ~0 & ~packedPositionChild;
                        int term12 = 0 | ~0 & ~(term11 ^ 0xffffff50 | term11 & ~0xaf);
                        int term13 = packedPositionChild ^ 0xaf | packedPositionChild & 0xaf;
                        int term14 = term13 ^ value | term13 & value;
                        int term15 = ~(term14 & ~0) & (term14 | 0xffffffff);
                        int term16 = packedPositionChild ^ 0xaf | packedPositionChild & 0xaf;
                        int term17 = 0 | ~0 & ~value;
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        int term18 = scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1;
                        Object[] firstText;
                        // Arguments are count, character offset, reverse flag, source text and
                        // rotation; the first decoded string becomes the constructor argument for
                        // the first expected object.
                        decodeChars(term5, (term7 & -term10) + (term7 | -term10) + -756 * (term12 ^ term15 | term12 & term15)
                                + 756 * (term16 ^ term17 | term16 & term17),
                                true,
                                "",
                                (7 & term18) + (7 | term18), firstText = new Object[1]);
                        String firstValue = (String) firstText[0];
                        Object first;
                        try {
                            // The decoded string is wrapped in an Object[] so it can be handed to
                            // newInstance as the constructor's only argument.
                            Object[] ctorArgs = {firstValue};
                            Object[] ctorType;
                            decryptString(new int[]{},
                                    38 - View.MeasureSpec.getSize(0), ctorType = new Object[1]);
                            // Looks up the constructor that takes one String, including a
                            // non-public one, and creates the object.
                            first = Class.forName((String) ctorType[0]).getDeclaredConstructor(String.class).newInstance(ctorArgs);
                        } catch (Throwable e) {
                            // newInstance and Method.invoke wrap exceptions thrown by the target
                            // code, so the cause is thrown when present; otherwise the reflective
                            // error itself is thrown.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // First expected object; the second is built the same way from a different
                        // decoded string and fills slot 1.
                        candidates[0] = first;
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        int term19;
                        // The sign of a platform conversion on 0 becomes term19, which is mixed
                        // with value in the terms below to form the count for the second
                        // decodeChars call.
                        int term20 = (term19 = convertQuartSecToDecDegrees > 0.0 ? 1
                                : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) * -574 - 17793 - 1;
                        int term21 = ~term19;
                        int term22 = 0 | ~0 & ~value;
                        int term23 = term21 ^ term22 | term21 & term22;
                        int term24 = 0xffffffe0 ^ value | ~0x1f & value;
                        int term25 = -(1150 * (~(term23 & ~0) & (term23 | 0xffffffff) | ~(term24 & ~0) & (term24 | 0xffffffff)));
                        int term26 = 0xffffffe0 | value;
                        int term27 = ~(term26 & ~0) & (term26 | 0xffffffff);
                        int term28 = 0 | ~0 & ~value;
                        int term29 = term28 ^ 0x1f | term28 & 0x1f;
                        int term30 = ~(term29 & ~0) & (term29 | 0xffffffff);
                        int term31 = ((term20 | -term25) << 1) - (term20 ^ -term25) - ~(-575 * (term27 ^ term30 | term27 & term30)) - 1;
                        int term32 = ~term19;
                        int term33 = ~(term32 ^ value | term32 & value);
                        int term34 = ~(value & ~0) & (value | 0xffffffff);
                        int term35 = term34 ^ term19 | term34 & term19;
                        int term36 = ~(term35 & ~0) & (term35 | 0xffffffff);
                        int term37 = 575 * (term33 ^ term36 | term33 & term36);
                        // Another a + b written as ((a | b) << 1) - (a ^ b); term38 is the
                        // character count of the second string.
                        int term38 = ((term31 | term37) << 1) - (term31 ^ term37);
                        int gidForName;
                        int term39 = (gidForName = android.os.Process.getGidForName("")) * 569;
                        int term40 = (term39 ^ 0x184f7) + ((term39 & 0x184f7) << 1);
                        int term41 = 0 | ~0 & ~gidForName;
                        int term42 = 0 | ~0 & ~(term41 ^ 0xffffff50 | term41 & ~0xaf);
                        int term43 = 0 | ~0 & ~gidForName;
                        int term44 = 0 | ~0 & ~value;
                        int term45 = 0 | ~0 & ~(term43 ^ term44 | term43 & term44);
                        int term46 = term42 ^ term45 | term42 & term45;
                        int term47 = ~(value & ~0) & (value | 0xffffffff);
                        int term48 = ~(0xffffff50 ^ term47 | ~0xaf & term47);
                        int term49 = -1136 * (term46 ^ term48 | term46 & term48);
                        int term50 = (term40 ^ term49) + ((term40 & term49) << 1);
                        int term51 = 0 | ~0 & ~gidForName;
                        int term52 = term51 ^ value | term51 & value;
                        int term53 = ~(term52 & ~0) & (term52 | 0xffffffff) | (0 | ~0 & ~(0xffffff50 ^ value | ~0xaf & value));
                        int term54 = ~(value & ~0) & (value | 0xffffffff) | gidForName;
                        int term55 = 0 | ~0 & ~(term54 ^ 0xaf | term54 & 0xaf);
                        int term56 = -568 * (term53 ^ term55 | term53 & term55);
                        int term57 = 0 | ~0 & ~value;
                        int term58 = term57 ^ gidForName | term57 & gidForName;
                        int term59 = ~(term58 & ~0) & (term58 | 0xffffffff);
                        int term60 = ~(value & ~0) & (value | 0xffffffff);
                        int term61 = term60 ^ 0xaf | term60 & 0xaf;
                        int term62 = ~(term61 & ~0) & (term61 | 0xffffffff);
                        int term63 = ~gidForName | 0xffffff50;
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        int term64 = elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1;
                        Object[] secondText;
                        // Same argument pattern as the first decodeChars call, but with reverse
                        // set to false, so the second string is only shifted, transformed and
                        // rotated.
                        decodeChars(term38, ((term50 | term56) << 1) - (term50 ^ term56)
                                - ~(568 * (term59 ^ term62 | term59 & term62 | ~(term63 ^ value | term63 & value))) - 1, false,
                                "",
                                (0x16 ^ term64) + ((0x16 & term64) << 1), secondText = new Object[1]);
                        String secondValue = (String) secondText[0];
                        Object second;
                        try {
                            Object[] ctorArgs = {secondValue};
                            int term65;
                            int term66 = (term65 = -Drawable.resolveOpacity(0, 0)) * 905;
                            int term67 = ~(term65 & ~0) & (term65 | 0xffffffff);
                            int term68 = term67 ^ value | term67 & value;
                            int term69 = ~(value & ~0) & (value | 0xffffffff);
                            int term70 = (term66 ^ 0xffff79f6) + ((term66 & ~0x8609) << 1)
                                    + -1808 * (~(term68 & ~0) & (term68 | 0xffffffff) | ~(term69 ^ 0x26 | term69 & 0x26));
                            int term71 = 0 | ~0 & ~term65;
                            int term72 = term71 ^ 0xffffffd9 | term71 & ~0x26;
                            int term73 = 0 | ~0 & ~(term72 ^ value | term72 & value);
                            int term74 = 0 | ~0 & ~value | term65;
                            int term75 = term74 ^ 0x26 | term74 & 0x26;
                            int term76 = ~(term75 & ~0) & (term75 | 0xffffffff);
                            int term77 = 904 * (term73 ^ term76 | term73 & term76);
                            int term78 = ~term65;
                            int term79 = 0 | ~0 & ~(term78 ^ 0x26 | term78 & 0x26) | ~(0xffffffd9 | value);
                            int term80 = ~(~(value & ~0) & (value | 0xffffffff) | term65);
                            Object[] ctorType;
                            decryptString(new int[]{}, (term70 & term77) + (term70 | term77) + 904 * (term79 ^ term80 | term79 & term80),
                                    ctorType = new Object[1]);
                            // Built the same way as the first expected object, through a class
                            // named by decryptString and its String constructor.
                            second = Class.forName((String) ctorType[0]).getDeclaredConstructor(String.class).newInstance(ctorArgs);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        candidates[1] = second;
                        // Both slots are filled before expected is set; the comparison loop reads
                        // exactly indexes 0 and 1.
                        expected = candidates;
                        Object provider;
                        try {
                            int indexOf;
                            // The terms are mixed with value only to reach the length passed to
                            // decryptString, which names the class holding the no-argument method
                            // called next.
                            int term65 = (indexOf = TextUtils.indexOf("", "")) * 55 - 2461;
                            int term66 = ~(indexOf & ~0) & (indexOf | 0xffffffff);
                            int term67 = 0 | ~0 & ~(term66 ^ 0x17 | term66 & 0x17);
                            int term68 = 0 | ~0 & ~value;
                            int term69 = ~(term68 ^ 0x17 | term68 & 0x17);
                            int term70 = -108 * (term67 ^ term69 | term67 & term69);
                            int term71 = ~(~(indexOf & ~0) & (indexOf | 0xffffffff) | value);
                            int term72 = 0xffffffe8 ^ indexOf | ~0x17 & indexOf;
                            int term73 = ~(term72 & ~0) & (term72 | 0xffffffff);
                            int term74 = term71 ^ term73 | term71 & term73;
                            int term75 = ~(value & ~0) & (value | 0xffffffff) | indexOf;
                            int term76 = ~(term75 & ~0) & (term75 | 0xffffffff);
                            int term77 = (term65 & term70) + (term65 | term70) + 54 * (term74 ^ term76 | term74 & term76);
                            int term78 = 0xffffffe8 ^ indexOf | ~0x17 & indexOf;
                            int term79 = ~(term78 & ~0) & (term78 | 0xffffffff);
                            int term80 = 54 * (value ^ term79 | value & term79);
                            Object[] ownerType;
                            decryptString(new int[]{}, (term77 & term80) + (term77 | term80), ownerType = new Object[1]);
                            Class ownerClass = Class.forName((String) ownerType[0]);
                            int keyCodeFromString = KeyEvent.keyCodeFromString("");
                            Object[] methodName;
                            decryptString(new int[]{}, (0x11 & -keyCodeFromString) + (0x11 | -keyCodeFromString),
                                    methodName = new Object[1]);
                            // A null parameter-type array looks up a method with no parameters; it
                            // is invoked on the context, so the named class must be one the
                            // context is an instance of.
                            provider = ownerClass.getMethod((String) methodName[0], (Class<?>[]) null).invoke(context, (Object[]) null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // A second no-argument method on the context; its result is the first
                        // argument of the two-argument lookup below.
                        Object ownerName;
                        try {
                            Object[] ownerType;
                            decryptString(new int[]{},
                                    23 + KeyEvent.normalizeMetaState(0), ownerType = new Object[1]);
                            Class ownerClass = Class.forName((String) ownerType[0]);
                            Object[] methodName;
                            decryptString(new int[]{}, 14 + View.MeasureSpec.getSize(0), methodName = new Object[1]);
                            ownerName = ownerClass.getMethod((String) methodName[0], (Class<?>[]) null).invoke(context, (Object[]) null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        Object details;
                        try {
                            // The lookup takes (String, int) and gets the second context result
                            // followed by the fixed flag value 64.
                            Object[] lookupArgs = new Object[2];
                            lookupArgs[1] = 64;
                            lookupArgs[0] = ownerName;
                            Object[] ownerType;
                            decryptString(new int[]{},
                                    32 - ~-TextUtils.lastIndexOf("", '0') - 1, ownerType = new Object[1]);
                            Class ownerClass = Class.forName((String) ownerType[0]);
                            int term65;
                            int term66 = (term65 = -android.os.Process.getGidForName("")) * -519 - -6774 - 1;
                            int term67 = 0 | ~0 & ~term65 | 0xfffffff2;
                            int term68 = ~(value & ~0) & (value | 0xffffffff);
                            int term69 = 0 | ~0 & ~(term67 ^ term68 | term67 & term68);
                            int term70 = 0 | ~0 & ~(0xd ^ value | 0xd & value);
                            int term71 = -(520 * (term69 ^ term70 | term69 & term70));
                            int term72 = (term66 ^ -term71) + ((term66 & -term71) << 1);
                            int term73 = 0 | ~0 & ~value;
                            int term74 = ~(0xfffffff2 ^ term73 | ~0xd & term73);
                            int term75 = ~(term65 ^ value | term65 & value);
                            int term76 = -1040 * (term74 ^ term75 | term74 & term75);
                            int term77 = 0 | ~0 & ~(0 | ~0 & ~term65 | (0 | ~0 & ~value));
                            int term78 = 0 | ~0 & ~(0xfffffff2 ^ term65 | ~0xd & term65);
                            int term79 = term77 ^ term78 | term77 & term78;
                            int term80 = term65 ^ value | term65 & value;
                            int term81 = ~(term80 & ~0) & (term80 | 0xffffffff);
                            int term82 = (term72 & term76) + (term72 | term76) + 520 * (term79 ^ term81 | term79 & term81);
                            int term83 = -(byte) KeyEvent.getModifierMetaStateMask();
                            int term84 = (0xbe ^ -term83) + ((0xbe & -term83) << 1);
                            int green;
                            int term85 = (green = Color.green(0)) * 85;
                            int term86 = ((term85 | 0x1a9) << 1) - (term85 ^ 0x1a9);
                            int term87 = 0 | ~0 & ~(~(green & ~0) & (green | 0xffffffff) | 0xfffffffa);
                            int term88 = ~(green & ~0) & (green | 0xffffffff);
                            int term89 = ~(value & ~0) & (value | 0xffffffff);
                            int term90 = term88 ^ term89 | term88 & term89;
                            int term91 = ~(term90 & ~0) & (term90 | 0xffffffff);
                            int term92 = term87 ^ term91 | term87 & term91;
                            int term93 = 0 | ~0 & ~value;
                            int term94 = 0xfffffffa ^ term93 | ~5 & term93;
                            int term95 = ~(term94 & ~0) & (term94 | 0xffffffff);
                            int term96 = term92 ^ term95 | term92 & term95;
                            int term97 = green ^ 5 | green & 5;
                            int term98 = 0 | ~0 & ~(term97 ^ value | term97 & value);
                            int term99 = term86 + -84 * (term96 ^ term98 | term96 & term98);
                            int term100 = ~(0xfffffffa ^ value | ~5 & value);
                            int term101 = green ^ term100 | green & term100;
                            int term102 = ~(value & ~0) & (value | 0xffffffff);
                            int term103 = 0 | ~0 & ~(term102 ^ 5 | term102 & 5);
                            int term104 = -(-84 * (term101 ^ term103 | term101 & term103));
                            int term105 = 0 | ~0 & ~value;
                            int term106 = ~(term105 ^ 5 | term105 & 5);
                            int term107 = 0 | ~0 & ~(green | 5);
                            Object[] methodName;
                            decodeChars(term82, term84, false,
                                    "",
                                    (term99 ^ -term104) + ((term99 & -term104) << 1) + 84 * (term106 ^ term107 | term106 & term107),
                                    methodName = new Object[1]);
                            // Invoked on provider, the object from the first context call; its
                            // result holds the field read after this block.
                            details = ownerClass.getMethod((String) methodName[0], String.class, int.class).invoke(provider, lookupArgs);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // Count for the class name of details; the class is loaded by name here
                        // instead of through details.getClass().
                        int term65 = 29 - TextUtils.lastIndexOf("", '0', 0, 0);
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        int term66 = globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1;
                        int term67 = -(ViewConfiguration.getEdgeSlop() >> 16);
                        Object[] detailsType;
                        decodeChars(term65, (0xb9 ^ term66) + ((0xb9 & term66) << 1), true,
                                "",
                                ((0x1e | term67) << 1) - (0x1e ^ term67), detailsType = new Object[1]);
                        Class detailsClass = Class.forName((String) detailsType[0]);
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        int term68 = -(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                        float minVolume = AudioTrack.getMinVolume();
                        int term69 = -(minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                        Object[] fieldName;
                        decodeChars((0xb & -term68) + (0xb | -term68), ((0xc6 | term69) << 1) - (0xc6 ^ term69), false,
                                "",
                                -(byte) KeyEvent.getModifierMetaStateMask(), fieldName = new Object[1]);
                        // Reads a public field of details, casts it to Object[] and keeps its
                        // length; an empty array skips the loop and leads straight to the default
                        // result.
                        entryCount = (entries = (Object[]) detailsClass.getField((String) fieldName[0]).get(details)).length;
                        entryIndex = 0;
                    } catch (Throwable e) {
                        error = e;
                        break scan;
                    }
                    // Labelled so an error deep inside the entry loop can leave both loops and
                    // fall to the default result at once.
                    scanEntries: while (true) {
                        Object parsed;
                        Object[] targets;
                        int expectedIndex;
                        try {
                            // Normal end of the scan once every entry has been tried without a
                            // match; control falls to the default result.
                            if (entryIndex >= entryCount) {
                                break;
                            }
                            Object entry = entries[entryIndex];
                            int term5 = -KeyEvent.normalizeMetaState(0);
                            int term6;
                            int term7 = (term6 = -(ViewConfiguration.getEdgeSlop() >> 16)) * 628 - -92317 - 1;
                            int term8 = 0x93 ^ value | 0x93 & value;
                            int term9 = ~(term6 & ~0) & (term6 | 0xffffffff);
                            int term10 = 0xffffff6c ^ value | ~0x93 & value;
                            int term11 = 0 | ~0 & ~value;
                            int term12 = -(android.os.Process.myPid() >> 22);
                            Object[] factoryText;
                            // The decoded string is the argument of a static factory method; it is
                            // rebuilt for each entry, not once per call.
                            decodeChars(((5 | -term5) << 1) - (5 ^ -term5),
                                    term7 + -627 * (term8 ^ term9 | term8 & term9) + -627 * (term6 | ~(term10 & ~0) & (term10 | 0xffffffff))
                                    + 627 * (0 | ~0 & ~(term11 ^ 0x93 | term11 & 0x93) | (0 | ~0 & ~(term6 ^ value | term6 & value))),
                                    false, "", (3 ^ term12) + ((3 & term12) << 1),
                                    factoryText = new Object[1]);
                            String factoryName = (String) factoryText[0];
                            Object factory;
                            try {
                                Object[] factoryArgs = {factoryName};
                                int term13 = 37 + Gravity.getAbsoluteGravity(0, 0);
                                int red;
                                int term14 = (red = Color.red(0)) * -432 - -82027 - 1;
                                int term15 = ~red;
                                int term16 = ~(value & ~0) & (value | 0xffffffff);
                                int term17 = term15 ^ term16 | term15 & term16;
                                int term18 = -(433 * (0 | ~0 & ~(term17 ^ 0xbd | term17 & 0xbd)));
                                int term19 = ((term14 | -term18) << 1) - (term14 ^ -term18);
                                int term20 = 0 | ~0 & ~red;
                                int term21 = 0xffffff42 ^ value | ~0xbd & value;
                                int term22 = ~(term21 & ~0) & (term21 | 0xffffffff);
                                int term23 = -(-433 * (term20 ^ term22 | term20 & term22));
                                int term24 = (term19 ^ -term23) + ((term19 & -term23) << 1);
                                int term25 = ~(0 | ~0 & ~red | value);
                                int term26 = ~(red ^ 0xbd | red & 0xbd);
                                int term27 = 433 * (term25 ^ term26 | term25 & term26);
                                int term28 = -View.MeasureSpec.getSize(0);
                                Object[] factoryType;
                                // Both decodeChars calls here build names: the first is the class,
                                // the second the static method that takes a String.
                                decodeChars(term13, ((term24 | term27) << 1) - (term24 ^ term27), true,
                                        "",
                                        (0x21 & -term28) + (0x21 | -term28), factoryType = new Object[1]);
                                Class factoryClass = Class.forName((String) factoryType[0]);
                                int term29;
                                int term30 = (term29 = -TextUtils.getTrimmedLength("")) * 370;
                                int term31 = (term30 & 0xfe6) + (term30 | 0xfe6);
                                int term32 = -(-369 * (term29 ^ 0xb | term29 & 0xb | (0 | ~0 & ~value)));
                                int term33 = ~term29;
                                int term34 = ~(value & ~0) & (value | 0xffffffff);
                                int term35 = 0 | ~0 & ~(term33 ^ term34 | term33 & term34);
                                int term36 = 0xfffffff4 ^ term29 | ~0xb & term29;
                                int term37 = ~(term36 & ~0) & (term36 | 0xffffffff);
                                int term38 = term29 ^ value | term29 & value;
                                int term39 = ~(term38 & ~0) & (term38 | 0xffffffff);
                                int term40 = term37 ^ term39 | term37 & term39;
                                int term41 = ~term29;
                                int term42 = 0 | ~0 & ~value;
                                int term43 = term41 ^ term42 | term41 & term42;
                                int term44 = term43 ^ 0xb | term43 & 0xb;
                                int term45 = ~(term44 & ~0) & (term44 | 0xffffffff);
                                int term46 = (term31 & -term32) + (term31 | -term32) + -369 * (0xb ^ term35 | 0xb & term35)
                                        - ~(369 * (term40 ^ term45 | term40 & term45)) - 1;
                                int indexOf;
                                int term47 = (indexOf = TextUtils.indexOf("", '0', 0)) * 477;
                                int term48 = ~(indexOf & ~0) & (indexOf | 0xffffffff);
                                int term49 = term48 ^ 0xc1 | term48 & 0xc1;
                                int term50 = ~(term49 & ~0) & (term49 | 0xffffffff);
                                int term51 = 0xffffff3e ^ indexOf | ~0xc1 & indexOf;
                                int term52 = term51 ^ value | term51 & value;
                                int term53 = ~(term52 & ~0) & (term52 | 0xffffffff);
                                int term54 = 0xffffff3e | indexOf;
                                int term55 = term54 ^ value | term54 & value;
                                int term56 = (term47 & ~0x1661a) + (term47 | 0xfffe99e5) - ~(-476 * (term50 ^ term53 | term50 & term53)) - 1
                                        - ~(952 * (~(term55 & ~0) & (term55 | 0xffffffff))) - 1;
                                int term57 = ~(value & ~0) & (value | 0xffffffff);
                                int term58 = 0xffffff3e ^ term57 | ~0xc1 & term57;
                                int term59 = -(476 * (0 | ~0 & ~(term58 ^ indexOf | term58 & indexOf)));
                                Object[] factoryMethod;
                                decodeChars(term46, (term56 & -term59) + (term56 | -term59), false,
                                        "",
                                        4 - ~(android.os.Process.myTid() >> 22) - 1, factoryMethod = new Object[1]);
                                // A null receiver means a static method; factoryArgs carries the
                                // decoded string.
                                factory = factoryClass.getMethod((String) factoryMethod[0], String.class).invoke(null, factoryArgs);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            byte[] encoded;
                            try {
                                int term13;
                                int term14 = (term13 = -Drawable.resolveOpacity(0, 0)) * 628;
                                int term15 = (term14 ^ 0x44b0) + ((term14 & 0x44b0) << 1);
                                int term16 = -627 * (0x1c ^ value | 0x1c & value | ~(term13 & ~0) & (term13 | 0xffffffff));
                                int term17 = 0xffffffe3 ^ value | ~0x1c & value;
                                int term18 = ~(term17 & ~0) & (term17 | 0xffffffff);
                                int term19 = (term15 ^ term16) + ((term15 & term16) << 1) - ~(-627 * (term13 ^ term18 | term13 & term18)) - 1;
                                int term20 = -(627 * (0 | ~0 & ~(0 | ~0 & ~value | 0x1c) | (0 | ~0 & ~(term13 ^ value | term13 & value))));
                                Object[] entryType;
                                // The name of the class that declares the no-argument method
                                // returning a byte array for an entry.
                                decryptString(new int[]{}, (term19 ^ -term20) + ((term19 & -term20) << 1), entryType = new Object[1]);
                                Class entryClass = Class.forName((String) entryType[0]);
                                int term21;
                                int term22 = (term21 = -(ViewConfiguration.getScrollBarFadeDuration() >> 16)) * -375;
                                int term23 = (term22 ^ 0xffffefe3) + ((term22 & ~0x101c) << 1);
                                int term24 = ~(term21 & ~0) & (term21 | 0xffffffff);
                                int term25 = 0 | ~0 & ~(term24 ^ 0xfffffff4 | term24 & ~0xb);
                                int term26 = value ^ term25 | value & term25;
                                int term27 = 0 | ~0 & ~(term21 ^ 0xb | term21 & 0xb);
                                int term28 = 376 * (term26 ^ term27 | term26 & term27);
                                int term29 = ((term23 | term28) << 1) - (term23 ^ term28);
                                int term30 = ~(value & ~0) & (value | 0xffffffff);
                                int term31 = -(-376 * (~(term30 ^ term21 | term30 & term21) | ~(term21 | 0xb)));
                                int term32 = (term29 ^ -term31) + ((term29 & -term31) << 1);
                                int term33 = 0 | ~0 & ~(0 | ~0 & ~term21 | value);
                                int term34 = -(376 * (0xb ^ term33 | 0xb & term33));
                                int term35 = (term32 ^ -term34) + ((term32 & -term34) << 1);
                                int term36;
                                int term37 = (term36 = -TextUtils.indexOf("", '0', 0)) * 319;
                                int term38 = ~(term36 & ~0) & (term36 | 0xffffffff);
                                int term39 = term38 ^ value | term38 & value;
                                int term40 = ~(term39 & ~0) & (term39 | 0xffffffff);
                                int term41 = 0 | ~0 & ~(0xffffff40 ^ value | ~0xbf & value);
                                int term42 = ~(value & ~0) & (value | 0xffffffff);
                                int term43 = term42 ^ term36 | term42 & term36;
                                int term44 = term43 ^ 0xbf | term43 & 0xbf;
                                int term45 = ~(term44 & ~0) & (term44 | 0xffffffff);
                                int term46 = (term37 & ~0xec82) + (term37 | 0xffff137d) + -318 * (0xffffff40 ^ term40 | ~0xbf & term40)
                                        - ~(318 * (term41 ^ term45 | term41 & term45)) - 1;
                                int term47 = ~(value & ~0) & (value | 0xffffffff);
                                int term48 = 0xffffff40 ^ term47 | ~0xbf & term47;
                                int term49 = ~(term48 ^ term36 | term48 & term36);
                                int term50 = term36 ^ 0xbf | term36 & 0xbf;
                                int term51 = term50 ^ value | term50 & value;
                                int term52 = ~(term51 & ~0) & (term51 | 0xffffffff);
                                int term53 = 318 * (term49 ^ term52 | term49 & term52);
                                int term54 = -TextUtils.lastIndexOf("", '0', 0, 0);
                                Object[] encodeMethod;
                                decodeChars(term35, (term46 & term53) + (term46 | term53), false,
                                        "",
                                        (8 ^ -term54) + ((8 & -term54) << 1), encodeMethod = new Object[1]);
                                // The return value is cast to byte[]; any other type raises
                                // ClassCastException and, through the catch, ends the scan.
                                encoded = (byte[]) entryClass.getMethod((String) encodeMethod[0], (Class<?>[]) null).invoke(entry, (Object[]) null);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            // Wraps the bytes so the factory's parse method, which takes an
                            // InputStream, can read them.
                            ByteArrayInputStream stream = new ByteArrayInputStream(encoded);
                            Object generated;
                            try {
                                Object[] parseArgs = {stream};
                                int term13 = -TextUtils.indexOf("", "");
                                int term14 = (0x25 & -term13) + (0x25 | -term13);
                                int indexOf;
                                int term15 = (indexOf = TextUtils.indexOf("", "")) * 303;
                                int term16 = 0 | ~0 & ~indexOf | (0 | ~0 & ~value);
                                int term17 = term16 ^ 0xbd | term16 & 0xbd;
                                int term18 = ~(term17 & ~0) & (term17 | 0xffffffff);
                                int term19 = indexOf ^ 0xbd | indexOf & 0xbd | value;
                                int term20 = ~(term19 & ~0) & (term19 | 0xffffffff);
                                int term21 = 0 | ~0 & ~indexOf;
                                int term22 = term21 ^ 0xbd | term21 & 0xbd;
                                int term23 = (term15 & ~0xde38) + (term15 | 0xffff21c7) - ~(-302 * (term18 ^ term20 | term18 & term20)) - 1
                                        - ~(-604 * (0 | ~0 & ~(term22 ^ value | term22 & value))) - 1;
                                int term24 = 0 | ~0 & ~(0xffffff42 ^ indexOf | ~0xbd & indexOf);
                                int term25 = 0 | ~0 & ~(0xbd | value);
                                int term26 = -(302 * (term24 ^ term25 | term24 & term25));
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Object[] factoryType;
                                decodeChars(term14, (term23 ^ -term26) + ((term23 & -term26) << 1), true,
                                        "",
                                        34 - ~-(elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1,
                                        factoryType = new Object[1]);
                                Class factoryClass = Class.forName((String) factoryType[0]);
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Object[] parseMethod;
                                // 18 - ~s - 1 equals 18 + s, where s is the sign of the elapsed
                                // time in nanoseconds.
                                decryptString(new int[]{}, 18 - ~(elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) - 1,
                                        parseMethod = new Object[1]);
                                // Invoked on the factory object built for this entry; the result
                                // is the parsed object whose property is compared below.
                                generated = factoryClass.getMethod((String) parseMethod[0], InputStream.class).invoke(factory, parseArgs);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            parsed = generated;
                            targets = expected;
                            // expectedCount is set but not read; the loop below uses the literal 2
                            // as its bound.
                            int expectedCount = expected.length;
                            expectedIndex = 0;
                        } catch (Throwable e) {
                            error = e;
                            break;
                        }
                        // Inner loop over the two expected objects for the current entry; when it
                        // ends without a match the entry index is advanced and the outer loop
                        // starts the next entry.
                        while (true) {
                            try {
                                // A literal bound of 2 equals the candidates array length set when
                                // it was created.
                                if (expectedIndex < 2) {
                                    Object target = targets[expectedIndex];
                                    Object actual;
                                    try {
                                        int term5;
                                        int term6 = (term5 = android.os.Process.myTid() >> 22) * -337;
                                        int term7 = (term6 & 0x2d06) + (term6 | 0x2d06);
                                        int term8 = 0 | ~0 & ~term5;
                                        int term9 = ~value;
                                        int term10 = term8 ^ term9 | term8 & term9;
                                        int term11 = ~(term10 & ~0) & (term10 | 0xffffffff);
                                        int term12 = ~(0xffffffdd | term5);
                                        int term13 = term11 ^ term12 | term11 & term12;
                                        int term14 = term5 ^ value | term5 & value;
                                        int term15 = ~(term14 & ~0) & (term14 | 0xffffffff);
                                        int term16 = -338 * (term13 ^ term15 | term13 & term15);
                                        int term17 = ((term7 | term16) << 1) - (term7 ^ term16);
                                        int term18 = ~(term5 & ~0) & (term5 | 0xffffffff);
                                        int term19 = term18 ^ 0x22 | term18 & 0x22;
                                        int term20 = -(338 * (~(term19 & ~0) & (term19 | 0xffffffff)));
                                        int term21 = 0 | ~0 & ~term5 | (0 | ~0 & ~value);
                                        int term22 = ~(term21 & ~0) & (term21 | 0xffffffff);
                                        int term23 = term5 ^ 0x22 | term5 & 0x22;
                                        int term24 = term23 ^ value | term23 & value;
                                        int term25 = ~(term24 & ~0) & (term24 | 0xffffffff);
                                        Object[] propertyType;
                                        decryptString(new int[]{}, (term17 ^ -term20) + ((term17 & -term20) << 1) + 338 * (term22 ^ term25 | term22 & term25),
                                                propertyType = new Object[1]);
                                        Class propertyClass = Class.forName((String) propertyType[0]);
                                        int indexOf;
                                        int term26 = (indexOf = TextUtils.indexOf("", '0', 0, 0)) * -405;
                                        int term27 = ~(value & ~0) & (value | 0xffffffff);
                                        int term28 = term27 ^ indexOf | term27 & indexOf;
                                        int term29 = 0xffffffe7 | (0 | ~0 & ~value);
                                        int term30 = (term26 & 0x2628) + (term26 | 0x2628) - ~(-406 * (0
                                                | ~0 & ~(0xffffffe7 ^ value | ~0x18 & value) | ~(term28 ^ 0x18 | term28 & 0x18)))
                                                - 1 + -406 * ~(term29 ^ indexOf | term29 & indexOf);
                                        int term31 = ~indexOf;
                                        int term32 = term31 ^ value | term31 & value;
                                        int term33 = ~(term32 & ~0) & (term32 | 0xffffffff);
                                        int term34 = ~value;
                                        int term35 = term34 ^ 0x18 | term34 & 0x18;
                                        int term36 = ~(term35 & ~0) & (term35 | 0xffffffff);
                                        int term37 = 406 * (term33 ^ term36 | term33 & term36);
                                        int term38 = (term30 & term37) + (term30 | term37);
                                        int term39 = 184 - ~(ViewConfiguration.getEdgeSlop() >> 16) - 1;
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        Object[] propertyMethod;
                                        decodeChars(term38, term39, true,
                                                "",
                                                22
                                                + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                                propertyMethod = new Object[1]);
                                        // Calls a no-argument method on the parsed object; its
                                        // result is compared with the expected object at the
                                        // current index.
                                        actual = propertyClass.getMethod((String) propertyMethod[0], (Class<?>[]) null).invoke(parsed, (Object[]) null);
                                    } catch (Throwable e) {
                                        Throwable cause = e.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw e;
                                    }
                                    // Uses the expected object's equals, so a null actual value is
                                    // just a mismatch, with no exception.
                                    if (target.equals(actual)) {
                                        // ~(v & 1) & (v | 1) equals v ^ 1, flipping the lowest
                                        // bit: value 6 gives ~0 & 7 = 7, and value 7 gives ~1 & 7
                                        // = 6.
                                        int matched = ~(value & 1) & (value | 1);
                                        Object[] result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        ((int[]) result[0])[0] = value;
                                        ((int[]) result[1])[0] = matched;
                                        result[2] = null;
                                        // The code uses its own constants and masks, so a match
                                        // gives a different code from the other two exits for the
                                        // same value.
                                        int code = 1570523750 + -970 * (0xe10003c4 | ~(~value | 0xeb062bd4)) + 910885288
                                                + 970 * (0xa062810 | ~(~value | 0xeb062bd4));
                                        int computed;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = code;
                                            // 16 in the middle argument marks a match; the other
                                            // two exits pass 0.
                                            args[1] = 16;
                                            args[0] = extra;
                                            Object cached;
                                            Object resolved;
                                            if ((cached = d_2.u.get(-92680163)) != null) {
                                                resolved = cached;
                                            } else {
                                                Class owner = (Class) d_2.b((char) KeyEvent.keyCodeFromString(""),
                                                        1843 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                                        20 + View.resolveSizeAndState(0, 0, 0));
                                                Object[] nameOut;
                                                decodeDataString(nameOut = new Object[1]);
                                                Method method = owner.getMethod((String) nameOut[0], int.class, int.class,
                                                        int.class);
                                                d_2.u.put(-92680163, method);
                                                resolved = method;
                                            }
                                            computed = ((Integer) ((Method) resolved).invoke(null, args)).intValue();
                                        } catch (Throwable e) {
                                            Throwable cause = e.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw e;
                                        }
                                        ((int[]) result[3])[0] = computed;
                                        return result;
                                    }
                                    // (i & 0x24) + (i | 0x24) is i + 0x24, and the next line adds
                                    // ~0x22, which is -0x23, so the index only goes up by one: 0
                                    // becomes 36, then 36 - 35 = 1.
                                    int stepped = (expectedIndex & 0x24) + (expectedIndex | 0x24);
                                    expectedIndex = (stepped ^ 0xffffffdd) + ((stepped & ~0x22) << 1);
                                    continue;
                                }
                            } catch (Throwable e) {
                                // An error on the comparison path ends both loops; the code after
                                // them builds the default result, so a failed lookup looks the
                                // same as no match.
                                error = e;
                                break scanEntries;
                            }
                            // ((e | 1) << 1) - (e ^ 1) equals e + 1, so the next entry is tried.
                            entryIndex = ((entryIndex | 1) << 1) - (entryIndex ^ 1);
                            break;
                        }
                    }
                }
                // Default result, reached when no entry matched or any scan step failed; like the
                // null-context exit, slots 0 and 1 both hold value.
                Object[] result = new Object[4];
                result[0] = new int[1];
                result[1] = new int[1];
                result[3] = new int[1];
                ((int[]) result[0])[0] = value;
                ((int[]) result[1])[0] = value;
                result[2] = null;
                // Uses the same mix of value and fixed masks as the other exits but its own
                // constants, so each exit produces a different code.
                int code = 1020842943 + -983 * (0xd34dc76f | ~(0x27856489 | ~value))
                        + 983 * (~(0xd34dc76f | ~value) | 0x24802080);
                int computed;
                try {
                    Object[] args = new Object[3];
                    args[2] = code;
                    args[1] = 0;
                    args[0] = extra;
                    Object cached;
                    Object resolved;
                    if ((cached = d_2.u.get(-92680163)) != null) {
                        resolved = cached;
                    } else {
                        char groupChar = (char) ExpandableListView.getPackedPositionGroup(0L);
                        float minVolume = AudioTrack.getMinVolume();
                        Class owner = (Class) d_2.b(groupChar,
                                1843 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                20 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                        Object[] nameOut;
                        decodeDataString(nameOut = new Object[1]);
                        Method method = owner.getMethod((String) nameOut[0], int.class, int.class, int.class);
                        d_2.u.put(-92680163, method);
                        resolved = method;
                    }
                    computed = ((Integer) ((Method) resolved).invoke(null, args)).intValue();
                } catch (Throwable e) {
                    // A failure of the final compute is not swallowed: it jumps to the unwrap code
                    // and leaves the method as a throwable.
                    failure = e;
                    break check;
                }
                ((int[]) result[3])[0] = computed;
                return result;
            }
            // Throws the wrapped cause when the failure came from Method.invoke, so callers see
            // the target's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword is here only so the compiler sees that this
            // path ends.
            throw rethrow(thrown);
        }
    }

    // Decrypts packed two-char words with a 16-round Feistel schedule into out[0].
    private static void decryptString(int[] data, int length, Object[] out) {
        // Output holds two chars per input int, and length chars of it are kept at the end, so
        // length must not exceed twice data.length.
        try {
            int padding = 2 % 2;
            BlockCipher2 state = new BlockCipher2();
            char[] block = new char[4];
            char[] result = new char[data.length << 1];
            // Works on the current value of the shared field; an empty schedule yields an empty
            // transformed copy.
            int[] schedule = keySchedule;
            Throwable failure;
            decode: {
                if (schedule != null) {
                    // Parity of counter4 + 27 picks the start index: odd starts at 1 and leaves
                    // decoded[0] as zero, even starts at 0; cursor keeps the sum mod 128.
                    int flag = counter4 + 27;
                    cursor = flag % 128;
                    int[] source;
                    int count;
                    int[] decoded;
                    int index;
                    if (flag % 2 != 0) {
                        source = schedule;
                        decoded = new int[count = schedule.length];
                        index = 1;
                    } else {
                        source = schedule;
                        decoded = new int[count = schedule.length];
                        index = 0;
                    }
                    int spacing = 2 % 2;
                    while (true) {
                        // Index at or past count selects case 68, which swaps the transformed copy
                        // into schedule; any other value selects the default branch, which
                        // transforms one entry.
                        switch (index >= count ? 68 : 24) {
                            case 68:
                                schedule = decoded;
                                break;
                            default:
                                {
                                    int[] target = decoded;
                                    int position = index;
                                    // Each schedule word goes through the cached static int-to-int
                                    // method stored under key 1559710604; its name comes from
                                    // decodeKeyString with index 1.
                                    int entry = source[index];
                                    int transformed;
                                    try {
                                        Object[] args = {entry};
                                        Object cached;
                                        Object resolved;
                                        if ((cached = d_2.u.get(1559710604)) != null) {
                                            resolved = cached;
                                        } else {
                                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                            Class owner = (Class) d_2.b((char) (-1
                                                    + (globalActionKeyTimeout < 0L ? -1
                                                    : globalActionKeyTimeout == 0L ? 0 : 1)),
                                                    1863 - (packedPositionForGroup < 0L ? -1
                                                    : packedPositionForGroup == 0L ? 0 : 1),
                                                    19 + View.resolveSize(0, 0));
                                            Object[] nameOut;
                                            decodeKeyString((short) 1, nameOut = new Object[1]);
                                            Method method = owner.getMethod((String) nameOut[0], int.class);
                                            d_2.u.put(1559710604, method);
                                            resolved = method;
                                        }
                                        // The transformed word is unboxed from the Integer the
                                        // method returns; a failure here jumps to the unwrap code
                                        // through break decode.
                                        transformed = ((Integer) ((Method) resolved).invoke(null, args)).intValue();
                                    } catch (Throwable e) {
                                        failure = e;
                                        break decode;
                                    }
                                    target[position] = transformed;
                                    index++;
                                    continue;
                                }
                        }
                        break;
                    }
                }
                // The subkey array is sized from the transformed schedule, which has the same
                // length as keySchedule, so the copy below fills it exactly.
                int[] subkeys = new int[schedule.length];
                int[] keys = keySchedule;
                // A null keySchedule skips the second transform and copies the field as it stands;
                // otherwise every key goes through the same int-to-int method.
                copy: switch (keys == null ? 0 : 1) {
                    case 0:
                        break;
                    default:
                        {
                            int flag = counter4 + 121;
                            cursor = flag % 128;
                            if (flag % 2 != 0) {}
                            int[] source = keys;
                            int count;
                            int[] decoded = new int[count = keys.length];
                            int index = 0;
                            while (true) {
                                switch (index >= count ? 59 : 35) {
                                    case 59:
                                        {
                                            keys = decoded;
                                            int spacing = 2 % 2;
                                            break copy;
                                        }
                                    default:
                                        {
                                            // Each step rereads counter4, but the loop does not
                                            // change counter4, so the same branch is taken for
                                            // every entry of one call.
                                            int check = counter4 + 121;
                                            cursor = check % 128;
                                            if (check % 2 != 0) {
                                                int position = index;
                                                int entry = source[index];
                                                int transformed;
                                                try {
                                                    Object[] args = {entry};
                                                    Object cached;
                                                    Object resolved;
                                                    if ((cached = d_2.u.get(1559710604)) != null) {
                                                        resolved = cached;
                                                    } else {
                                                        Class owner = (Class) d_2.b((char) (1
                                                                + android.os.Process.getGidForName("")),
                                                                1863 - Color.alpha(0),
                                                                19 + View.MeasureSpec.makeMeasureSpec(0, 0));
                                                        Object[] nameOut;
                                                        decodeKeyString((short) 1, nameOut = new Object[1]);
                                                        Method method = owner.getMethod((String) nameOut[0], int.class);
                                                        d_2.u.put(1559710604, method);
                                                        resolved = method;
                                                    }
                                                    transformed = ((Integer) ((Method) resolved).invoke(null, args)).intValue();
                                                } catch (Throwable e) {
                                                    failure = e;
                                                    break;
                                                }
                                                decoded[position] = transformed;
                                                index = 0;
                                                continue;
                                            }
                                            // Even-parity path: transforms source[index] into
                                            // decoded[index] and moves to the next index, like the
                                            // first schedule loop.
                                            int position = index;
                                            int entry = source[index];
                                            int transformed;
                                            try {
                                                Object[] args = {entry};
                                                Object cached;
                                                Object resolved;
                                                if ((cached = d_2.u.get(1559710604)) != null) {
                                                    resolved = cached;
                                                } else {
                                                    char groupChar = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                                                    int base = 1863 + TextUtils.indexOf("", "", 0, 0);
                                                    long uptimeMillis = SystemClock.uptimeMillis();
                                                    Class owner = (Class) d_2.b(groupChar,
                                                            base,
                                                            20 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                                    Object[] nameOut;
                                                    decodeKeyString((short) 1, nameOut = new Object[1]);
                                                    Method method = owner.getMethod((String) nameOut[0], int.class);
                                                    d_2.u.put(1559710604, method);
                                                    resolved = method;
                                                }
                                                transformed = ((Integer) ((Method) resolved).invoke(null, args)).intValue();
                                            } catch (Throwable e) {
                                                failure = e;
                                                // break leaves only the inner switch; the break
                                                // decode after it then takes the stored failure to
                                                // the unwrap code.
                                                break;
                                            }
                                            decoded[position] = transformed;
                                            index++;
                                            continue;
                                        }
                                }
                                break decode;
                            }
                        }
                }
                // Round subkeys are copied out so the reordering below changes this local array,
                // not the arrays built from keySchedule.
                System.arraycopy(keys, 0, subkeys, 0, subkeys.length);
                // state.index is the position in data; after each block it is changed only by the
                // reflective call at the end of the block.
                state.index = 0;
                blocks: while (true) {
                    if (state.index < data.length) {
                        // Splits two 32-bit words into four 16-bit chars and rebuilds them as left
                        // and right halves; the sum equals the original word because the low char
                        // is unsigned.
                        block[0] = (char) (data[state.index] >> 16);
                        block[1] = (char) data[state.index];
                        block[2] = (char) (data[state.index + 1] >> 16);
                        block[3] = (char) data[state.index + 1];
                        state.left = (block[0] << 16) + block[1];
                        state.right = (block[2] << 16) + block[3];
                        // The subkeys are reordered before the 16 rounds and again after the block
                        // is written.
                        BlockCipher2.reorderKeys(subkeys);
                        int pass = 0;
                        while (true) {
                            // Sixteen rounds use subkeys 0 to 15; the two whitening steps after
                            // them use subkeys 16 and 17.
                            switch (pass >= 16 ? 0 : 50) {
                                case 50:
                                    {
                                        // Round step: left is mixed with this round's subkey,
                                        // passed through BlockCipher2.round, and the reflective
                                        // call folds that result into the new right half.
                                        state.left ^= subkeys[pass];
                                        int mixed = BlockCipher2.round(state.left);
                                        int next;
                                        try {
                                            // The state object fills three of the four argument
                                            // slots and the round output the second; the static
                                            // method returns the next half as an Integer.
                                            Object[] args = new Object[4];
                                            args[3] = state;
                                            args[2] = state;
                                            args[1] = mixed;
                                            args[0] = state;
                                            Object cached;
                                            Object resolved;
                                            if ((cached = d_2.u.get(-2017208632)) != null) {
                                                resolved = cached;
                                            } else {
                                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                                char groupChar = (char) (-1
                                                        + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                                                int base = 956 + (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                                Method method = ((Class) d_2.b(groupChar,
                                                        base,
                                                        17 - (packedPositionForGroup < 0L ? -1
                                                        : packedPositionForGroup == 0L ? 0 : 1)))
                                                        .getMethod("", Object.class, int.class, Object.class,
                                                        Object.class);
                                                d_2.u.put(-2017208632, method);
                                                resolved = method;
                                            }
                                            next = ((Integer) ((Method) resolved).invoke(null, args)).intValue();
                                        } catch (Throwable e) {
                                            failure = e;
                                            break;
                                        }
                                        // Feistel swap: the old right becomes left and the
                                        // computed value becomes right.
                                        int swapped = next;
                                        state.left = state.right;
                                        state.right = swapped;
                                        pass++;
                                        // Both parity branches continue the round loop; only the
                                        // updates to counter4 and cursor, which later calls read,
                                        // remain.
                                        int flag = cursor + 65;
                                        counter4 = flag % 128;
                                        switch (flag % 2 != 0 ? 0 : 1) {
                                            case 0:
                                                {
                                                    int filler = 2 % 2;
                                                    continue;
                                                }
                                            default:
                                                continue;
                                        }
                                    }
                                default:
                                    {
                                        // Undoes the swap from round 16, then whitens right with
                                        // subkey 16 and left with subkey 17.
                                        int left = state.left;
                                        state.left = state.right;
                                        state.right = left;
                                        state.right ^= subkeys[16];
                                        state.left ^= subkeys[17];
                                        int[] output = {state.left, state.right};
                                        // Splits each half back into two chars with unsigned
                                        // shifts so the high char is not sign-filled.
                                        block[0] = (char) (state.left >>> 16);
                                        block[1] = (char) state.left;
                                        block[2] = (char) (state.right >>> 16);
                                        block[3] = (char) state.right;
                                        BlockCipher2.reorderKeys(subkeys);
                                        // Four chars are written from position index * 2, so words
                                        // index and index + 1 fill output positions 2·index to
                                        // 2·index + 3.
                                        result[state.index << 1] = block[0];
                                        result[(state.index << 1) + 1] = block[1];
                                        result[(state.index << 1) + 2] = block[2];
                                        result[(state.index << 1) + 3] = block[3];
                                        // The two-Object static method gets the state twice; the
                                        // loop relies on it to advance state.index to the next
                                        // block before continue blocks.
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = state;
                                            args[0] = state;
                                            Object cached;
                                            Object resolved;
                                            if ((cached = d_2.u.get(1249939603)) != null) {
                                                resolved = cached;
                                            } else {
                                                float complexToFloat = TypedValue.complexToFloat(0);
                                                char groupChar = (char) (complexToFloat > 0.0F ? 1
                                                        : complexToFloat == 0.0F ? 0 : -1);
                                                int base = 1168 - View.combineMeasuredStates(0, 0);
                                                float maxVolume = AudioTrack.getMaxVolume();
                                                Class owner = (Class) d_2.b(groupChar, base,
                                                        18 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                                Object[] nameOut;
                                                decodeKeyString((short) 0, nameOut = new Object[1]);
                                                Method method = owner.getMethod((String) nameOut[0], Object.class,
                                                        Object.class);
                                                d_2.u.put(1249939603, method);
                                                resolved = method;
                                            }
                                            ((Method) resolved).invoke(null, args);
                                            continue blocks;
                                        } catch (Throwable e) {
                                            failure = e;
                                            break;
                                        }
                                    }
                            }
                            break;
                        }
                        break;
                    }
                    // Only the first length chars are kept, which drops any padding in the last
                    // block.
                    out[0] = new String(result, 0, length);
                    return;
                }
            }
            // Unwraps a stored failure the same way computeValues does before handing it to
            // rethrow.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Shifts, transforms, optionally rotates and reverses the characters of source into out[0].
    private static void decodeChars(int count, int offset, boolean reverse, String source, int rotation, Object[] out) {
        // Produces count chars, so source must hold at least count characters; a zero count gives
        // an empty string.
        try {
            int padding = 2 % 2;
            char[] chars = source.toCharArray();
            BlockState state = new BlockState();
            // count also sizes the rotation and reversal buffers, so rotation must lie between 0
            // and count.
            char[] result = new char[count];
            state.index = 0;
            int spacing = 2 % 2;
            while (true) {
                Throwable failure;
                // Index below count takes case 1 to transform one more char; otherwise the default
                // case rotates and reverses.
                decode: switch (state.index >= count ? 0 : 1) {
                    case 1:
                        {
                            state.current = chars[state.index];
                            // Adds offset to the source char and keeps the low 16 bits, so offset
                            // 3 turns a char with value 97 into 100 before the transform.
                            result[state.index] = (char) (offset + state.current);
                            char[] target = result;
                            int position = state.index;
                            char original = target[position];
                            // Every character gets the same magic as its second argument; only the
                            // shifted char changes from one to the next.
                            int key = magic;
                            char decoded;
                            try {
                                Object[] args = new Object[2];
                                args[1] = key;
                                args[0] = (int) original;
                                Object cached;
                                Object resolved;
                                // Cached under key -1321112134; the static method takes two ints
                                // and its result is unboxed as a Character.
                                if ((cached = d_2.u.get(-1321112134)) != null) {
                                    resolved = cached;
                                } else {
                                    Method method = ((Class) d_2.b((char) (-1
                                            - ImageFormat.getBitsPerPixel(0)), 990 + KeyEvent.getDeadChar(0, 0),
                                            16 + KeyEvent.getDeadChar(0, 0))).getMethod("", int.class, int.class);
                                    d_2.u.put(-1321112134, method);
                                    resolved = method;
                                }
                                decoded = (Character) ((Method) resolved).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                            // The transformed char replaces the shifted one in place, so result
                            // holds final chars before rotation.
                            target[position] = decoded;
                            // The loop never increments state.index itself; the cached two-Object
                            // call that receives state must advance it, or the loop would not move
                            // on.
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object cached;
                                Object resolved;
                                if ((cached = d_2.u.get(-1591734987)) != null) {
                                    resolved = cached;
                                } else {
                                    Method method = ((Class) d_2.b((char) (1202
                                            - View.MeasureSpec.getMode(0)), 292 - TextUtils.indexOf("", "", 0),
                                            47 - TextUtils.getCapsMode("", 0, 0)))
                                            .getMethod("", Object.class, Object.class);
                                    d_2.u.put(-1591734987, method);
                                    resolved = method;
                                }
                                ((Method) resolved).invoke(null, args);
                                continue;
                            } catch (Throwable e) {
                                failure = e;
                                break;
                            }
                        }
                    default:
                        // Left rotation by rotation places: count 5, rotation 2 turns "abcde" into
                        // "cdeab"; zero or negative values skip it.
                        if (rotation > 0) {
                            int flag = counter4 + 55;
                            cursor = flag % 128;
                            if (flag % 2 != 0) {}
                            state.shift = rotation;
                            char[] rotated = new char[count];
                            System.arraycopy(result, 0, rotated, 0, count);
                            // The first rotation chars move to the end and the rest shift to the
                            // front; both copies read from the snapshot so the writes do not
                            // overlap.
                            System.arraycopy(rotated, 0, result, count - state.shift, state.shift);
                            System.arraycopy(rotated, state.shift, result, 0, count - state.shift);
                        }
                        // The reversal loop has the same need as the decode loop: state.index is
                        // advanced only through the reflective call.
                        if (reverse) {
                            char[] reversed = new char[count];
                            state.index = 0;
                            while (state.index < count) {
                                // Copies from the opposite end: count 3 with result "abc" gives
                                // "cba".
                                reversed[state.index] = result[count - state.index - 1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object cached;
                                    Object resolved;
                                    if ((cached = d_2.u.get(-1591734987)) != null) {
                                        resolved = cached;
                                    } else {
                                        char groupChar = (char) (1203 + ExpandableListView.getPackedPositionChild(0L));
                                        int base = 292 + (android.os.Process.myPid() >> 22);
                                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                        Method method = ((Class) d_2.b(groupChar, base,
                                                46 + (currentThreadTimeMillis < -1L ? -1
                                                : currentThreadTimeMillis == -1L ? 0 : 1)))
                                                .getMethod("", Object.class, Object.class);
                                        d_2.u.put(-1591734987, method);
                                        resolved = method;
                                    }
                                    ((Method) resolved).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                // Both parity branches only continue the loop; the counter update
                                // is the only lasting effect.
                                int flag = cursor + 67;
                                counter4 = flag % 128;
                                switch (flag % 2 != 0 ? 92 : 19) {
                                    case 92:
                                        {
                                            int filler = 2 % 2;
                                            continue;
                                        }
                                    default:
                                        {
                                            int quotient = 3 / 4;
                                            continue;
                                        }
                                }
                            }
                            // The reversed copy replaces result, so out gets the reversed text.
                            result = reversed;
                        }
                        // Builds the final string from all count chars; decryptString by contrast
                        // keeps only a prefix.
                        out[0] = new String(result);
                        return;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Produces a one-character name derived from index while the key bytes are set.
    private static void decodeKeyString(short index, Object[] out) {
        // Reads keyBytes only to test for null; its contents are not used.
        byte[] bytes = keyBytes;
        // Index 1 gives code 67 and index 0 gives 69; decryptString uses index 1 for the schedule
        // transform and index 0 for the block-advance method.
        int code = 69 - 2 * index;
        byte[] chars = new byte[1];
        if (bytes == null) {
            // The null case gives a byte with unsigned value 253, which becomes that char because
            // the String constructor adds high byte 0.
            code = -3;
        }
        chars[0] = (byte) code;
        out[0] = new String(chars, 0);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so any throwable, checked or not, is
        // thrown as it is; the RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
