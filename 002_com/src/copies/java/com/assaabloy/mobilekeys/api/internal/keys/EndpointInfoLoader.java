/*
 * Reads an endpoint's parameters and data object through a secure-element session and turns them
 * into an EndpointInfo, and also offers a static device probe that reports its outcome in a
 * four-slot array. loadEndpointInfo opens a session and hands it to buildEndpointInfo, which runs
 * two getSeosObject commands and passes the parsed data to resolveEnvironment; the session is
 * closed on every exit. Error messages, reflected class and method names and property keys are
 * produced at run time by decodeString, decodeChars, decodeBytesA and decodeBytesB from the static
 * tables set in the static initializer. Reflected Method objects are kept in
 * ReflectionCache.methodCache under fixed integer keys. The static counters cursorA, cursorB,
 * decodeCursorA and decodeCursorB are shared by every call and advanced modulo 128, and their
 * parity picks between branches in several places, so those branches depend on the order of
 * earlier calls.
 */
package com.assaabloy.mobilekeys.api.internal.keys;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.Region;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.SeosEndpointData;
import com.assaabloy.mobilekeys.api.internal.SeosEndpointInfo;
import app.crypto.SeosSessionManager;
import com.assaabloy.mobilekeys.api.internal.setup2.EnvironmentFactory;
import com.assaabloy.mobilekeys.api.internal.storage.DeviceStatus;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.internal.util.CommandResultChecker;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.SeosObjectBase;
import com.codec.state.DecodeCursor;
import com.codec.state.PairCursor;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Instance state is only the three collaborators used by loadEndpointInfo; probeDevice and the
 * decoding helpers are static and rely only on the static tables, the counters and
 * ReflectionCache.
 */
public class EndpointInfoLoader {
    /**
     * Source of the sessions that loadEndpointInfo opens and then closes itself.
     */
    private final SeosSessionManager sessionManager;
    /**
     * Supplies the region used for environment resolution, and the device id and status stored in
     * each built SeosEndpointInfo.
     */
    private final DeviceStatus deviceStatus;
    /**
     * Environment given at construction, which may be null. When it is set, an endpoint whose
     * environment code differs from its code is rejected, and endpoints with code 4 resolve to
     * this instance.
     */
    private final Environment environment;
    /**
     * Char table that decodeString maps char by char through a reflected method and then slices
     * and transforms; assigned once in the static initializer.
     */
    private static char[] tableA;
    /**
     * Char table mapped the same way by decodeChars and then used as a grid whose row width comes
     * from xorKey.
     */
    private static char[] tableB;
    /**
     * Passed through the same reflected char mapping as tableB to give decodeChars its grid width.
     */
    private static char xorKey;
    /**
     * cursorA and cursorB are step counters shared by all instances: each update adds a constant
     * to one of them and stores the result modulo 128 in the other, and some branches test that
     * result's parity.
     */
    private static int cursorA;
    private static int cursorB;
    /**
     * Running-sum source read by decodeBytesA, assigned in initBytesA.
     */
    private static byte[] bytesA;
    private static int bytesAKey;
    /**
     * Counters of the same kind as cursorA and cursorB, updated by the decoding helpers.
     */
    private static int decodeCursorA;
    private static int decodeCursorB;
    /**
     * Running-sum source for decodeBytesB; at several reflected-name sites its first byte, less
     * one, also sets the length seed.
     */
    private static byte[] bytesB;
    private static int bytesBKey;

    static {
        // The tables and counters are assigned here, before any method of the class can run,
        // because every decoding helper reads them.
        initBytesB();
        decodeCursorA = 0;
        decodeCursorB = 1;
        initBytesA();
        cursorA = 0;
        cursorB = 1;
        tableA = new char[]{};
        tableB = new char[]{};
        xorKey = '\u52e6';
    }

    /**
     * Only stores the three collaborators; nothing is contacted until loadEndpointInfo is called.
     */
    public EndpointInfoLoader(SeosSessionManager sessionManager, DeviceStatus deviceStatus, Environment environment) {
        this.sessionManager = sessionManager;
        this.deviceStatus = deviceStatus;
        this.environment = environment;
    }

    /**
     * Each call opens its own session and closes it before returning; nothing read from the card
     * is kept between calls.
     */
    public final EndpointInfo loadEndpointInfo() throws SessionException {
        // These counter updates change only the shared static state and do not feed into the
        // returned info.
        int step = cursorB + 43;
        cursorA = step % 128;
        Session session = null;

        try {
            // The admin session parameters are tried first; on a SessionException a second session
            // is opened with Select.selectEmptySeos() and a GenesisPrivacyKeyset. A
            // SessionException from this second attempt is not caught and leaves the method after
            // the finally block, which then finds session still null.
            try { session = sessionManager.openSession(MobileKeys.ADMIN_SESSION_PARAMS); }
            catch (SessionException ignored) { session = sessionManager.openSession(new SessionParameters.Builder()
                        .setSelection(Select.selectEmptySeos())
                        .setPrivacyKeyset(new GenesisPrivacyKeyset())
                        .build());
            }

            // buildEndpointInfo runs all of its commands on this open session, and anything it
            // takes from the session, such as the selection result, is read before the finally
            // block closes it.
            EndpointInfo info = buildEndpointInfo(session);
            int next = cursorA + 11;
            cursorB = next % 128;
            if (next % 2 == 0) {
                ((Object) null).hashCode();
            }
            return info;
        } finally {
            // session stays null when both opening attempts fail, so close is skipped; once a
            // session is open it is closed whether buildEndpointInfo returns or throws.
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Runs both object reads on the given session, which the caller opens and closes; each failure
     * surfaces as an exception from CommandResultChecker, from resolveEnvironment or from the
     * final SecureElementException.
     */
    private EndpointInfo buildEndpointInfo(Session session) {
        int step = cursorA + 115;
        cursorB = step % 128;
        // Endpoint parameters are requested first, but whether they carry data is only checked at
        // the end, after the data-object command has also run on the same session.
        CommandResult commandResult = session.execute(Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS));
        Object[] decoded = new Object[1];
        decodeString(true, new int[]{}, "", decoded);
        // CommandResultChecker.throwIfFailed receives the result together with a message decoded
        // by decodeString on each call, so the message is built even when the command succeeded.
        CommandResultChecker.throwIfFailed(commandResult, ((String) decoded[0]).intern());

        SeosEndpointData seosEndpointData;
        Environment environment;
        // The second command fetches the data object identified by
        // SeosEndpointData.DATA_OBJECT_TAG; a failure is reported the same way, with a message
        // from decodeChars.
        CommandResult commandResult2 = session.execute(Commands.getSeosObject(SeosObjects.dataObject(SeosEndpointData.DATA_OBJECT_TAG)));
        Object[] decoded2 = new Object[1];
        decodeChars((byte) (63 + View.MeasureSpec.makeMeasureSpec(0, 0)), "",
                14 - (byte) KeyEvent.getModifierMetaStateMask(), decoded2);
        CommandResultChecker.throwIfFailed(commandResult2, ((String) decoded2[0]).intern());
        // A successful command may still carry no response data; in that case the endpoint is
        // treated as having no data object and no environment, and the method does not fail.
        if (commandResult2.hasResponseData()) {
            int step2 = cursorA + 39;
            cursorB = step2 % 128;
            // The response is cast to SeosObjectBase and its raw data is parsed into a
            // SeosEndpointData, whose environment code then drives resolveEnvironment.
            seosEndpointData = SeosEndpointData.fromSeosData(((SeosObjectBase) commandResult2.responseData()).seosData());
            Region region = this.deviceStatus.getRegion();
            if (step2 % 2 == 0) {
                ((Object) null).hashCode();
            }
            // A device status without a stored region falls back to
            // EndpointSetupConfiguration.DEFAULT_REGION, so resolveEnvironment gets that default
            // instead of null.
            if (region == null) {
                region = EndpointSetupConfiguration.DEFAULT_REGION;
            }
            environment = this.resolveEnvironment(seosEndpointData, region);
        } else {
            // SeosEndpointData.EMPTY and the null environment are passed on to SeosEndpointInfo as
            // they are.
            seosEndpointData = SeosEndpointData.EMPTY;
            environment = null;
            int step2 = cursorB + 7;
            cursorA = step2 % 128;
        }

        // The endpoint parameters from the first command are required: without response data a
        // SecureElementException is thrown, even if the data object was read successfully.
        if (commandResult.hasResponseData()) {
            // SeosEndpointInfo combines the parsed data object, the resolved environment, the
            // endpoint parameters, the session's selection result, and the device id and status.
            return new SeosEndpointInfo(seosEndpointData, environment, (EndpointParameters) commandResult.responseData(), session.selectionResult(), this.deviceStatus.getDeviceId(), this.deviceStatus);
        } else {
            // The message for missing endpoint parameters is decoded only on this failure path.
            Object[] decoded3 = new Object[1];
            decodeChars((byte) (105 - (ViewConfiguration.getKeyRepeatDelay() >> 16)), "",
                    -9 + AndroidCharacter.getMirror('0'), decoded3);
            throw new SecureElementException(((String) decoded3[0]).intern());
        }
    }

    /**
     * Picks the Environment for an endpoint from its environment code and checks it against the
     * environment given to the constructor. A configured environment whose code differs from the
     * endpoint's is rejected with an ApiException carrying ENDPOINT_ERROR. With no configured
     * environment, one code is rejected the same way; whether that code is 4 or 5 depends on the
     * parity of the counter step. Code 4 yields the configured environment itself, and any other
     * code is handed to EnvironmentFactory.dispatch together with the region.
     */
    private Environment resolveEnvironment(SeosEndpointData endpointData, Region region) {
        int environmentCode = endpointData.getEnvironmentCode();

        if (this.environment != null) {
            int step = cursorB + 23;
            cursorA = step % 128;
            if (this.environment.code() != environmentCode) {
                InternalErrorCode errorCode = InternalErrorCode.ENDPOINT_ERROR;
                // The shift and length for the message come from KeyEvent.keyCodeFromString and
                // from the sign of AudioTrack.getMaxVolume, each folded into a small integer
                // before decodeChars is called.
                byte shift = (byte) (17 + KeyEvent.keyCodeFromString(""));
                float maxVolume = AudioTrack.getMaxVolume();
                Object[] decoded = new Object[1];
                decodeChars(shift, "", 91 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), decoded);
                throw new ApiException(errorCode, ((String) decoded[0]).intern());
            }
        }

        if (this.environment == null) {
            int step = cursorB + 91;
            cursorA = step % 128;
            boolean unsupported = step % 2 != 0 ? environmentCode == 5 : environmentCode == 4;
            if (unsupported) {
                InternalErrorCode errorCode = InternalErrorCode.ENDPOINT_ERROR;
                Object[] decoded = new Object[1];
                decodeChars((byte) (126 - Color.alpha(0)), "",
                        82 + ExpandableListView.getPackedPositionType(0L), decoded);
                throw new ApiException(errorCode, ((String) decoded[0]).intern());
            }
        }

        Environment environment;
        // Code 4 returns the constructor's environment as it is; when that environment is set, it
        // has already passed the code comparison above.
        if (environmentCode == 4) {
            int step = cursorB + 89;
            cursorA = step % 128;
            environment = this.environment;
            if (step % 2 != 0) {
                ((Object) null).hashCode();
            }
        } else {
            int currentCode = endpointData.getEnvironmentCode();
            // The two int arguments after the (code, region) array are the same wrapped 32-bit
            // product with opposite signs, because negating one factor negates the product. The
            // result is cast to Environment, so dispatch must return an Environment or null.
            environment = (Environment) EnvironmentFactory.dispatch(new Object[]{Integer.valueOf(currentCode), region},
                    -1866840513 * 1897176616, 1866840513 * 1897176616, currentCode);
        }

        return environment;
    }

    // Inspects the context reflectively and returns {seed, marker, null, mixed value}.
    public static Object[] probeDevice(Context context, int seed, int salt) {
        // Every throwable raised inside, including checked ones from reflection, ends in the outer
        // catch and is rethrown unchanged through rethrow, so callers see the original exception
        // without probeDevice declaring it.
        try {
            // The three copies all start as seed and are never reassigned: mixSeed feeds the mixed
            // value of each result, while flagSeed and maskSeed feed the long-value test.
            int mixSeed = seed;
            int flagSeed = seed;
            int maskSeed = seed;
            Throwable failure;
            // Leaving this block by break means a reflective lookup or call for a result value
            // failed; control then reaches the cause-unwrapping code after the block with failure
            // set. Every path that completes normally returns from inside the block.
            checks: {
                // A null context skips every check and goes to the else branch at the end, which
                // builds a result whose slot 1 equals seed.
                if (context != null) {
                    int step = cursorA + 73;
                    cursorB = step % 128;
                    Object inspected;
                    try {
                        Object[] className = new Object[1];
                        decodeString(true, new int[]{}, "", className);
                        // The class name and method name are decoded on each call rather than
                        // cached. The method is looked up with no parameter types, which
                        // Class.getMethod treats as an empty list, and is invoked on the context
                        // with no arguments.
                        Class contextClass = Class.forName(((String) className[0]).intern());
                        Object[] methodName = new Object[1];
                        decodeString(false, new int[]{}, "", methodName);
                        inspected = contextClass.getMethod(((String) methodName[0]).intern(), null).invoke(context, null);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    Object[] className = new Object[1];
                    decodeString(false, new int[]{}, "", className);
                    Class inspectedClass = Class.forName(((String) className[0]).intern());
                    Object[] fieldName = new Object[1];
                    decodeChars((byte) (78 - (android.os.Process.myPid() >> 22)), "",
                            5 + (ViewConfiguration.getFadingEdgeLength() >> 16), fieldName);
                    boolean flagSet;
                    // The named public int field is read from the object returned by the context
                    // method, and only its bit with value 2 decides the branch. A missing field or
                    // a field of the wrong type throws and leaves the method.
                    if ((inspectedClass.getField(((String) fieldName[0]).intern()).getInt(inspected) & 2) != 0) {
                        int step2 = cursorB + 111;
                        cursorA = step2 % 128;
                        flagSet = true;
                    } else {
                        flagSet = false;
                    }
                    Object[] result;
                    if (flagSet) {
                        // XOR with 1 flips the lowest bit, so the marker never equals seed: seed 6
                        // gives marker 7. This is what makes the check after the branches return
                        // this result at once.
                        int marker = seed ^ 1;
                        // Every result has the same layout: slots 0, 1 and 3 are one-element int
                        // arrays holding seed, the marker and the value from the reflected call,
                        // and slot 2 is null.
                        result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        ((int[]) result[0])[0] = seed;
                        ((int[]) result[1])[0] = marker;
                        result[2] = null;
                        int constA = 672253612;
                        int constB = -585429670;
                        int x = mixSeed;
                        // mixed combines the two fixed constants with the seed through
                        // multiplication, addition and bitwise not, and and or, all in wrapping
                        // 32-bit int arithmetic; it becomes the third argument of the reflected
                        // call.
                        int mixed = 905 * constA + -903 * constB + -1808 * (~(~constA | x) | ~(~x | constB))
                                + 904 * (~(~constA | ~constB | x) | ~(~x | constA | constB))
                                + 904 * (~(~constA | constB) | ~(~constB | x) | ~(~x | constA));
                        int value;
                        try {
                            // The arguments go in this order: salt, then 16 on this flag-bit path
                            // or 0 on the unflagged paths, then mixed. The reflected method is
                            // static, since invoke gets a null target.
                            Object[] args = new Object[3];
                            args[2] = mixed;
                            args[1] = 16;
                            args[0] = salt;
                            // Key -92680163 is shared by every value lookup in this method.
                            // Whichever site runs first resolves and stores the Method, and all
                            // later calls reuse it whatever class arguments their own sites would
                            // compute.
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                // ReflectionCache.loadClass receives three numbers built from
                                // platform calls on fixed inputs, such as
                                // KeyEvent.normalizeMetaState(0) and Color.rgb(0, 0, 0). The
                                // resolved class must declare a public static method that takes
                                // three ints and returns an Integer.
                                Class targetClass = (Class) ReflectionCache.loadClass((char) KeyEvent.normalizeMetaState(0),
                                        16779059 + Color.rgb(0, 0, 0), 20 - KeyEvent.normalizeMetaState(0));
                                byte halfLength = (byte) 0;
                                byte base = (byte) halfLength;
                                Object[] name = new Object[1];
                                // With halfLength 0, decodeBytesA builds a one-byte name, so only
                                // its first computed byte matters and bytesA is never indexed.
                                decodeBytesA(halfLength, base, (byte) base, name);
                                Method found = targetClass.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, found);
                                method = found;
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            // A failed value lookup is recorded and the checks block is left,
                            // which skips every later check.
                            failure = t;
                            break checks;
                        }
                        ((int[]) result[3])[0] = value;
                    } else {
                        // Here the marker equals seed, so the check after the branches does not
                        // return this result and the method goes on to the set check.
                        result = new Object[4];
                        result[0] = new int[1];
                        result[1] = new int[1];
                        result[3] = new int[1];
                        ((int[]) result[0])[0] = seed;
                        ((int[]) result[1])[0] = seed;
                        result[2] = null;
                        int constA = 249502194;
                        int constB = -162678252;
                        int x = mixSeed;
                        int mixed = -51 * constA + 53 * constB + 52 * ~(~x | constA | constB)
                                + -52 * (~(~constB | ~x) | ~(~constB | constA) | ~(~x | constA))
                                + 52 * (~(~constA | ~x) | ~(~constA | constB));
                        int value;
                        try {
                            Object[] args = new Object[3];
                            args[2] = mixed;
                            args[1] = 0;
                            args[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                char keyChar = (char) (1 + TextUtils.lastIndexOf("", '0', 0, 0));
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Class targetClass = (Class) ReflectionCache.loadClass(keyChar,
                                        1842 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                        19 - ImageFormat.getBitsPerPixel(0));
                                byte halfLength = (byte) 0;
                                byte base = (byte) halfLength;
                                Object[] name = new Object[1];
                                decodeBytesA(halfLength, base, (byte) base, name);
                                Method found = targetClass.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, found);
                                method = found;
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break checks;
                        }
                        ((int[]) result[3])[0] = value;
                    }

                    // Only a marker that differs from seed returns here. Because seed ^ 1 never
                    // equals seed, this fires exactly when the flag bit was set.
                    if (((int[]) result[1])[0] != seed) {
                        int step2 = cursorA + 5;
                        cursorB = step2 % 128;
                        return result;
                    }

                    // entries comes from a static no-argument method that returns a Set; that
                    // method is resolved once and cached under its own key, -1309175216.
                    Set entries;
                    try {
                        Object cached = ReflectionCache.methodCache.get(-1309175216);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class targetClass = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getMaximumDrawingCacheSize()
                                    >> 24), 1530 - Color.alpha(0),
                                    18 + (ViewConfiguration.getWindowTouchSlop() >> 8));
                            byte halfLength = (byte) 0;
                            byte base = (byte) halfLength;
                            Object[] name = new Object[1];
                            decodeBytesA(halfLength, base, (byte) base, name);
                            // Looked up with no parameter types and invoked with a null target, so
                            // it has to be a public static no-argument method.
                            Method found = targetClass.getMethod((String) name[0], null);
                            ReflectionCache.methodCache.put(-1309175216, found);
                            method = found;
                        }
                        entries = (Set) ((Method) method).invoke(null, null);
                    } catch (Throwable t) {
                        failure = t;
                        break checks;
                    }
                    // fieldClass is resolved on each call without caching; the static field named
                    // by decodeBytesA is read with get(null), and the set is tested for that
                    // field's value.
                    Class fieldClass = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getLongPressTimeout()
                            >> 16), 1531 + ImageFormat.getBitsPerPixel(0),
                            19 + TextUtils.lastIndexOf("", '0'));
                    byte halfLength = (byte) 0;
                    byte base = (byte) (halfLength + 2);
                    Object[] entryName = new Object[1];
                    decodeBytesA(halfLength, base, (byte) (base - 2), entryName);
                    sdkCheck: {
                        // If the set holds the first field's value, the SDK check runs directly.
                        // Otherwise a second static field is tried, and the SDK check is skipped
                        // only when the set holds neither value.
                        if (!entries.contains(fieldClass.getField((String) entryName[0]).get(null))) {
                            int step2 = cursorA + 89;
                            cursorB = step2 % 128;
                            // Which class and field name the second lookup uses depends on the
                            // parity of the counter step.
                            if (step2 % 2 != 0) {
                                float complexToFloat = TypedValue.complexToFloat(0);
                                char keyChar = (char) (complexToFloat > 0.0F ? 1
                                        : complexToFloat == 0.0F ? 0 : -1);
                                int classId = 1530
                                        + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                                float length = PointF.length(0.0F, 0.0F);
                                Class otherClass = (Class) ReflectionCache.loadClass(keyChar,
                                        classId, 18 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                                byte otherHalfLength = (byte) 0;
                                byte otherBase = (byte) otherHalfLength;
                                Object[] otherName = new Object[1];
                                decodeBytesA(otherHalfLength, otherBase, (byte) otherBase, otherName);
                                if (!entries.contains(otherClass.getField((String) otherName[0]).get(null))) {
                                    break sdkCheck;
                                }
                            } else {
                                char keyChar = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                                int classId = 1530 + TextUtils.indexOf("", "");
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class otherClass = (Class) ReflectionCache.loadClass(keyChar,
                                        classId,
                                        19 - (elapsedRealtimeNanos < 0L ? -1
                                        : elapsedRealtimeNanos == 0L ? 0 : 1));
                                byte otherHalfLength = (byte) 0;
                                byte otherBase = (byte) otherHalfLength;
                                Object[] otherName = new Object[1];
                                decodeBytesA(otherHalfLength, otherBase, (byte) otherBase, otherName);
                                boolean contains = entries.contains(otherClass.getField((String) otherName[0])
                                        .get(null));
                                ((Object) null).hashCode();
                                if (!contains) {
                                    break sdkCheck;
                                }
                            }
                        }
                        // Only SDK level 30 exactly returns here, with the marker equal to seed
                        // and 0 as the second argument; all other levels go on to the property
                        // checks.
                        if (Build.VERSION.SDK_INT == 30) {
                            Object[] sdkResult = new Object[4];
                            sdkResult[0] = new int[1];
                            sdkResult[1] = new int[1];
                            sdkResult[3] = new int[1];
                            ((int[]) sdkResult[0])[0] = seed;
                            ((int[]) sdkResult[1])[0] = seed;
                            sdkResult[2] = null;
                            int constA = 117843102;
                            int constB = -31019160;
                            int x = mixSeed;
                            int mixed = 55 * constA + -107 * constB + -108 * (~(~constA | constB) | ~(~x | constB))
                                    + 54 * (~(~constA | x) | ~(~constB | constA) | ~(~x | constA))
                                    + 54 * (x | ~(~constB | constA));
                            int value;
                            try {
                                Object[] args = new Object[3];
                                args[2] = mixed;
                                args[1] = 0;
                                args[0] = salt;
                                Object cached = ReflectionCache.methodCache.get(-92680163);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    char keyChar = (char) (1 + TextUtils.indexOf("", '0', 0, 0));
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class targetClass = (Class) ReflectionCache.loadClass(keyChar,
                                            1844 - (zoomControlsTimeout < 0L ? -1
                                            : zoomControlsTimeout == 0L ? 0 : 1),
                                            20 - TextUtils.indexOf("", "", 0, 0));
                                    byte methodHalfLength = (byte) 0;
                                    byte methodBase = (byte) methodHalfLength;
                                    Object[] name = new Object[1];
                                    decodeBytesA(methodHalfLength, methodBase, (byte) methodBase, name);
                                    Method found = targetClass.getMethod((String) name[0], int.class, int.class,
                                            int.class);
                                    ReflectionCache.methodCache.put(-92680163, found);
                                    method = found;
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break checks;
                            }
                            ((int[]) sdkResult[3])[0] = value;
                            // This early return skips the property checks entirely.
                            return sdkResult;
                        }
                    }

                    // matched is set only inside the evaluated block. It is true when a string
                    // property equals the decoded expected text on SDK 33 and below, or when the
                    // long-value test passes above 33. It is false on any Exception or when the
                    // test fails.
                    boolean matched;
                    evaluated: {
                        try {
                            // SDK levels up to 33 read the key through a static method that takes
                            // a String; newer levels use a different static method whose result is
                            // unboxed as a Long.
                            if (Build.VERSION.SDK_INT <= 33) {
                                Object[] propertyName = new Object[1];
                                decodeString(true, new int[]{}, "", propertyName);
                                String key = ((String) propertyName[0]).intern();
                                Object property;
                                try {
                                    Object[] args = {key};
                                    Object cached = ReflectionCache.methodCache.get(750495215);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Class targetClass = (Class) ReflectionCache.loadClass((char) (15699
                                                + TextUtils.lastIndexOf("", '0', 0, 0)),
                                                1642 + Drawable.resolveOpacity(0, 0),
                                                18 + KeyEvent.getDeadChar(0, 0));
                                        byte methodHalfLength = (byte) 0;
                                        byte methodBase = (byte) (methodHalfLength + 1);
                                        Object[] name = new Object[1];
                                        decodeBytesA(methodHalfLength, methodBase, (byte) (methodBase - 1), name);
                                        // The method is stored under 750495215 after it is first
                                        // resolved, so the class arguments only matter on that
                                        // first call.
                                        Method found = targetClass.getMethod((String) name[0], String.class);
                                        ReflectionCache.methodCache.put(750495215, found);
                                        method = found;
                                    }
                                    // Invoked statically with the decoded key as its only
                                    // argument.
                                    property = ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    Throwable cause = t.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw t;
                                }
                                Object[] expected = new Object[1];
                                decodeString(true, new int[]{}, null, expected);
                                // equals is called on the returned property, so a null return
                                // throws a NullPointerException, which the catch below turns into
                                // matched being false.
                                matched = property.equals(((String) expected[0]).intern());
                                break evaluated;
                            }
                            Object[] propertyName = new Object[1];
                            decodeString(true, new int[]{}, "", propertyName);
                            String key = ((String) propertyName[0]).intern();
                            long longValue;
                            try {
                                Object[] args = {key};
                                Object cached = ReflectionCache.methodCache.get(2028288649);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    char keyChar = (char) (64511 - Color.red(0));
                                    int classId = 1453 - TextUtils.indexOf("", '0');
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    Class targetClass = (Class) ReflectionCache.loadClass(keyChar,
                                            classId,
                                            18 + (currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1));
                                    // Unlike the other call sites, this name depends on the length
                                    // of bytesA, which is passed as base and, less 4, as offset.
                                    byte tableLength = (byte) bytesA.length;
                                    Object[] name = new Object[1];
                                    decodeBytesA((byte) 0, tableLength, (byte) (tableLength - 4), name);
                                    Method found = targetClass.getMethod((String) name[0], String.class);
                                    ReflectionCache.methodCache.put(2028288649, found);
                                    method = found;
                                }
                                // The returned Object is cast to Long; any other type throws a
                                // ClassCastException, which is caught as an Exception below.
                                longValue = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                            // bias is widened to long. combined mixes bias, the long value and
                            // flagSeed in 64-bit arithmetic and adds a fixed number; the int casts
                            // then split combined into its high 32 bits, taken after the right
                            // shift, and its low 32 bits.
                            long bias = -1064724468;
                            long raw = longValue;
                            int flagBits = flagSeed;
                            int highSeed = maskSeed;
                            int highA = 2128551303 * 292865191;
                            int highB = -2128551303 * 1141665057;
                            int lowSeed = maskSeed;
                            int lowA = 505266341 * 209440194;
                            int lowB = -505266341 * 2026760657;
                            long combined;
                            // The high half is ANDed with one mask built from maskSeed and fixed
                            // products, and the low half with another. The two are ORed, and the
                            // property counts as matched only when the outcome is exactly 1.
                            if (((int) ((combined = -947 * bias + 949 * raw
                                    + -948 * (bias ^ -1 | (raw ^ -1 | flagBits) ^ -1)
                                    + -948 * ((bias ^ -1 | raw ^ -1 | (long) flagBits ^ -1) ^ -1)
                                    + 948 * (bias | raw ^ -1) + 1721035873) >> 32) & 829 * highA + 829 * highB
                                    + -828 * (~(~highA | ~highB) | ~(~highSeed | highA | highB))
                                    + -828 * (highA | highB | ~highSeed) + 828 * ~(highA | highB) | (int) combined & -109
                                    * lowA + 111 * lowB + -220 * (~lowA | ~(lowB | lowSeed))
                                    + 220 * (~(lowA | lowB) | ~(lowB | lowSeed))
                                    + 110 * (~(~lowA | lowB) | ~(~lowB | lowA))) == 1) {
                                matched = true;
                                break evaluated;
                            }
                        } catch (Exception ex) {
                            matched = false;
                            break evaluated;
                        }
                        matched = false;
                    }

                    if (matched) {
                        // XOR with 0xa flips bits 1 and 3, so seed 6 gives marker 12. This keeps
                        // the marker distinct both from seed and from the flag-bit marker seed ^
                        // 1.
                        int marker = seed ^ 0xa;
                        Object[] flagged = new Object[4];
                        flagged[0] = new int[1];
                        flagged[1] = new int[1];
                        flagged[3] = new int[1];
                        ((int[]) flagged[0])[0] = seed;
                        ((int[]) flagged[1])[0] = marker;
                        flagged[2] = null;
                        int constA = 860520718;
                        int constB = -773696776;
                        int x = mixSeed;
                        int mixed = 868 * constA + 868 * constB + -867 * (~(~constA | ~x) | ~(~constB | ~x))
                                + -1734 * (~(~constA | ~constB) | ~(~constA | x) | ~(~constB | x)) + 867
                                * (~(~constA | ~constB | ~x) | ~(~constA | constB | x)
                                | ~(~constB | constA | x));
                        int value;
                        try {
                            Object[] args = new Object[3];
                            args[2] = mixed;
                            // Like the flag-bit path, this matched path passes 16 as the second
                            // argument, while the plain and SDK 30 paths pass 0.
                            args[1] = 16;
                            args[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                float complexToFloat = TypedValue.complexToFloat(0);
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F,
                                        0.0F);
                                Class targetClass = (Class) ReflectionCache.loadClass((char) (convertQuartSecToDecDegrees
                                        > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                        1843 + (complexToFloat > 0.0F ? 1
                                        : complexToFloat == 0.0F ? 0 : -1),
                                        20 + (complexToFraction > 0.0F ? 1
                                        : complexToFraction == 0.0F ? 0 : -1));
                                byte methodHalfLength = (byte) 0;
                                byte methodBase = (byte) methodHalfLength;
                                Object[] name = new Object[1];
                                decodeBytesA(methodHalfLength, methodBase, (byte) methodBase, name);
                                Method found = targetClass.getMethod((String) name[0], int.class,
                                        int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, found);
                                method = found;
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break checks;
                        }
                        ((int[]) flagged[3])[0] = value;
                        // Returned at once, so the plain result below is not built.
                        return flagged;
                    } else {
                        // The fallback when no check matched: the marker equals seed and the
                        // second argument is 0.
                        Object[] plain = new Object[4];
                        plain[0] = new int[1];
                        plain[1] = new int[1];
                        plain[3] = new int[1];
                        ((int[]) plain[0])[0] = seed;
                        ((int[]) plain[1])[0] = seed;
                        plain[2] = null;
                        int constA = 13940683;
                        int constB = 72883259;
                        int x = mixSeed;
                        int mixed = 624 * constA + -622 * constB + 623 * ~(~constB | constA | x)
                                + -623 * (~x | ~(~constA | constB))
                                + 623 * (~(~constB | constA) | ~(~constB | x) | ~(constA | x));
                        int value;
                        try {
                            Object[] args = new Object[3];
                            args[2] = mixed;
                            args[1] = 0;
                            args[0] = salt;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class targetClass = (Class) ReflectionCache.loadClass((char) (ViewConfiguration.getScrollBarSize()
                                        >> 8),
                                        1843 - (ViewConfiguration.getScrollBarSize() >> 8),
                                        20 + ExpandableListView.getPackedPositionType(0L));
                                byte methodHalfLength = (byte) 0;
                                byte methodBase = (byte) methodHalfLength;
                                Object[] name = new Object[1];
                                decodeBytesA(methodHalfLength, methodBase, (byte) methodBase, name);
                                Method found = targetClass.getMethod((String) name[0], int.class,
                                        int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, found);
                                method = found;
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break checks;
                        }
                        ((int[]) plain[3])[0] = value;
                        return plain;
                    }
                } else {
                    // Reached only for a null context. The reflected value call still runs here,
                    // so a missing or failing target method makes the probe throw even in this
                    // case.
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    ((int[]) result[0])[0] = seed;
                    ((int[]) result[1])[0] = seed;
                    result[2] = null;
                    int constA = 826761273;
                    int constB = -739937331;
                    int x = mixSeed;
                    int mixed = 273 * constA + -271 * constB + -272 * (~(~constA | ~constB | ~x) | ~(constA | constB | x))
                            + -272 * (~(~constA | constB) | ~(~constA | x)) + 272 * (constB | ~(constA | x));
                    int value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = mixed;
                        args[1] = 0;
                        args[0] = salt;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            char keyChar = (char) TextUtils.getOffsetBefore("", 0);
                            int classId = 1843 - View.combineMeasuredStates(0, 0);
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class targetClass = (Class) ReflectionCache.loadClass(keyChar, classId,
                                    21 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                            byte methodHalfLength = (byte) 0;
                            byte methodBase = (byte) methodHalfLength;
                            Object[] name = new Object[1];
                            decodeBytesA(methodHalfLength, methodBase, (byte) methodBase, name);
                            Method found = targetClass.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, found);
                            method = found;
                        }
                        value = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break checks;
                    }
                    ((int[]) result[3])[0] = value;
                    int step = cursorA + 109;
                    cursorB = step % 128;
                    if (step % 2 == 0) {
                        int length = ((Object[]) null).length;
                    }
                    return result;
                }
            }
            // Reached only after a break from checks. The recorded failure, or its cause when it
            // has one, is thrown and then passed through rethrow by the outer catch.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Assigns bytesA, the running-sum source read by decodeBytesA, together with bytesAKey; it is
     * called from the static initializer.
     */
    static void initBytesA() {
        bytesA = new byte[]{};
        bytesAKey = 204;
    }

    /**
     * Assigns bytesB, the running-sum source read by decodeBytesB, together with bytesBKey; it is
     * called first in the static initializer.
     */
    static void initBytesB() {
        bytesB = new byte[]{};
        bytesBKey = 94;
    }

    // Decodes an obfuscated string from tableA into out[0].
    private static void decodeString(boolean reverse, int[] params, String source, Object[] out) {
        // The steps run in a fixed order: map tableA through a reflected char method, copy a
        // slice, optionally transform each char against the previous output char under a mask,
        // rotate, optionally reverse, then optionally subtract a shift. Reordering any step
        // changes the output.
        try {
            // A non-null source is converted with String.getBytes into the mask bytes, one per
            // output char, so it must be at least length bytes long. A null source leaves mask
            // null, and the masked step is skipped.
            Object input = source;
            int step = decodeCursorB + 87;
            decodeCursorA = step % 128;
            if (input != null) {
                int step2 = decodeCursorA + 15;
                decodeCursorB = step2 % 128;
                if (step2 % 2 == 0) {
                    input = ((String) input).getBytes("");
                    int length = ((Object[]) null).length;
                } else {
                    input = ((String) input).getBytes("");
                }
            }
            byte[] mask = (byte[]) input;
            // The cursor's index field drives both the mask loop and the reverse loop, and it is
            // reset to 0 before each one.
            DecodeCursor cursor = new DecodeCursor();
            // params must hold at least four ints, read in this order: slice start, slice length,
            // shift and rotation.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = tableA;
            Throwable failure;
            failed: {
                // Each char of tableA is mapped through a static int-to-char method cached under
                // -202039225. tableA itself is not changed; the mapped copy replaces table only
                // locally.
                if (table != null) {
                    int tableLength = table.length;
                    char[] decodedTable = new char[tableLength];
                    for (int index = 0; index < tableLength; index++) {
                        int at = index;
                        char current = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) current};
                            Object cached = ReflectionCache.methodCache.get(-202039225);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                float pointLength = PointF.length(0.0F, 0.0F);
                                Class targetClass = (Class) ReflectionCache.loadClass((char) (40677
                                        + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)),
                                        1660 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        17 - TextUtils.indexOf("", '0', 0, 0));
                                // The method name's length seed is the first byte of bytesB minus
                                // one, and decodeBytesB builds 1 - 2 * lengthSeed bytes from it.
                                byte lengthSeed = (byte) (bytesB[0] - 1);
                                byte offsetSeed = (byte) lengthSeed;
                                Object[] name = new Object[1];
                                decodeBytesB(lengthSeed, offsetSeed, (byte) (offsetSeed | 0x23), name);
                                Method found = targetClass.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-202039225, found);
                                method = found;
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break failed;
                        }
                        decodedTable[at] = charValue;
                    }
                    // The mapping runs on every call, so each decode costs one reflected call per
                    // table char.
                    table = decodedTable;
                }

                char[] chars = new char[length];
                // offset plus length must not exceed the table length, or System.arraycopy throws
                // IndexOutOfBoundsException.
                System.arraycopy(table, offset, chars, 0, length);
                if (null != mask) {
                    char[] masked = new char[length];
                    // previous starts as the zero char and afterwards holds the last char written
                    // to masked, so each output char depends on the one produced before it.
                    char previous = '\0';
                    cursor.index = 0;
                    while (cursor.index < length) {
                        int step2 = decodeCursorB + 107;
                        decodeCursorA = step2 % 128;
                        // A mask byte selects one of two reflected (int, int) transforms, cached
                        // under -422236074 and 555335990. Whether the byte is compared with 0 or
                        // with 1 depends on the parity of the counter step.
                        if (step2 % 2 != 0 ? mask[cursor.index] == 0 : mask[cursor.index] == 1) {
                            int step3 = decodeCursorA + 33;
                            decodeCursorB = step3 % 128;
                            int at = cursor.index;
                            char current = chars[cursor.index];
                            char prior = previous;
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) prior;
                                args[0] = (int) current;
                                Object cached = ReflectionCache.methodCache.get(-422236074);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class targetClass = (Class) ReflectionCache.loadClass((char) (1
                                            + ImageFormat.getBitsPerPixel(0)),
                                            1903 + ImageFormat.getBitsPerPixel(0),
                                            20 + TextUtils.indexOf("", "", 0, 0));
                                    byte lengthSeed = (byte) (bytesB[0] - 1);
                                    byte offsetSeed = (byte) lengthSeed;
                                    Object[] name = new Object[1];
                                    decodeBytesB(lengthSeed, offsetSeed, (byte) (offsetSeed | 0x20), name);
                                    Method found = targetClass.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(-422236074, found);
                                    method = found;
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break failed;
                            }
                            masked[at] = charValue;
                        } else {
                            int at = cursor.index;
                            char current = chars[cursor.index];
                            char prior = previous;
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) prior;
                                args[0] = (int) current;
                                Object cached = ReflectionCache.methodCache.get(555335990);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    Class targetClass = (Class) ReflectionCache.loadClass((char) (-1
                                            + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                            1187 - TextUtils.indexOf("", "", 0, 0),
                                            19 + View.MeasureSpec.getMode(0));
                                    byte lengthSeed = (byte) (bytesB[0] - 1);
                                    byte offsetSeed = (byte) lengthSeed;
                                    Object[] name = new Object[1];
                                    decodeBytesB(lengthSeed, offsetSeed, (byte) (offsetSeed | 0x2c), name);
                                    Method found = targetClass.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(555335990, found);
                                    method = found;
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break failed;
                            }
                            masked[at] = charValue;
                        }
                        // previous is updated from masked before the cursor moves, so the next
                        // transform sees the char just produced.
                        previous = masked[cursor.index];
                        // The loop body never increments cursor.index itself. The reflected
                        // two-Object call, which receives the cursor in both slots, is what has to
                        // advance it, so the loop ends only if that call moves the index forward.
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object cached = ReflectionCache.methodCache.get(-699338306);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class targetClass = (Class) ReflectionCache.loadClass((char) (-1
                                        - TextUtils.indexOf("", '0', 0)),
                                        2119 + (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        19 + (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                                byte lengthSeed = (byte) (bytesB[0] - 1);
                                byte offsetSeed = (byte) lengthSeed;
                                Object[] name = new Object[1];
                                decodeBytesB(lengthSeed, offsetSeed, (byte) (offsetSeed | 0x2d), name);
                                Method found = targetClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-699338306, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break failed;
                        }
                    }
                    // After the loop, chars is the masked array, and the slice it was built from
                    // is no longer used.
                    chars = masked;
                }
                // A left rotation by rotation places: length 5 and rotation 2 turn c0 c1 c2 c3 c4
                // into c2 c3 c4 c0 c1, with the first two chars moved to the end through the copy.
                // rotation must not exceed length.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    System.arraycopy(copy, 0, chars, length - rotation, rotation);
                    System.arraycopy(copy, rotation, chars, 0, length - rotation);
                }
                // Reversal writes chars[length - 1 - i] into slot i; with length 4, slot 0 gets
                // the old slot 3.
                if (reverse) {
                    int step2 = decodeCursorB + 31;
                    decodeCursorA = step2 % 128;
                    char[] reversed = new char[length];
                    cursor.index = 0;
                    int step3 = decodeCursorB + 13;
                    decodeCursorA = step3 % 128;
                    while (cursor.index < length) {
                        int step4 = decodeCursorA + 115;
                        decodeCursorB = step4 % 128;
                        reversed[cursor.index] = chars[length - cursor.index - 1];
                        cursor.index++;
                    }
                    chars = reversed;
                }
                // Each char is lowered by params[2], which is the same value as shift. Char 100
                // with shift 3 becomes 97, and a char below the shift wraps around within the char
                // range.
                if (shift > 0) {
                    int step2 = decodeCursorB + 113;
                    decodeCursorA = step2 % 128;
                    cursor.index = 0;
                    while (cursor.index < length) {
                        chars[cursor.index] = (char) (chars[cursor.index] - params[2]);
                        cursor.index++;
                    }
                }
                // out[0] receives a new String; the intern() calls at the call sites then return
                // the canonical instance.
                out[0] = new String(chars);
                return;
            }
            // Reached only after a break from failed; the failure, or its cause when it has one,
            // goes to the outer catch and through rethrow.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes an obfuscated string by character pairs over the tableB grid into out[0].
    private static void decodeChars(byte shift, String source, int length, Object[] out) {
        // Decodes by pairs: map tableB through a reflected int-to-char method, derive the grid
        // width from xorKey, decode an odd last char by subtracting shift, turn each pair into two
        // grid chars, then XOR every output char with 0x359a. length is the output length, and the
        // source must hold at least that many chars.
        try {
            Object input = source;
            int step = decodeCursorA + 49;
            decodeCursorB = step % 128;
            if (input != null) {
                input = ((String) input).toCharArray();
            }
            char[] chars = (char[]) input;
            PairCursor pair = new PairCursor();
            char[] table = tableB;
            Throwable failure;
            failed: {
                // Each tableB char is mapped through the static int-to-char method cached under
                // 162923692. The mapped copy becomes the grid, and tableB itself is not changed.
                if (table != null) {
                    int tableLength = table.length;
                    char[] decodedTable = new char[tableLength];
                    int index = 0;
                    while (index < tableLength) {
                        int step2 = decodeCursorA + 65;
                        decodeCursorB = step2 % 128;
                        if (step2 % 2 != 0) {
                            int at = index;
                            char current = table[index];
                            char charValue;
                            try {
                                Object[] args = {(int) current};
                                Object cached = ReflectionCache.methodCache.get(162923692);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    char keyChar = (char) (58211
                                            + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                                    int classId = 841 + ImageFormat.getBitsPerPixel(0);
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    Method found = ((Class) ReflectionCache.loadClass(keyChar,
                                            classId,
                                            17 - (elapsedRealtime < 0L ? -1
                                            : elapsedRealtime == 0L ? 0 : 1)))
                                            .getMethod("", int.class);
                                    ReflectionCache.methodCache.put(162923692, found);
                                    method = found;
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break failed;
                            }
                            decodedTable[at] = charValue;
                            index++;
                        } else {
                            int at = index;
                            char current = table[index];
                            char charValue;
                            try {
                                Object[] args = {(int) current};
                                Object cached = ReflectionCache.methodCache.get(162923692);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    char keyChar = (char) (58211
                                            - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                    int classId = 840 - ExpandableListView.getPackedPositionType(0L);
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Method found = ((Class) ReflectionCache.loadClass(keyChar,
                                            classId,
                                            15 + (scrollFriction > 0.0F ? 1
                                            : scrollFriction == 0.0F ? 0 : -1)))
                                            .getMethod("", int.class);
                                    ReflectionCache.methodCache.put(162923692, found);
                                    method = found;
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break failed;
                            }
                            decodedTable[at] = charValue;
                            index <<= 0;
                        }
                    }
                    table = decodedTable;
                }
                char[] grid = table;
                int remaining = length;
                // xorKey goes through the same cached mapping, and the resulting char is the grid
                // width size used in every row * size + column index below.
                char gridKey = xorKey;
                char charValue;
                try {
                    Object[] args = {(int) gridKey};
                    Object cached = ReflectionCache.methodCache.get(162923692);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        char keyChar = (char) (58212 + TextUtils.indexOf("", '0'));
                        int classId = 840 + View.resolveSize(0, 0);
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Method found = ((Class) ReflectionCache.loadClass(keyChar, classId,
                                17 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)))
                                .getMethod("", int.class);
                        ReflectionCache.methodCache.put(162923692, found);
                        method = found;
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break failed;
                }
                char size = charValue;
                byte delta = shift;
                char[] encoded = chars;
                char[] result = new char[remaining];
                // For an odd length, the last char is decoded alone by subtracting shift, and the
                // pair loop covers only the even prefix. Length 5 leaves remaining at 4, sets
                // result[4] from encoded[4], then handles pairs 0-1 and 2-3.
                if (remaining % 2 != 0) {
                    remaining--;
                    result[remaining] = (char) (encoded[remaining] - delta);
                }
                // When fewer than two chars remain after that adjustment, pair decoding is
                // skipped, leaving only the odd char, or nothing at all for length 0.
                if (remaining > 1) {
                    pair.position = 0;
                    int step2 = decodeCursorA + 35;
                    decodeCursorB = step2 % 128;
                    // position steps by 2 at the end of each iteration, and remaining is even
                    // here, so position + 1 stays inside the prefix.
                    while (pair.position < remaining) {
                        pair.first = encoded[pair.position];
                        pair.second = encoded[pair.position + 1];
                        // Two equal chars in a pair bypass the grid; in the branch taken when the
                        // counter step is even, each char is simply lowered by shift.
                        if (pair.first == pair.second) {
                            int step3 = decodeCursorB + 119;
                            decodeCursorA = step3 % 128;
                            if (step3 % 2 != 0) {
                                result[pair.position] = (char) (pair.first + delta);
                                result[pair.position << 1] = (char) (pair.second >>> delta);
                            } else {
                                result[pair.position] = (char) (pair.first - delta);
                                result[pair.position + 1] = (char) (pair.second - delta);
                            }
                        } else {
                            // The rowA, rowB, columnA and columnB fields read below are assigned
                            // in this method only in the same-row case. The pair object is handed
                            // to the reflected calls in several argument slots, together with the
                            // grid width.
                            int lookup;
                            try {
                                Object[] args = new Object[13];
                                args[12] = pair;
                                args[11] = (int) size;
                                args[10] = pair;
                                args[9] = pair;
                                args[8] = (int) size;
                                args[7] = pair;
                                args[6] = pair;
                                args[5] = (int) size;
                                args[4] = pair;
                                args[3] = pair;
                                args[2] = (int) size;
                                args[1] = pair;
                                args[0] = pair;
                                Object cached = ReflectionCache.methodCache.get(1649662992);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    char keyChar = (char) Color.alpha(0);
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    Class targetClass = (Class) ReflectionCache.loadClass(keyChar,
                                            1287
                                            - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                            27 + TextUtils.getTrimmedLength(""));
                                    byte lengthSeed = (byte) (bytesB[0] - 1);
                                    byte offsetSeed = (byte) lengthSeed;
                                    Object[] name = new Object[1];
                                    decodeBytesB(lengthSeed, offsetSeed, (byte) (offsetSeed | 0x39), name);
                                    Method found = targetClass.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(1649662992, found);
                                    method = found;
                                }
                                // The returned Integer is compared with columnA to choose among
                                // the three cases below.
                                lookup = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break failed;
                            }
                            // When the lookup equals columnA, the first output char comes from a
                            // grid index returned by a second reflected call, and the second comes
                            // from row rowB at column columnA.
                            if (lookup == pair.columnA) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = pair;
                                    args[9] = (int) size;
                                    args[8] = pair;
                                    args[7] = (int) size;
                                    args[6] = (int) size;
                                    args[5] = pair;
                                    args[4] = pair;
                                    args[3] = (int) size;
                                    args[2] = (int) size;
                                    args[1] = pair;
                                    args[0] = pair;
                                    Object cached = ReflectionCache.methodCache.get(2123651890);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        Class targetClass = (Class) ReflectionCache.loadClass((char) View.MeasureSpec.makeMeasureSpec(0,
                                                0), 1006 - Color.alpha(0), 16 + TextUtils.indexOf("", '0', 0));
                                        byte lengthSeed = (byte) (bytesB[0] - 1);
                                        byte offsetSeed = (byte) lengthSeed;
                                        Object[] name = new Object[1];
                                        decodeBytesB(lengthSeed, offsetSeed, (byte) offsetSeed, name);
                                        Method found = targetClass.getMethod((String) name[0], Object.class, Object.class,
                                                int.class, int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(2123651890, found);
                                        method = found;
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break failed;
                                }
                                int secondIndex = pair.rowB * size + pair.columnA;
                                result[pair.position] = grid[firstIndex];
                                result[pair.position + 1] = grid[secondIndex];
                            } else if (pair.rowA != pair.rowB) {
                                int firstIndex = pair.rowA * size + pair.columnA;
                                int secondIndex = pair.rowB * size + pair.columnB;
                                result[pair.position] = grid[firstIndex];
                                result[pair.position + 1] = grid[secondIndex];
                            } else {
                                // Adding size - 1 before the modulo keeps the column non-negative:
                                // column 0 becomes size - 1 rather than -1.
                                pair.columnB = (pair.columnB + size - 1) % size;
                                pair.columnA = (pair.columnA + size - 1) % size;
                                int firstIndex = pair.rowA * size + pair.columnB;
                                int secondIndex = pair.rowB * size + pair.columnA;
                                result[pair.position] = grid[firstIndex];
                                result[pair.position + 1] = grid[secondIndex];
                            }
                        }
                        pair.position += 2;
                    }
                }
                // The XOR covers every output char, including the odd last char and the chars set
                // directly from the shift.
                for (int index = 0; index < result.length; index++) {
                    result[index] ^= 0x359a;
                }
                String decoded = new String(result);
                int step2 = decodeCursorA + 93;
                decodeCursorB = step2 % 128;
                if (step2 % 2 == 0) {
                    ((Object) null).hashCode();
                }
                out[0] = decoded;
                return;
            }
            // Reached only after a break from failed; the failure, or its cause when it has one,
            // is rethrown through the outer catch.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds a (2 * halfLength + 1)-byte name from running sums over bytesA.
    private static void decodeBytesA(byte halfLength, int base, int offset, Object[] out) {
        // Produces 2 * halfLength + 1 bytes. The first byte is 101 - base; each later byte is the
        // previous running sum plus bytesA[position], where position starts at 3 * offset + 4 and
        // advances by one per byte. With offset 2, the second and third bytes add bytesA[10] and
        // bytesA[11].
        int value = 101 - base;
        byte[] source = bytesA;
        int written = 0;
        int position = 3 * offset;
        position += 4;
        int size = 2 * halfLength;
        size++;
        byte[] bytes = new byte[size];
        int previous = 0;
        int increment = 0;
        boolean emit;
        // When bytesA is null, the first byte is position + size instead of 101 - base.
        if (source == null) {
            previous = position;
            increment = size;
            emit = false;
        } else {
            emit = true;
        }
        // The loop alternates two phases driven by emit: write a byte and fetch the next
        // increment, then advance position and add. It returns as soon as size bytes are written,
        // before any further read of bytesA.
        while (true) {
            if (emit) {
                // The cast keeps only the low 8 bits of each written byte, while value and
                // previous keep the full int running sum.
                bytes[written++] = (byte) value;
                if (written == size) {
                    // String(byte[], int hibyte) builds one char per byte as (hibyte << 8) | (byte
                    // & 0xff), so with hibyte 0 each char is the unsigned byte value, from 0 to
                    // 255.
                    out[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                increment = source[position];
                emit = false;
                continue;
            }
            position++;
            value = previous + increment;
            emit = true;
        }
    }

    // Builds a (1 - 2 * lengthSeed)-byte name from running sums over bytesB.
    private static void decodeBytesB(byte lengthSeed, short offset, int value, Object[] out) {
        // Uses the same running-sum scheme over bytesB, but the first byte is value + 65 and the
        // count is 1 - 2 * lengthSeed. lengthSeed must therefore be 0 or negative: 0 gives one
        // byte, -1 gives three, and a positive seed makes the array size negative and throws
        // NegativeArraySizeException.
        value += 65;
        byte[] source = bytesB;
        int written = 0;
        int position = 3 * offset;
        position += 4;
        int size = 1 - 2 * lengthSeed;
        byte[] bytes = new byte[size];
        int previous = 0;
        int increment = 0;
        boolean emit;
        // When bytesB is null, the first byte is position + value, using value after the 65 has
        // been added.
        if (source == null) {
            previous = position;
            increment = value;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                int at = written;
                written++;
                bytes[at] = (byte) value;
                if (written == size) {
                    out[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                increment = source[position];
                emit = false;
                continue;
            }
            position++;
            value = previous + increment;
            emit = true;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter T is unchecked and erased, so a checked throwable passes
        // through without being wrapped or declared. The RuntimeException return type lets callers
        // write throw rethrow(t), so the compiler sees that path end.
        throw (T) thrown;
    }
}
