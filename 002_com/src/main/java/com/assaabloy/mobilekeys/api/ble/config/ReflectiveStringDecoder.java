/*
 * Runs a fixed sequence of reflective probes against a context and packs the outcome into a
 * four-slot array, where slot 1 differs from the input only when one of two probes fires. Class,
 * method and field names come from decryptString, decodeMethodName and decodeMemberName, which
 * read the static tables assigned in the static initializer, so that initializer must finish
 * before any decoding. Every Method found reflectively is stored in ReflectionRegistry.methodCache
 * under a fixed int key, so later calls and later branches skip the lookup. Any failure, checked
 * or not, leaves unwrapped through sneakyThrow.
 */
package com.assaabloy.mobilekeys.api.ble.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionRegistry;
import com.strings.cipher.CipherState;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Runs reflective checks on a context and reports their outcome in result arrays.
 * Names of the classes, methods and fields it reaches are decoded at runtime.
 */
public class ReflectiveStringDecoder {
    /**
     * Before each use, decryptString maps this grid char by char through a reflective char
     * function, and every row * width + column index used there must fall inside the mapped grid.
     */
    private static char[] encodedGrid;
    /**
     * Raw row width of the grid; decryptString passes it through the same reflective char function
     * as the grid, so this char is never used directly as the width.
     */
    private static char encodedGridWidth;
    /**
     * branchCounter and branchSeed are rewritten modulo 128 as probeValues runs; each update reads
     * one of them and writes the other, so their values depend on which branches earlier calls
     * took.
     */
    private static int branchCounter;
    private static int branchSeed;
    /**
     * Delta table read by decodeMethodName: each entry is subtracted from the previous output byte
     * to give the next one.
     */
    private static byte[] memberNameBytes;
    private static int memberNameKey;
    /**
     * decodeCounter and decodeSeed do inside decryptString what branchCounter and branchSeed do in
     * probeValues, each step stored modulo 128.
     */
    private static int decodeCounter;
    private static int decodeSeed;
    /**
     * Delta table read by decodeMemberName: each entry is added to the previous output byte to
     * give the next one.
     */
    private static byte[] signatureNameBytes;
    private static int signatureNameKey;

    static {
        // The two init methods assign the delta tables the name decoders read, so they have to run
        // here, before probeValues can reach any decoding call.
        initSignatureNameBytes();
        decodeCounter = 0;
        decodeSeed = 1;
        initMemberNameBytes();
        branchCounter = 0;
        branchSeed = 1;
        encodedGrid = new char[]{};
        encodedGridWidth = '\u52e6';
    }

    /**
     * Result layout: [0] int[]{input}, [1] int[]{input or an altered input}, [2] null, [3] int[]{check value}.
     */
    public static Object[] probeValues(Context context, int input, int selector) {
        // The probes run in a fixed order and the first that decides returns: a null context, bit
        // 2 of an int field reached from the context, Set membership together with SDK level 30,
        // then a comparison chosen by SDK level. The middle argument passed to the three-int
        // method is 16 exactly in the two outcomes whose slot 1 is altered, and 0 in the other
        // four.
        try {
            int mixInput = input;
            int unusedRemainder = 2 % 2;
            int entryCounter = branchSeed + 23;
            branchCounter = entryCounter % 128;
            if (entryCounter % 2 != 0) {
                // always throws a NullPointerException
                int length = ((Object[]) null).length;
            }
            // A null context can't be handed to the reflective getter below, so this returns at
            // once with slot 1 equal to the input; slot 3 still comes from the shared three-int
            // method with a middle argument of 0.
            if (context == null) {
                Object[] result = new Object[4];
                result[0] = new int[1];
                result[1] = new int[1];
                result[3] = new int[1];
                ((int[]) result[0])[0] = input;
                ((int[]) result[1])[0] = input;
                result[2] = null;
                int x = 409195758;
                int y = -322371816;
                int z = mixInput;
                // The third argument is built from two fixed constants and the input z through
                // AND, OR and NOT terms with integer multipliers; int arithmetic wraps on
                // overflow, so the sum is defined for every input. Each later branch uses its own
                // constants and coefficients in the same pattern.
                int mixed = -1529 * x + -764 * y + 765 * (~(~x | ~y | ~z) | ~(~x | y | z) | ~(~y | x | z))
                        + 1530 * (~(~x | ~y) | ~(~x | ~z)) + 765 * (~(~x | z) | ~(~y | ~z | x));
                int checkValue;
                try {
                    // Arguments go in the order selector, middle flag, mixed value, matching the
                    // int, int, int parameter list looked up below.
                    Object[] args = new Object[3];
                    args[2] = mixed;
                    args[1] = 0;
                    args[0] = selector;
                    // Key -92680163 is shared by all six calls to this three-int method, so
                    // whichever branch misses first loads the class and decodes the name, and
                    // every later call in any branch reuses the stored Method.
                    Object cached = ReflectionRegistry.methodCache.get(-92680163);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        // On a miss the owner class comes from ReflectionRegistry.loadClass, whose
                        // three arguments are built from platform values folded through
                        // signum-style comparisons and right shifts; the method name comes from
                        // decodeMethodName.
                        Class owner = (Class) ReflectionRegistry.loadClass((char) (1
                                - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                                1843 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                20 + Drawable.resolveOpacity(0, 0));
                        Object[] nameHolder = new Object[1];
                        decodeMethodName((byte) 0, (byte) 0, (byte) 0, nameHolder);
                        Method method = owner.getMethod((String) nameHolder[0], int.class, int.class, int.class);
                        ReflectionRegistry.methodCache.put(-92680163, method);
                        target = method;
                    }
                    // invoke gets a null receiver, so the looked-up method has to be static; its
                    // Integer result is unboxed into checkValue.
                    checkValue = (Integer) ((Method) target).invoke(null, args);
                } catch (Throwable t) {
                    // Method.invoke wraps whatever the called method throws in
                    // InvocationTargetException, so rethrowing getCause surfaces that original
                    // exception, and a Throwable without a cause is rethrown as is. Every
                    // reflective try block in this class uses this pattern.
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                ((int[]) result[3])[0] = checkValue;
                return result;
            }

            Object contextValue;
            try {
                Object[] classHolder = new Object[1];
                // Decrypts a class name and then the name of a zero-argument method on that class,
                // and calls the method on context; its return value is the object whose int field
                // is tested below. intern yields the canonical copy of each decrypted name.
                decryptString((byte) (82 - (ViewConfiguration.getScrollBarSize() >> 8)),
                        "",
                        23 - (ViewConfiguration.getLongPressTimeout() >> 16), classHolder);
                Class contextClass = Class.forName(((String) classHolder[0]).intern());
                long uptimeMillis = SystemClock.uptimeMillis();
                Object[] getterHolder = new Object[1];
                decryptString((byte) (105 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                        "",
                        18 + (ViewConfiguration.getScrollBarFadeDuration() >> 16), getterHolder);
                contextValue = contextClass.getMethod(((String) getterHolder[0]).intern(), (Class[]) null)
                        .invoke(context, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            // A second decrypted class name gives the type whose public field is read from
            // contextValue; getField finds public fields only, and getInt throws if contextValue
            // isn't an instance of that class or the field can't widen to int.
            Object[] valueClassHolder = new Object[1];
            decryptString((byte) (14 - Color.red(0)),
                    "",
                    34 + TextUtils.getOffsetBefore("", 0), valueClassHolder);
            Class valueClass = Class.forName(((String) valueClassHolder[0]).intern());
            byte fieldOffset = (byte) (70 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Object[] fieldHolder = new Object[1];
            decryptString(fieldOffset, "",
                    4 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                    fieldHolder);
            boolean flagBitSet;
            // Only bit 2 of the field is tested and the other bits have no effect: a value of 6
            // (binary 110) sets the flag, and 5 (binary 101) does not.
            if ((valueClass.getField(((String) fieldHolder[0]).intern()).getInt(contextValue) & 2) != 0) {
                flagBitSet = true;
            } else {
                flagBitSet = false;
                // Counter updates like this only rewrite branchSeed or branchCounter modulo 128;
                // neither parity arm changes flagBitSet.
                int flagCounter = branchCounter + 19;
                branchSeed = flagCounter % 128;
                if (flagCounter % 2 == 0) {
                    int unusedQuotient = 3 / 2;
                } else {
                    int unusedFlagRemainder = 2 % 2;
                }
            }
            Object[] flagResult;
            if (flagBitSet) {
                // XOR with 1 flips the lowest bit, so altered always differs from input: 8 becomes
                // 9 and 9 becomes 8.
                int altered = input ^ 1;
                flagResult = new Object[4];
                flagResult[0] = new int[1];
                flagResult[1] = new int[1];
                flagResult[3] = new int[1];
                ((int[]) flagResult[0])[0] = input;
                ((int[]) flagResult[1])[0] = altered;
                flagResult[2] = null;
                int x = 412704654;
                int y = -325880712;
                int z = mixInput;
                int mixed = 503 * x + 503 * y + -502 * (x | y)
                        + -502 * (~(~x | ~y) | ~(~x | ~z) | ~(x | y | z))
                        + 502 * (~(~x | ~z | y) | ~(x | y | z));
                int checkValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = mixed;
                    // This branch passes 16 as the middle argument, as does the matched branch
                    // further down; the unaltered outcomes pass 0.
                    args[1] = 16;
                    args[0] = selector;
                    Object cached = ReflectionRegistry.methodCache.get(-92680163);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Class owner = (Class) ReflectionRegistry.loadClass((char) (android.os.Process.myPid()
                                >> 22), 1843 + (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                20 - (ViewConfiguration.getTapTimeout() >> 16));
                        Object[] nameHolder = new Object[1];
                        decodeMethodName((byte) 0, (byte) 0, (byte) 0, nameHolder);
                        Method method = owner.getMethod((String) nameHolder[0], int.class, int.class, int.class);
                        ReflectionRegistry.methodCache.put(-92680163, method);
                        target = method;
                    }
                    checkValue = (Integer) ((Method) target).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                ((int[]) flagResult[3])[0] = checkValue;
            } else {
                // With the flag unset this result is built only to drive the test below and is
                // then dropped, because the remaining probes build their own results; its
                // three-int call still runs.
                flagResult = new Object[4];
                flagResult[0] = new int[1];
                flagResult[1] = new int[1];
                flagResult[3] = new int[1];
                ((int[]) flagResult[0])[0] = input;
                ((int[]) flagResult[1])[0] = input;
                flagResult[2] = null;
                int x = 731491736;
                int y = -644667794;
                int z = mixInput;
                int mixed = 595 * x + -1187 * y + -1188 * (~(~x | y) | ~(~z | y))
                        + 594 * (~(~x | y) | ~(~y | z) | ~(~z | x))
                        + 594 * (~(~y | ~z) | ~(~y | x) | ~(~z | x));
                int checkValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = mixed;
                    args[1] = 0;
                    args[0] = selector;
                    Object cached = ReflectionRegistry.methodCache.get(-92680163);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        char ownerKey = (char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                        int ownerStart = 1843 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                        float maxVolume = AudioTrack.getMaxVolume();
                        Class owner = (Class) ReflectionRegistry.loadClass(ownerKey, ownerStart,
                                19 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                        Object[] nameHolder = new Object[1];
                        decodeMethodName((byte) 0, (byte) 0, (byte) 0, nameHolder);
                        Method method = owner.getMethod((String) nameHolder[0], int.class, int.class, int.class);
                        ReflectionRegistry.methodCache.put(-92680163, method);
                        target = method;
                    }
                    checkValue = (Integer) ((Method) target).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                ((int[]) flagResult[3])[0] = checkValue;
            }
            // Slot 1 holds input ^ 1 only when the flag was set, so this returns exactly the
            // flagged outcome, and an unflagged pass goes on to the remaining probes.
            if (((int[]) flagResult[1])[0] != input) {
                return flagResult;
            }

            // Calls a cached static no-argument method (key -1309175216) and casts its result to
            // Set, so any other return type fails here with ClassCastException.
            Set set;
            try {
                Object cached = ReflectionRegistry.methodCache.get(-1309175216);
                Object target;
                if (cached != null) {
                    target = cached;
                } else {
                    Class owner = (Class) ReflectionRegistry.loadClass((char) (ViewConfiguration.getKeyRepeatDelay()
                            >> 16), 1530 - View.combineMeasuredStates(0, 0), 18 + Color.argb(0, 0, 0, 0));
                    Object[] nameHolder = new Object[1];
                    decodeMethodName((byte) 0, (byte) 0, (byte) 0, nameHolder);
                    Method method = owner.getMethod((String) nameHolder[0], (Class[]) null);
                    ReflectionRegistry.methodCache.put(-1309175216, method);
                    target = method;
                }
                set = (Set) ((Method) target).invoke(null, (Object[]) null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            // Reads a static field from each of two decoded owner classes and asks whether the Set
            // holds its value; the second field is read only when the first value is absent, so
            // listed is true if either value is present.
            char firstKey = (char) Color.blue(0);
            long threadTime = SystemClock.currentThreadTimeMillis();
            Class firstOwner = (Class) ReflectionRegistry.loadClass(firstKey,
                    1531 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                    18 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
            Object[] firstNameHolder = new Object[1];
            decodeMethodName((byte) 0, (byte) 0, (byte) memberNameBytes[0], firstNameHolder);
            boolean listed = set.contains(firstOwner.getField((String) firstNameHolder[0]).get(null));
            if (!listed) {
                char secondKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                int secondStart = 1530 + Color.argb(0, 0, 0, 0);
                float minVolume = AudioTrack.getMinVolume();
                Class secondOwner = (Class) ReflectionRegistry.loadClass(secondKey, secondStart,
                        18 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                Object[] secondNameHolder = new Object[1];
                decodeMethodName((byte) 0, (byte) 0, (byte) 0, secondNameHolder);
                listed = set.contains(secondOwner.getField((String) secondNameHolder[0]).get(null));
            }
            // Set membership decides the result only on SDK level 30; a listed value on any other
            // level lets control fall through to the comparison probe below.
            if (listed && Build.VERSION.SDK_INT == 30) {
                int listedCounter = branchCounter + 101;
                branchSeed = listedCounter % 128;
                if (listedCounter % 2 == 0) {}
                // The listed outcome keeps slot 1 equal to the input and passes a middle argument
                // of 0, so slot 1 alone can't tell it apart from the default outcome.
                Object[] listedResult = new Object[4];
                listedResult[0] = new int[1];
                listedResult[1] = new int[1];
                listedResult[3] = new int[1];
                ((int[]) listedResult[0])[0] = input;
                ((int[]) listedResult[1])[0] = input;
                listedResult[2] = null;
                int x = 409940342;
                int y = -323116400;
                int z = mixInput;
                int mixed = 477 * x + -475 * y + -476 * (~(~x | y) | ~(~y | x | z))
                        + 952 * ~(~y | x | z) + 476 * ~(~y | ~z | x);
                int checkValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = mixed;
                    args[1] = 0;
                    args[0] = selector;
                    Object cached = ReflectionRegistry.methodCache.get(-92680163);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        char ownerKey = (char) TextUtils.getOffsetAfter("", 0);
                        int ownerStart = 1843 + (ViewConfiguration.getJumpTapTimeout() >> 16);
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class owner = (Class) ReflectionRegistry.loadClass(ownerKey, ownerStart,
                                21 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                        Object[] nameHolder = new Object[1];
                        decodeMethodName((byte) 0, (byte) 0, (byte) 0, nameHolder);
                        Method method = owner.getMethod((String) nameHolder[0], int.class, int.class, int.class);
                        ReflectionRegistry.methodCache.put(-92680163, method);
                        target = method;
                    }
                    checkValue = (Integer) ((Method) target).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                ((int[]) listedResult[3])[0] = checkValue;
                return listedResult;
            }

            boolean matched;
            try {
                // Levels up to 33 compare a value looked up by a decrypted key against a decrypted
                // expected string, while later levels read a long by key and reduce it through a
                // mixed expression. Only Exception is caught, so any Exception in either path
                // counts as no match, while an Error still propagates.
                if (Build.VERSION.SDK_INT <= 33) {
                    Object[] keyHolder = new Object[1];
                    decryptString((byte) (57 + (ViewConfiguration.getLongPressTimeout() >> 16)),
                            "",
                            13 - (ViewConfiguration.getTouchSlop() >> 8), keyHolder);
                    String key = ((String) keyHolder[0]).intern();
                    Object lookedUp;
                    try {
                        Object[] args = {key};
                        // Key 750495215 caches a static method taking one String; equals is then
                        // called on its result, so a null result throws NullPointerException,
                        // which the catch below turns into matched = false.
                        Object cached = ReflectionRegistry.methodCache.get(750495215);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            float pointLength = PointF.length(0.0F, 0.0F);
                            Class owner = (Class) ReflectionRegistry.loadClass((char) (15698
                                    - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)),
                                    1642 - View.combineMeasuredStates(0, 0),
                                    18 + ExpandableListView.getPackedPositionGroup(0L));
                            Object[] nameHolder = new Object[1];
                            decodeMethodName((byte) 0, (byte) 0, (byte) 1, nameHolder);
                            Method method = owner.getMethod((String) nameHolder[0], String.class);
                            ReflectionRegistry.methodCache.put(750495215, method);
                            target = method;
                        }
                        lookedUp = ((Method) target).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    Object[] expectedHolder = new Object[1];
                    decryptString((byte) (63 - (ViewConfiguration.getFadingEdgeLength() >> 16)), "",
                            -TextUtils.indexOf("", '0', 0, 0), expectedHolder);
                    matched = lookedUp.equals(((String) expectedHolder[0]).intern());
                } else {
                    Object[] keyHolder = new Object[1];
                    decryptString((byte) (16777231 + Color.rgb(0, 0, 0)),
                            "",
                            29 + TextUtils.lastIndexOf("", '0', 0, 0), keyHolder);
                    String key = ((String) keyHolder[0]).intern();
                    int outcome;
                    try {
                        Object[] args = {key};
                        // Key 2028288649 caches a different static method that also takes one
                        // String.
                        Object cached = ReflectionRegistry.methodCache.get(2028288649);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            long threadTimeMillis = SystemClock.currentThreadTimeMillis();
                            Class owner = (Class) ReflectionRegistry.loadClass((char) (64512
                                    - (threadTimeMillis < -1L ? -1
                                    : threadTimeMillis == -1L ? 0 : 1)),
                                    1454 + (ViewConfiguration.getEdgeSlop() >> 16),
                                    20 + TextUtils.indexOf("", '0', 0, 0));
                            Object[] nameHolder = new Object[1];
                            decodeMethodName((byte) 0, (byte) 0, (byte) memberNameBytes.length, nameHolder);
                            Method method = owner.getMethod((String) nameHolder[0], String.class);
                            ReflectionRegistry.methodCache.put(2028288649, method);
                            target = method;
                        }
                        // The result is unboxed from Long, so a null return throws
                        // NullPointerException here, which the catch below maps to no match.
                        long reading = (Long) ((Method) target).invoke(null, args);
                        long constant = -591381620;
                        long readingValue = reading;
                        int mixA = mixInput;
                        int mixB = mixInput;
                        // These four masks are products of constants that wrap in int arithmetic;
                        // they feed only the mask expressions in outcome.
                        int maskA1 = 1977655117 * -1628031551;
                        int maskA2 = -1977655117 * 1612393071;
                        int mixC = mixInput;
                        int maskB1 = -352495221 * -569462845;
                        int maskB2 = 352495221 * 2129520676;
                        long combined;
                        // combined is a 64-bit mix of the reading, a constant and the input. Its
                        // high 32 bits and its low 32 bits are each ANDed with a mask expression,
                        // the two results are ORed, and outcome is 47 only when that int equals 1,
                        // otherwise 58.
                        outcome = ((int) ((combined = 165 * constant + -163 * readingValue
                                + -328 * (constant | ((long) mixA ^ -1 | readingValue) ^ -1)
                                + 164 * (constant | mixA) + 164 * ((constant ^ -1 | readingValue ^ -1) ^ -1
                                | (readingValue ^ -1 | mixA) ^ -1
                                | ((long) mixA ^ -1 | constant | readingValue) ^ -1) + 1247693025) >> 32)
                                & -501 * maskA1 + 503 * maskA2
                                + -502 * (~(~maskA2 | mixB) | ~(maskA1 | maskA2)) + -502 * ~(~maskA2 | ~mixB | maskA1)
                                + 502 * (~maskA2 | ~(~maskA1 | mixB)) | (int) combined & -518 * maskB1 + -518 * maskB2
                                + 519 * (maskB2 | ~(~maskB1 | ~mixC))
                                + -519 * (~(~maskB1 | ~mixC | maskB2) | ~(maskB1 | maskB2 | mixC))
                                + 519 * (maskB1 | ~(maskB2 | mixC))) == 1 ? 47 : 58;
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    // Only outcome 47 counts as a match; both arms of the counter test yield true,
                    // so the counter update never changes the result.
                    if (outcome == 47) {
                        int matchCounter = branchSeed + 117;
                        branchCounter = matchCounter % 128;
                        matched = matchCounter % 2 != 0 ? true : true;
                    } else {
                        matched = false;
                    }
                }
            } catch (Exception ex) {
                matched = false;
            }
            if (matched) {
                // XOR with 0xa flips bits 1 and 3: input 5 (0101) becomes 15 (1111) and 15 becomes
                // 5. As in the flagged branch, slot 1 therefore always differs from slot 0.
                int altered = input ^ 0xa;
                Object[] matchResult = new Object[4];
                matchResult[0] = new int[1];
                matchResult[1] = new int[1];
                matchResult[3] = new int[1];
                ((int[]) matchResult[0])[0] = input;
                ((int[]) matchResult[1])[0] = altered;
                matchResult[2] = null;
                int x = 875984393;
                int y = -789160451;
                int z = mixInput;
                int mixed = 253 * x + 253 * y + -252 * (~(~x | ~y) | ~(~y | ~z) | ~(x | y | z))
                        + -252 * (x | y) + 252 * (~(~y | ~z | x) | ~(x | y | z));
                int checkValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = mixed;
                    args[1] = 16;
                    args[0] = selector;
                    Object cached = ReflectionRegistry.methodCache.get(-92680163);
                    Object target;
                    if (cached != null) {
                        target = cached;
                    } else {
                        Class owner = (Class) ReflectionRegistry.loadClass((char) (ViewConfiguration.getMaximumDrawingCacheSize()
                                >> 24), 1843 + Color.argb(0, 0, 0, 0), 20 + (android.os.Process.myPid() >> 22));
                        Object[] nameHolder = new Object[1];
                        decodeMethodName((byte) 0, (byte) 0, (byte) 0, nameHolder);
                        Method method = owner.getMethod((String) nameHolder[0], int.class, int.class, int.class);
                        ReflectionRegistry.methodCache.put(-92680163, method);
                        target = method;
                    }
                    checkValue = (Integer) ((Method) target).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                ((int[]) matchResult[3])[0] = checkValue;
                return matchResult;
            }
            // Default when no probe decided: slot 1 equals the input and the middle argument is 0.
            Object[] result = new Object[4];
            result[0] = new int[1];
            result[1] = new int[1];
            result[3] = new int[1];
            ((int[]) result[0])[0] = input;
            ((int[]) result[1])[0] = input;
            result[2] = null;
            int x = 60672782;
            int y = 26151160;
            int z = mixInput;
            int mixed = -813 * x + 408 * y + -814 * (~(~y | x) | ~(x | z))
                    + 407 * (~(~y | ~z) | ~(~x | y) | ~(x | z))
                    + 407 * (~(~x | y) | ~(~x | z) | ~(y | z));
            int checkValue;
            try {
                Object[] args = new Object[3];
                args[2] = mixed;
                args[1] = 0;
                args[0] = selector;
                Object cached = ReflectionRegistry.methodCache.get(-92680163);
                Object target;
                if (cached != null) {
                    target = cached;
                } else {
                    char ownerKey = (char) Gravity.getAbsoluteGravity(0, 0);
                    int ownerStart = 1843 - Color.argb(0, 0, 0, 0);
                    long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    Class owner = (Class) ReflectionRegistry.loadClass(ownerKey, ownerStart,
                            19 + (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1));
                    Object[] nameHolder = new Object[1];
                    decodeMethodName((byte) 0, (byte) 0, (byte) 0, nameHolder);
                    Method method = owner.getMethod((String) nameHolder[0], int.class, int.class, int.class);
                    ReflectionRegistry.methodCache.put(-92680163, method);
                    target = method;
                }
                checkValue = (Integer) ((Method) target).invoke(null, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            ((int[]) result[3])[0] = checkValue;
            return result;
        } catch (Throwable thrown) {
            // Checked exceptions from reflection and the rethrown causes leave as the same
            // objects, not wrapped, because sneakyThrow throws them without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * In this class it is called only from the static initializer.
     */
    static void initMemberNameBytes() {
        memberNameBytes = new byte[]{};
        memberNameKey = 144;
    }

    static void initSignatureNameBytes() {
        signatureNameBytes = new byte[]{};
        signatureNameKey = 159;
    }

    /**
     * Builds a string of 1 - 4 * lengthKey bytes. While memberNameBytes is non-null, the first
     * byte is 101 - valueKey and each later byte is the previous byte minus the next table entry.
     * Every call in this class passes lengthKey 0, which gives a one-byte string with no table
     * entry read.
     */
    private static void decodeMethodName(byte lengthKey, byte startKey, int valueKey, Object[] out) {
        int index = 3 - 3 * startKey;
        int value = 101 - valueKey;
        int written = 0;
        byte[] data = memberNameBytes;
        int last = 1 - 4 * lengthKey;
        byte[] decoded = new byte[last];
        // last becomes the final index, so the loop stops as soon as that slot is filled.
        last--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (data == null) {
            previous = last;
            delta = index;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                decoded[written] = (byte) value;
                if (written == last) {
                    // The String(byte[], int) form maps each byte to the char (0 << 8) | (b &
                    // 0xff), so bytes read as 0 to 255 rather than as signed values.
                    out[0] = new String(decoded, 0);
                    return;
                }
                previous = value;
                index++;
                // index is stepped before the read, so the first delta comes from index 4 - 3 *
                // startKey.
                delta = data[index];
                written++;
                emit = false;
                continue;
            }
            // The subtraction happens in int, and the (byte) cast on store keeps only its low
            // eight bits.
            value = previous - delta;
            emit = true;
        }
    }

    /**
     * Decodes length chars of encoded into out[0]. Distinct pairs become grid chars chosen by
     * their rows and columns, while an odd last char and pairs of equal chars are only shifted
     * down by offset, and every output char is then XORed with 0x359a.
     */
    private static void decryptString(byte offset, String encoded, int length, Object[] out) {
        try {
            Object source = encoded;
            int unusedRemainder = 2 % 2;
            // Each call steps the counters modulo 128 before decoding; the counter values never
            // enter the decoded chars.
            int entryCounter = decodeCounter + 119;
            decodeSeed = entryCounter % 128;
            if (entryCounter % 2 == 0) {
                // always throws a NullPointerException
                int nullLength = ((Object[]) null).length;
                if (source != null) {
                    source = ((String) source).toCharArray();
                }
            } else if (source != null) {
                source = ((String) source).toCharArray();
            }
            char[] encodedChars = (char[]) source;
            int pairLength = length;
            CipherState state = new CipherState();
            char[] grid = encodedGrid;
            // Each grid char is passed as an int to the static char function cached under
            // 162923692, and the results fill a fresh array, so encodedGrid itself is never
            // changed and is mapped again on every call.
            if (grid != null) {
                int gridLength = grid.length;
                char[] decodedGrid = new char[gridLength];
                int index = 0;
                while (index < gridLength) {
                    int slot = index;
                    char raw = grid[index];
                    char decodedChar;
                    try {
                        Object[] args = {(int) raw};
                        Object cached = ReflectionRegistry.methodCache.get(162923692);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Method method = ((Class) ReflectionRegistry.loadClass((char) (58211
                                    - ExpandableListView.getPackedPositionGroup(0L)),
                                    840 - (android.os.Process.myTid() >> 22),
                                    17 + TextUtils.lastIndexOf("", '0', 0))).getMethod("", int.class);
                            ReflectionRegistry.methodCache.put(162923692, method);
                            target = method;
                        }
                        decodedChar = (Character) ((Method) target).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    decodedGrid[slot] = decodedChar;
                    index++;
                    int unusedLoopRemainder = 2 % 2;
                }
                grid = decodedGrid;
            }
            // The width goes through the same cached function; both miss paths store under key
            // 162923692, so whichever runs first fixes the cached Method.
            char rawWidth = encodedGridWidth;
            char width;
            try {
                Object[] args = {(int) rawWidth};
                Object cached = ReflectionRegistry.methodCache.get(162923692);
                Object target;
                if (cached != null) {
                    target = cached;
                } else {
                    Method method = ((Class) ReflectionRegistry.loadClass((char) (58211
                            + Color.green(0)), 841 + TextUtils.indexOf("", '0', 0),
                            16 - Color.argb(0, 0, 0, 0))).getMethod("", int.class);
                    ReflectionRegistry.methodCache.put(162923692, method);
                    target = method;
                }
                width = (Character) ((Method) target).invoke(null, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            // decoded is sized by length, not by the length of encoded, so encoded must hold at
            // least length chars; any chars beyond that are ignored.
            char[] decoded = new char[pairLength];
            // an odd trailing character is only shifted by the offset
            if (pairLength % 2 != 0) {
                pairLength--;
                decoded[pairLength] = (char) (encodedChars[pairLength] - offset);
            }
            // For length 1 the odd step above already filled the only slot and no pair is decoded;
            // from 2 up, positions 0 and 1, then 2 and 3, and so on are handled as pairs.
            if (pairLength > 1) {
                int startCounter = decodeSeed + 1;
                decodeCounter = startCounter % 128;
                if (startCounter % 2 != 0) {}
                // state.position is the shared cursor: the reflective helpers below receive state,
                // and the loop advances the cursor by 2 after each pair.
                state.position = 0;
                int loopCounter = decodeCounter + 25;
                decodeSeed = loopCounter % 128;
                if (loopCounter % 2 == 0) {}
                int unusedPairRemainder = 2 % 2;
                // characters are decoded pairwise against the grid
                while (state.position < pairLength) {
                    state.firstChar = encodedChars[state.position];
                    state.secondChar = encodedChars[state.position + 1];
                    // Equal chars skip the grid; with offset 10, a pair of 'z' (122) becomes two
                    // 'p' (112) before the final XOR.
                    if (state.firstChar == state.secondChar) {
                        int sameCounter = decodeCounter + 109;
                        decodeSeed = sameCounter % 128;
                        if (sameCounter % 2 == 0) {}
                        decoded[state.position] = (char) (state.firstChar - offset);
                        decoded[state.position + 1] = (char) (state.secondChar - offset);
                        int afterCounter = decodeCounter + 105;
                        decodeSeed = afterCounter % 128;
                        if (afterCounter % 2 == 0) {
                            int unusedShift = 3 << 5;
                        } else {
                            int unusedSameRemainder = 2 % 2;
                        }
                    } else {
                        // A distinct pair goes to a 13-argument static helper (key 1649662992)
                        // that receives state and width. Its Integer result is compared with
                        // state.secondColumn to choose among three cases, and the row and column
                        // fields read afterwards are those held in state once the call returns.
                        int lookedUpColumn;
                        try {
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
                            Object cached = ReflectionRegistry.methodCache.get(1649662992);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class owner = (Class) ReflectionRegistry.loadClass((char) ExpandableListView.getPackedPositionGroup(0L),
                                        1285 - TextUtils.lastIndexOf("", '0'),
                                        28 + ImageFormat.getBitsPerPixel(0));
                                Object[] nameHolder = new Object[1];
                                decodeMemberName((short) 0, 0, (byte) 1, nameHolder);
                                Method method = owner.getMethod((String) nameHolder[0], Object.class,
                                        Object.class, int.class, Object.class, Object.class,
                                        int.class, Object.class, Object.class, int.class,
                                        Object.class, Object.class, int.class, Object.class);
                                ReflectionRegistry.methodCache.put(1649662992, method);
                                target = method;
                            }
                            lookedUpColumn = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        if (lookedUpColumn == state.secondColumn) {
                            int firstIndex;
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
                                Object cached = ReflectionRegistry.methodCache.get(2123651890);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Class owner = (Class) ReflectionRegistry.loadClass((char) (ViewConfiguration.getMinimumFlingVelocity()
                                            >> 16),
                                            1006 - ExpandableListView.getPackedPositionType(0L),
                                            16 + TextUtils.lastIndexOf("", '0', 0));
                                    Object[] nameHolder = new Object[1];
                                    decodeMemberName((short) 0, 0, (byte) 0, nameHolder);
                                    Method method = owner.getMethod((String) nameHolder[0], Object.class,
                                            Object.class, int.class, int.class, Object.class,
                                            Object.class, int.class, int.class, Object.class,
                                            int.class, Object.class);
                                    ReflectionRegistry.methodCache.put(2123651890,
                                            method);
                                    target = method;
                                }
                                firstIndex = (Integer) ((Method) target).invoke(null, args);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                            // The first index comes from the 11-argument helper, while the second
                            // char keeps its own row and column: width 5, secondRow 2 and
                            // secondColumn 3 give 2 * 5 + 3 = 13.
                            int secondIndex = state.secondRow * width + state.secondColumn;
                            decoded[state.position] = grid[firstIndex];
                            decoded[state.position + 1] = grid[secondIndex];
                            int columnCounter = decodeSeed + 99;
                            decodeCounter = columnCounter % 128;
                            if (columnCounter % 2 != 0) {
                                int unusedQuotient = 4 / 2;
                            } else {
                                int unusedColumnRemainder = 2 % 2;
                            }
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: both columns step one to the left and wrap at the edge.
                            // Adding width - 1 before % keeps the sum non-negative, so with width
                            // 5 column 0 becomes 4 and column 3 becomes 2. These writes change the
                            // columns stored in state.
                            state.firstColumn = (state.firstColumn + width - 1) % width;
                            state.secondColumn = (state.secondColumn + width - 1) % width;
                            int firstIndex = state.firstRow * width + state.firstColumn;
                            int secondIndex = state.secondRow * width + state.secondColumn;
                            decoded[state.position] = grid[firstIndex];
                            decoded[state.position + 1] = grid[secondIndex];
                        } else {
                            // Otherwise each char keeps its own row and takes the other's column,
                            // the opposite corners of the rectangle the pair spans: with width 5,
                            // (row 1, column 2) and (row 3, column 0) give indices 1 * 5 + 0 = 5
                            // and 3 * 5 + 2 = 17.
                            int firstIndex = state.firstRow * width + state.secondColumn;
                            int secondIndex = state.secondRow * width + state.firstColumn;
                            decoded[state.position] = grid[firstIndex];
                            decoded[state.position + 1] = grid[secondIndex];
                        }
                    }
                    // pairLength is even at this point, so position + 1 never reaches it and each
                    // pair read stays inside the decoded range.
                    state.position += 2;
                }
            }
            // The XOR covers every slot, whether it was filled by an offset shift or by a grid
            // lookup; for example 0x0041 becomes 0x35db.
            for (int k = 0; k < decoded.length; k++) {
                decoded[k] ^= 0x359a;
            }
            out[0] = new String(decoded);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a string of 1 - 2 * lengthKey bytes. The first byte is 57 * valueKey + 65 and each
     * later byte is the previous byte plus the next entry of signatureNameBytes. Every call here
     * passes lengthKey 0, which gives a single byte.
     */
    private static void decodeMemberName(short lengthKey, int startKey, byte valueKey, Object[] out) {
        byte[] data = signatureNameBytes;
        int value = 57 * valueKey;
        value += 65;
        int index = 2 * startKey;
        index += 4;
        int last = 1 - 2 * lengthKey;
        int written = 0;
        byte[] decoded = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (data == null) {
            previous = index;
            delta = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                decoded[written] = (byte) value;
                // written++ == last compares before incrementing, so the string is returned right
                // after the byte at index last is written.
                if (written++ == last) {
                    out[0] = new String(decoded, 0);
                    return;
                }
                previous = value;
                // The table is read before index is stepped, so the first delta comes from index 4
                // + 2 * startKey itself.
                delta = data[index];
                emit = false;
                continue;
            }
            index++;
            value = previous + delta;
            emit = true;
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable, checked or not, is thrown as itself
     * without a throws clause at the call site. The RuntimeException return type lets callers
     * write throw sneakyThrow(t), so the compiler sees that path end, although the method never
     * returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
