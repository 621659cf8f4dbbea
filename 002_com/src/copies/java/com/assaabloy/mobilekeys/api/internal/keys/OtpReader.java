/*
 * Reads one-time-password data for a mobile key from a secure element, and builds a four-slot
 * state array from a series of reflective environment checks. readOtpValue and readOtpCounter
 * follow the same path: open a session that selects the key's application by its identifier, run
 * one get-object command, check the result, unpack the response and close the session on every
 * exit once it is open. Error texts and reflective member names come from decodeString, decodeA
 * and decodeD, each of which writes its string into a one-element array. computeState picks one of
 * several branches, fills the array slots and calls one cached static method with three int
 * arguments. Static counters are shared across all methods, and computeState reads them to choose
 * between branches in two places.
 */
package com.assaabloy.mobilekeys.api.internal.keys;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import app.crypto.SeosSessionManager;
import com.assaabloy.mobilekeys.api.internal.util.CommandResultChecker;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.OtpCounter;
import com.assaabloy.seos.access.domain.OtpValue;
import com.stringdecoder.runtime.CharCipherState;

import java.lang.reflect.Method;
import java.util.Set;

public class OtpReader {

    /**
     * Source of sessions for both read methods. Each read opens its own session and closes it
     * before returning, so no session outlives a call.
     */
    private final SeosSessionManager sessionFactory;
    /**
     * The key whose identifier's oid selects the application on the secure element. It is also
     * appended to the error text when a read gets no response data.
     */
    private final MobileKey mobileKey;
    /**
     * Together with cbcKeyIndex and decodeKeyD, XORed into every character decodeString produces.
     * Each is first XORed with the same 64-bit constant.
     */
    private static long decodeKeyA;
    private static int cbcKeyIndex;
    private static char decodeKeyD;
    /**
     * Counter written modulo 128 by several methods. computeState reads it to choose a branch at
     * the SDK-independent check, so the branch taken there can depend on earlier calls.
     */
    private static int result;
    /**
     * Partner counter to result, also kept modulo 128. computeState reads it before deciding
     * whether the flagged state is built.
     */
    private static int branchCounter;
    /**
     * Byte source for decodeA. Each output byte after the first is the previous byte plus the next
     * entry here.
     */
    private static byte[] encodedKeyA;
    private static int encodedKeyASeed;
    /**
     * Read by decodeString to update decodeState. Nothing shown writes it after the static
     * initializer.
     */
    private static int decodeSeed;
    private static int decodeState;
    /**
     * Byte source for decodeD, used the same way as encodedKeyA is used by decodeA.
     */
    private static byte[] encodedKeyD;
    private static int encodedKeyDSeed;

    static {
        // The source arrays are set here, during class initialization, so they are in place before
        // any static method can call decodeA or decodeD.
        initEncodedD();
        decodeSeed = 0;
        decodeState = 1;
        initEncodedA();
        result = 0;
        branchCounter = 1;
        // These three values are only used in decodeString's final XOR. They are set before any
        // decoding can run, because class initialization finishes before the first static call.
        decodeKeyA = 1080560914056155102L;
        cbcKeyIndex = 1450404288;
        decodeKeyD = '\u0fde';
    }

    /**
     * Only stores the two references and checks neither. A null mobileKey therefore fails later,
     * inside a read, when its identifier is first asked for.
     */
    public OtpReader(SeosSessionManager sessionFactory, MobileKey mobileKey) {
        this.sessionFactory = sessionFactory;
        this.mobileKey = mobileKey;
    }

    /**
     * Returns the formatted OTP value object read from the key's application. Any failure (opening
     * the session, running the command, the result check, a missing or mistyped response) is
     * rethrown unchanged after the session is closed.
     */
    public final String readOtpValue() throws SessionException {
        Session session = null;
        String otpValue;
        try {
            // Selection uses the extended select of the key's oid, and the privacy keyset is the
            // disabled one on KEY_0. Both methods build identical parameters, so they select the
            // same application in the same way.
            SessionParameters.Builder builder = new SessionParameters.Builder()
                    .setSelection(Select.extendedSelectAdf(this.mobileKey.getIdentifier().oid()))
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0));
            // The session is assigned before any command runs, so the catch block can close it. If
            // openSession itself throws, session stays null and nothing is closed.
            session = sessionFactory.openSession(builder.build());
            // Requests the OTP value object. readOtpCounter sends the same command but asks for
            // the counter object.
            CommandResult commandResult = session.execute(Commands.getSeosObject(SeosObjects.OTP_VALUE));
            Object[] decoded = new Object[1];
            // Decodes the message handed to the result checker. View.resolveSize(0, 0) returns 0
            // under an unspecified measure spec, so the table offset is 1833841042 and the key
            // mask is char 0. readOtpCounter arrives at the same two values by another route.
            decodeString(1833841042 + View.resolveSize(0, 0), "\0\0\0\0", (char) View.resolveSize(0, 0),
                    "", "", decoded);
            // Execution reaches the data check below only if the checker returns normally.
            // Whatever it throws passes through the catch block, which closes the session first.
            CommandResultChecker.throwIfFailed(commandResult, ((String) decoded[0]).intern());
            // A successful result without response data is still treated as an error. The message
            // is the decoded prefix followed by the key's string form.
            if (!commandResult.hasResponseData()) {
                StringBuilder message = new StringBuilder();
                Object[] prefix = new Object[1];
                // ExpandableListView.getPackedPositionChild(0L) returns -1 for this group
                // position, giving offset 335698609. TextUtils.indexOf("", '0', 0, 0) returns -1,
                // giving mask 42630. These are the same inputs readOtpCounter computes.
                decodeString(335698608 - ExpandableListView.getPackedPositionChild(0L), "\0\0\0\0",
                        (char) (42631 + TextUtils.indexOf("", '0', 0, 0)),
                        "",
                        "", prefix);
                throw new SecureElementException(message.append(((String) prefix[0]).intern()).append(this.mobileKey).toString());
            }
            // The cast assumes the command returned an OtpValue. A ClassCastException here is
            // handled like any other failure: the session is closed and the exception is rethrown.
            otpValue = ((OtpValue) commandResult.responseData()).formatted();
        } catch (Throwable e) {
            // Catches every throwable so the session is released on any failure path. The original
            // exception object is then rethrown, not wrapped.
            if (session != null) {
                session.close();
                // Only advances the shared counter. It does not change what this method returns or
                // throws.
                int step = branchCounter + 113;
                result = step % 128;
            }
            throw e;
        }
        // Closes the session on the success path. The result was already copied into otpValue, so
        // closing here cannot affect it.
        session.close();
        return otpValue;
    }

    /**
     * Returns the numeric OTP counter from the same application readOtpValue selects. It uses the
     * same session lifecycle and error handling, but sends a different object request and unpacks
     * a different response type.
     */
    public final long readOtpCounter() throws SessionException {
        Session session = null;
        long otpCounter;
        try {
            SessionParameters.Builder builder = new SessionParameters.Builder()
                    .setSelection(Select.extendedSelectAdf(this.mobileKey.getIdentifier().oid()))
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0));
            // As in readOtpValue, session must be assigned before the command runs so the catch
            // block can close it. A failure inside openSession leaves nothing to close.
            session = sessionFactory.openSession(builder.build());
            CommandResult commandResult = session.execute(Commands.getSeosObject(SeosObjects.OTP_COUNTER_VALUE));
            // The default scroll delay is a few hundred milliseconds, so shifting it right by 16
            // gives 0. The offset is therefore 1833841042, the same value readOtpValue passes.
            int seed = 1833841042 + (ViewConfiguration.getScrollDefaultDelay() >> 16);
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] decoded = new Object[1];
            // AudioTrack.getMaxVolume() returns 1.0, which is positive, so the sign is 1 and the
            // mask is -1 + 1 = 0. This matches readOtpValue's mask.
            decodeString(seed, "\0\0\0\0", (char) (-1 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                    "", "", decoded);
            CommandResultChecker.throwIfFailed(commandResult, ((String) decoded[0]).intern());
            if (!commandResult.hasResponseData()) {
                StringBuilder message = new StringBuilder();
                // The scroll bar fade duration shifted right by 16 is 0, giving 335698609. A
                // thread CPU time of zero or more is above -1, so the mask is 42631 - 1 = 42630.
                // Both values match readOtpValue's.
                int messageSeed = 335698609 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                Object[] prefix = new Object[1];
                decodeString(messageSeed, "\0\0\0\0",
                        (char) (42631 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                        "",
                        "", prefix);
                throw new SecureElementException(message.append(((String) prefix[0]).intern()).append(this.mobileKey).toString());
            }
            // The cast assumes an OtpCounter response. A mismatch fails inside the try block, so
            // the session is still closed before the exception leaves this method.
            otpCounter = ((OtpCounter) commandResult.responseData()).counter();
        } catch (Throwable e) {
            // Closes the session only if openSession succeeded, then rethrows the same throwable.
            // The counter update at the end of the method is skipped on this path.
            if (session != null) {
                session.close();
            }
            throw e;
        }
        session.close();
        // Updates the shared counter after a successful read. Callers never see this value.
        int step = branchCounter + 61;
        result = step % 128;
        return otpCounter;
    }

    /**
     * Builds a four-slot array: slot 0 holds the input value, slot 1 the (possibly altered) value,
     * slot 2 stays null and slot 3 holds the result of a reflectively resolved mixing method.
     */
    public static Object[] computeState(Context context, int value, int key) {
        // Everything is inside one try so that any checked throwable can leave through rethrow,
        // even though the method declares none.
        try {
            // Three copies of the input feed the mixing formulas and the long comparison below.
            // None of them changes, so each still equals value.
            int operand = value;
            int operandB = value;
            int operandC = value;
            Throwable failure;
            // Any branch that breaks out of this label, or out of the inner switch and then the
            // break at the end of case 10, arrives at the common failure exit with failure set.
            outer:
            switch (context == null ? 58 : 10) {
                case 10: {
                    Object info;
                    try {
                        // complexToFloat(0) returns 0.0, so the sign term is 0 and the offset is
                        // 235807159. TextUtils.indexOf("", '0') returns -1, so the mask is char 0.
                        float complexFloat = TypedValue.complexToFloat(0);
                        Object[] className = new Object[1];
                        decodeString(235807159 + (complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1), "\0\0\0\0",
                                (char) (1 + TextUtils.indexOf("", '0')),
                                "",
                                "", className);
                        // Loads a class by decoded name and invokes a no-argument method of it on
                        // the context. The returned object is what the field read below inspects.
                        Class contextClass = Class.forName(((String) className[0]).intern());
                        Object[] methodName = new Object[1];
                        decodeString(TextUtils.indexOf("", ""), "\0\0\0\0", (char) (39768 + KeyEvent.getDeadChar(0, 0)),
                                "",
                                "", methodName);
                        info = contextClass.getMethod(((String) methodName[0]).intern(), null).invoke(context, null);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    Object[] infoClassName = new Object[1];
                    // getPackedPositionType(0L) returns 0, the group type, so the table offset is
                    // 0.
                    decodeString(ExpandableListView.getPackedPositionType(0L), "\0\0\0\0",
                            (char) (android.os.Process.myTid() >> 22),
                            "",
                            "", infoClassName);
                    Class infoClass = Class.forName(((String) infoClassName[0]).intern());
                    // getBitsPerPixel(0) returns -1 for an unknown format, giving offset
                    // -562603538. complexToFraction(0, 0, 0) is 0.0, so the mask is 17230.
                    int flagsSeed = -562603537 + ImageFormat.getBitsPerPixel(0);
                    float complexFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    Object[] flagsFieldName = new Object[1];
                    decodeString(flagsSeed, "\0\0\0\0",
                            (char) (17230 - (complexFraction > 0.0F ? 1 : complexFraction == 0.0F ? 0 : -1)),
                            "", "", flagsFieldName);
                    int flagSet;
                    // Reads an int field, named by decoded text, from the object returned above.
                    // If the bit with mask 2 is clear, flagSet becomes 0. If it is set, the
                    // counter parity below decides.
                    switch ((infoClass.getField(((String) flagsFieldName[0]).intern()).getInt(info) & 2) != 0 ? 0 : 1) {
                        case 0: {
                            // The flag counts only when branchCounter + 89 is even. For example,
                            // branchCounter 1 gives step 90, which is even, so flagSet is 1 and
                            // result becomes 90. branchCounter 2 gives 91, which is odd, so
                            // flagSet stays 0.
                            int step = branchCounter + 89;
                            result = step % 128;
                            switch (step % 2 != 0 ? 51 : 90) {
                                case 90:
                                    flagSet = 1;
                                    break;
                                default:
                                    flagSet = 0;
                                    break;
                            }
                            break;
                        }
                        default: {
                            flagSet = 0;
                            break;
                        }
                    }
                    Object[] state;
                    // Only this branch and the equals branch further down store a slot 1 that
                    // differs from value. Only they pass 16, not 0, as the mixing method's second
                    // argument.
                    if (flagSet != 0) {
                        int step = result + 31;
                        branchCounter = step % 128;
                        // Flips the lowest bit, so slot 1 can never equal value. For example,
                        // value 6 stores 7. This difference makes the check after the branch
                        // return this array at once.
                        int flipped = value ^ 1;
                        state = new Object[4];
                        state[0] = new int[1];
                        state[1] = new int[1];
                        state[3] = new int[1];
                        ((int[]) state[0])[0] = value;
                        ((int[]) state[1])[0] = flipped;
                        state[2] = null;
                        int constA = 165008894;
                        int constB = -78184952;
                        int mixed = operand;
                        // Combines the two constants with the input using bitwise terms. The
                        // result is only ever passed as the third argument of the cached method.
                        int mix = -589 * constA + 591 * constB
                                + 590 * (~(~constB | ~mixed) | ~(~constB | constA) | ~(~mixed | constA) | ~(~constA | constB | mixed))
                                + -1180 * (~(~constB | ~mixed) | ~(~constB | constA) | ~(~mixed | constA))
                                + 590 * (~(~constA | ~mixed) | ~(~mixed | constB));
                        int mixResult;
                        try {
                            // Argument order is key, then 16, then mix, matching the three int
                            // parameters the method is looked up with.
                            Object[] args = new Object[3];
                            args[2] = mix;
                            args[1] = 16;
                            args[0] = key;
                            // All six mixing call sites share cache key -92680163. Whichever site
                            // runs first stores its Method, and every later call reuses it without
                            // looking the class up again.
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                float length = PointF.length(0.0F, 0.0F);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                // PointF.length(0, 0) is 0, giving char 0. The positive scroll
                                // friction gives 1844 - 1 = 1843, and a positive process CPU time
                                // gives 21 - 1 = 20. The other call sites reach the same (0, 1843,
                                // 20) triple from different API calls.
                                Class owner = (Class) ReflectionCache.findClass((char) (length > 0.0F
                                        ? 1 : length == 0.0F ? 0 : -1),
                                        1844 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        21 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                                byte start = (byte) -1;
                                byte span = (byte) (start + 1);
                                Object[] name = new Object[1];
                                // decodeA(-1, 0, 0) has count 0, so its buffer holds a single byte
                                // and no source byte is read. Every shown lookup of this method
                                // decodes its name with these arguments.
                                decodeA(start, span, (byte) span, name);
                                Method found = owner.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, found);
                                method = found;
                            }
                            // Static invocation with a null receiver. The Integer result is
                            // unboxed into slot 3, and a failure is kept in failure and leaves
                            // through the common exit.
                            mixResult = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                        ((int[]) state[3])[0] = mixResult;
                    } else {
                        state = new Object[4];
                        state[0] = new int[1];
                        state[1] = new int[1];
                        state[3] = new int[1];
                        ((int[]) state[0])[0] = value;
                        ((int[]) state[1])[0] = value;
                        state[2] = null;
                        int constA = 994692264;
                        int constB = -907868322;
                        int mixed = operand;
                        // Same role as the flagged formula, with its own constants. It is passed
                        // with second argument 0, not 16.
                        int mix = -51 * constA + 53 * constB + 52 * ~(~mixed | constA | constB)
                                + -52 * (~(~constB | ~mixed) | ~(~constB | constA) | ~(~mixed | constA))
                                + 52 * (~(~constA | ~mixed) | ~(~constA | constB));
                        int mixResult;
                        try {
                            Object[] args = new Object[3];
                            args[2] = mix;
                            args[1] = 0;
                            args[0] = key;
                            Object cached = ReflectionCache.methodCache.get(-92680163);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                // The jump tap timeout shifted right by 16 is 0, and
                                // getCapsMode("", 0, 0) returns 0 when no modes are requested.
                                // With a non-negative thread time the triple is (0, 1843, 20), the
                                // same class as the flagged branch.
                                char classKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                                int classOffset = 1843 - TextUtils.getCapsMode("", 0, 0);
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                Class owner = (Class) ReflectionCache.findClass(classKey, classOffset,
                                        19 + (currentThreadTimeMillis < -1L ? -1
                                        : currentThreadTimeMillis == -1L ? 0 : 1));
                                byte start = (byte) -1;
                                byte span = (byte) (start + 1);
                                Object[] name = new Object[1];
                                decodeA(start, span, (byte) span, name);
                                Method found = owner.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-92680163, found);
                                method = found;
                            }
                            mixResult = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                        ((int[]) state[3])[0] = mixResult;
                    }
                    // Returns straight away when slot 1 was altered, which only the flagged branch
                    // does. Otherwise it goes on to the set-membership, SDK and property checks,
                    // each of which builds and returns its own array.
                    switch (((int[]) state[1])[0] != value ? 0 : 1) {
                        case 0: {
                            int step = result + 43;
                            branchCounter = step % 128;
                            return state;
                        }
                        default: {
                            Set set;
                            try {
                                // Fetches a Set from a static no-argument method cached under
                                // -1309175216. The membership tests below use it to decide whether
                                // the SDK-30 path is taken.
                                Object cached = ReflectionCache.methodCache.get(-1309175216);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    // The drawing cache size shifted right by 24 is 0 on typical
                                    // screens. getDeadChar(0, 0) and keyCodeFromString("") give 0,
                                    // so the class comes from (0, 1530, 18). The field lookups
                                    // below use the same triple.
                                    Class owner = (Class) ReflectionCache.findClass((char) (ViewConfiguration.getMaximumDrawingCacheSize()
                                            >> 24), 1530 - KeyEvent.getDeadChar(0, 0),
                                            18 + KeyEvent.keyCodeFromString(""));
                                    byte start = (byte) -1;
                                    byte span = (byte) (start + 1);
                                    Object[] name = new Object[1];
                                    decodeA(start, span, (byte) span, name);
                                    Method found = owner.getMethod((String) name[0], null);
                                    ReflectionCache.methodCache.put(-1309175216, found);
                                    method = found;
                                }
                                set = (Set) ((Method) method).invoke(null, null);
                            } catch (Throwable t) {
                                failure = t;
                                break;
                            }
                            // Color.green(0), Color.red(0) and the pressed-state duration shifted
                            // right by 16 all give 0, so this is (0, 1530, 18) again.
                            Class setOwner = (Class) ReflectionCache.findClass((char) Color.green(0),
                                    1530 - Color.red(0),
                                    18 + (ViewConfiguration.getPressedStateDuration() >> 16));
                            byte fieldStart = (byte) -1;
                            byte fieldSpan = (byte) (fieldStart + 3);
                            Object[] setFieldName = new Object[1];
                            // fieldSpan is 2 and count is 0, so decodeA still yields a single
                            // byte. Only its first value differs from the other lookups.
                            decodeA(fieldStart, fieldSpan, (byte) (fieldSpan - 2), setFieldName);
                            checked:
                            {
                                // If the set lacks this static field's value, the counter parity
                                // picks a second test. If the set contains it, control goes
                                // directly to the SDK check.
                                if (!set.contains(setOwner.getField((String) setFieldName[0]).get(null))) {
                                    int step = result + 115;
                                    branchCounter = step % 128;
                                    // result + 115 decides the branch. For example, result 1 gives
                                    // 116, which is even, so case 0 is taken. result 2 gives 117,
                                    // which is odd, so the default case is taken.
                                    switch (step % 2 == 0 ? 0 : 1) {
                                        case 0: {
                                            float complexFloat = TypedValue.complexToFloat(0);
                                            float minVolume = AudioTrack.getMinVolume();
                                            Class owner = (Class) ReflectionCache.findClass((char) (complexFloat
                                                    > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1),
                                                    1530
                                                    - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                                    18 + View.MeasureSpec.getSize(0));
                                            byte start = (byte) -1;
                                            byte span = (byte) (start + 1);
                                            Object[] name = new Object[1];
                                            decodeA(start, span, (byte) span, name);
                                            boolean contains = set.contains(owner.getField((String) name[0])
                                                    .get(null));
                                            try {
                                                // Always throws; this branch ends in a NullPointerException.
                                                ((Object) null).hashCode();
                                                if (contains) {
                                                    break;
                                                }
                                                break checked;
                                            } catch (Throwable t) {
                                                throw t;
                                            }
                                        }
                                        default: {
                                            // convertQuartSecToDecDegrees(0) is 0.0, and
                                            // indexOf("", '0') is -1, giving 1530. The edge slop
                                            // shifted right by 16 is 0, so the same (0, 1530, 18)
                                            // class is used.
                                            double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                            Class owner = (Class) ReflectionCache.findClass((char) (decDegrees
                                                    > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1),
                                                    1529 - TextUtils.indexOf("", '0'),
                                                    18 + (ViewConfiguration.getEdgeSlop() >> 16));
                                            byte start = (byte) -1;
                                            byte span = (byte) (start + 1);
                                            Object[] name = new Object[1];
                                            decodeA(start, span, (byte) span, name);
                                            // If the set contains this second field's value, the
                                            // switch exits to the SDK check. If not, break checked
                                            // skips the SDK check and goes to the property
                                            // comparison.
                                            if (set.contains(owner.getField((String) name[0]).get(null))) {
                                                break;
                                            }
                                            break checked;
                                        }
                                    }
                                }
                                // Reached only when the set contains one of the two field values.
                                // On API level 30 it returns a state with slot 1 unchanged and
                                // second argument 0. Other levels fall through to the property
                                // check.
                                switch (Build.VERSION.SDK_INT == 30 ? 71 : 92) {
                                    case 71: {
                                        Object[] sdkState = new Object[4];
                                        sdkState[0] = new int[1];
                                        sdkState[1] = new int[1];
                                        sdkState[3] = new int[1];
                                        ((int[]) sdkState[0])[0] = value;
                                        ((int[]) sdkState[1])[0] = value;
                                        sdkState[2] = null;
                                        int constA = 612301513;
                                        int constB = -525477571;
                                        int mixed = operand;
                                        // Constants differ from the other branches, but the shape
                                        // is the same: the result is only used as the mixing
                                        // method's third argument.
                                        int mix = 367 * constA + 367 * constB + -366 * (constA | constB)
                                                + -366 * (constA | ~(~constB | mixed))
                                                + 366 * (~(~constA | constB) | ~(~constB | constA | mixed));
                                        int mixResult;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = mix;
                                            args[1] = 0;
                                            args[0] = key;
                                            Object cached = ReflectionCache.methodCache.get(-92680163);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                float minVolume = AudioTrack.getMinVolume();
                                                char classKey = (char) (minVolume > 0.0F ? 1
                                                        : minVolume == 0.0F ? 0 : -1);
                                                // getMinVolume() is 0.0, giving char 0.
                                                // lastIndexOf("", '0') is -1, giving 1843, and
                                                // getPackedPositionForGroup(0) is 0, giving 20. The
                                                // class triple is again (0, 1843, 20).
                                                int classOffset = 1842 - TextUtils.lastIndexOf("", '0');
                                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                                Class owner = (Class) ReflectionCache.findClass(classKey,
                                                        classOffset,
                                                        20 - (packedPositionForGroup < 0L ? -1
                                                        : packedPositionForGroup == 0L ? 0 : 1));
                                                byte start = (byte) -1;
                                                byte span = (byte) (start + 1);
                                                Object[] name = new Object[1];
                                                decodeA(start, span, (byte) span, name);
                                                Method found = owner.getMethod((String) name[0], int.class,
                                                        int.class, int.class);
                                                ReflectionCache.methodCache.put(-92680163,
                                                        found);
                                                method = found;
                                            }
                                            mixResult = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable t) {
                                            failure = t;
                                            // Unlike the other catch blocks, this one is nested in
                                            // two switches, so it names outer to reach the common
                                            // failure exit directly.
                                            break outer;
                                        }
                                        ((int[]) sdkState[3])[0] = mixResult;
                                        return sdkState;
                                    }
                                    default:
                                        break;
                                }
                            }
                            boolean equals;
                            resolved:
                            {
                                try {
                                    // Two ways to reach equals. Up to API 33, a string property is
                                    // compared with decoded text. Above 33, a long reading must
                                    // produce exactly 1 through the arithmetic check.
                                    if (Build.VERSION.SDK_INT <= 33) {
                                        Object[] propertyName = new Object[1];
                                        decodeString(510372544 + Color.rgb(0, 0, 0), "\0\0\0\0",
                                                (char) (23004 - ExpandableListView.getPackedPositionType(0L)),
                                                "",
                                                "", propertyName);
                                        // Interning makes the decoded key the canonical String
                                        // instance before it is passed to the reflective lookup.
                                        String lookupKey = ((String) propertyName[0]).intern();
                                        Object property;
                                        try {
                                            Object[] args = {lookupKey};
                                            // Cached under its own key, 750495215, and resolved as
                                            // a static method taking one String.
                                            Object cached = ReflectionCache.methodCache.get(750495215);
                                            Object method;
                                            if (cached != null) {
                                                method = cached;
                                            } else {
                                                // combineMeasuredStates(0, 0) is 0, giving 15698. A
                                                // non-negative thread time gives 1642, and
                                                // getOffsetBefore("", 0) returns 0, giving 18.
                                                char classKey = (char) (15698 - View.combineMeasuredStates(0, 0));
                                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                                Class owner = (Class) ReflectionCache.findClass(classKey,
                                                        1641 + (currentThreadTimeMillis < -1L ? -1
                                                        : currentThreadTimeMillis == -1L ? 0 : 1),
                                                        18 - TextUtils.getOffsetBefore("", 0));
                                                byte start = (byte) -1;
                                                byte span = (byte) -start;
                                                Object[] name = new Object[1];
                                                decodeA(start, span, (byte) (span - 1), name);
                                                Method found = owner.getMethod((String) name[0], String.class);
                                                ReflectionCache.methodCache.put(750495215,
                                                        found);
                                                method = found;
                                            }
                                            property = ((Method) method).invoke(null, args);
                                        } catch (Throwable t) {
                                            Throwable cause = t.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw t;
                                        }
                                        float complexFloat = TypedValue.complexToFloat(0);
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        Object[] expected = new Object[1];
                                        decodeString(-1269896714
                                                + (complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1),
                                                "\0\0\0\0",
                                                (char) (22490 - (elapsedRealtimeNanos < 0L ? -1
                                                : elapsedRealtimeNanos == 0L ? 0 : 1)), "",
                                                "", expected);
                                        // Compares the returned object with the decoded expected
                                        // string using the property's equals. A null property
                                        // would throw here, and the Exception handler below turns
                                        // that into false.
                                        equals = property.equals(((String) expected[0]).intern());
                                        break resolved;
                                    }
                                    Object[] propertyName = new Object[1];
                                    decodeString(TextUtils.getCapsMode("", 0, 0), "\0\0\0\0",
                                            (char) (25 + View.resolveSizeAndState(0, 0, 0)),
                                            "",
                                            "", propertyName);
                                    String lookupKey = ((String) propertyName[0]).intern();
                                    long reading;
                                    try {
                                        Object[] args = {lookupKey};
                                        // Cached under 2028288649. It is a static method taking a
                                        // String and returning a boxed Long, which is unboxed into
                                        // reading.
                                        Object cached = ReflectionCache.methodCache.get(2028288649);
                                        Object method;
                                        if (cached != null) {
                                            method = cached;
                                        } else {
                                            char classKey = (char) (64510 - android.os.Process.getGidForName(""));
                                            float fraction = TypedValue.complexToFraction(0, 0.0F,
                                                    0.0F);
                                            // complexToFraction(0, 0, 0) is 0.0, giving 1454.
                                            // indexOf("", '0', 0) is -1, giving 19.
                                            Class owner = (Class) ReflectionCache.findClass(classKey,
                                                    1454 - (fraction > 0.0F ? 1
                                                    : fraction == 0.0F ? 0 : -1),
                                                    20 + TextUtils.indexOf("", '0', 0));
                                            byte span = (byte) encodedKeyA.length;
                                            Object[] name = new Object[1];
                                            // count is span - 4, and decodeA's buffer size is 1 -
                                            // 4 * count. For example, a span of 0 gives count -4
                                            // and a 17-byte buffer. Each byte after the first is
                                            // built from successive source bytes.
                                            decodeA((byte) -1, span, (byte) (span - 4), name);
                                            Method found = owner.getMethod((String) name[0], String.class);
                                            ReflectionCache.methodCache.put(2028288649, found);
                                            method = found;
                                        }
                                        reading = (Long) ((Method) method).invoke(null, args);
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                    long base = 262843712;
                                    long measured = reading;
                                    int bitsB = operandB;
                                    int bitsC = operandC;
                                    int factorA = 606332659 * 1627134931;
                                    int factorB = -606332659 * -1410545243;
                                    int bitsD = operandC;
                                    int factorC = -5941527 * -452708110;
                                    int factorD = 5941527 * -2117251995;
                                    long combined;
                                    // Builds a 64-bit combined value from the reading, a constant
                                    // and the operand bits. It ORs masked parts of its high and
                                    // low halves, then requires the int result to be exactly 1.
                                    // Any other value sets equals to false.
                                    if (((int) ((combined = 471 * base + 471 * measured + -470 * (base | measured) + -470 * ((base ^ -1
                                            | measured ^ -1) ^ -1 | (measured ^ -1 | bitsB) ^ -1
                                            | ((long) bitsB ^ -1 | base | measured) ^ -1)
                                            + 470 * ((measured ^ -1 | base | bitsB) ^ -1 | ((long) bitsB ^ -1 | base | measured) ^ -1)
                                            + 393467693) >> 32) & -159 * factorA + -159 * factorB + 160 * (factorB | ~factorA)
                                            + -160 * (~(~bitsC | factorA) | ~(factorA | factorB)) + 160 * (factorA | ~(~factorB | ~bitsC))
                                            | (int) combined & 367 * factorC + 367 * factorD + -366 * (factorC | factorD)
                                            + -366 * (factorC | ~(~factorD | bitsD))
                                            + 366 * (~(~factorC | factorD) | ~(~factorD | factorC | bitsD))) != 1) {
                                        equals = false;
                                        break resolved;
                                    }
                                } catch (Exception ex) {
                                    equals = false;
                                    break resolved;
                                }
                                equals = true;
                            }
                            if (equals) {
                                // XOR with 0xa changes bits 1 and 3, so slot 1 always differs from
                                // value. For example, value 3 stores 9. The mixing method receives
                                // 16 as its second argument.
                                int flipped = value ^ 0xa;
                                Object[] flaggedState = new Object[4];
                                flaggedState[0] = new int[1];
                                flaggedState[1] = new int[1];
                                flaggedState[3] = new int[1];
                                ((int[]) flaggedState[0])[0] = value;
                                ((int[]) flaggedState[1])[0] = flipped;
                                flaggedState[2] = null;
                                int constA = 190837199;
                                int constB = -104013257;
                                int mixed = operand;
                                int mix = 624 * constA + -622 * constB + 623 * ~(~constB | constA | mixed)
                                        + -623 * (~mixed | ~(~constA | constB))
                                        + 623 * (~(~constB | constA) | ~(~constB | mixed) | ~(constA | mixed));
                                int mixResult;
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = mix;
                                    args[1] = 16;
                                    args[0] = key;
                                    Object cached = ReflectionCache.methodCache.get(-92680163);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        // getMaxKeyCode() and the minimum fling velocity shifted
                                        // right by 16 are 0, and getAbsoluteGravity(0, 0) is 0.
                                        // That gives (0, 1843, 20).
                                        Class owner = (Class) ReflectionCache.findClass((char) (KeyEvent.getMaxKeyCode()
                                                >> 16),
                                                1843 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                                20 + Gravity.getAbsoluteGravity(0, 0));
                                        byte start = (byte) -1;
                                        byte span = (byte) (start + 1);
                                        Object[] name = new Object[1];
                                        decodeA(start, span, (byte) span, name);
                                        Method found = owner.getMethod((String) name[0], int.class, int.class,
                                                int.class);
                                        ReflectionCache.methodCache.put(-92680163, found);
                                        method = found;
                                    }
                                    mixResult = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break;
                                }
                                ((int[]) flaggedState[3])[0] = mixResult;
                                return flaggedState;
                            }
                            // Reached when the property comparison fails. Slot 1 keeps value and
                            // the second argument is 0, as in the null-context branch.
                            Object[] plainState = new Object[4];
                            plainState[0] = new int[1];
                            plainState[1] = new int[1];
                            plainState[3] = new int[1];
                            ((int[]) plainState[0])[0] = value;
                            ((int[]) plainState[1])[0] = value;
                            plainState[2] = null;
                            int constA = 203788942;
                            int constB = -116965000;
                            int mixed = operand;
                            int mix = 477 * constA + -475 * constB + -476 * (~(~constA | constB) | ~(~constB | constA | mixed))
                                    + 952 * ~(~constB | constA | mixed) + 476 * ~(~constB | ~mixed | constA);
                            int mixResult;
                            try {
                                Object[] args = new Object[3];
                                args[2] = mix;
                                args[1] = 0;
                                args[0] = key;
                                Object cached = ReflectionCache.methodCache.get(-92680163);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    float length = PointF.length(0.0F, 0.0F);
                                    float minVolume = AudioTrack.getMinVolume();
                                    // length(0, 0) and getMinVolume() are both 0.0, and
                                    // Color.green(0) is 0. The triple is once more (0, 1843, 20).
                                    Class owner = (Class) ReflectionCache.findClass((char) (length
                                            > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                            1843 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                            20 + Color.green(0));
                                    byte start = (byte) -1;
                                    byte span = (byte) (start + 1);
                                    Object[] name = new Object[1];
                                    decodeA(start, span, (byte) span, name);
                                    Method found = owner.getMethod((String) name[0], int.class, int.class,
                                            int.class);
                                    ReflectionCache.methodCache.put(-92680163, found);
                                    method = found;
                                }
                                mixResult = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break;
                            }
                            ((int[]) plainState[3])[0] = mixResult;
                            return plainState;
                        }
                    }
                    // Every path in the inner switch either returns or breaks out of it after a
                    // failure. This break carries those failures on to the common exit below.
                    break;
                }
                default: {
                    // Null-context path. It only advances the counter and builds a state with slot
                    // 1 equal to value, with no reflective environment check.
                    int step = branchCounter + 113;
                    result = step % 128;
                    Object[] state = new Object[4];
                    state[0] = new int[1];
                    state[1] = new int[1];
                    state[3] = new int[1];
                    ((int[]) state[0])[0] = value;
                    ((int[]) state[1])[0] = value;
                    state[2] = null;
                    int constA = 294023943;
                    int constB = -207200001;
                    int mixed = operand;
                    int mix = -1975 * constA + 989 * constB + 988 * (mixed | ~(~constA | constB))
                            + -1976 * (~(~constB | constA) | ~(~mixed | constA))
                            + 988 * (~(~constA | constB) | ~(~constB | mixed) | ~(~mixed | constB));
                    int mixResult;
                    try {
                        Object[] args = new Object[3];
                        args[2] = mix;
                        args[1] = 0;
                        args[0] = key;
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            // MeasureSpec.getMode(0) and Color.red(0) are 0, and
                            // axisFromString("") returns -1, giving 1843. The triple is (0, 1843,
                            // 20).
                            Class owner = (Class) ReflectionCache.findClass((char) View.MeasureSpec.getMode(0),
                                    1842 - MotionEvent.axisFromString(""), 20 + Color.red(0));
                            byte start = (byte) -1;
                            byte span = (byte) (start + 1);
                            Object[] name = new Object[1];
                            decodeA(start, span, (byte) span, name);
                            Method found = owner.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, found);
                            method = found;
                        }
                        mixResult = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break;
                    }
                    ((int[]) state[3])[0] = mixResult;
                    return state;
                }
            }
            // Common exit for every failure stored by a catch block. A wrapped cause from
            // Method.invoke is thrown in place of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Re-throws the original throwable unchanged. It only uses rethrow so that checked
            // exceptions can leave this method without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Replaces the byte source decodeA reads and sets its seed. Calling it again resets both
     * fields to these values.
     */
    static void initEncodedA() {
        encodedKeyA = new byte[]{};
        encodedKeyASeed = 71;
    }

    /**
     * Same as initEncodedA, but for the array decodeD reads. It runs first in the static
     * initializer.
     */
    static void initEncodedD() {
        encodedKeyD = new byte[]{};
        encodedKeyDSeed = 134;
    }

    /**
     * Decodes an obfuscated string into out[0], using reflectively resolved helpers for the key schedule.
     */
    private static void decodeString(int tableOffset, String tableSource, char keyMask, String cipherText, String keySource, Object[] out) {
        // Everything is wrapped so that checked exceptions from reflection or the unwrapped causes
        // below can leave through rethrow.
        try {
            Object keyChars = keySource;
            Object cipherChars = cipherText;
            Object tableChars = tableSource;
            // Advances the shared decode counters. The decoded characters themselves do not depend
            // on these fields.
            int step = decodeSeed + 5;
            decodeState = step % 128;
            if (keyChars != null) {
                keyChars = ((String) keyChars).toCharArray();
                int next = decodeSeed + 13;
                decodeState = next % 128;
            }
            char[] keyArray = (char[]) keyChars;
            if (cipherChars != null) {
                cipherChars = ((String) cipherChars).toCharArray();
            }
            char[] cipherArray = (char[]) cipherChars;
            if (tableChars != null) {
                tableChars = ((String) tableChars).toCharArray();
            }
            char[] tableArray = (char[]) tableChars;
            // The cipher state carries the loop index. The reflective helpers receive it each
            // round, and its current field becomes the new key character at that round's slot.
            CharCipherState state = new CharCipherState();
            char[] keyCopy = new char[keyArray.length];
            char[] table = new char[tableArray.length];
            // Works on copies, so the per-round writes to the key and table below only affect this
            // call.
            System.arraycopy(keyArray, 0, keyCopy, 0, keyCopy.length);
            System.arraycopy(tableArray, 0, table, 0, table.length);
            // keyMask changes only the first key character. A mask of 0, as several call sites
            // pass, leaves the key as given.
            keyCopy[0] ^= keyMask;
            // The addition is done in char arithmetic, so only the low 16 bits of tableOffset
            // matter. The table must have an index 2.
            table[2] += (char) tableOffset;
            int length = cipherArray.length;
            char[] plain = new char[length];
            state.index = 0;
            while (true) {
                // One round per ciphertext character. A ciphertext with no characters skips the
                // loop body and stores an empty string in out[0].
                if (state.index >= length) {
                    String decoded = new String(plain);
                    int next = decodeSeed + 79;
                    decodeState = next % 128;
                    if (next % 2 == 0) {
                        try {
                            int quotient = 80 / 0;
                            out[0] = decoded;
                            return;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    out[0] = decoded;
                    return;
                }
                Throwable failure;
                round:
                {
                    int tableIndex;
                    int keyIndex;
                    try {
                        Object[] args = {state};
                        // First helper, cached under -2147178761, turns the state into the table
                        // index used in this round. Its name comes from decodeD(0, 0, 2).
                        Object cached = ReflectionCache.methodCache.get(-2147178761);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class owner = (Class) ReflectionCache.findClass((char) TextUtils.getOffsetBefore("",
                                    0), 1378 + View.resolveSize(0, 0), 18 - MotionEvent.axisFromString(""));
                            byte start = (byte) 0;
                            byte span = (byte) start;
                            Object[] name = new Object[1];
                            decodeD(start, span, (byte) (span + 2), name);
                            Method found = owner.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(-2147178761, found);
                            method = found;
                        }
                        tableIndex = (Integer) ((Method) method).invoke(null, args);
                        Object[] keyArgs = {state};
                        // Second helper, cached under -1346553599, gives the key slot that is
                        // rewritten at the end of the round and used in the output XOR.
                        Object cachedKey = ReflectionCache.methodCache.get(-1346553599);
                        Object keyMethod;
                        if (cachedKey != null) {
                            keyMethod = cachedKey;
                        } else {
                            Class owner = (Class) ReflectionCache.findClass((char) View.getDefaultSize(0,
                                    0), 1530 - TextUtils.indexOf("", "", 0, 0),
                                    18 + View.resolveSizeAndState(0, 0, 0));
                            byte start = (byte) 0;
                            byte span = (byte) start;
                            Object[] name = new Object[1];
                            decodeD(start, span, (byte) span, name);
                            Method found = owner.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(-1346553599, found);
                            keyMethod = found;
                        }
                        keyIndex = (Integer) ((Method) keyMethod).invoke(null, keyArgs);
                    } catch (Throwable t) {
                        failure = t;
                        break round;
                    }
                    int slot = keyIndex;
                    // Reads the key at index % 4, so the key needs at least four characters once
                    // any round runs. A key char times 32718 is at most 65535 * 32718 =
                    // 2144174130, which still fits in an int.
                    int product = keyCopy[state.index % 4] * 32718;
                    char tableChar = table[tableIndex];
                    try {
                        // Third helper receives the state, the product and the table character.
                        // Its return value is ignored, so any effect reaches this method only
                        // through the state.
                        Object[] args = new Object[3];
                        args[2] = (int) tableChar;
                        args[1] = product;
                        args[0] = state;
                        Object cached = ReflectionCache.methodCache.get(-1500492389);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class owner = (Class) ReflectionCache.findClass((char) (ViewConfiguration.getKeyRepeatTimeout()
                                    >> 16), 2021 - View.getDefaultSize(0, 0),
                                    20 + View.MeasureSpec.makeMeasureSpec(0, 0));
                            byte start = (byte) 0;
                            byte span = (byte) start;
                            Object[] name = new Object[1];
                            decodeD(start, span, (byte) (span + 1), name);
                            Method found = owner.getMethod((String) name[0], Object.class, int.class,
                                    int.class);
                            ReflectionCache.methodCache.put(-1500492389, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break round;
                    }
                    // Same bound as before. The largest product stays below Integer.MAX_VALUE, so
                    // no overflow occurs.
                    int slotProduct = keyCopy[slot] * 32718;
                    char slotTableChar = table[tableIndex];
                    char mixedChar;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) slotTableChar;
                        args[0] = slotProduct;
                        Object cached = ReflectionCache.methodCache.get(-1551595854);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            // getOffsetAfter("", 0) returns 0, and indexOf("", '0', 0, 0) returns
                            // -1, giving 19. The method is looked up by the literal name and two
                            // int parameters.
                            Method found = ((Class) ReflectionCache.findClass((char) TextUtils.getOffsetAfter("",
                                    0), 2194 - android.os.Process.getGidForName(""),
                                    20 + TextUtils.indexOf("", '0', 0, 0)))
                                    .getMethod("", int.class, int.class);
                            ReflectionCache.methodCache.put(-1551595854, found);
                            method = found;
                        }
                        mixedChar = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break round;
                    }
                    // Rewrites both the table and the key at the chosen slot, so each round's
                    // output depends on every round before it. The slot must be a valid index into
                    // both arrays.
                    table[slot] = mixedChar;
                    keyCopy[slot] = state.current;
                    // Each plaintext character is the cipher character XOR the updated key
                    // character XOR the three static keys. Only the low 16 bits of the combined
                    // value survive the char cast.
                    plain[state.index] = (char) (int) (cipherArray[state.index] ^ keyCopy[slot] ^ (decodeKeyA ^ 0xefeec6d207d0fdeL)
                            ^ (int) (cbcKeyIndex ^ 0xefeec6d207d0fdeL) ^ (char) (int) (decodeKeyD ^ 0xefeec6d207d0fdeL));
                    state.index++;
                    continue;
                }
                // Failure exit for the round. A wrapped cause from a reflective call is thrown
                // instead of the wrapper.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a string of 1 - 4 * count bytes. The first byte is 101 minus span. Each later byte is
     * the previous one plus the next encodedKeyA entry, starting at index start + 5. For example,
     * count 0 gives one byte and reads no source entry.
     */
    private static void decodeA(short start, short span, short count, Object[] out) {
        int position = start;
        int written = 0;
        int current = 101 - span;
        byte[] source = encodedKeyA;
        int size = 1 - 4 * count;
        // After this shift, the pre-increment before each read makes the first index read start +
        // 5.
        position += 4;
        byte[] bytes = new byte[size];
        int base = 0;
        int delta = 0;
        int emit;
        // With a null source, the first byte becomes size plus start + 4 instead of the span-based
        // value.
        if (source == null) {
            base = size;
            delta = position;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                bytes[written] = (byte) current;
                if (++written == size) {
                    // The two-argument byte constructor uses the second argument as each char's
                    // high byte. With 0, each byte maps to one char in the range 0 to 255.
                    out[0] = new String(bytes, 0);
                    return;
                }
                base = current;
                position++;
                delta = source[position];
                emit = 0;
                continue;
            }
            current = base + delta;
            emit = 1;
        }
    }

    /**
     * Builds a string of 4 * count + 1 bytes. The first is current + 114. Each later byte adds the
     * next encodedKeyD entry, starting at index 4 - 3 * offset. For example, count 0 gives a
     * single byte and no read.
     */
    private static void decodeD(int count, short offset, int current, Object[] out) {
        int position = 3 - 3 * offset;
        current += 114;
        int written = 0;
        int last = 4 * count;
        last++;
        byte[] source = encodedKeyD;
        byte[] bytes = new byte[last];
        last--;
        int base = 0;
        int delta = 0;
        int emit;
        if (source == null) {
            base = last;
            delta = position;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                position++;
                bytes[written] = (byte) current;
                // Compares before incrementing. The loop stops after writing the byte at index
                // last, which fills the whole array of last + 1 bytes.
                if (written++ == last) {
                    out[0] = new String(bytes, 0);
                    return;
                }
                base = current;
                delta = source[position];
                emit = 0;
                continue;
            }
            current = base + delta;
            emit = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked because T erases to Throwable, so the original object is thrown as
        // it is. The method never returns normally, and its RuntimeException return type lets
        // callers write throw rethrow(x).
        throw (T) thrown;
    }
}
