/*
 * Holds a SeosTag with a byte payload and gives it value semantics: equality, hash and text form
 * come from the tag and the array contents. The static helpers decode strings from tables that the
 * static initializer fills. They resolve methods by reflection and cache each Method in
 * ReflectionCache.methodCache under an int key. invokeContextCall inspects a Context, the SDK
 * level and some looked-up values, then builds a four-slot result array. The static counters
 * stateIndex, stateCounter, guardA and guardB are shared mutable state with no synchronization.
 * Most methods rewrite them modulo 128, so the branch each call takes depends on earlier calls
 * from any thread.
 */
package com.assaabloy.seos.access.domain;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.runtime.cipher.CipherState;
import com.runtime.cipher.StreamCipherState;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;

public abstract class SeosObjectBase implements SeosObject {

    /**
     * Multiplier hashCode uses to fold the tag hash into the array hash; for example, a tag hash
     * of 2 and an array hash of 5 give 2 * 31 + 5 = 67.
     */
    private static final int HASH_CODE_CONSTANT = 31;
    /**
     * Payload bytes. The constructor stores what ArrayUtils.copy returns for the caller's array,
     * and seosData hands out another ArrayUtils.copy result instead of this field.
     */
    private final byte[] data;
    /**
     * Tag identifying the payload; the constructor passes it through DataValidator.notNull before
     * assigning it, so a null tag never reaches this field.
     */
    private final SeosTag seosTag;
    /**
     * 64-bit key read by decryptString in two ways: XORed with a fixed constant before
     * StreamCipherState.prepare, and passed raw as the third argument of the per-character
     * reflective call. Only the static initializer assigns it.
     */
    private static long cipherKey;
    /**
     * Source grid for decodeCharTable. Each entry is mapped through a reflectively resolved char
     * function before being used as the lookup table for pair substitution. Filled by
     * initCharTable.
     */
    private static char[] charTable;
    /**
     * Seed that decodeCharTable maps through the same reflective char function; the mapped value
     * becomes the row width of the lookup grid.
     */
    private static char charSeed;
    /**
     * stateIndex and stateCounter are each rewritten as (other counter + constant) % 128, so both
     * stay within 0..127 whenever they are non-negative; the parity of such sums selects switch
     * arms throughout the instance methods and invokeContextCall.
     */
    private static int stateIndex;
    private static int stateCounter;
    /**
     * Difference table walked by decodeByteTable. Its length also serves as the seed argument at
     * most reflective name lookups in invokeContextCall.
     */
    private static byte[] byteTable;
    private static int byteTableOffset;
    /**
     * guardA and guardB play the same role as stateIndex and stateCounter for the static decoders:
     * each is set from the other plus a constant, modulo 128.
     */
    private static int guardA;
    private static int guardB;
    /**
     * Difference table walked by decodePTable; its first entry also supplies the start and count
     * arguments of the name lookups in decryptString and decodeCharTable.
     */
    private static byte[] pTable;
    private static int pTableOffset;

    static {
        // Runs once when the class loads, before any constructor or static helper can read the
        // tables. It fills the three tables, then sets the counters to 0 and 1 and assigns
        // cipherKey.
        initPTable();
        guardA = 0;
        guardB = 1;
        initByteTable();
        stateIndex = 0;
        stateCounter = 1;
        initCharTable();
        cipherKey = 2688603551345533987L;
        // With stateCounter at 1, stateIndex ends up as (1 + 31) % 128 = 32.
        int next = stateCounter + 31;
        stateIndex = next % 128;
        if (next % 2 != 0) {}
    }

    /**
     * Rejects a null tag or payload through DataValidator.notNull before any field is set. The
     * message for the payload check is built by decryptString, so construction also runs the
     * reflective decoding path and propagates anything it throws.
     */
    SeosObjectBase(SeosTag seosTag, byte[] data) {
        DataValidator.notNull(seosTag, "");
        // The shift handed to decryptString is -1 plus the sign of the scroll friction. A positive
        // friction gives 0, zero gives -1 and a negative value gives -2.
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] decoded;
        decryptString("",
                -1 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), decoded = new Object[1]);
        // decryptString writes its result into decoded[0]. The cast to String followed by intern()
        // returns the canonical pooled instance of that message.
        DataValidator.notNull(data, ((String) decoded[0]).intern());
        this.seosTag = seosTag;
        // Stores the ArrayUtils.copy result rather than the caller's reference, so later writes to
        // the caller's array go through that helper's behaviour, not through a shared reference.
        this.data = ArrayUtils.copy(data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SeosTag seosTag() {
        int i = 2 % 2;
        // Advances the shared counters. For example, stateIndex 32 gives stateCounter (32 + 21) %
        // 128 = 53, and the second update then overwrites it with (32 + 45) % 128 = 77.
        int next = stateIndex + 21;
        stateCounter = next % 128;
        if (next % 2 == 0) {}
        SeosTag tag = this.seosTag;
        int after = stateIndex + 45;
        stateCounter = after % 128;
        // The arm is chosen by the parity of stateIndex + 45. An odd sum, such as 77 from the
        // example above, returns the stored tag directly.
        switch (after % 2 == 0 ? 39 : 55) {
            case 39:
                try {
                    int length = ((Object[]) null).length;
                    return tag;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return tag;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] seosData() {
        int i = 2 % 2;
        // stateIndex becomes (stateCounter + 7) % 128. Its parity picks which arm produces the
        // copy, and both arms call ArrayUtils.copy on the same field.
        int next = stateCounter + 7;
        stateIndex = next % 128;
        byte[] copy;
        switch (next % 2 != 0 ? 76 : 15) {
            case 76:
                copy = ArrayUtils.copy(data);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                copy = ArrayUtils.copy(data);
                break;
        }
        int after = stateIndex + 7;
        stateCounter = after % 128;
        // An odd stateIndex + 7 returns the copy straight away. Either way the caller gets the
        // ArrayUtils.copy result and never the data field.
        switch (after % 2 == 0 ? 9 : 12) {
            case 12:
                return copy;
            default:
                try {
                    ((Object) null).hashCode();
                    return copy;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object object) {
        int i = 2 % 2;
        // Identical references take the counter-driven default arm. Every other argument goes
        // through the type, tag and content checks in case 54.
        switch (this == object ? 29 : 54) {
            case 54:
                {
                    // instanceof is false for null, so a null argument or any object that does not
                    // implement SeosObject is unequal.
                    if (!(object instanceof SeosObject)) {
                        return false;
                    }
                    SeosObject sec = (SeosObject) object;
                    // Tags are compared with seosTag.equals. A mismatch lands in the default arm
                    // and returns false without touching the payload.
                    tagCheck: switch (seosTag.equals(sec.seosTag()) ? 68 : 67) {
                        case 68:
                            {
                                int next = stateIndex + 27;
                                stateCounter = next % 128;
                                if (next % 2 == 0) {
                                    // Contents are compared element by element with Arrays.equals
                                    // against the other object's seosData(). Any SeosObject with
                                    // an equal tag and equal bytes qualifies, whatever its class.
                                    boolean equals = Arrays.equals(data, sec.seosData());
                                    try {
                                        ((Object) null).hashCode();
                                        if (!equals) {
                                            break;
                                        }
                                    } catch (Throwable e) {
                                        throw e;
                                    }
                                } else {
                                    // In this parity arm a content mismatch leaves through break
                                    // tagCheck and reaches return false; a match falls through to
                                    // return true.
                                    switch (Arrays.equals(data, sec.seosData()) ? 65 : 79) {
                                        case 79:
                                            break tagCheck;
                                        default:
                                            break;
                                    }
                                }
                                return true;
                            }
                        default:
                            break;
                    }
                    return false;
                }
            default:
                {
                    int next = stateCounter + 77;
                    stateIndex = next % 128;
                    switch (next % 2 != 0 ? 0 : 1) {
                        case 1:
                            return true;
                        default:
                            return false;
                    }
                }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int i = 2 % 2;
        int next = stateCounter + 39;
        stateIndex = next % 128;
        int hash;
        // Parity of stateCounter + 39 picks the formula. The default arm computes tagHash * 31 +
        // Arrays.hashCode(data), with int overflow wrapping silently. Arrays.hashCode of an empty
        // array is 1, so a tag hash of 10 with no bytes gives 311.
        switch (next % 2 != 0 ? 48 : 45) {
            case 48:
                hash = seosTag.hashCode() % 18 + Arrays.hashCode(data);
                break;
            default:
                hash = seosTag.hashCode() * HASH_CODE_CONSTANT + Arrays.hashCode(data);
                break;
        }
        // Advances the counters once more after the hash is fixed; the value returned is not
        // affected.
        int after = stateCounter + 43;
        stateIndex = after % 128;
        if (after % 2 != 0) {}
        return hash;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        int i = 2 % 2;
        // Builds the text from the tag's string form, HexUtils.toHex of the payload and a closing
        // '}'. Two instances that are equal by equals produce the same text only if their tags
        // also print the same.
        String text = "" + seosTag + "" + HexUtils.toHex(data) + '}';
        int next = stateCounter + 77;
        stateIndex = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 0:
                try {
                    ((Object) null).hashCode();
                    return text;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return text;
        }
    }

    /**
     * Always returns a four-slot array or throws. Slot 0 is an int[1] holding value. Slot 1 holds
     * value, or value XORed with a constant on the paths that flip it. Slot 2 is null. Slot 3
     * holds the int returned by a cached static method, called with (key, 0 or 16, mixed). The
     * second argument is 16 exactly on the paths that flip slot 1. The path depends on a null
     * context, a bit flag read from the context, set membership, the API level and looked-up
     * values.
     */
    public static Object[] invokeContextCall(Context context, int value, int key) {
        try {
            // operand, highOperand and lowOperand all start equal to value. operand feeds every
            // mixed value, and the other two are read only by the long comparison in the
            // SDK-above-33 branch.
            int operand = value;
            int highOperand = value;
            int lowOperand = value;
            int i = 2 % 2;
            Throwable error;
            failed: {
                // With no Context there is nothing to inspect, so the method returns at once. Slot
                // 1 equals value and the second call argument is 0.
                if (context == null) {
                    // Every result in this method uses the same layout; slots 0, 1 and 3 are
                    // one-element int arrays so the caller can read or replace the ints in place.
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] slots = result;
                    ((int[]) result[0])[0] = value;
                    ((int[]) slots[1])[0] = value;
                    slots[2] = null;
                    int maskA = 404351271;
                    int maskB = -317527329;
                    int input = operand;
                    // mixed combines two fixed masks with operand using multiplications, ORs and
                    // NOTs. The arithmetic wraps on int overflow and the result is passed
                    // unchanged as the third call argument.
                    int mixed = -1335 * maskA + -667 * maskB + -668 * (~maskB | ~(maskA | input))
                            + 1336 * (maskA | ~(~maskB | input)) + 668 * (maskA | input | ~maskB);
                    int computed;
                    try {
                        // Argument order for the cached method is key, then 0 or 16, then mixed;
                        // it is looked up as a static method taking three ints and returning an
                        // Integer.
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        args[1] = 0;
                        args[0] = key;
                        // All result-building paths share cache key -92680163. The first path to
                        // run resolves and stores the Method, and every later call reads it from
                        // the cache without resolving it again.
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object resolved;
                        if (cached != null) {
                            resolved = cached;
                        } else {
                            // The class is resolved through ReflectionCache.resolveClass with
                            // three arguments computed from Android calls that return fixed values
                            // for these inputs. The method name comes from decodeByteTable.
                            Class type = (Class) ReflectionCache.resolveClass((char) TextUtils.indexOf("", ""),
                                    1843 - ExpandableListView.getPackedPositionType(0L),
                                    20 + (ViewConfiguration.getTouchSlop() >> 8));
                            byte length = (byte) byteTable.length;
                            Object[] name;
                            decodeByteTable((byte) 0, length, (byte) (length - 4), name = new Object[1]);
                            Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            resolved = method;
                        }
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException. The catch below stores it in error so the
                        // shared tail can rethrow its cause.
                        computed = (Integer) ((Method) resolved).invoke(null, args);
                    } catch (Throwable thrown) {
                        error = thrown;
                        break failed;
                    }
                    ((int[]) slots[3])[0] = computed;
                    return result;
                }
                int next = stateIndex + 45;
                stateCounter = next % 128;
                if (next % 2 == 0) {}
                Object contextValue;
                try {
                    // Decodes a class name and a no-argument method name, then invokes that method
                    // on the context. The returned object is the one whose int field is tested
                    // next.
                    Object[] className;
                    decodeCharTable(24 + TextUtils.indexOf("", '0', 0, 0),
                            "",
                            (byte) (4 + (ViewConfiguration.getScrollBarSize() >> 8)), className = new Object[1]);
                    Class type = Class.forName((String) className[0]);
                    Object[] methodName;
                    decodeCharTable(18 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                            "",
                            (byte) (19 - View.getDefaultSize(0, 0)), methodName = new Object[1]);
                    contextValue = type.getMethod((String) methodName[0], null).invoke(context, null);
                } catch (Throwable thrown) {
                    // Exceptions from the invoked method arrive wrapped, so the cause is rethrown
                    // when present. Otherwise the reflection failure itself, such as an unknown
                    // class or method, is rethrown.
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                // Decodes a class name and a field name. The field is read as a public int on
                // contextValue by getField and getInt, which throws if the field is missing or not
                // an int.
                Object[] fieldClassName;
                decodeCharTable(34 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                        "",
                        (byte) (94 - (ViewConfiguration.getScrollBarSize() >> 8)), fieldClassName = new Object[1]);
                Class infoType = Class.forName((String) fieldClassName[0]);
                int nameLength = 5 + TextUtils.getOffsetAfter("", 0);
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                Object[] fieldName;
                decodeCharTable(nameLength, "",
                        (byte) (88 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)),
                        fieldName = new Object[1]);
                int flagSet;
                // Tests bit 0x2 of the reflected integer field
                if ((infoType.getField((String) fieldName[0]).getInt(contextValue) & 2) != 0) {
                    // Both arms set flagSet to 1; the switch only advances the shared counters.
                    int step = stateCounter + 55;
                    stateIndex = step % 128;
                    switch (step % 2 != 0 ? 1 : 0) {
                        case 1:
                            flagSet = 1;
                            break;
                        default:
                            flagSet = 1;
                            break;
                    }
                } else {
                    flagSet = 0;
                }
                Object[] result;
                if (flagSet != 0) {
                    // Flipping bit 0 always changes the value. For example, value 5 gives 4 and
                    // value 4 gives 5, so slot 1 differs from value on this path.
                    int flipped = value ^ 1;
                    result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] slots = result;
                    ((int[]) result[0])[0] = value;
                    ((int[]) slots[1])[0] = flipped;
                    slots[2] = null;
                    int maskA = 756682675;
                    int maskB = -669858733;
                    int input = operand;
                    int mixed = -159 * maskA + -159 * maskB + 160 * (maskB | ~maskA)
                            + -160 * (~(~input | maskA) | ~(maskA | maskB)) + 160 * (maskA | ~(~maskB | ~input));
                    int computed;
                    try {
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        // 16 rather than 0 marks this call as coming from a path whose slot 1 was
                        // flipped.
                        args[1] = 16;
                        args[0] = key;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object resolved;
                        if (cached != null) {
                            resolved = cached;
                        } else {
                            char classKey = (char) (-1 - TextUtils.indexOf("", '0', 0));
                            int classIndex = 1843 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class type = (Class) ReflectionCache.resolveClass(classKey, classIndex,
                                    19 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                            byte length = (byte) byteTable.length;
                            Object[] name;
                            decodeByteTable((byte) 0, length, (byte) (length - 4), name = new Object[1]);
                            Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            resolved = method;
                        }
                        computed = (Integer) ((Method) resolved).invoke(null, args);
                    } catch (Throwable thrown) {
                        error = thrown;
                        break failed;
                    }
                    ((int[]) slots[3])[0] = computed;
                } else {
                    // Unflagged case: slot 1 keeps value and the second argument is 0. The
                    // reflective call still runs, and its Method may be the one cached for later
                    // paths.
                    result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] slots = result;
                    ((int[]) result[0])[0] = value;
                    ((int[]) slots[1])[0] = value;
                    slots[2] = null;
                    int maskA = 633030329;
                    int maskB = -546206387;
                    int input = operand;
                    int mixed = 221 * maskA + -219 * maskB + 220 * (~(~maskA | ~maskB) | ~(~input | maskA | maskB))
                            + -440 * (maskA | ~(~input | maskB)) + 220 * (maskA | maskB | input);
                    int computed;
                    try {
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        args[1] = 0;
                        args[0] = key;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object resolved;
                        if (cached != null) {
                            resolved = cached;
                        } else {
                            Class type = (Class) ReflectionCache.resolveClass((char) KeyEvent.getDeadChar(0, 0),
                                    1843 - KeyEvent.getDeadChar(0, 0), 16777236 + Color.rgb(0, 0, 0));
                            byte length = (byte) byteTable.length;
                            Object[] name;
                            decodeByteTable((byte) 0, length, (byte) (length - 4), name = new Object[1]);
                            Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            resolved = method;
                        }
                        computed = (Integer) ((Method) resolved).invoke(null, args);
                    } catch (Throwable thrown) {
                        error = thrown;
                        break failed;
                    }
                    ((int[]) slots[3])[0] = computed;
                    int padding = 2 % 2;
                }
                Object[] outcome = result;
                // A flagged result has slot 1 equal to value ^ 1, which never equals value, so it
                // is returned here. The unflagged result continues to the checks below, which
                // build and return their own array.
                if (((int[]) result[1])[0] != value) {
                    return outcome;
                }
                Set set;
                try {
                    // Obtains a Set from a cached static no-argument method (key -1309175216) on a
                    // resolved class. Invocation failures are routed to the shared error tail.
                    Object cached = ReflectionCache.methodCache.get(-1309175216);
                    Object resolved;
                    if (cached != null) {
                        resolved = cached;
                    } else {
                        Class type = (Class) ReflectionCache.resolveClass((char) TextUtils.indexOf("", "", 0, 0),
                                1530 + View.combineMeasuredStates(0, 0),
                                18 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                        byte length = (byte) byteTable.length;
                        Object[] name;
                        decodeByteTable((byte) 0, length, (byte) (length - 4), name = new Object[1]);
                        Method method = type.getMethod((String) name[0], null);
                        ReflectionCache.methodCache.put(-1309175216, method);
                        resolved = method;
                    }
                    set = (Set) ((Method) resolved).invoke(null, null);
                } catch (Throwable thrown) {
                    error = thrown;
                    break failed;
                }
                Set entries = set;
                // Resolves a class whose static fields are read with get(null). Their values are
                // checked for membership in the set obtained above.
                Class fieldOwner = (Class) ReflectionCache.resolveClass((char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
                        1530 - TextUtils.getCapsMode("", 0, 0),
                        18 + (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                byte start = (byte) 0;
                byte count = (byte) (start + 2);
                Object[] firstField;
                decodeByteTable(start, count, (byte) (count - 2), firstField = new Object[1]);
                matched: {
                    // If the first field's value is in the set, control goes straight to the
                    // API-level check. Otherwise the second field decides whether that check is
                    // reached.
                    if (!set.contains(fieldOwner.getField((String) firstField[0]).get(null))) {
                        int step = stateIndex + 21;
                        stateCounter = step % 128;
                        if (step % 2 == 0) {}
                        Class otherOwner = (Class) ReflectionCache.resolveClass((char) KeyEvent.keyCodeFromString(""),
                                1530 - KeyEvent.keyCodeFromString(""), 18 + (android.os.Process.myTid() >> 22));
                        byte length = (byte) byteTable.length;
                        Object[] secondField;
                        decodeByteTable((byte) 0, length, (byte) (length - 4), secondField = new Object[1]);
                        // When the second field's value is also absent, break matched skips the
                        // API-level block and goes on to the property checks.
                        switch (entries.contains(otherOwner.getField((String) secondField[0]).get(null)) ? 0 : 1) {
                            case 1:
                                break matched;
                            default:
                                break;
                        }
                    }
                    // Only when a field value was found in the set and the API level is exactly 30
                    // does the method return here. Slot 1 equals value and the second argument is
                    // 0.
                    if (Build.VERSION.SDK_INT == 30) {
                        int step = stateIndex + 33;
                        stateCounter = step % 128;
                        if (step % 2 == 0) {}
                        Object[] response = new Object[4];
                        response[0] = new int[1];
                        response[1] = new int[1];
                        response[3] = new int[1];
                        Object[] responseSlots = response;
                        ((int[]) response[0])[0] = value;
                        ((int[]) responseSlots[1])[0] = value;
                        responseSlots[2] = null;
                        int maskA = 970963823;
                        int maskB = -884139881;
                        int input = operand;
                        int mixed = 236 * maskA + 471 * maskB + -235 * (maskB | ~(~maskA | ~input))
                                + -470 * (maskB | ~(~maskA | input))
                                + 235 * (~(~maskB | maskA) | ~(~maskA | maskB | input));
                        int computed;
                        try {
                            Object[] args = new Object[3];
                            args[2] = mixed;
                            args[1] = 0;
                            args[0] = key;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object resolved;
                            if (cached != null) {
                                resolved = cached;
                            } else {
                                Class type = (Class) ReflectionCache.resolveClass(
                                        (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                        1843 - TextUtils.indexOf("", ""), 20 - Gravity.getAbsoluteGravity(0, 0));
                                byte length = (byte) byteTable.length;
                                Object[] name;
                                decodeByteTable((byte) 0, length, (byte) (length - 4), name = new Object[1]);
                                Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                                resolved = method;
                            }
                            computed = (Integer) ((Method) resolved).invoke(null, args);
                        } catch (Throwable thrown) {
                            error = thrown;
                            break failed;
                        }
                        ((int[]) responseSlots[3])[0] = computed;
                        return response;
                    }
                }
                boolean matches;
                check: {
                    try {
                        // The property check has two forms. On API level 33 or lower, a looked-up
                        // object is compared with a decoded string. Above 33, a looked-up long is
                        // tested in the comparison below.
                        if (Build.VERSION.SDK_INT <= 33) {
                            Object[] propertyName;
                            decodeCharTable(13 + Color.blue(0),
                                    "",
                                    (byte) (33 + (ViewConfiguration.getTapTimeout() >> 16)), propertyName = new Object[1]);
                            String property = (String) propertyName[0];
                            Object propertyValue;
                            try {
                                Object[] args = {property};
                                // The lookup is a static method taking one String, cached under
                                // key 750495215. Its class comes from resolveClass and its name
                                // from decodeByteTable.
                                Object cached = ReflectionCache.methodCache.get(750495215);
                                Object resolved;
                                if (cached != null) {
                                    resolved = cached;
                                } else {
                                    char classKey = (char) (15698 + (ViewConfiguration.getWindowTouchSlop() >> 8));
                                    int classIndex = 1642 - (android.os.Process.myTid() >> 22);
                                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    Class type = (Class) ReflectionCache.resolveClass(classKey, classIndex,
                                            18 + (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1));
                                    byte from = (byte) 0;
                                    byte to = (byte) (from + 3);
                                    Object[] name;
                                    decodeByteTable(from, to, (byte) (to - 3), name = new Object[1]);
                                    Method method = type.getMethod((String) name[0], String.class);
                                    ReflectionCache.methodCache.put(750495215, method);
                                    resolved = method;
                                }
                                propertyValue = ((Method) resolved).invoke(null, args);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            // Process.myTid() >> 22 is 0 for any thread id below 4,194,304, so the
                            // decoded string then has length 1.
                            int expectedLength = 1 - (android.os.Process.myTid() >> 22);
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Object[] expected;
                            decodeCharTable(expectedLength, "",
                                    (byte) (-1 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                                    expected = new Object[1]);
                            // If the lookup returned null, this call throws NullPointerException.
                            // The catch (Exception) below turns that into matches = false instead
                            // of an error.
                            matches = propertyValue.equals((String) expected[0]);
                            break check;
                        }
                        Object[] propertyName;
                        decodeCharTable(27 - TextUtils.indexOf("", '0'),
                                "",
                                (byte) (11 - TextUtils.lastIndexOf("", '0')), propertyName = new Object[1]);
                        String property = (String) propertyName[0];
                        long numeric;
                        try {
                            Object[] args = {property};
                            Object cached = ReflectionCache.methodCache.get(2028288649);
                            Object resolved;
                            if (cached != null) {
                                resolved = cached;
                            } else {
                                char classKey = (char) (64511 + (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class type = (Class) ReflectionCache.resolveClass(classKey,
                                        1455 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                        18 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                byte from = (byte) 0;
                                byte to = (byte) from;
                                Object[] name;
                                decodeByteTable(from, to, (byte) to, name = new Object[1]);
                                Method method = type.getMethod((String) name[0], String.class);
                                ReflectionCache.methodCache.put(2028288649, method);
                                resolved = method;
                            }
                            // Cached under 2028288649, this is a static String-to-Long method.
                            // Unboxing a null return throws, and the catch below turns that into
                            // matches = false.
                            numeric = (Long) ((Method) resolved).invoke(null, args);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        // The constants and mask products below feed only the following
                        // comparison. Products such as -235778547 * -1560599176 are evaluated in
                        // int arithmetic and wrap on overflow.
                        long constant = -10678211;
                        long operandValue = numeric;
                        int high = highOperand;
                        int low = lowOperand;
                        int maskC = -235778547 * -1560599176;
                        int maskD = 235778547 * -462399066;
                        int lowCopy = lowOperand;
                        int maskE = 880231411 * -1568779625;
                        int maskF = -880231411 * 1202307072;
                        long combined;
                        // Obfuscated comparison of the looked-up value against 1
                        if (((int) ((combined = -183 * constant + 185 * operandValue + -368 * (operandValue | constant ^ -1)
                                + 184 * (constant | operandValue ^ -1 | (long) high ^ -1)
                                + 184 * ((constant ^ -1 | operandValue ^ -1) ^ -1 | ((long) high ^ -1 | constant) ^ -1
                                        | (constant | operandValue) ^ -1)
                                + 666989616) >> 32) & 50 * maskC + -97 * maskD + 98 * (~(~maskD | ~low) | ~(~maskD | maskC))
                                + -49 * (~maskD | ~(~maskC | ~low) | ~(maskC | low)) + 49 * (~(~maskD | low) | ~(maskC | maskD))
                                | (int) combined & -949 * maskE + -949 * maskF + 1900 * (~(~maskF | ~lowCopy) | ~(~maskE | lowCopy))
                                + -950 * (~(~lowCopy | maskE) | ~(maskF | lowCopy))
                                + 950 * (~(~lowCopy | maskF) | ~(maskE | lowCopy))) != 1) {
                            matches = false;
                            break check;
                        }
                    } catch (Exception thrown) {
                        // Any Exception in either branch, whether a lookup failure, a null value
                        // or a cast error, counts as no match. An Error thrown by a lookup is not
                        // an Exception and propagates instead.
                        matches = false;
                        break check;
                    }
                    // Reached only above API level 33 when the comparison holds. The
                    // API-33-or-lower branch leaves through break check with its equals result.
                    matches = true;
                    int padding = 2 % 2;
                }
                if (matches) {
                    // Flipping with 0xa changes value, for example 5 becomes 15. Slot 1 therefore
                    // differs from value, and the call gets 16 as its second argument.
                    int flipped = value ^ 0xa;
                    Object[] response = new Object[4];
                    response[0] = new int[1];
                    response[1] = new int[1];
                    response[3] = new int[1];
                    Object[] responseSlots = response;
                    ((int[]) response[0])[0] = value;
                    ((int[]) responseSlots[1])[0] = flipped;
                    responseSlots[2] = null;
                    int maskA = 554711087;
                    int maskB = -467887145;
                    int input = operand;
                    int mixed = -112 * maskA + -112 * maskB + 226 * (maskA | ~(~maskB | ~input))
                            + -113 * (~(~maskA | maskB) | ~(~maskA | input) | ~(~maskB | ~input | maskA))
                            + 113 * ~(~maskB | input);
                    int computed;
                    try {
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        args[1] = 16;
                        args[0] = key;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object resolved;
                        if (cached != null) {
                            resolved = cached;
                        } else {
                            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class type = (Class) ReflectionCache.resolveClass((char) (fraction > 0.0F ? 1
                                    : fraction == 0.0F ? 0 : -1),
                                    1843 + (ViewConfiguration.getTapTimeout() >> 16),
                                    19 - (byte) KeyEvent.getModifierMetaStateMask());
                            byte length = (byte) byteTable.length;
                            Object[] name;
                            decodeByteTable((byte) 0, length, (byte) (length - 4), name = new Object[1]);
                            Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            resolved = method;
                        }
                        computed = (Integer) ((Method) resolved).invoke(null, args);
                    } catch (Throwable thrown) {
                        error = thrown;
                        break failed;
                    }
                    ((int[]) responseSlots[3])[0] = computed;
                    int step = stateCounter + 119;
                    stateIndex = step % 128;
                    if (step % 2 != 0) {
                        try {
                            int quotient = 55 / 0;
                            return response;
                        } catch (Throwable thrown) {
                            throw thrown;
                        }
                    }
                    return response;
                }
                // No earlier check returned, so this result keeps value in slot 1 and passes 0 as
                // the second argument.
                Object[] fallback = new Object[4];
                fallback[0] = new int[1];
                fallback[1] = new int[1];
                fallback[3] = new int[1];
                Object[] fallbackSlots = fallback;
                ((int[]) fallback[0])[0] = value;
                ((int[]) fallbackSlots[1])[0] = value;
                fallbackSlots[2] = null;
                int maskA = 612149589;
                int maskB = -525325647;
                int input = operand;
                int mixed = -574 * maskA + -574 * maskB + 1150 * (~(~maskA | ~input) | ~(~maskB | input))
                        + -575 * (~(~maskB | input) | ~(~input | maskB)) + 575 * (~(~maskA | input) | ~(~input | maskA));
                int computed;
                try {
                    Object[] args = new Object[3];
                    args[2] = mixed;
                    args[1] = 0;
                    args[0] = key;
                    Object cached = ReflectionCache.methodCache.get(-92680163);
                    Object resolved;
                    if (cached != null) {
                        resolved = cached;
                    } else {
                        char classKey = (char) Drawable.resolveOpacity(0, 0);
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class type = (Class) ReflectionCache.resolveClass(classKey,
                                1843
                                - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                20 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                        byte length = (byte) byteTable.length;
                        Object[] name;
                        decodeByteTable((byte) 0, length, (byte) (length - 4), name = new Object[1]);
                        Method method = type.getMethod((String) name[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, method);
                        resolved = method;
                    }
                    computed = (Integer) ((Method) resolved).invoke(null, args);
                } catch (Throwable thrown) {
                    error = thrown;
                    break failed;
                }
                ((int[]) fallbackSlots[3])[0] = computed;
                return fallback;
            }
            // Every break failed stores the throwable from a reflective call in error. As
            // elsewhere, the wrapped cause is rethrown when there is one.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable throwable) {
            // rethrow lets checked throwables leave this method even though it declares none. It
            // never returns normally, and the throw keyword only satisfies the compiler.
            throw rethrow(throwable);
        }
    }

    /**
     * Called once from the static initializer. It must run before decodeCharTable reads charTable
     * and charSeed.
     */
    static void initCharTable() {
        charTable = new char[]{};
        charSeed = '\u52e6';
    }

    /**
     * Called from the static initializer before any name lookup reads byteTable or its length.
     */
    static void initByteTable() {
        byteTable = new byte[]{};
        byteTableOffset = 111;
    }

    /**
     * Called first in the static initializer because decryptString and decodeCharTable read
     * pTable[0] when resolving method names.
     */
    static void initPTable() {
        pTable = new byte[]{};
        pTableOffset = 119;
    }

    /**
     * Decodes an obfuscated string and stores the result in {@code out[0]}.
     */
    private static void decryptString(String encoded, int offset, Object[] out) {
        try {
            Object source = encoded;
            Object[] output = out;
            int i = 2 % 2;
            int next = guardA + 53;
            guardB = next % 128;
            if (next % 2 == 0) {}
            // A null input leaves source null, so StreamCipherState.prepare receives a null array.
            switch (source != null ? 7 : 62) {
                case 7:
                    source = ((String) source).toCharArray();
                    break;
                default:
                    break;
            }
            char[] chars = (char[]) source;
            int shift = offset;
            StreamCipherState state = new StreamCipherState();
            // prepare gets cipherKey XORed with a fixed constant, the input chars and the shift.
            // The first four slots of the returned buffer serve as a key block, and decoding
            // starts at index 4.
            char[] buffer = StreamCipherState.prepare(cipherKey ^ 0x28fcb50c7cf4d4cbL, chars, shift);
            state.position = 4;
            while (state.position < buffer.length) {
                // sourcePosition is the index of the char being decoded within the output string,
                // since output index 0 sits at buffer index 4.
                state.sourcePosition = state.position - 4;
                int position = state.position;
                // Each char is XORed with one of the four key-block chars chosen by position % 4.
                // For example, position 6 uses buffer[2].
                long mixedChar = buffer[state.position] ^ buffer[state.position % 4];
                long sourcePosition = state.sourcePosition;
                long key = cipherKey;
                Throwable error;
                failed: {
                    char decoded;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = sourcePosition;
                        args[0] = mixedChar;
                        // The per-character transform is a static (long, long, long) method
                        // returning a Character, cached under -255104783. It receives the XORed
                        // char, the output index and cipherKey.
                        Object cached = ReflectionCache.methodCache.get(-255104783);
                        Object resolved;
                        if (cached != null) {
                            resolved = cached;
                        } else {
                            Class type = (Class) ReflectionCache.resolveClass((char) (64683 - TextUtils.getTrimmedLength("")),
                                    1586 + (ViewConfiguration.getPressedStateDuration() >> 16), 19 + Color.red(0));
                            byte first = (byte) pTable[0];
                            Object[] name;
                            decodePTable(first, (byte) (first + 3), (byte) pTable[0], name = new Object[1]);
                            Method method = type.getMethod((String) name[0], long.class, long.class, long.class);
                            ReflectionCache.methodCache.put(-255104783, method);
                            resolved = method;
                        }
                        decoded = (Character) ((Method) resolved).invoke(null, args);
                    } catch (Throwable thrown) {
                        error = thrown;
                        break failed;
                    }
                    // The decoded char overwrites the buffer in place; later positions still read
                    // only the untouched key block at indices 0 to 3.
                    buffer[position] = decoded;
                    // The loop body never changes state.position itself. It moves forward only if
                    // this cached two-argument call, which receives state twice, updates it.
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object cached = ReflectionCache.methodCache.get(1413830415);
                        Object resolved;
                        if (cached != null) {
                            resolved = cached;
                        } else {
                            Class type = (Class) ReflectionCache.resolveClass((char) (android.os.Process.myPid() >> 22),
                                    1863 - KeyEvent.normalizeMetaState(0), 19 + Color.blue(0));
                            byte first = (byte) pTable[0];
                            Object[] name;
                            decodePTable(first, (byte) (first + 1), (byte) pTable[0], name = new Object[1]);
                            Method method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(1413830415, method);
                            resolved = method;
                        }
                        ((Method) resolved).invoke(null, args);
                        // A successful step skips the error handling below, so the rethrow after
                        // the failed block runs only when a call threw.
                        continue;
                    } catch (Throwable thrown) {
                        error = thrown;
                    }
                }
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
            // Drops the four key-block chars, so a nine-element buffer yields a five-character
            // string.
            String result = new String(buffer, 4, buffer.length - 4);
            int after = guardA + 37;
            guardB = after % 128;
            // Parity of guardA + 37 picks the arm; the default arm stores the string in output[0].
            switch (after % 2 == 0 ? 0 : 1) {
                case 0:
                    try {
                        ((Object) null).hashCode();
                        output[0] = result;
                        return;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    output[0] = result;
                    return;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static void decodeByteTable(short count, byte seed, byte offset, Object[] out) {
        // The first byte emitted is seed + 97, and each later byte subtracts the next table entry
        // from the previous one.
        int value = seed;
        Object[] output = out;
        int index = 0;
        // The output holds 4 * count + 1 bytes. With count 0, as every call site in this class
        // passes, it holds a single byte and the table is never read.
        int size = 4 * count;
        size++;
        // The walk starts at table index 4 - 2 * offset; a negative start makes the first table
        // read throw ArrayIndexOutOfBoundsException.
        int position = 4 - 2 * offset;
        value += 97;
        byte[] table = byteTable;
        byte[] bytes = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            previous = size;
            delta = position;
            emit = 0;
        } else {
            emit = 1;
        }
        // Alternates between two steps. The emit step stores value and reads the next difference,
        // and the other step advances position and subtracts that difference. The loop ends once
        // the last index is written.
        while (true) {
            if (emit != 0) {
                bytes[index] = (byte) value;
                if (index == size) {
                    // The String(bytes, 0) constructor uses 0 as the high byte, so each byte
                    // becomes a char from 0 to 255.
                    output[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                index++;
                delta = table[position];
                emit = 0;
                continue;
            }
            position++;
            value = previous + -delta;
            emit = 1;
        }
    }

    private static void decodeCharTable(int length, String encoded, byte shift, Object[] out) {
        try {
            Object source = encoded;
            Object[] output = out;
            int i = 2 % 2;
            // A null input leaves chars null, and later reads from it then throw
            // NullPointerException.
            if (source != null) {
                int next = guardB + 79;
                guardA = next % 128;
                if (next % 2 != 0) {}
                source = ((String) source).toCharArray();
            }
            char[] chars = (char[]) source;
            int size = length;
            char[] input = chars;
            byte delta = shift;
            CipherState state = new CipherState();
            // When charTable is present, each entry is first mapped through the cached
            // int-to-Character function (key 162923692). The mapped array, not charTable itself,
            // becomes the lookup grid.
            char[] table = charTable;
            Throwable error;
            failed: {
                if (table != null) {
                    int next = guardA + 105;
                    guardB = next % 128;
                    char[] sourceTable;
                    int tableLength;
                    char[] decodedTable;
                    int index;
                    if (next % 2 == 0) {
                        sourceTable = table;
                        tableLength = sourceTable.length;
                        decodedTable = new char[tableLength];
                        index = 1;
                    } else {
                        sourceTable = table;
                        tableLength = sourceTable.length;
                        decodedTable = new char[tableLength];
                        index = 0;
                    }
                    int padding = 2 % 2;
                    while (true) {
                        switch (index < tableLength ? 18 : 62) {
                            case 62:
                                {
                                    // The mapped grid replaces table here and is later read
                                    // through lookup in the pair substitution.
                                    table = decodedTable;
                                    int step = guardA + 23;
                                    guardB = step % 128;
                                    if (step % 2 == 0) {}
                                    int filler = 2 % 2;
                                    break;
                                }
                            default:
                                {
                                    char[] sink = decodedTable;
                                    int slot = index;
                                    char c = sourceTable[index];
                                    char decodedChar;
                                    try {
                                        Object[] args = {(int) c};
                                        Object cached = ReflectionCache.methodCache.get(162923692);
                                        Object resolved;
                                        if (cached != null) {
                                            resolved = cached;
                                        } else {
                                            Method method = ((Class) ReflectionCache.resolveClass(
                                                    (char) (58211 + Drawable.resolveOpacity(0, 0)),
                                                    840 + TextUtils.indexOf("", "", 0, 0),
                                                    16 + TextUtils.getOffsetBefore("", 0))).getMethod("", int.class);
                                            ReflectionCache.methodCache.put(162923692, method);
                                            resolved = method;
                                        }
                                        decodedChar = (Character) ((Method) resolved).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        error = thrown;
                                        break failed;
                                    }
                                    sink[slot] = decodedChar;
                                    index++;
                                    continue;
                                }
                        }
                        break;
                    }
                }
                char[] lookup = table;
                int count = size;
                // The grid width comes from charSeed through the same cached char function. Grid
                // indices are then row * width + column, so width 5, row 2 and column 3 address
                // entry 13.
                char seedChar = charSeed;
                char decodedSeed;
                try {
                    Object[] args = {(int) seedChar};
                    Object cached = ReflectionCache.methodCache.get(162923692);
                    Object resolved;
                    if (cached != null) {
                        resolved = cached;
                    } else {
                        char classKey = (char) (58211 + (android.os.Process.getThreadPriority(0) + 20 >> 6));
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        float pointLength = PointF.length(0.0F, 0.0F);
                        Method method = ((Class) ReflectionCache.resolveClass(classKey,
                                841 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                16 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1))).getMethod("", int.class);
                        ReflectionCache.methodCache.put(162923692, method);
                        resolved = method;
                    }
                    decodedSeed = (Character) ((Method) resolved).invoke(null, args);
                } catch (Throwable thrown) {
                    error = thrown;
                    break failed;
                }
                // Width of the character grid used for the pair substitution
                char width = decodedSeed;
                byte subtract = delta;
                char[] sourceChars = input;
                char[] result = new char[count];
                // An odd length leaves one char without a partner. It is handled alone so that the
                // pair loop only sees whole pairs.
                if (count % 2 != 0) {
                    int step = guardB + 111;
                    guardA = step % 128;
                    if (step % 2 != 0) {
                        count += 6;
                        result[count] = (char) (sourceChars[count] / subtract);
                    } else {
                        // In this arm the last char is shifted down by the shift byte on its own
                        // and count becomes even. For example, length 5 handles index 4 here and
                        // pairs 0-1 and 2-3 below.
                        count--;
                        result[count] = (char) (sourceChars[count] - subtract);
                    }
                    int filler = 2 % 2;
                }
                // Fewer than two remaining chars means no pairs, so for length 1 only the
                // single-char step above contributes.
                if (count > 1) {
                    state.position = 0;
                    while (state.position < count) {
                        state.firstChar = sourceChars[state.position];
                        state.secondChar = sourceChars[state.position + 1];
                        // A pair of identical chars is not substituted; each is just shifted down
                        // by the shift byte.
                        if (state.firstChar == state.secondChar) {
                            result[state.position] = (char) (state.firstChar - subtract);
                            result[state.position + 1] = (char) (state.secondChar - subtract);
                            int step = guardA + 79;
                            guardB = step % 128;
                            if (step % 2 == 0) {}
                            int filler = 2 % 2;
                        } else {
                            int code;
                            try {
                                // The 13-argument call receives state and width several times. The
                                // row and column fields of state are read right after it, and no
                                // shown code sets them, so this call fills them and returns a
                                // code.
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) width;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) width;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) width;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) width;
                                args[1] = state;
                                args[0] = state;
                                Object cached = ReflectionCache.methodCache.get(1649662992);
                                Object resolved;
                                if (cached != null) {
                                    resolved = cached;
                                } else {
                                    float minVolume = AudioTrack.getMinVolume();
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Class type = (Class) ReflectionCache.resolveClass(
                                            (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                            1287 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                            27 + TextUtils.indexOf("", "", 0, 0));
                                    byte first = (byte) pTable[0];
                                    byte seedByte = (byte) first;
                                    Object[] name;
                                    decodePTable(first, seedByte, (byte) seedByte, name = new Object[1]);
                                    Method method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(1649662992, method);
                                    resolved = method;
                                }
                                code = (Integer) ((Method) resolved).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break failed;
                            }
                            // A code equal to secondColumn selects the default arm, which gets the
                            // first grid index from a second cached call (key 2123651890). Other
                            // codes use the row and column rules directly.
                            switch (code == state.secondColumn ? 27 : 28) {
                                case 28:
                                    {
                                        // For two chars in the same row, both columns move one
                                        // step left with wraparound. With width 5, column 0
                                        // becomes (0 + 5 - 1) % 5 = 4.
                                        if (state.firstRow == state.secondRow) {
                                            int step = guardB + 95;
                                            guardA = step % 128;
                                            if (step % 2 != 0) {}
                                            state.firstColumn = (state.firstColumn + width - 1) % width;
                                            state.secondColumn = (state.secondColumn + width - 1) % width;
                                            int firstIndex = state.firstRow * width + state.firstColumn;
                                            int secondIndex = state.secondRow * width + state.secondColumn;
                                            result[state.position] = lookup[firstIndex];
                                            result[state.position + 1] = lookup[secondIndex];
                                            break;
                                        }
                                        // For different rows, the pair swaps columns. The first
                                        // char takes its own row with the second's column, and the
                                        // second takes its own row with the first's column.
                                        int firstIndex = state.firstRow * width + state.secondColumn;
                                        int secondIndex = state.secondRow * width + state.firstColumn;
                                        result[state.position] = lookup[firstIndex];
                                        result[state.position + 1] = lookup[secondIndex];
                                        break;
                                    }
                                default:
                                    {
                                        int mapped;
                                        try {
                                            Object[] args = new Object[11];
                                            args[10] = state;
                                            args[9] = (int) width;
                                            args[8] = state;
                                            args[7] = (int) width;
                                            args[6] = (int) width;
                                            args[5] = state;
                                            args[4] = state;
                                            args[3] = (int) width;
                                            args[2] = (int) width;
                                            args[1] = state;
                                            args[0] = state;
                                            Object cached = ReflectionCache.methodCache.get(2123651890);
                                            Object resolved;
                                            if (cached != null) {
                                                resolved = cached;
                                            } else {
                                                Class type = (Class) ReflectionCache.resolveClass(
                                                        (char) Gravity.getAbsoluteGravity(0, 0),
                                                        1006 - Gravity.getAbsoluteGravity(0, 0),
                                                        15 - View.MeasureSpec.getSize(0));
                                                byte first = (byte) pTable[0];
                                                Object[] name;
                                                decodePTable(first, (byte) (first | 0x39), (byte) pTable[0], name = new Object[1]);
                                                Method method = type.getMethod((String) name[0], Object.class,
                                                        Object.class, int.class, int.class, Object.class, Object.class,
                                                        int.class, int.class, Object.class, int.class, Object.class);
                                                ReflectionCache.methodCache.put(2123651890, method);
                                                resolved = method;
                                            }
                                            mapped = (Integer) ((Method) resolved).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            error = thrown;
                                            break failed;
                                        }
                                        int firstIndex = mapped;
                                        // Only the first index comes from the cached call; the
                                        // second is still secondRow * width + secondColumn.
                                        int secondIndex = state.secondRow * width + state.secondColumn;
                                        result[state.position] = lookup[firstIndex];
                                        result[state.position + 1] = lookup[secondIndex];
                                        break;
                                    }
                            }
                        }
                        // Moves to the next pair; count is even here, so position + 1 stays within
                        // the input for every pair.
                        state.position += 2;
                    }
                }
                int index = 0;
                while (true) {
                    switch (index < result.length ? 1 : 65) {
                        case 65:
                            output[0] = new String(result);
                            return;
                        default:
                            // The final step XORs every output char with 0x359a. For example,
                            // 0x3500 becomes 0x009a.
                            result[index] ^= 0x359a;
                            index++;
                            continue;
                    }
                }
            }
            // Reached only through break failed; the wrapped cause of a reflective failure is
            // rethrown in preference to the wrapper.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static void decodePTable(short start, byte seed, short count, Object[] out) {
        Object[] output = out;
        // The walk starts at table index 4 - 3 * start, and the first emitted byte is 122 - seed.
        int position = 4 - 3 * start;
        int index = 0;
        byte[] table = pTable;
        int value = 122 - seed;
        // The output holds 3 * count + 1 bytes, and its last index, 3 * count, ends the loop.
        int size = 3 * count;
        size++;
        byte[] bytes = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            previous = position;
            delta = size;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                bytes[index] = (byte) value;
                if (index == size) {
                    output[0] = new String(bytes, 0);
                    return;
                }
                // Unlike decodeByteTable, this walk moves position before reading and adds each
                // difference instead of subtracting it.
                position++;
                previous = value;
                delta = table[position];
                index++;
                emit = 0;
                continue;
            }
            value = previous + delta;
            emit = 1;
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, this cast is unchecked at run time, so the original throwable is
        // thrown unchanged whatever its type.
        throw (T) thrown;
    }
}
