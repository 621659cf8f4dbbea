/*
 * Lists the mobile keys held behind a Seos session and turns them into MobileKey objects: loadKeys
 * opens an admin session, fetchMetadata runs a list command and checks its status, and
 * toMobileKeys wraps each Oid and Metadata pair. getKeys reaches loadKeys through dispatch and
 * loadKeysFromArgs, while getAllKeys calls it directly with a flag taken from a shared counter. A
 * static probe builds four-slot result arrays from context, feature and platform checks made
 * through reflected methods. Static counters, decode tables and a key are shared by all methods
 * and are set by the static initializer before any of them run.
 */
package com.assaabloy.mobilekeys.api.internal.keys;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import app.crypto.SeosSessionManager;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import app.ble.CommandResultChecker;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.util.SeosException;
import com.decoder.state.CharDecodeState;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances hold only the session source; every other field is static, so all instances and
 * threads share it, and the shown code uses no synchronization.
 */
public class MobileKeyLoader {

    /**
     * Source of sessions; each loadKeys call opens its own session from it and closes it before
     * returning or throwing, so no session outlives a call.
     */
    private final SeosSessionManager sessionSource;

    /**
     * The source is stored without a check; a null value fails only later, when loadKeys calls
     * openSession on it.
     */
    public MobileKeyLoader(SeosSessionManager sessionSource) {
        this.sessionSource = sessionSource;
    }

    /**
     * Wraps this instance in an array for dispatch. The switch in dispatch has only a default
     * case, so whatever the three int arguments are, the call ends in loadKeysFromArgs and loads
     * with the flag false; the identity hash and the constant products do not change the result.
     */
    public final List<MobileKey> getKeys() throws com.assaabloy.seos.access.SessionException {
        return (List)dispatch(new Object[]{this}, (986206026 * 1742762211), (-1742762211 * 986206026), System.identityHashCode(this));
    }

    /**
     * Unlike getKeys, the flag comes from shared static state: stateCounter is set from stateIndex
     * + 7, and the flag is true when that sum is even. With stateIndex at its initial 1 the sum is
     * 8, so the flag is true until another method rewrites stateIndex.
     */
    public final List<MobileKey> getAllKeys() throws SessionException {
        int i = (2 % 2);
        int i2 = (stateIndex + 7);
        stateCounter = (i2 % 128);
        return loadKeys((i2 % 2) == 0);
    }

    /**
     * The flag z is passed on unchanged as the second argument of the list command. Any Throwable
     * from opening, listing or converting is rethrown unchanged through rethrow, after the session
     * has been closed if one was opened.
     */
    private List<MobileKey> loadKeys(boolean z) throws SessionException {
        try {
            int i = (2 % 2);
            int i2 = (stateIndex + 11);
            stateCounter = (i2 % 128);
            // Starts as null so the catch block can tell a failure inside openSession, when there
            // is nothing to close, from a later failure that must close the session.
            Session session = null;
            List<MobileKey> mobileKeys;
            try {
                session = this.sessionSource.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
                // Conversion runs inside the same try as the command, so an exception while
                // building MobileKey objects still closes the session.
                mobileKeys = toMobileKeys(fetchMetadata(session, z));
            } catch (Throwable th) {
                // Closing here and rethrowing the same Throwable keeps the original failure
                // visible to the caller; if close itself throws, that exception replaces the
                // original one.
                if (session != null) {
                    session.close();
                }
                throw th;
            }
            // Reached only on success; the session is closed after the list has been built from
            // the metadata, so the keys are complete before the session ends.
            session.close();
            if (i2 % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return mobileKeys;
        } catch (Throwable undeclared) {
            // rethrow throws the Throwable itself, so a checked SessionException and any other
            // failure reach the caller with their own type, not wrapped.
            throw rethrow(undeclared);
        }
    }

    /**
     * Runs one list command on a session the caller already opened and returns its response as a
     * map from Oid to Metadata; this method never opens or closes the session. A Seos-level
     * failure becomes SecureElementException with a decoded message, and any other Exception, such
     * as a ClassCastException from the map cast, becomes ApiException with UNKNOWN_ERROR.
     */
    private static Map<Oid, Metadata> fetchMetadata(Session session, boolean z) {
        int i = (2 % 2);
        int i2 = (stateIndex + 89);
        stateCounter = (i2 % 128);
        if (i2 % 2 != 0) {
        }
        Map map;
        try {
            // The first argument of listAdf is fixed to true and the second is the caller's flag;
            // the Seos library builds the command and its result.
            CommandResult result = session.execute(Commands.listAdf(true, z));
            Object[] objArr;
            // The status-check message is produced at runtime by decodeString. Its seed adds
            // getDoubleTapTimeout() shifted right by 16, which is 0 for any timeout below 65536 ms
            // and leaves the seed at 37181.
            decodeString("", 37181 + (ViewConfiguration.getDoubleTapTimeout() >> 16), objArr = new Object[1]);
            // The status is checked before responseData is read, so a failed command never reaches
            // the cast on the next line.
            CommandResultChecker.checkStatus(result, ((String) objArr[0]).intern());
            // Unchecked cast: the response is expected to be a map keyed by Oid with Metadata
            // values. A response of another type throws ClassCastException, which the generic
            // catch turns into ApiException.
            map = (Map) result.responseData();
        } catch (SeosException e) {
            Object[] objArr;
            // The message for the wrapped Seos failure is decoded the same way, with a seed that
            // depends on the value Process.getGidForName returns.
            decodeString("", 59618 + android.os.Process.getGidForName(""), objArr = new Object[1]);
            throw new SecureElementException(((String) objArr[0]).intern(), e);
        } catch (Exception e) {
            throw new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
        }
        int i3 = (stateIndex + 97);
        stateCounter = (i3 % 128);
        if (i3 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return map;
    }

    /**
     * Builds one MobileKey per map entry, in the map's iteration order. An empty map gives an
     * empty list, and entries go to the constructor as they are, without null checks. The result
     * is a new mutable LinkedList.
     */
    private static List<MobileKey> toMobileKeys(Map<Oid, Metadata> map) {
        int i2 = (2 % 2);
        List linkedList = new LinkedList();
        for (Map.Entry entry : map.entrySet()) {
            // The raw Map.Entry is cast back to Oid and Metadata; a map holding other types fails
            // here with ClassCastException.
            linkedList.add(new MobileKey((Oid) entry.getKey(), (Metadata) entry.getValue()));
        }
        // Advances the shared counter pair in the other direction: stateIndex is written from
        // stateCounter, and getAllKeys reads it later when choosing its flag.
        int i3 = (stateCounter + 79);
        stateIndex = (i3 % 128);
        if (i3 % 2 == 0) {
        }
        return linkedList;
    }

    // Every result is {int[]{value}, int[]{...}, null, int[]{...}}; reflected methods are cached by id.
    public static Object[] probeDevice(Context context, int value, int param) {
        // Returns one four-slot array: slot 0 holds value, slot 1 holds value or a changed copy of
        // it, slot 2 is null, and slot 3 holds the int returned by a reflected static method
        // taking (param, 0 or 16, mixed). A null context goes straight to the default branch.
        // Otherwise a bit test on context data, a feature-set check, the platform level and one
        // more reflected lookup choose which array comes back.
        try {
            // valueA, valueB and valueC are all copies of value; they feed the mixing expressions
            // below.
            int valueA = value;
            int valueB = value;
            int valueC = value;
            int offset = (2 % 2);
            Throwable error;
            probe:
            switch (context == null ? 0 : 1) {
                case 1: {
                    int i6 = (stateIndex + 99);
                    stateCounter = (i6 % 128);
                    if (i6 % 2 != 0) {
                    }
                    Object contextInfo;
                    // Calls a getter on the context, found by a decoded class name and method
                    // name. An InvocationTargetException is unwrapped, so the getter's own
                    // exception is the one thrown.
                    try {
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Object[] contextClassName;
                        // The seed is 46688 plus the sign of getPackedPositionForChild(0, 0), so
                        // it depends on whether that packed position is negative, zero or
                        // positive.
                        decodeString("", 46688 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), contextClassName = new Object[1]);
                        Class contextClass = Class.forName(((String) contextClassName[0]).intern());
                        Object[] getterName;
                        decodeString("", 24317 - Gravity.getAbsoluteGravity(0, 0), getterName = new Object[1]);
                        contextInfo = contextClass.getMethod(((String) getterName[0]).intern(), (Class[]) null).invoke(context, (Object[]) null);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    Object[] infoClassName;
                    decodeString("", 42323 + KeyEvent.normalizeMetaState(0), infoClassName = new Object[1]);
                    Class infoClass = Class.forName(((String) infoClassName[0]).intern());
                    Object[] flagsFieldName;
                    decodeString("", 46769 - View.MeasureSpec.makeMeasureSpec(0, 0), flagsFieldName = new Object[1]);
                    // Reads an int field, named by a decoded string, from the object the getter
                    // returned and tests the bit with mask value 2; the outcome picks one of the
                    // two branches below.
                    boolean flagSet = (infoClass.getField(((String) flagsFieldName[0]).intern()).getInt(contextInfo) & 2) != 0;
                    Object[] result;
                    // Flag clear: slot 1 keeps value and the reflected call gets 0 as its second
                    // argument. This array is only an intermediate, because the check after the
                    // if/else lets execution go on to the later checks.
                    if (!flagSet) {
                        result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        ((int[]) result[0])[0] = value;
                        ((int[]) result[1])[0] = value;
                        result[2] = null;
                        int maskA = 499667845;
                        int maskB = -412843903;
                        int input = valueA;
                        // Combines input with two fixed masks through and, or and not terms. The
                        // result is the third argument of the reflected call, so it changes with
                        // value.
                        int mixed = -958 * maskA + -958 * maskB
                                + 959 * (~(~maskB | ~input) | ~(~maskA | input) | ~(~input | maskA)) + -959 * ~(maskA | maskB)
                                + 959 * (~(~maskA | ~input) | ~(~maskB | input) | ~(maskA | input));
                        int intValue;
                        try {
                            Object[] args = new Object[3];
                            args[2] = mixed;
                            args[1] = 0;
                            args[0] = param;
                            // Looks up the three-int method under id -92680163 first. On a miss it
                            // resolves the class through ReflectionCache.loadClass and a method
                            // name built by decodeA, then stores the Method so later calls skip
                            // the lookup.
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class targetClass = (Class) ReflectionCache.loadClass((char) ExpandableListView.getPackedPositionGroup(0L),
                                        1843 - Gravity.getAbsoluteGravity(0, 0),
                                        20 - KeyEvent.normalizeMetaState(0));
                                Object[] methodName;
                                decodeA((byte) 0, (byte) 0, (byte) 0, methodName = new Object[1]);
                                Method method = targetClass.getMethod((String) methodName[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                                target = method;
                            }
                            // The method is static, so the receiver is null, and its Integer
                            // result is unboxed into slot 3. A failure here jumps out of the probe
                            // block, where its cause is rethrown.
                            intValue = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable th) {
                            error = th;
                            break probe;
                        }
                        ((int[]) result[3])[0] = intValue;
                    } else {
                        int i8 = (stateIndex + 93);
                        stateCounter = (i8 % 128);
                        if (i8 % 2 != 0) {
                        }
                        int flipped = value ^ 1;
                        result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        ((int[]) result[0])[0] = value;
                        ((int[]) result[1])[0] = flipped;
                        result[2] = null;
                        int maskA = 914179893;
                        int maskB = -827355951;
                        int input = valueA;
                        int mixed = 860 * maskA + -858 * maskB + -859 * (maskA | input)
                                + 859 * (~(~input | maskA) | ~(~maskA | ~maskB | input))
                                + 859 * (~(~maskB | ~input) | ~(~maskB | maskA));
                        int intValue;
                        try {
                            Object[] args = new Object[3];
                            args[2] = mixed;
                            args[1] = 16;
                            args[0] = param;
                            // Same cache id as the other branches, so whichever branch resolves
                            // the method first supplies it to all the others; this branch's
                            // loadClass arguments are used only on a cache miss.
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class targetClass = (Class) ReflectionCache.loadClass((char) TextUtils.getOffsetAfter("", 0),
                                        1843 + (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                        20 + (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                Object[] methodName;
                                decodeA((byte) 0, (byte) 0, (byte) 0, methodName = new Object[1]);
                                Method method = targetClass.getMethod((String) methodName[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                                target = method;
                            }
                            intValue = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable th) {
                            error = th;
                            break probe;
                        }
                        ((int[]) result[3])[0] = intValue;
                    }
                    // Only the flag-set branch changes slot 1, so this returns that branch's array
                    // at once. For a clear flag, slot 1 equals value and the probe goes on to the
                    // feature checks, discarding the array built above.
                    if (((int[]) result[1])[0] != value) {
                        return result;
                    }
                    Set featureSet;
                    try {
                        // Resolves a static method with no parameters, caches it under its own id,
                        // and uses its result as a Set.
                        Object cached = ReflectionCache.methodCache.get(-1309175216);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            char keyChar = (char) (KeyEvent.getMaxKeyCode() >> 16);
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class targetClass = (Class) ReflectionCache.loadClass(keyChar,
                                    1529 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                    18 - (ViewConfiguration.getScrollBarSize() >> 8));
                            Object[] methodName;
                            decodeA((byte) 0, (byte) 0, (byte) 0, methodName = new Object[1]);
                            Method method = targetClass.getMethod((String) methodName[0], (Class[]) null);
                            ReflectionCache.methodCache.put(-1309175216, method);
                            target = method;
                        }
                        // The result is cast to Set; another return type throws
                        // ClassCastException, which is caught and rethrown through the probe's
                        // error path.
                        featureSet = (Set) ((Method) target).invoke(null, (Object[]) null);
                    } catch (Throwable th) {
                        error = th;
                        break probe;
                    }
                    float length = PointF.length(0.0F, 0.0F);
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    // The first feature constant is read from a static field of the class loaded
                    // here, with the field name built by decodeA.
                    Class featureClass = (Class) ReflectionCache.loadClass((char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                            1529 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                            17 - TextUtils.indexOf("", '0', 0, 0));
                    Object[] featureFieldName;
                    decodeA((byte) 0, (byte) 0, (byte) 2, featureFieldName = new Object[1]);
                    featureCheck:
                    {
                        // If the set lacks the first constant, a second constant from another
                        // field is tested. When neither is present, the SDK_INT check is skipped
                        // and the probe goes on to the string or long comparison.
                        if (!featureSet.contains(featureClass.getField((String) featureFieldName[0]).get(null))) {
                            int i8 = (stateIndex + 115);
                            stateCounter = (i8 % 128);
                            if (i8 % 2 != 0) {
                                char flingChar = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class otherClass = (Class) ReflectionCache.loadClass(flingChar,
                                        1531 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        18 - KeyEvent.keyCodeFromString(""));
                                Object[] otherFieldName;
                                decodeA((byte) 0, (byte) 0, (byte) 0, otherFieldName = new Object[1]);
                                boolean contains = featureSet.contains(otherClass.getField((String) otherFieldName[0]).get(null));
                                int i9 = 43 / 0;
                                if (!contains) {
                                    break featureCheck;
                                }
                            } else {
                                // Loads the class that holds the second constant; the index adds
                                // Color.red(0), which is 0, to 1530.
                                Class otherClass = (Class) ReflectionCache.loadClass((char) (android.os.Process.getThreadPriority(0)
                                        + 20 >> 6), 1530 + Color.red(0), 18 + Color.red(0));
                                Object[] otherFieldName;
                                decodeA((byte) 0, (byte) 0, (byte) 0, otherFieldName = new Object[1]);
                                if (!featureSet.contains(otherClass.getField((String) otherFieldName[0]).get(null))) {
                                    break featureCheck;
                                }
                            }
                        }
                        // Reached when the set holds either constant. On platform level 30 the
                        // probe returns a fresh array with slot 1 equal to value and 0 as the
                        // second argument, skipping the comparisons that follow.
                        if (Build.VERSION.SDK_INT == 30) {
                            Object[] sdkResult = new Object[4];
                            sdkResult[0] = new int[1];
                            sdkResult[1] = new int[1];
                            sdkResult[3] = new int[1];
                            ((int[]) sdkResult[0])[0] = value;
                            ((int[]) sdkResult[1])[0] = value;
                            sdkResult[2] = null;
                            int maskA = 980579340;
                            int maskB = -893755398;
                            int input = valueA;
                            int mixed = -183 * maskA + 185 * maskB + -368 * (maskB | ~maskA) + 184 * (maskA | ~maskB | ~input)
                                    + 184 * (~(~maskA | ~maskB) | ~(~input | maskA) | ~(maskA | maskB));
                            int intValue;
                            try {
                                Object[] args = new Object[3];
                                args[2] = mixed;
                                args[1] = 0;
                                args[0] = param;
                                Object cached = ReflectionCache.methodCache.get(-92680163);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    char repeatChar = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                    int classIndex = 1843 - Color.blue(0);
                                    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class targetClass = (Class) ReflectionCache.loadClass(repeatChar, classIndex,
                                            19 + (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1));
                                    Object[] methodName;
                                    decodeA((byte) 0, (byte) 0, (byte) 0, methodName = new Object[1]);
                                    Method method = targetClass.getMethod((String) methodName[0], int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-92680163, method);
                                    target = method;
                                }
                                intValue = (Integer) ((Method) target).invoke(null, args);
                            } catch (Throwable th) {
                                error = th;
                                break probe;
                            }
                            ((int[]) sdkResult[3])[0] = intValue;
                            return sdkResult;
                        }
                    }
                    // equals records whether the reported platform value matched. The labelled
                    // blocks route each outcome: decided for a settled answer, and notMatched for
                    // a long comparison that did not give 1.
                    boolean equals;
                    decided:
                    {
                        notMatched:
                        {
                            try {
                                // Up to level 33, a static method taking a String is called with a
                                // decoded argument, and its result is compared with a decoded
                                // expected string. Above 33, a method returning long is called
                                // instead and its value is tested through the mixing expression.
                                if (Build.VERSION.SDK_INT <= 33) {
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    Object[] argumentOut;
                                    decodeString("", 47564 - (currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1), argumentOut = new Object[1]);
                                    String argument = ((String) argumentOut[0]).intern();
                                    Object reported;
                                    try {
                                        Object[] args = {argument};
                                        // The String-returning lookup is cached under 750495215,
                                        // apart from the long-returning one under 2028288649,
                                        // because the two methods have different return types.
                                        Object cached = ReflectionCache.methodCache.get(750495215);
                                        Object target;
                                        if (cached != null) {
                                            target = cached;
                                        } else {
                                            Class targetClass = (Class) ReflectionCache.loadClass((char) (15698
                                                    - (ViewConfiguration.getPressedStateDuration() >> 16)),
                                                    1642 + (ViewConfiguration.getEdgeSlop() >> 16),
                                                    18 - KeyEvent.keyCodeFromString(""));
                                            Object[] methodName;
                                            decodeA((byte) 0, (byte) 0, (byte) 1, methodName = new Object[1]);
                                            Method method = targetClass.getMethod((String) methodName[0], String.class);
                                            ReflectionCache.methodCache.put(750495215, method);
                                            target = method;
                                        }
                                        reported = ((Method) target).invoke(null, args);
                                    } catch (Throwable th) {
                                        Throwable cause = th.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw th;
                                    }
                                    Object[] expectedOut;
                                    decodeString("", 5227 + View.getDefaultSize(0, 0), expectedOut = new Object[1]);
                                    // Object.equals on the reported value; a null result throws
                                    // NullPointerException, which the surrounding catch turns into
                                    // equals = false.
                                    equals = reported.equals(((String) expectedOut[0]).intern());
                                } else {
                                    Object[] argumentOut;
                                    decodeString("", 58579 - Color.red(0), argumentOut = new Object[1]);
                                    String argument = ((String) argumentOut[0]).intern();
                                    long longValue;
                                    try {
                                        Object[] args = {argument};
                                        Object cached = ReflectionCache.methodCache.get(2028288649);
                                        Object target;
                                        if (cached != null) {
                                            target = cached;
                                        } else {
                                            Class targetClass = (Class) ReflectionCache.loadClass((char) (64511
                                                    - (ViewConfiguration.getWindowTouchSlop() >> 8)),
                                                    1454 + (ViewConfiguration.getTapTimeout() >> 16),
                                                    20 + TextUtils.indexOf("", '0', 0, 0));
                                            Object[] methodName;
                                            // The base argument is decodeTableA.length, which is 0
                                            // with the empty table set in utf(). The other decodeA
                                            // calls pass 1 or 2 here, which shifts the single byte
                                            // of the name each builds.
                                            decodeA((byte) 0, (byte) 0, (byte) decodeTableA.length, methodName = new Object[1]);
                                            Method method = targetClass.getMethod((String) methodName[0], String.class);
                                            ReflectionCache.methodCache.put(2028288649, method);
                                            target = method;
                                        }
                                        // The Long result is unboxed; a null return throws
                                        // NullPointerException and, like any Exception in this
                                        // try, leaves equals false.
                                        longValue = (Long) ((Method) target).invoke(null, args);
                                    } catch (Throwable th) {
                                        Throwable cause = th.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw th;
                                    }
                                    long base = -685704896;
                                    long reported = longValue;
                                    int inputA = valueB;
                                    int inputB = valueC;
                                    int maskA = -415714723 * 1024508822;
                                    int maskB = 415714723 * -2073281052;
                                    int inputC = valueC;
                                    int maskC = 127989109 * 746819964;
                                    int maskD = -127989109 * -2135446501;
                                    long mixed;
                                    // The long result is folded with fixed constants and with
                                    // value through inputA, inputB and inputC. equals becomes true
                                    // only when the combined int is exactly 1; otherwise control
                                    // leaves notMatched and equals is set to false.
                                    if (((int) ((mixed = -523 * base + 263 * reported + 262 * ((base ^ -1 | reported) ^ -1
                                            | (reported ^ -1 | base) ^ -1 | (reported ^ -1 | inputA) ^ -1)
                                            + -786 * ((reported ^ -1 | base) ^ -1) + 262 * ((reported ^ -1 | (long) inputA ^ -1)
                                            ^ -1 | (base ^ -1 | reported) ^ -1 | (reported ^ -1 | base) ^ -1) + 1342016301)
                                            >> 32) & 866 * maskA + -864 * maskB + -865 * (~maskB | ~(~maskA | ~inputB))
                                            + 865 * ~(maskA | inputB) + 865 * (~(~maskB | ~inputB) | ~(~inputB | maskA))
                                            | (int) mixed & -380 * maskC + 382 * maskD + -381 * (maskD | inputC | ~maskC)
                                            + 381 * (~(~maskC | ~maskD) | ~(~inputC | maskD) | ~(maskC | maskD))
                                            + 381 * ~(~maskC | maskD)) == 1) {
                                        equals = true;
                                        break decided;
                                    }
                                    break notMatched;
                                }
                            } catch (Exception e) {
                                equals = false;
                                break decided;
                            }
                            int parity = 2 % 2;
                            break decided;
                        }
                        // Reached only through break notMatched, when the long comparison did not
                        // give 1.
                        equals = false;
                        int parity = 2 % 2;
                    }
                    // A match returns an array whose slot 1 is value XOR 0xa and whose reflected
                    // call gets 16 as its second argument; for value 3, slot 1 becomes 9.
                    if (equals) {
                        int flipped = value ^ 0xa;
                        Object[] matchResult = new Object[4];
                        matchResult[0] = new int[1];
                        matchResult[1] = new int[1];
                        matchResult[3] = new int[1];
                        ((int[]) matchResult[0])[0] = value;
                        ((int[]) matchResult[1])[0] = flipped;
                        matchResult[2] = null;
                        int maskA = 257087261;
                        int maskB = -170263319;
                        int input = valueA;
                        int mixed = -419 * maskA + 421 * maskB + 420 * ~(maskB | input) + -420 * (maskB | ~maskA)
                                + 420 * (~(~maskA | ~maskB) | ~(~input | maskB));
                        int intValue;
                        try {
                            Object[] args = new Object[3];
                            args[2] = mixed;
                            args[1] = 16;
                            args[0] = param;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                char bitsChar = (char) (1 + ImageFormat.getBitsPerPixel(0));
                                int classIndex = 1843 + View.resolveSizeAndState(0, 0, 0);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Class targetClass = (Class) ReflectionCache.loadClass(bitsChar, classIndex,
                                        21 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                                Object[] methodName;
                                decodeA((byte) 0, (byte) 0, (byte) 0, methodName = new Object[1]);
                                Method method = targetClass.getMethod((String) methodName[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, method);
                                target = method;
                            }
                            intValue = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable th) {
                            error = th;
                            break probe;
                        }
                        ((int[]) matchResult[3])[0] = intValue;
                        // Writes stateIndex from stateCounter just before returning, the same
                        // shared pair the key-loading methods read.
                        int i13 = (stateCounter + 97);
                        stateIndex = (i13 % 128);
                        if (i13 % 2 == 0) {
                        }
                        return matchResult;
                    }
                    // No match: the last array keeps slot 1 equal to value and passes 0 as the
                    // second argument, the same shape as the null-context result.
                    Object[] fallbackResult = new Object[4];
                    fallbackResult[0] = new int[1];
                    fallbackResult[1] = new int[1];
                    fallbackResult[3] = new int[1];
                    ((int[]) fallbackResult[0])[0] = value;
                    ((int[]) fallbackResult[1])[0] = value;
                    fallbackResult[2] = null;
                    int maskA = 65142743;
                    int maskB = 21681199;
                    int input = valueA;
                    int mixed = 367 * maskA + 367 * maskB + -366 * (maskA | maskB) + -366 * (maskA | ~(~maskB | input))
                            + 366 * (~(~maskA | maskB) | ~(~maskB | maskA | input));
                    int intValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        args[1] = 0;
                        args[0] = param;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            char offsetChar = (char) TextUtils.getOffsetAfter("", 0);
                            int classIndex = 1843 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                            float minVolume = AudioTrack.getMinVolume();
                            Class targetClass = (Class) ReflectionCache.loadClass(offsetChar, classIndex,
                                    20 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                            Object[] methodName;
                            decodeA((byte) 0, (byte) 0, (byte) 0, methodName = new Object[1]);
                            Method method = targetClass.getMethod((String) methodName[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            target = method;
                        }
                        intValue = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable th) {
                        error = th;
                        break probe;
                    }
                    ((int[]) fallbackResult[3])[0] = intValue;
                    return fallbackResult;
                }
                // Null context: no context, feature or platform checks run, and the array has slot
                // 1 equal to value and 0 as the second argument.
                default: {
                    int i12 = (stateCounter + 81);
                    stateIndex = (i12 % 128);
                    if (i12 % 2 == 0) {
                    }
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    ((int[]) result[0])[0] = value;
                    ((int[]) result[1])[0] = value;
                    result[2] = null;
                    int maskA = 257445457;
                    int maskB = -170621515;
                    int input = valueA;
                    int mixed = 677 * maskA + -675 * maskB + -676 * (maskA | input | ~maskB) + 676 * (~(~maskB | maskA) | ~(~input | maskA))
                            + 676 * (~(~maskA | ~maskB) | ~(~maskB | ~input) | ~(maskA | maskB | input));
                    int intValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        args[1] = 0;
                        args[0] = param;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class targetClass = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getKeyRepeatTimeout()
                                    >> 16), 1843 - TextUtils.getTrimmedLength(""),
                                    20 - (android.os.Process.myPid() >> 22));
                            Object[] methodName;
                            decodeA((byte) 0, (byte) 0, (byte) 0, methodName = new Object[1]);
                            Method method = targetClass.getMethod((String) methodName[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            target = method;
                        }
                        intValue = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable th) {
                        error = th;
                        break probe;
                    }
                    ((int[]) result[3])[0] = intValue;
                    return result;
                }
            }
            // Every break probe lands here with error set. An InvocationTargetException is
            // unwrapped, so the reflected method's own exception is thrown; anything else is
            // thrown as it is.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // Rethrows checked and unchecked throwables alike without wrapping, so the method can
            // throw checked exceptions it does not declare.
            throw rethrow(undeclared);
        }
    }

    /**
     * Called from dispatch in the shown code. Element 0 must be a MobileKeyLoader, otherwise the
     * cast throws ClassCastException; the keys are then loaded with the flag false.
     */
    private static Object loadKeysFromArgs(Object[] objArr) {
        try {
            MobileKeyLoader mobileKeyLoaderArg = (MobileKeyLoader) objArr[0];
            int i = (2 % 2);
            // Writes stateIndex from stateCounter, changing the value getAllKeys reads next.
            int i2 = (stateCounter + 67);
            stateIndex = (i2 % 128);
            if (i2 % 2 == 0) {
            }
            Object loadKeys = mobileKeyLoaderArg.loadKeys(false);
            int i4 = (stateCounter + 55);
            stateIndex = (i4 % 128);
            if (i4 % 2 != 0) {
                return loadKeys;
            }
            int length = ((Object[]) null).length;
            return loadKeys;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The switch value mixes the three ints, but with only a default case it never affects
     * control: every call passes objArr to loadKeysFromArgs and returns its list as an Object.
     */
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        switch (55 * i + -107 * i2 + -108 * (~(~i | i2) | ~(~i3 | i2)) + 54 * (~(~i | i3) | ~(~i2 | i) | ~(~i3 | i))
                + 54 * (i3 | ~(~i2 | i))) {
            default:
                return loadKeysFromArgs(objArr);
        }
    }

    /**
     * Delta tables walked by decodeA and decodeB. utf() and IdPrivate() set them to empty arrays,
     * so calls that emit a single byte read no entries.
     */
    private static byte[] decodeTableA;
    private static byte[] decodeTableB;
    /**
     * XORed, together with a fixed constant, into every long produced in decodeString's first
     * pass; it must be assigned before the first decode.
     */
    private static long decodeKey;
    private static int decodeIndex;
    /**
     * decodeIndex and decodeCounter are parity counters that only decodeString and the initializer
     * touch.
     */
    private static int decodeCounter;
    /**
     * Shared by the key-loading methods and the probe. Each method writes one of the pair from the
     * other plus a fixed step, reduced modulo 128 so the value stays in 0..127.
     */
    private static int stateCounter;
    private static int stateIndex;
    private static int keyLength;
    private static int keyLength2;

    static {
        // Runs once, when the class is first initialized and before any of its methods can run, so
        // tables, counters and decodeKey are ready for the first decode. Nothing in this block
        // calls decodeString.
        IdPrivate();
        decodeIndex = 0;
        decodeCounter = 1;
        utf();
        stateCounter = 0;
        stateIndex = 1;
        // Assigned last in the block, which still completes before any method can reach
        // decodeString.
        decodeKey = -8719156763361778752L;
    }

    /**
     * Replaces decodeTableA with an empty array and sets keyLength to 90; calling it again resets
     * that table.
     */
    static void utf() {
        decodeTableA = new byte[]{};
        keyLength = 90;
    }

    /**
     * Replaces decodeTableB with an empty array and sets keyLength2 to 179.
     */
    static void IdPrivate() {
        decodeTableB = new byte[]{};
        keyLength2 = 179;
    }

    // Decodes the given text character by character through reflected helpers; the result goes to out[0].
    private static void decodeString(String encoded, int seed, Object[] out) {
        // Makes two passes over the input. The first turns each char into a long through a
        // reflected (int, Object, Object) method and XORs it with the derived key; the second
        // narrows each long to a char. Both passes step through a reflected (Object, Object)
        // method given the state; this method never increments state.index, so the loops end only
        // if that method advances it. A null input skips toCharArray and then fails with
        // NullPointerException on chars.length.
        try {
            Object source = encoded;
            int i1 = (2 % 2);
            int i2 = (decodeIndex + 43);
            decodeCounter = (i2 % 128);
            toChars:
            {
                if (i2 % 2 == 0) {
                    ((Object) null).hashCode();
                    if (source == null) {
                        break toChars;
                    }
                } else if (source == null) {
                    break toChars;
                }
                int i3 = (decodeIndex + 33);
                decodeCounter = (i3 % 128);
                source = ((String) source).toCharArray();
                if (i3 % 2 == 0) {
                    ((Object) null).hashCode();
                }
            }
            char[] chars = (char[]) source;
            // One CharDecodeState carries seed and index between the reflected helpers, which
            // receive it in both object slots.
            CharDecodeState state = new CharDecodeState();
            state.seed = seed;
            // Holds one long per input char, so the output length always equals the input length.
            long[] decoded = new long[chars.length];
            state.index = 0;
            while (true) {
                Throwable error;
                decode:
                {
                    if (state.index < chars.length) {
                        int i4 = (decodeIndex + 27);
                        decodeCounter = (i4 % 128);
                        if (i4 % 2 == 0) {
                        }
                        // The index is captured before the reflected calls, so the long lands at
                        // the position that was read even if a helper changes state.index.
                        int index = state.index;
                        char ch = chars[state.index];
                        long longValue;
                        try {
                            Object[] args = new Object[3];
                            args[2] = state;
                            args[1] = state;
                            args[0] = (int) ch;
                            Object cached = ReflectionCache.methodCache.get(19467782);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                char specChar = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                Method method = ((Class) ReflectionCache.loadClass(specChar,
                                        2232 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                        18 - TextUtils.lastIndexOf("", '0')))
                                        .getMethod("", int.class, Object.class, Object.class);
                                ReflectionCache.methodCache.put(19467782, method);
                                target = method;
                            }
                            longValue = (Long) ((Method) target).invoke(null, args);
                        } catch (Throwable th) {
                            error = th;
                            break decode;
                        }
                        // The key is decodeKey XOR a fixed constant, applied the same way to each
                        // char's long.
                        decoded[index] = longValue ^ (decodeKey ^ 0x2c16bbe08905f4efL);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // The stepping method is cached under 839647612 and shared with the
                            // second pass, so either loop may be the one that resolves it.
                            Object cached = ReflectionCache.methodCache.get(839647612);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                float minVolume = AudioTrack.getMinVolume();
                                Class targetClass = (Class) ReflectionCache.loadClass((char) (minVolume > 0.0F
                                        ? 1 : minVolume == 0.0F ? 0 : -1), 1007 + TextUtils.lastIndexOf("", '0', 0),
                                        16 + TextUtils.lastIndexOf("", '0'));
                                Object[] methodName;
                                decodeB((byte) 0, (byte) 0, (byte) 0, methodName = new Object[1]);
                                Method method = targetClass.getMethod((String) methodName[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(839647612, method);
                                target = method;
                            }
                            ((Method) target).invoke(null, args);
                        } catch (Throwable th) {
                            error = th;
                            break decode;
                        }
                        continue;
                    }
                    // Second pass: state.index is reset to 0, and each long is cast to char,
                    // keeping its low 16 bits.
                    char[] decodedChars = new char[decoded.length];
                    state.index = 0;
                    while (true) {
                        if (state.index >= chars.length) {
                            String text = new String(decodedChars);
                            int i5 = (decodeIndex + 119);
                            decodeCounter = (i5 % 128);
                            if (i5 % 2 == 0) {
                                int i6 = 86 / 0;
                            }
                            // The string goes into out[0] rather than a return value, the same
                            // out-array convention decodeA and decodeB follow.
                            out[0] = text;
                            return;
                        }
                        decodedChars[state.index] = (char) (int) decoded[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object cached = ReflectionCache.methodCache.get(839647612);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class targetClass = (Class) ReflectionCache.loadClass((char) (-1
                                        - TextUtils.indexOf("", '0')), 1006 - KeyEvent.keyCodeFromString(""),
                                        15 + (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                Object[] methodName;
                                decodeB((byte) 0, (byte) 0, (byte) 0, methodName = new Object[1]);
                                Method method = targetClass.getMethod((String) methodName[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(839647612, method);
                                target = method;
                            }
                            ((Method) target).invoke(null, args);
                        } catch (Throwable th) {
                            error = th;
                            break;
                        }
                    }
                }
                // A failure in any reflected call of either pass arrives here, and an
                // InvocationTargetException is unwrapped to its cause before throwing.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a string from decodeTableB; the result goes to out[0].
    private static void decodeB(byte count, int base, int start, Object[] out) {
        // Emits 1 - 4 * count bytes, so count must be 0 or negative; count 1 gives length -3 and a
        // NegativeArraySizeException. The first byte comes from base, and each later byte is the
        // previous one plus the next decodeTableB entry, starting at index 4 - 2 * start. With
        // count 0 only the first byte is written and the table is never read; a null table makes
        // the first byte tableIndex plus length instead.
        int tableIndex = 4 - 2 * start;
        int current = 4 * base;
        current += 74;
        byte[] table = decodeTableB;
        int length = 1 - 4 * count;
        int outIndex = 0;
        byte[] bytes = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = tableIndex;
            delta = length;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                // The cast keeps only the low 8 bits, so sums past a byte's range wrap modulo 256.
                bytes[outIndex] = (byte) current;
                if (++outIndex == length) {
                    // The hibyte constructor with 0 maps each byte to a char equal to its unsigned
                    // value.
                    out[0] = new String(bytes, 0);
                    return;
                }
                previous = current;
                delta = table[tableIndex];
                emit = false;
                continue;
            }
            tableIndex++;
            current = previous + delta;
            emit = true;
        }
    }

    // Builds a string from decodeTableA; the result goes to out[0].
    private static void decodeA(byte count, int start, int base, Object[] out) {
        // Emits 3 * count + 1 bytes, so count must not be negative; count -1 gives length -2 and a
        // NegativeArraySizeException. The first byte is 101 minus base, and each later byte is the
        // previous one minus the next decodeTableA entry, starting at index 4 - 4 * start. With
        // count 0 only that first byte is written; a null table makes it the starting value minus
        // tableIndex.
        int outIndex = 0;
        int tableIndex = 4 - 4 * start;
        int length = 3 * count;
        length++;
        int current = 101 - base;
        byte[] table = decodeTableA;
        byte[] bytes = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = current;
            delta = tableIndex;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                bytes[outIndex++] = (byte) current;
                if (outIndex == length) {
                    // As in decodeB, high byte 0 gives each char the unsigned value of its byte.
                    out[0] = new String(bytes, 0);
                    return;
                }
                previous = current;
                delta = table[tableIndex];
                emit = false;
                continue;
            }
            tableIndex++;
            current = previous + -delta;
            emit = true;
        }
    }

    /**
     * The cast to the type variable is unchecked and erased, so the Throwable is thrown unchanged
     * whatever its type. The method never returns; its RuntimeException return type only lets
     * callers write throw rethrow(e) and satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
    
}
