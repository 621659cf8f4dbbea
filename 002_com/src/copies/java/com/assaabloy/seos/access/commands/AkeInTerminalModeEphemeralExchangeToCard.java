/*
 * Sends the terminal's ephemeral key-exchange data to the card as the body of a
 * general-authenticate ECC command, then returns the card's reply once AuthTemplate reports
 * success. The class also holds static helpers that rebuild strings at run time from packed byte,
 * char and int tables. Those strings name classes and methods that are then reached by reflection.
 * Resolved Method objects are stored in ReflectionCache.methodCache under fixed int keys, so later
 * calls reuse them instead of resolving them again. verifySignature chains these helpers: it reads
 * an array of entries through the Context, parses each entry, compares one derived value against
 * two expected values, and reports the outcome in a four-slot array of int holders. The rotation
 * and flow counters are static, so every instance and every helper call steps the same values.
 */
package com.assaabloy.seos.access.commands;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.auth.AuthTemplate;
import com.assaabloy.seos.access.util.SeosException;
import com.codec.cipher.CharDecodeState;
import com.codec.cipher.DecodeState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * A Command producing byte[]: createCommand builds the outgoing APDU from constructor state, and
 * parseResponse checks and returns the reply bytes. The command keeps no per-call state besides
 * its three final fields; the static fields below are shared by every instance.
 */
public class AkeInTerminalModeEphemeralExchangeToCard implements Command<byte[]> {

    /**
     * The constructor stores the caller's array reference as is, and createCommand hands that same
     * reference to setData as the command body.
     */
    private final byte[] ephemeralExchangeTerminalResponse;
    /**
     * Source of the key reference passed to the APDU factory; createCommand asks it for the
     * reference matching isCardGlobalKey.
     */
    private final KeyNumber cardKeyNumber;
    /**
     * Chooses which reference cardKeyNumber.keyReference returns; it is passed straight through
     * and not examined here.
     */
    private final boolean isCardGlobalKey;
    /**
     * Words that decryptIntBlocks runs through a cached reflected int method to build its round
     * keys. The array is read twice per call: once to size the key buffer and once to fill it.
     */
    private static int[] keyWords;
    /**
     * Lookup table for decodeString; each entry is first converted through a reflected int-to-char
     * method, and the converted copy is indexed by the shifted input codes.
     */
    private static char[] charTable;
    /**
     * decodeString passes this value through a reflected int method, and the result is the delta
     * applied to every decoded char.
     */
    private static int tableSalt;
    /**
     * Lets decodeString use its char-array input path; it is consulted only when useByteMode is
     * false.
     */
    private static boolean useCharMode;
    /**
     * When true, decodeString decodes only its byte input and returns before the char and int
     * paths are tried.
     */
    private static boolean useByteMode;
    /**
     * rotationState and rotationIndex stay in 0..127: each instance method adds a positive
     * constant to one of them and stores the sum mod 128 in the other, so neither goes negative.
     */
    private static int rotationState;
    private static int rotationIndex;
    /**
     * Delta table read by decodePayloadA; each entry is added to the previous output byte to form
     * the next one.
     */
    private static byte[] encodedPayloadA;
    private static int payloadOffsetA;
    /**
     * flowCounterA and flowCounterB follow the same mod-128 stepping as the rotation pair, driven
     * by decryptIntBlocks and decodeString.
     */
    private static int flowCounterA;
    private static int flowCounterB;
    /**
     * Delta table for decodePayloadB; its entry at index 1 also supplies the arguments passed to
     * decodePayloadB, so it needs at least two entries before any lookup reaches those calls.
     */
    private static byte[] encodedPayloadB;
    private static int payloadOffsetB;

    static {
        // Both payload tables are filled during class initialization, so they exist before any
        // static helper can read them.
        initEncodedPayloadB();
        // The flow counters start at 0 and 1, inside the 0..127 range their updates keep.
        flowCounterA = 0;
        flowCounterB = 1;
        initEncodedPayloadA();
        // The rotation counters start at 0 and 1; the instance methods update them from these
        // values.
        rotationState = 0;
        rotationIndex = 1;
        // With empty tables the conversion loops in decryptIntBlocks and decodeString run zero
        // times.
        keyWords = new int[]{};
        charTable = new char[]{};
        // The salt is fixed once here and read by decodeString on every call.
        tableSalt = -834329681;
        // Both mode flags start true, so decodeString takes its byte path first.
        useCharMode = true;
        useByteMode = true;
    }

    /**
     * Package-private, so only classes in this package can build the command; the three values are
     * kept for createCommand and are never changed afterwards.
     */
    AkeInTerminalModeEphemeralExchangeToCard(byte[] ephemeralExchangeTerminalResponse, KeyNumber cardKeyNumber, boolean isCardGlobalKey) {
        this.ephemeralExchangeTerminalResponse = ephemeralExchangeTerminalResponse;
        this.cardKeyNumber = cardKeyNumber;
        this.isCardGlobalKey = isCardGlobalKey;
    }

    /**
     * Both switch arms yield false, whichever way the counter step falls; the arithmetic around
     * the result only advances the shared rotation counters.
     */
    @Override
    public boolean supportsSecureMessaging() {
        int zero = 2 % 2;
        // Worked trace: with rotationState 0, step is 95, rotationIndex becomes 95, and the odd
        // step selects case 95.
        int step = rotationState + 95;
        rotationIndex = step % 128;
        boolean result;
        switch (step % 2 == 0 ? 50 : 95) {
            case 95:
                result = false;
                break;
            default:
                result = false;
                break;
        }
        // The second step uses the rotationIndex just written: 95 + 79 = 174, which leaves
        // rotationState at 46.
        int nextStep = rotationIndex + 79;
        rotationState = nextStep % 128;
        if (nextStep % 2 != 0) {
        }
        return result;
    }

    /**
     * The APDU is built only from the fields set in the constructor, so the same command object
     * yields the same key reference and body on every call.
     */
    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        int zero = 2 % 2;
        // Example: with rotationIndex 95, step is 148 and rotationState becomes 20.
        int step = rotationIndex + 53;
        rotationState = step % 128;
        if (step % 2 != 0) {
        }

        // The factory builds an ECC general-authenticate command addressed to the key reference
        // chosen by isCardGlobalKey.
        ApduCommand result = SeosApduFactory.generalAuthenticateEcc(cardKeyNumber.keyReference(isCardGlobalKey));
        // setData is applied to the command the factory returned, so the stored terminal bytes
        // travel as the APDU body.
        result.setData(ephemeralExchangeTerminalResponse);
        // Example: continuing from rotationState 20, nextStep is 119 and rotationIndex becomes
        // 119.
        int nextStep = rotationState + 99;
        rotationIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
        }

        return result;
    }

    /**
     * Public check used by parseResponse. It throws SeosException with an empty message when the
     * card's reply does not carry the success status; otherwise it returns the same array it was
     * given.
     */
    public byte[] validateResponse(byte[] response) {
        int zero = 2 % 2;
        int step = rotationIndex + 77;
        rotationState = step % 128;
        if (step % 2 != 0) {
        }

        // AuthTemplate.verify parses the reply and isSuccess compares the result with
        // AuthTemplate.SUCCESS; any other status ends the exchange here with an exception.
        if (!AuthTemplate.verify(response).isSuccess(AuthTemplate.SUCCESS)) {
            throw new SeosException("");
        }
        int nextStep = rotationIndex + 31;
        rotationState = nextStep % 128;
        switch (nextStep % 2 != 0 ? 86 : 25) {
            case 86:
                try {
                    ((Object) null).hashCode();
                    return response;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return response;
        }
    }

    /**
     * Both switch arms call validateResponse, so a failed status check surfaces from here as
     * SeosException, and a good reply comes back as the response array itself.
     */
    @Override
    public byte[] parseResponse(byte[] response) {
        int zero = 2 % 2;
        // Example: with rotationIndex 119, step is 230 and rotationState becomes 102; the even
        // step selects case 1.
        int step = rotationIndex + 111;
        rotationState = step % 128;
        byte[] result;
        switch (step % 2 != 0 ? 0 : 1) {
            case 1:
                result = validateResponse(response);
                break;
            default:
                result = validateResponse(response);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }

        return result;
    }

    // Compares the application's signing entries with two expected values and reports the outcome in int holders.
    public static Object[] verifySignature(Context context, int state, int key) {
        // Every checked exception from reflection is caught at the outer level and passed to
        // rethrow, which throws it unchanged, so this method needs no throws clause and callers
        // see the original Throwable.
        try {
            // resultSeed feeds the z term of each result code, and nameSeed feeds the arithmetic
            // that sets the output length or shift for each string decoded below.
            int resultSeed = state;
            int nameSeed = state;
            Throwable failure;
            // Labelled block: the null-context exit and the final no-match exit break out of it
            // with failure set when their reflected check call throws; the code after the block
            // then unwraps and rethrows that failure.
            checks: {
                // A null Context cannot be queried, so a result is built at once and both int
                // holders keep the incoming state.
                if (context == null) {
                    // Result layout shared by all three exits: slots 0 and 1 are one-int holders,
                    // slot 2 is null, and slot 3 holds the Integer returned by the cached
                    // reflected check method.
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] out = result;
                    ((int[]) result[0])[0] = state;
                    ((int[]) out[1])[0] = state;
                    out[2] = null;
                    int x = 532550747;
                    int y = -445726805;
                    int z = resultSeed;
                    // code mixes two constants with resultSeed through bitwise terms. It becomes
                    // the third argument of the reflected check call, after key and a mode value
                    // of 0.
                    int code = -1529 * x + -764 * y + 765 * (~(~x | ~y | ~z) | ~(~x | y | z) | ~(~y | x | z))
                            + 1530 * (~(~x | ~y) | ~(~x | ~z)) + 765 * (~(~x | z) | ~(~y | ~z | x));
                    int checkValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = code;
                        args[1] = 0;
                        args[0] = key;
                        // Key -92680163 is shared by all three exits, so whichever exit runs first
                        // resolves the Method and the others reuse it from the cache.
                        Object cached = ReflectionCache.methodCache.get(-92680163);
                        Object handler;
                        if (cached != null) {
                            handler = cached;
                        } else {
                            // The three values passed to ReflectionCache.loadClass are built from
                            // platform calls made with constant arguments.
                            char classKey = (char) TextUtils.indexOf("", "", 0);
                            int classOffset = 1843 - View.MeasureSpec.getSize(0);
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class holder = (Class) ReflectionCache.loadClass(classKey, classOffset,
                                    20 + (convertQuartSecToDecDegrees > 0.0 ? 1
                                    : convertQuartSecToDecDegrees == 0.0 ? 0 : -1));
                            byte offset = (byte) 0;
                            byte start = (byte) offset;
                            Object[] nameOut;
                            // decodePayloadA writes the method name into nameOut[0]. The method
                            // must be public, take three ints and be static, because invoke is
                            // called with a null receiver.
                            decodePayloadA(offset, start, (byte) start, nameOut = new Object[1]);
                            Method method = holder.getMethod((String) nameOut[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-92680163, method);
                            handler = method;
                        }
                        // The Integer result is unboxed; a null return or any reflective error is
                        // caught below and turned into failure.
                        checkValue = (Integer) ((Method) handler).invoke(null, args);
                    } catch (Throwable thrown) {
                        // Breaking out of checks sends control to the cause-unwrapping rethrow, so
                        // a failed check call never produces a result array.
                        failure = thrown;
                        break checks;
                    }
                    ((int[]) out[3])[0] = checkValue;
                    return result;
                }
                // verification block: any exception while building the expected values or reading
                // the entry array jumps past the scan straight to the no-match result.
                verification: {
                    Object[] expected;
                    Object[] entries;
                    int count;
                    int index;
                    Throwable swallowed;
                    try {
                        int[] typeCodes = {};
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        // cpuSign is the sign of the process CPU time, -1, 0 or 1, and it enters
                        // the length argument of the decode call on the next line.
                        int cpuSign = elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1;
                        Object[] typeName;
                        // Each decryptIntBlocks call writes its string into a fresh one-slot
                        // array. This one names the element type of a two-slot array that holds
                        // the expected values.
                        decryptIntBlocks(typeCodes, ((0x27 | -cpuSign) << 1) - (0x27 ^ -cpuSign), typeName = new Object[1]);
                        Object[] expectedValues = (Object[]) Array.newInstance(Class.forName((String) typeName[0]), 2);
                        int[] firstCodes = {};
                        // The t7 to t28 chain only turns a process value, a constant and nameSeed
                        // into the length argument of the next decode call; changing any constant
                        // changes that length.
                        int t7 = android.os.Process.myPid() >> 22;
                        int t8 = 31;
                        int t9 = nameSeed;
                        int t10 = t8 & ~-1 | ~0 & ~t8 | (t9 & ~-1 | ~0 & ~t9);
                        int t11 = t10 & ~-1 | ~0 & ~t10;
                        int t12 = t8 & ~-1 | ~0 & ~t8;
                        int t13 = t12 ^ t7 | t12 & t7;
                        int t14 = ~(t13 & ~0) & (t13 | 0xffffffff);
                        int t15 = 50 * t7 - ~(-97 * t8) - 1 - ~-(-(98 * (t11 ^ t14 | t11 & t14))) - 1;
                        int t16 = ~(t8 & ~0) & (t8 | 0xffffffff);
                        int t17 = t7 & ~-1 | ~0 & ~t7;
                        int t18 = t9 & ~-1 | ~0 & ~t9;
                        int t19 = t17 ^ t18 | t17 & t18;
                        int t20 = ~(t19 & ~0) & (t19 | 0xffffffff);
                        int t21 = t16 ^ t20 | t16 & t20;
                        int t22 = t7 ^ t9 | t7 & t9;
                        int t23 = ~(t22 & ~0) & (t22 | 0xffffffff);
                        int t24 = -49 * (t21 ^ t23 | t21 & t23);
                        int t25 = t8 & ~-1 | ~0 & ~t8 | t9;
                        int t26 = t25 & ~-1 | ~0 & ~t25;
                        int t27 = t7 ^ t8 | t7 & t8;
                        int t28 = ~(t27 & ~0) & (t27 | 0xffffffff);
                        Object[] firstName;
                        // Decodes the text that is given to the first expected value's String
                        // constructor.
                        decryptIntBlocks(firstCodes, (t15 & t24) + (t15 | t24) - ~(49 * (t26 ^ t28 | t26 & t28)) - 1, firstName = new Object[1]);
                        String firstEncoded = (String) firstName[0];
                        Object firstExpected;
                        try {
                            // ctorArgs wraps the decoded text so newInstance can pass it to the
                            // constructor found by getDeclaredConstructor(String.class).
                            Object[] ctorArgs = {firstEncoded};
                            int[] classCodes = {};
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            int t29 = currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1;
                            int t30 = 37;
                            int t31 = nameSeed;
                            int t32 = -129 * t29 - ~-(-(131 * t30)) - 1;
                            int t33 = t30 & ~-1 | ~0 & ~t30 | ~(t31 & ~0) & (t31 | 0xffffffff);
                            int t34 = t33 ^ t29 | t33 & t29;
                            int t35 = -(130 * (~(t34 & ~0) & (t34 | 0xffffffff)));
                            int t36 = (t32 & -t35) + (t32 | -t35);
                            int t37 = ~(t30 & ~0) & (t30 | 0xffffffff);
                            int t38 = -260 * ~(t37 ^ t29 | t37 & t29);
                            int t39 = ~t29;
                            int t40 = t39 ^ t30 | t39 & t30;
                            int t41 = t40 & ~-1 | ~0 & ~t40;
                            int t42 = ~(t30 & ~0) & (t30 | 0xffffffff);
                            int t43 = t42 ^ t29 | t42 & t29;
                            int t44 = t43 ^ t31 | t43 & t31;
                            int t45 = t44 & ~-1 | ~0 & ~t44;
                            Object[] className;
                            decryptIntBlocks(classCodes, ((t36 | t38) << 1) - (t36 ^ t38) + 130 * (t41 ^ t45 | t41 & t45),
                                    className = new Object[1]);
                            // The first expected value is a new instance of a class named at run
                            // time, built from that text through its one-String constructor.
                            firstExpected = Class.forName((String) className[0]).getDeclaredConstructor(String.class).newInstance(ctorArgs);
                        } catch (Throwable thrown) {
                            // Reflection wraps constructor failures, so the cause is rethrown when
                            // present, exposing the real exception to the verification block's
                            // handler.
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            // When there is no cause, the caught Throwable itself is rethrown, so
                            // the failure still reaches the handler.
                            throw thrown;
                        }
                        expectedValues[0] = firstExpected;
                        Object[] secondName;
                        // The second expected value is built in the same way, with its own decoded
                        // text and class name.
                        decryptIntBlocks(new int[]{}, 31 - ~-View.MeasureSpec.makeMeasureSpec(0, 0) - 1,
                                secondName = new Object[1]);
                        String secondEncoded = (String) secondName[0];
                        Object secondExpected;
                        try {
                            Object[] ctorArgs = {secondEncoded};
                            int[] classCodes = {};
                            int t29 = -AndroidCharacter.getMirror('0');
                            int t30 = 86;
                            int t31 = nameSeed;
                            int t32 = 69 * t29 + -67 * t30;
                            int t33 = ~t29;
                            int t34 = ~(t30 & ~0) & (t30 | 0xffffffff);
                            int t35 = t33 ^ t34 | t33 & t34;
                            int t36 = t31 & ~-1 | ~0 & ~t31;
                            int t37 = t35 ^ t36 | t35 & t36;
                            int t38 = ~(t37 & ~0) & (t37 | 0xffffffff);
                            int t39 = ~(t29 ^ t30 | t29 & t30);
                            int t40 = t38 ^ t39 | t38 & t39;
                            int t41 = t30 ^ t31 | t30 & t31;
                            int t42 = t41 & ~-1 | ~0 & ~t41;
                            int t43 = -(-68 * (t40 ^ t42 | t40 & t42));
                            int t44 = (t32 ^ -t43) + ((t32 & -t43) << 1);
                            int t45 = ~(t29 & ~0) & (t29 | 0xffffffff);
                            int t46 = t31 & ~-1 | ~0 & ~t31;
                            int t47 = t45 ^ t46 | t45 & t46;
                            int t48 = t47 ^ t30 | t47 & t30;
                            int t49 = -68 * (~(t48 & ~0) & (t48 | 0xffffffff));
                            int t50 = (t44 ^ t49) + ((t44 & t49) << 1);
                            int t51 = ~t29;
                            int t52 = ~(t30 & ~0) & (t30 | 0xffffffff);
                            int t53 = ~(t31 & ~0) & (t31 | 0xffffffff);
                            int t54 = t52 ^ t53 | t52 & t53;
                            int t55 = t54 & ~-1 | ~0 & ~t54;
                            int t56 = -(68 * (t51 ^ t55 | t51 & t55));
                            Object[] className;
                            decryptIntBlocks(classCodes, ((t50 | -t56) << 1) - (t50 ^ -t56), className = new Object[1]);
                            secondExpected = Class.forName((String) className[0]).getDeclaredConstructor(String.class).newInstance(ctorArgs);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        // Exactly two expected values are stored here; the candidate loop further
                        // down stops at candidate < 2 to match.
                        expectedValues[1] = secondExpected;
                        expected = expectedValues;
                        // manager is the result of a no-argument method called on the Context; the
                        // class and method names are both decoded at run time.
                        Object manager;
                        try {
                            int t29 = -(ViewConfiguration.getScrollBarSize() >> 8);
                            int t30 = 127;
                            int t31 = nameSeed;
                            int t32 = 370 * t29;
                            int t33 = -(370 * t30);
                            int t34 = (t32 & -t33) + (t32 | -t33);
                            int t35 = t29 ^ t30 | t29 & t30;
                            int t36 = t31 & ~-1 | ~0 & ~t31;
                            int t37 = -(-369 * (t35 ^ t36 | t35 & t36));
                            int t38 = (t34 & -t37) + (t34 | -t37);
                            int t39 = ~(t29 & ~0) & (t29 | 0xffffffff);
                            int t40 = ~t31;
                            int t41 = ~(t39 ^ t40 | t39 & t40);
                            int t42 = -369 * (t30 ^ t41 | t30 & t41);
                            int t43 = t30 & ~-1 | ~0 & ~t30;
                            int t44 = t43 ^ t29 | t43 & t29;
                            int t45 = t29 ^ t31 | t29 & t31;
                            int t46 = t44 & ~-1 | ~0 & ~t44 | (t45 & ~-1 | ~0 & ~t45);
                            int t47 = ~(t29 & ~0) & (t29 | 0xffffffff) | (t31 & ~-1 | ~0 & ~t31);
                            int t48 = t47 ^ t30 | t47 & t30;
                            int t49 = t48 & ~-1 | ~0 & ~t48;
                            Object[] typeOut;
                            // Only the byte source is non-null in these decodeString calls, so
                            // only its byte path has input; the first argument is the table shift.
                            decodeString((t38 ^ t42) + ((t38 & t42) << 1) + 369 * (t46 ^ t49 | t46 & t49), null, null,
                                    "",
                                    typeOut = new Object[1]);
                            Class type = Class.forName((String) typeOut[0]);
                            int t50 = -ExpandableListView.getPackedPositionChild(0L);
                            int t51 = 126;
                            int t52 = nameSeed;
                            int t53 = 46 * t50;
                            int t54 = 46 * t51;
                            int t55 = (t53 ^ t54) + ((t53 & t54) << 1);
                            int t56 = ~t51;
                            int t57 = ~(t52 & ~0) & (t52 | 0xffffffff);
                            int t58 = t56 ^ t57 | t56 & t57;
                            int t59 = t58 & ~-1 | ~0 & ~t58;
                            int t60 = -90 * (t50 ^ t59 | t50 & t59);
                            int t61 = ~(t51 & ~0) & (t51 | 0xffffffff);
                            int t62 = t50 ^ t51 | t50 & t51;
                            int t63 = (t55 & t60) + (t55 | t60)
                                    - ~(-45 * (~(t61 ^ t52 | t61 & t52) | ~(t62 & ~0) & (t62 | 0xffffffff))) - 1;
                            int t64 = t51 & ~-1 | ~0 & ~t51;
                            int t65 = ~t50 | t52;
                            int t66 = t65 & ~-1 | ~0 & ~t65;
                            int t67 = t64 ^ t66 | t64 & t66;
                            int t68 = ~(t52 & ~0) & (t52 | 0xffffffff) | t50;
                            int t69 = ~(t68 & ~0) & (t68 | 0xffffffff);
                            int t70 = -(45 * (t67 ^ t69 | t67 & t69));
                            Object[] methodOut;
                            decodeString(((t63 | -t70) << 1) - (t63 ^ -t70), null, null,
                                    "",
                                    methodOut = new Object[1]);
                            // getMethod is passed a null parameter list and invoke a null argument
                            // list, so the method found must take no parameters.
                            manager = type.getMethod((String) methodOut[0], null).invoke(context, null);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        Object contextValue;
                        try {
                            int keyCodeFromString = KeyEvent.keyCodeFromString("");
                            Object[] typeOut;
                            decodeString((0x7f ^ -keyCodeFromString) + ((0x7f & -keyCodeFromString) << 1), null, null,
                                    "",
                                    typeOut = new Object[1]);
                            Class type = Class.forName((String) typeOut[0]);
                            int[] methodCodes = {};
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            int t29 = -(convertQuartSecToDecDegrees > 0.0 ? 1
                                    : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
                            Object[] methodOut;
                            decryptIntBlocks(methodCodes, (0xe ^ -t29) + ((0xe & -t29) << 1), methodOut = new Object[1]);
                            // contextValue comes from another no-argument Context method; it
                            // becomes the first argument of the lookup on manager.
                            contextValue = type.getMethod((String) methodOut[0], null).invoke(context, null);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        Object info;
                        try {
                            // The lookup on manager is called with contextValue and the flag 64,
                            // in the order matching the String and int parameters requested from
                            // getMethod.
                            Object[] lookupArgs = new Object[2];
                            lookupArgs[1] = 64;
                            lookupArgs[0] = contextValue;
                            int t29 = ViewConfiguration.getPressedStateDuration() >> 16;
                            int t30 = 127;
                            int t31 = nameSeed;
                            int t32 = 471 * t29;
                            int t33 = 471 * t30;
                            int t34 = ((t32 | t33) << 1) - (t32 ^ t33);
                            int t35 = -(-470 * (t29 ^ t30 | t29 & t30));
                            int t36 = ~t29;
                            int t37 = ~t30;
                            int t38 = ~(t36 ^ t37 | t36 & t37);
                            int t39 = ~(t30 & ~0) & (t30 | 0xffffffff);
                            int t40 = t39 ^ t31 | t39 & t31;
                            int t41 = ~(t40 & ~0) & (t40 | 0xffffffff);
                            int t42 = t38 ^ t41 | t38 & t41;
                            int t43 = t31 & ~-1 | ~0 & ~t31;
                            int t44 = ~(t43 ^ t29 | t43 & t29 | t30);
                            int t45 = ((t34 | -t35) << 1) - (t34 ^ -t35) - ~-(-(-470 * (t42 ^ t44 | t42 & t44))) - 1;
                            int t46 = ~t30;
                            int t47 = t46 ^ t29 | t46 & t29;
                            int t48 = t47 ^ t31 | t47 & t31;
                            int t49 = t31 & ~-1 | ~0 & ~t31;
                            int t50 = t49 ^ t29 | t49 & t29;
                            int t51 = t50 ^ t30 | t50 & t30;
                            int t52 = -(470 * (t48 & ~-1 | ~0 & ~t48 | (t51 & ~-1 | ~0 & ~t51)));
                            Object[] typeOut;
                            decodeString((t45 ^ -t52) + ((t45 & -t52) << 1), null, null,
                                    "",
                                    typeOut = new Object[1]);
                            Class type = Class.forName((String) typeOut[0]);
                            int t53 = -View.resolveSize(0, 0);
                            Object[] methodOut;
                            decodeString(((0x7f | -t53) << 1) - (0x7f ^ -t53), null, null,
                                    "",
                                    methodOut = new Object[1]);
                            // Because getMethod asks for (String, int), contextValue must be a
                            // String at run time, or invoke throws and the verification block ends
                            // with the no-match result.
                            info = type.getMethod((String) methodOut[0], String.class, int.class).invoke(manager, lookupArgs);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        Object[] infoTypeName;
                        decryptIntBlocks(new int[]{}, 30 - ~(android.os.Process.myTid() >> 22) - 1,
                                infoTypeName = new Object[1]);
                        // The returned info object's class is named separately so that a public
                        // field can be read from it.
                        Class infoType = Class.forName((String) infoTypeName[0]);
                        float maxVolume = AudioTrack.getMaxVolume();
                        int t29 = maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1;
                        Object[] fieldName;
                        decodeString(((0x7e | t29) << 1) - (0x7e ^ t29), null, null,
                                "", fieldName = new Object[1]);
                        // entries is that field's value cast to Object[], and count fixes the loop
                        // bound. An empty array goes straight to the no-match result; a null field
                        // throws into the verification block's handler.
                        count = (entries = (Object[]) infoType.getField((String) fieldName[0]).get(info)).length;
                        index = 0;
                    } catch (Throwable thrown) {
                        // Failures here are not propagated: control continues to the no-match
                        // result after the block.
                        swallowed = thrown;
                        break verification;
                    }
                    // scan walks the entries in order; for each one it parses the entry and tries
                    // both expected values before moving to the next index.
                    scan: while (true) {
                        Object certificate;
                        Object[] candidates;
                        int candidate;
                        try {
                            // The bound check sits inside the try, so reaching count leaves scan
                            // normally and falls through to the no-match result.
                            if (index >= count) {
                                break;
                            }
                            Object entry = entries[index];
                            int[] factoryCodes = {};
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            int t7 = -(currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                            int t8 = 6;
                            int t9 = nameSeed;
                            int t10 = -103 * t7 - ~-(-(-103 * t8)) - 1;
                            int t11 = ~(t7 & ~0) & (t7 | 0xffffffff);
                            int t12 = ~(t8 & ~0) & (t8 | 0xffffffff);
                            int t13 = t11 ^ t12 | t11 & t12;
                            int t14 = ~(t8 & ~0) & (t8 | 0xffffffff);
                            int t15 = -(104 * (t13 & ~-1 | ~0 & ~t13 | ~(t14 ^ t9 | t14 & t9)));
                            int t16 = ((t10 | -t15) << 1) - (t10 ^ -t15);
                            int t17 = ~t9;
                            int t18 = t17 ^ t7 | t17 & t7 | t8;
                            int t19 = -104 * (t18 & ~-1 | ~0 & ~t18);
                            int t20 = (t16 ^ t19) + ((t16 & t19) << 1);
                            int t21 = 104 * (t7 ^ t9 | t7 & t9);
                            Object[] factoryName;
                            // Decodes the String argument given to the static factory method
                            // looked up below.
                            decryptIntBlocks(factoryCodes, (t20 & t21) + (t20 | t21), factoryName = new Object[1]);
                            String factoryType = (String) factoryName[0];
                            Object factory;
                            try {
                                Object[] factoryArgs = {factoryType};
                                int[] classCodes = {};
                                int t22 = -Color.blue(0);
                                int t23 = 37;
                                int t24 = nameSeed;
                                int t25 = ~t22 | ~t24;
                                int t26 = t25 ^ t23 | t25 & t23;
                                int t27 = t26 & ~-1 | ~0 & ~t26;
                                int t28 = ~(t23 & ~0) & (t23 | 0xffffffff) | ~(t24 & ~0) & (t24 | 0xffffffff);
                                int t29 = t28 ^ t22 | t28 & t22;
                                int t30 = ~(t29 & ~0) & (t29 | 0xffffffff);
                                int t31 = -183 * t22 - ~(-183 * t23) - 1 - ~(-184 * (t27 ^ t30 | t27 & t30)) - 1;
                                int t32 = ~(t22 & ~0) & (t22 | 0xffffffff);
                                int t33 = t23 & ~-1 | ~0 & ~t23;
                                int t34 = t32 ^ t33 | t32 & t33;
                                int t35 = t34 & ~-1 | ~0 & ~t34;
                                int t36 = ~(~(t22 & ~0) & (t22 | 0xffffffff) | ~(t24 & ~0) & (t24 | 0xffffffff));
                                int t37 = t35 ^ t36 | t35 & t36;
                                int t38 = t23 & ~-1 | ~0 & ~t23;
                                int t39 = ~(t24 & ~0) & (t24 | 0xffffffff);
                                int t40 = t38 ^ t39 | t38 & t39;
                                int t41 = t40 & ~-1 | ~0 & ~t40;
                                int t42 = -(184 * (t37 ^ t41 | t37 & t41));
                                int t43 = (t31 & -t42) + (t31 | -t42);
                                int t44 = 184 * (t22 ^ t23 | t22 & t23);
                                Object[] className;
                                decryptIntBlocks(classCodes, ((t43 | t44) << 1) - (t43 ^ t44), className = new Object[1]);
                                // The factory class is named at run time; the method chosen on it
                                // must take one String.
                                Class type = Class.forName((String) className[0]);
                                int t45 = ViewConfiguration.getScrollBarSize() >> 8;
                                int t46 = 127;
                                int t47 = nameSeed;
                                int t48 = 860 * t45;
                                int t49 = -858 * t46;
                                int t50 = (t48 & t49) + (t48 | t49);
                                int t51 = -(-859 * (t45 ^ t47 | t45 & t47));
                                int t52 = t47 & ~-1 | ~0 & ~t47 | t45;
                                int t53 = ~(t52 & ~0) & (t52 | 0xffffffff);
                                int t54 = ~(t45 & ~0) & (t45 | 0xffffffff) | ~(t46 & ~0) & (t46 | 0xffffffff);
                                int t55 = ~(t54 ^ t47 | t54 & t47);
                                int t56 = (t50 & -t51) + (t50 | -t51) + 859 * (t53 ^ t55 | t53 & t55);
                                int t57 = ~(t46 & ~0) & (t46 | 0xffffffff) | ~(t47 & ~0) & (t47 | 0xffffffff);
                                int t58 = ~(t57 & ~0) & (t57 | 0xffffffff);
                                int t59 = t46 & ~-1 | ~0 & ~t46;
                                int t60 = t59 ^ t45 | t59 & t45;
                                int t61 = ~(t60 & ~0) & (t60 | 0xffffffff);
                                int t62 = 859 * (t58 ^ t61 | t58 & t61);
                                Object[] methodOut;
                                decodeString((t56 & t62) + (t56 | t62), null, null,
                                        "",
                                        methodOut = new Object[1]);
                                // factory comes from a static method, since invoke is given a null
                                // receiver, called with the decoded String.
                                factory = type.getMethod((String) methodOut[0], String.class).invoke(null, factoryArgs);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            byte[] encoded;
                            try {
                                float minVolume = AudioTrack.getMinVolume();
                                int t22 = minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1;
                                int t23 = 127;
                                int t24 = nameSeed;
                                int t25 = 868 * t22;
                                int t26 = 868 * t23;
                                int t27 = ((t25 | t26) << 1) - (t25 ^ t26);
                                int t28 = t22 & ~-1 | ~0 & ~t22;
                                int t29 = ~(t24 & ~0) & (t24 | 0xffffffff);
                                int t30 = t28 ^ t29 | t28 & t29;
                                int t31 = ~(t23 & ~0) & (t23 | 0xffffffff);
                                int t32 = t24 & ~-1 | ~0 & ~t24;
                                int t33 = -867 * (~(t30 & ~0) & (t30 | 0xffffffff) | ~(t31 ^ t32 | t31 & t32));
                                int t34 = ((t27 | t33) << 1) - (t27 ^ t33);
                                int t35 = ~t22;
                                int t36 = ~(t23 & ~0) & (t23 | 0xffffffff);
                                int t37 = t35 ^ t36 | t35 & t36;
                                int t38 = ~t22;
                                int t39 = t38 ^ t24 | t38 & t24;
                                int t40 = t37 & ~-1 | ~0 & ~t37 | ~(t39 & ~0) & (t39 | 0xffffffff);
                                int t41 = ~(t23 & ~0) & (t23 | 0xffffffff);
                                int t42 = ~(t41 ^ t24 | t41 & t24);
                                int t43 = -1734 * (t40 ^ t42 | t40 & t42);
                                int t44 = (t34 ^ t43) + ((t34 & t43) << 1);
                                int t45 = ~t22;
                                int t46 = ~(t23 & ~0) & (t23 | 0xffffffff);
                                int t47 = t45 ^ t46 | t45 & t46;
                                int t48 = t24 & ~-1 | ~0 & ~t24;
                                int t49 = t47 ^ t48 | t47 & t48;
                                int t50 = ~(t49 & ~0) & (t49 | 0xffffffff);
                                int t51 = t22 & ~-1 | ~0 & ~t22;
                                int t52 = t51 ^ t23 | t51 & t23;
                                int t53 = ~(t52 ^ t24 | t52 & t24);
                                int t54 = t50 ^ t53 | t50 & t53;
                                int t55 = t23 & ~-1 | ~0 & ~t23;
                                int t56 = t55 ^ t22 | t55 & t22 | t24;
                                int t57 = ~(t56 & ~0) & (t56 | 0xffffffff);
                                Object[] typeOut;
                                decodeString(t44 - ~(867 * (t54 ^ t57 | t54 & t57)) - 1, null, null,
                                        "",
                                        typeOut = new Object[1]);
                                Class type = Class.forName((String) typeOut[0]);
                                int[] methodCodes = {};
                                int t58 = KeyEvent.getMaxKeyCode() >> 16;
                                int t59 = 11;
                                int t60 = nameSeed;
                                int t61 = 141 * t58;
                                int t62 = -(-139 * t59);
                                int t63 = (t61 & -t62) + (t61 | -t62);
                                int t64 = ~(t58 & ~0) & (t58 | 0xffffffff);
                                int t65 = t64 ^ t59 | t64 & t59;
                                int t66 = ~(t65 & ~0) & (t65 | 0xffffffff);
                                int t67 = t58 & ~-1 | ~0 & ~t58;
                                int t68 = t67 ^ t60 | t67 & t60;
                                int t69 = t68 & ~-1 | ~0 & ~t68;
                                int t70 = -280 * (t66 ^ t69 | t66 & t69);
                                int t71 = ((t63 | t70) << 1) - (t63 ^ t70);
                                int t72 = t58 & ~-1 | ~0 & ~t58 | t60;
                                int t73 = ~(t72 & ~0) & (t72 | 0xffffffff);
                                int t74 = t59 & ~-1 | ~0 & ~t59;
                                int t75 = t74 ^ t60 | t74 & t60;
                                int t76 = t75 & ~-1 | ~0 & ~t75;
                                int t77 = 140 * (t73 ^ t76 | t73 & t76);
                                int t78 = (t71 & t77) + (t71 | t77);
                                int t79 = ~(t58 & ~0) & (t58 | 0xffffffff);
                                int t80 = ~t59;
                                int t81 = ~(t79 ^ t80 | t79 & t80 | t60);
                                int t82 = ~t58 | (t60 & ~-1 | ~0 & ~t60);
                                int t83 = t82 ^ t59 | t82 & t59;
                                int t84 = t83 & ~-1 | ~0 & ~t83;
                                int t85 = t59 & ~-1 | ~0 & ~t59 | (t60 & ~-1 | ~0 & ~t60);
                                int t86 = -(140 * (t81 ^ t84 | t81 & t84 | ~(t85 ^ t58 | t85 & t58)));
                                Object[] methodOut;
                                decryptIntBlocks(methodCodes, (t78 & -t86) + (t78 | -t86), methodOut = new Object[1]);
                                // encoded is the byte array returned by a no-argument method of
                                // the current entry; a non-byte[] result would fail the cast and
                                // end the scan.
                                encoded = (byte[]) type.getMethod((String) methodOut[0], null).invoke(entry, null);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            // The bytes are wrapped in a stream because the parsing method looked
                            // up below takes an InputStream.
                            ByteArrayInputStream stream = new ByteArrayInputStream(encoded);
                            Object parsed;
                            try {
                                Object[] parseArgs = {stream};
                                int[] classCodes = {};
                                int red = Color.red(0);
                                Object[] className;
                                decryptIntBlocks(classCodes, (0x25 & red) + (0x25 | red), className = new Object[1]);
                                Class type = Class.forName((String) className[0]);
                                int t22 = -KeyEvent.getDeadChar(0, 0);
                                Object[] methodOut;
                                decodeString((0x7f ^ -t22) + ((0x7f & -t22) << 1), null, null,
                                        "",
                                        methodOut = new Object[1]);
                                // parsed is what the factory returns after reading that stream; it
                                // is the object inspected for each candidate.
                                parsed = type.getMethod((String) methodOut[0], InputStream.class).invoke(factory, parseArgs);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            certificate = parsed;
                            candidates = expected;
                            int expectedCount = expected.length;
                            candidate = 0;
                        } catch (Throwable thrown) {
                            // A failure while preparing any entry ends the whole scan, not just
                            // that entry, and leads to the no-match result.
                            swallowed = thrown;
                            break;
                        }
                        while (true) {
                            try {
                                // Only two candidates are tried, the same two stored in
                                // expectedValues.
                                if (candidate < 2) {
                                    Object expectedValue = candidates[candidate];
                                    Object actual;
                                    try {
                                        int[] typeCodes = {};
                                        int t7 = -(ViewConfiguration.getDoubleTapTimeout() >> 16);
                                        int t8 = 34;
                                        int t9 = nameSeed;
                                        int t10 = -112 * t7 + -112 * t8;
                                        int t11 = t8 & ~-1 | ~0 & ~t8;
                                        int t12 = ~(t9 & ~0) & (t9 | 0xffffffff);
                                        int t13 = t11 ^ t12 | t11 & t12;
                                        int t14 = t13 & ~-1 | ~0 & ~t13;
                                        int t15 = 226 * (t7 ^ t14 | t7 & t14);
                                        int t16 = t7 & ~-1 | ~0 & ~t7;
                                        int t17 = t16 ^ t8 | t16 & t8;
                                        int t18 = t17 & ~-1 | ~0 & ~t17;
                                        int t19 = t7 & ~-1 | ~0 & ~t7;
                                        int t20 = t19 ^ t9 | t19 & t9;
                                        int t21 = t20 & ~-1 | ~0 & ~t20;
                                        int t22 = t18 ^ t21 | t18 & t21;
                                        int t23 = ~(t8 & ~0) & (t8 | 0xffffffff) | ~(t9 & ~0) & (t9 | 0xffffffff) | t7;
                                        int t24 = ~(t23 & ~0) & (t23 | 0xffffffff);
                                        int t25 = ((t10 | t15) << 1) - (t10 ^ t15) + -113 * (t22 ^ t24 | t22 & t24);
                                        int t26 = -(113 * ~(~(t8 & ~0) & (t8 | 0xffffffff) | t9));
                                        Object[] typeName;
                                        // The class named here must declare the no-argument method
                                        // called on parsed below.
                                        decryptIntBlocks(typeCodes, (t25 & -t26) + (t25 | -t26), typeName = new Object[1]);
                                        Class type = Class.forName((String) typeName[0]);
                                        int[] methodCodes = {};
                                        int t27 = -Drawable.resolveOpacity(0, 0);
                                        int t28 = 23;
                                        int t29 = nameSeed;
                                        int t30 = 70 * t27;
                                        int t31 = -68 * t28;
                                        int t32 = (t30 ^ t31) + ((t30 & t31) << 1);
                                        int t33 = t27 & ~-1 | ~0 & ~t27;
                                        int t34 = t28 & ~-1 | ~0 & ~t28;
                                        int t35 = ~(t33 ^ t34 | t33 & t34 | t29);
                                        int t36 = t27 ^ t28 | t27 & t28;
                                        int t37 = ~(t36 ^ t29 | t36 & t29);
                                        int t38 = -(69 * (t35 ^ t37 | t35 & t37));
                                        int t39 = (t32 & -t38) + (t32 | -t38);
                                        int t40 = ~t27 | t28;
                                        int t41 = t40 & ~-1 | ~0 & ~t40;
                                        int t42 = ~t27;
                                        int t43 = t42 ^ t29 | t42 & t29;
                                        int t44 = t43 & ~-1 | ~0 & ~t43;
                                        int t45 = -69 * (t41 ^ t44 | t41 & t44 | ~(t28 ^ t29 | t28 & t29));
                                        int t46 = t28 & ~-1 | ~0 & ~t28;
                                        int t47 = t46 ^ t27 | t46 & t27;
                                        Object[] methodName;
                                        decryptIntBlocks(methodCodes, ((t39 | t45) << 1) - (t39 ^ t45)
                                                + 69 * (~(t47 & ~0) & (t47 | 0xffffffff)), methodName = new Object[1]);
                                        // actual is the result of a no-argument method on the
                                        // parsed object; each expected value is compared with it
                                        // through equals.
                                        actual = type.getMethod((String) methodName[0], null).invoke(certificate, null);
                                    } catch (Throwable thrown) {
                                        Throwable cause = thrown.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw thrown;
                                    }
                                    // equals is called on the expected value with actual as its
                                    // argument, so the expected value's class decides what counts
                                    // as a match.
                                    if (expectedValue.equals(actual)) {
                                        // flipped is state with its lowest bit toggled: state 6
                                        // gives 7 and state 7 gives 6. It goes into holder 1 on a
                                        // match, while the other exits store state unchanged
                                        // there.
                                        int flipped = state & ~1 | 1 & ~state;
                                        Object[] result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        Object[] out = result;
                                        ((int[]) result[0])[0] = state;
                                        ((int[]) out[1])[0] = flipped;
                                        out[2] = null;
                                        int x = 27996303;
                                        int y = 58827639;
                                        int z = resultSeed;
                                        // The match exit uses its own constants in the result
                                        // code, with resultSeed again as the z term.
                                        int code = -518 * x + -518 * y + 519 * (y | ~(~x | ~z))
                                                + -519 * (~(~x | ~z | y) | ~(x | y | z))
                                                + 519 * (x | ~(y | z));
                                        int checkValue;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = code;
                                            // The mode argument is 16 on a match and 0 on the
                                            // other two exits, so the reflected check method is
                                            // told which path produced the result.
                                            args[1] = 16;
                                            args[0] = key;
                                            Object cached = ReflectionCache.methodCache.get(-92680163);
                                            Object handler;
                                            if (cached != null) {
                                                handler = cached;
                                            } else {
                                                // Same cache key as the other exits; the class
                                                // lookup only runs when no Method is cached yet.
                                                char classKey = (char) Color.blue(0);
                                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                                Class holder = (Class) ReflectionCache.loadClass(classKey,
                                                        1842 + (zoomControlsTimeout < 0L ? -1
                                                        : zoomControlsTimeout == 0L ? 0 : 1),
                                                        20 - View.MeasureSpec.getMode(0));
                                                byte offset = (byte) 0;
                                                byte start = (byte) offset;
                                                Object[] nameOut;
                                                decodePayloadA(offset, start, (byte) start, nameOut = new Object[1]);
                                                Method method = holder.getMethod((String) nameOut[0], int.class, int.class,
                                                        int.class);
                                                ReflectionCache.methodCache.put(-92680163, method);
                                                handler = method;
                                            }
                                            checkValue = (Integer) ((Method) handler).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            Throwable cause = thrown.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw thrown;
                                        }
                                        ((int[]) out[3])[0] = checkValue;
                                        // Returning here ends the scan at the first match, so
                                        // later entries and the remaining candidate are not
                                        // examined.
                                        return result;
                                    }
                                    // These two steps add 0x72 and then -113 using the identity (c
                                    // & m) + (c | m) = c + m, so candidate grows by 114 - 113 = 1,
                                    // for example from 0 to 1.
                                    int advanced = (candidate & 0x72) + (candidate | 0x72);
                                    candidate = (advanced & -113) + (advanced | -113);
                                    continue;
                                }
                            } catch (Throwable thrown) {
                                swallowed = thrown;
                                break scan;
                            }
                            // (i ^ 1) + ((i & 1) << 1) equals i + 1; for example index 1 gives 0 +
                            // 2 = 2, and index 0 gives 1 + 0 = 1.
                            index = (index ^ 1) + ((index & 1) << 1);
                            // This break only leaves the inner loop; scan then re-checks the new
                            // index against count.
                            break;
                        }
                    }
                }
                // Reached when no entry matched, when building the expected values or entries
                // failed, or when the scan ended early; holders 0 and 1 both stay at state.
                Object[] result = new Object[4];
                result[0] = new int[1];
                result[1] = new int[1];
                result[3] = new int[1];
                Object[] out = result;
                ((int[]) result[0])[0] = state;
                ((int[]) out[1])[0] = state;
                out[2] = null;
                int x = 636705778;
                int y = -549881836;
                int z = resultSeed;
                // The no-match exit has its own constants for the result code, again with
                // resultSeed as z and mode 0.
                int code = 477 * x + -475 * y + -476 * (~(~x | y) | ~(~y | x | z)) + 952 * ~(~y | x | z)
                        + 476 * ~(~y | ~z | x);
                int checkValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = code;
                    args[1] = 0;
                    args[0] = key;
                    Object cached = ReflectionCache.methodCache.get(-92680163);
                    Object handler;
                    if (cached != null) {
                        handler = cached;
                    } else {
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class holder = (Class) ReflectionCache.loadClass((char) (convertQuartSecToDecDegrees
                                > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1), 1843 - Color.argb(0, 0, 0, 0),
                                19 - TextUtils.lastIndexOf("", '0'));
                        byte offset = (byte) 0;
                        byte start = (byte) offset;
                        Object[] nameOut;
                        decodePayloadA(offset, start, (byte) start, nameOut = new Object[1]);
                        Method method = holder.getMethod((String) nameOut[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-92680163, method);
                        handler = method;
                    }
                    checkValue = (Integer) ((Method) handler).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break checks;
                }
                ((int[]) out[3])[0] = checkValue;
                return result;
            }
            // Only the reflected check call at the null-context or no-match exit leads here; its
            // cause is unwrapped in the same way as the other reflective failures.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow throws the original Throwable itself, so the throw keyword here only marks
            // the path as ending.
            throw rethrow(undeclared);
        }
    }

    /**
     * Called from the static initializer before any decode can run; it replaces encodedPayloadA
     * and sets payloadOffsetA.
     */
    static void initEncodedPayloadA() {
        encodedPayloadA = new byte[]{};
        payloadOffsetA = 45;
    }

    /**
     * Also called from the static initializer, and run before initEncodedPayloadA there.
     */
    static void initEncodedPayloadB() {
        encodedPayloadB = new byte[]{};
        payloadOffsetB = 117;
    }

    /**
     * Builds a string of 2 * extraBytes + 1 bytes. The first byte is 4 * baseChar + 101, and each
     * later byte is the previous byte plus the next encodedPayloadA entry, reading from index 2 *
     * nibbleCount + 4 onward. For example, extraBytes 2 writes five bytes using four payload
     * entries.
     */
    private static void decodePayloadA(short nibbleCount, short baseChar, int extraBytes, Object[] result) {
        Object[] target = result;
        int position = 2 * nibbleCount;
        position += 4;
        int written = 0;
        int current = 4 * baseChar;
        current += 101;
        int size = 2 * extraBytes;
        size++;
        byte[] payload = encodedPayloadA;
        byte[] output = new byte[size];
        // After the buffer is allocated, size becomes the last valid index, which is the point
        // where the loop stops.
        size--;
        int previous = 0;
        int delta = 0;
        int emit;
        // A non-null payload starts by emitting the first byte; a null payload starts at the
        // difference step with previous and delta preset instead.
        if (payload == null) {
            previous = position;
            delta = size;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                output[written] = (byte) current;
                if (written == size) {
                    // new String(bytes, 0) uses 0 as the high byte of each char, so each output
                    // byte becomes one char in 0..255.
                    target[0] = new String(output, 0);
                    return;
                }
                written++;
                previous = current;
                // The delta is read at the current position before position advances, so the first
                // delta comes from index 2 * nibbleCount + 4.
                delta = payload[position];
                emit = 0;
                continue;
            }
            position++;
            // Byte arithmetic wraps: the sum is truncated to a byte when written, so results
            // outside -128..127 wrap around.
            current = previous + delta;
            emit = 1;
        }
    }

    // Feistel-style decryption of packed int blocks into characters.
    private static void decryptIntBlocks(int[] encryptedValues, int numValues, Object[] result) {
        // Each pair of ints forms one 64-bit block split into left and right halves. Sixteen
        // rounds of key xor and mixing, then a swap and xor with keys 16 and 17, yield four chars
        // per block, and the first numValues chars of the output become the string.
        try {
            Object[] target = result;
            int zero = 2 % 2;
            int[] blocks = encryptedValues;
            int outputLength = numValues;
            // DecodeState carries left, right and index between this loop and the reflected
            // helpers, which receive it as their Object arguments.
            DecodeState state = new DecodeState();
            char[] halves = new char[4];
            // Output holds two chars per input int, so numValues may not exceed twice the block
            // count, or the final new String call throws.
            char[] output = new char[blocks.length * 2];
            // keyWords is converted twice through the same cached method: the first result only
            // sizes roundKeys, and the second fills it.
            int[] keys = AkeInTerminalModeEphemeralExchangeToCard.keyWords;
            Throwable failure;
            decode: {
                if (keys != null) {
                    int[] source = keys;
                    int length = source.length;
                    int[] converted = new int[length];
                    int index = 0;
                    while (true) {
                        switch (index < length ? 59 : 55) {
                            case 55:
                                // This converted array only supplies the length used to size
                                // roundKeys.
                                keys = converted;
                                break;
                            default:
                                {
                                    int slot = index;
                                    int word = source[index];
                                    int value;
                                    try {
                                        Object[] args = {word};
                                        // Key 1559710604 is shared by both conversion loops, so
                                        // the second loop reuses the Method resolved by the first.
                                        Object cached = ReflectionCache.methodCache.get(1559710604);
                                        Object handler;
                                        if (cached != null) {
                                            handler = cached;
                                        } else {
                                            char classKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                                            int classOffset = 1863 + TextUtils.getTrimmedLength("");
                                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                            Class holder = (Class) ReflectionCache.loadClass(classKey, classOffset,
                                                    19 - (packedPositionForGroup < 0L ? -1
                                                    : packedPositionForGroup == 0L ? 0 : 1));
                                            // All three decodePayloadB arguments come from
                                            // encodedPayloadB[1], so that entry must exist before
                                            // this lookup runs.
                                            byte first = (byte) (encodedPayloadB[1] + 1);
                                            Object[] nameOut;
                                            decodePayloadB(first, (byte) (first | 9), (byte) (encodedPayloadB[1] + 1), nameOut = new Object[1]);
                                            Method method = holder.getMethod((String) nameOut[0], int.class);
                                            ReflectionCache.methodCache.put(1559710604, method);
                                            handler = method;
                                        }
                                        value = (Integer) ((Method) handler).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    converted[slot] = value;
                                    index++;
                                    continue;
                                }
                        }
                        break;
                    }
                }
                int[] roundKeys = new int[keys.length];
                int[] keyCopy = AkeInTerminalModeEphemeralExchangeToCard.keyWords;
                if (keyCopy != null) {
                    int[] source = keyCopy;
                    int length = source.length;
                    int[] converted = new int[length];
                    int index = 0;
                    while (true) {
                        switch (index < length ? 1 : 0) {
                            case 0:
                                keyCopy = converted;
                                break;
                            default:
                                {
                                    int slot = index;
                                    int word = source[index];
                                    int value;
                                    try {
                                        Object[] args = {word};
                                        Object cached = ReflectionCache.methodCache.get(1559710604);
                                        Object handler;
                                        if (cached != null) {
                                            handler = cached;
                                        } else {
                                            char classKey = (char) (1 + TextUtils.lastIndexOf("", '0'));
                                            int classOffset = 1863 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                            Class holder = (Class) ReflectionCache.loadClass(classKey, classOffset,
                                                    18 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                                            byte first = (byte) (encodedPayloadB[1] + 1);
                                            Object[] nameOut;
                                            decodePayloadB(first, (byte) (first | 9), (byte) (encodedPayloadB[1] + 1), nameOut = new Object[1]);
                                            Method method = holder.getMethod((String) nameOut[0], int.class);
                                            ReflectionCache.methodCache.put(1559710604, method);
                                            handler = method;
                                        }
                                        value = (Integer) ((Method) handler).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    converted[slot] = value;
                                    index++;
                                    // The counter step only moves flowCounterA; it does not change
                                    // the converted value.
                                    int step = flowCounterB + 65;
                                    flowCounterA = step % 128;
                                    if (step % 2 != 0) {
                                    }
                                    int zeroCheck = 2 % 2;
                                    continue;
                                }
                        }
                        break;
                    }
                }
                // Copying into roundKeys keeps the converted keyCopy separate from the array that
                // transformKeys receives.
                System.arraycopy(keyCopy, 0, roundKeys, 0, roundKeys.length);
                // This method never increments state.index itself; the reflected call made after
                // each block receives state, and it is the only step here that can change the
                // index.
                state.index = 0;
                blockLoop: while (true) {
                    switch (state.index < blocks.length ? 44 : 74) {
                        case 44:
                            {
                                int step = flowCounterA + 43;
                                flowCounterB = step % 128;
                                if (step % 2 == 0) {
                                }
                                // Each int is split into high and low 16-bit chars and then
                                // rebuilt into left and right; for example 0x12345678 gives halves
                                // 0x1234 and 0x5678 and rebuilds to 0x12345678.
                                halves[0] = (char) (blocks[state.index] >> 16);
                                halves[1] = (char) blocks[state.index];
                                halves[2] = (char) (blocks[state.index + 1] >> 16);
                                halves[3] = (char) blocks[state.index + 1];
                                state.left = (halves[0] << 16) + halves[1];
                                state.right = (halves[2] << 16) + halves[3];
                                // transformKeys is applied to roundKeys before the first round of
                                // each block and again after that block's output has been written.
                                DecodeState.transformKeys(roundKeys);
                                int round = 0;
                                int zeroRound = 2 % 2;
                                while (true) {
                                    switch (round < 16 ? 0 : 1) {
                                        case 1:
                                            {
                                                // After 16 rounds the halves are swapped back and
                                                // combined with keys 16 and 17, so roundKeys needs
                                                // at least 18 entries.
                                                int swap = state.left;
                                                state.left = state.right;
                                                state.right = swap;
                                                state.right ^= roundKeys[16];
                                                state.left ^= roundKeys[17];
                                                int[] pair = {state.left, state.right};
                                                // Unsigned shifts split the final halves into four
                                                // chars without sign extension.
                                                halves[0] = (char) (state.left >>> 16);
                                                halves[1] = (char) state.left;
                                                halves[2] = (char) (state.right >>> 16);
                                                halves[3] = (char) state.right;
                                                DecodeState.transformKeys(roundKeys);
                                                // The block at index i fills output slots 2i to
                                                // 2i+3, which covers both ints of the block in char
                                                // form.
                                                output[state.index * 2] = halves[0];
                                                output[state.index * 2 + 1] = halves[1];
                                                output[state.index * 2 + 2] = halves[2];
                                                output[state.index * 2 + 3] = halves[3];
                                                try {
                                                    Object[] args = new Object[2];
                                                    args[1] = state;
                                                    args[0] = state;
                                                    Object cached = ReflectionCache.methodCache.get(1249939603);
                                                    Object handler;
                                                    if (cached != null) {
                                                        handler = cached;
                                                    } else {
                                                        char classKey = (char) (-1
                                                                - ExpandableListView.getPackedPositionChild(0L));
                                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                                        Class holder = (Class) ReflectionCache.loadClass(classKey,
                                                                1168 + (packedPositionForGroup < 0L ? -1
                                                                : packedPositionForGroup == 0L ? 0 : 1),
                                                                19 - View.resolveSize(0, 0));
                                                        byte first = (byte) (encodedPayloadB[1] + 1);
                                                        Object[] nameOut;
                                                        decodePayloadB(first, (byte) (first | 7), (byte) (encodedPayloadB[1] + 1), nameOut = new Object[1]);
                                                        Method method = holder.getMethod((String) nameOut[0], Object.class,
                                                                Object.class);
                                                        ReflectionCache.methodCache.put(1249939603,
                                                                method);
                                                        handler = method;
                                                    }
                                                    ((Method) handler).invoke(null, args);
                                                    // continue blockLoop re-tests state.index against
                                                    // blocks.length after the reflected step has run.
                                                    continue blockLoop;
                                                } catch (Throwable thrown) {
                                                    failure = thrown;
                                                    break;
                                                }
                                            }
                                        default:
                                            {
                                                int roundStep = flowCounterA + 1;
                                                flowCounterB = roundStep % 128;
                                                if (roundStep % 2 == 0) {
                                                }
                                                // Each round xors left with its round key, passes it
                                                // through roundFunction and a reflected combiner
                                                // that also receives state, then moves right into
                                                // left and the combiner's result into right.
                                                state.left ^= roundKeys[round];
                                                int mixed = DecodeState.roundFunction(state.left);
                                                int value;
                                                try {
                                                    Object[] args = new Object[4];
                                                    args[3] = state;
                                                    args[2] = state;
                                                    args[1] = mixed;
                                                    args[0] = state;
                                                    Object cached = ReflectionCache.methodCache.get(-2017208632);
                                                    Object handler;
                                                    if (cached != null) {
                                                        handler = cached;
                                                    } else {
                                                        // The combiner must be static and take (Object, int,
                                                        // Object, Object), matching the four arguments built
                                                        // above.
                                                        Method method = ((Class) ReflectionCache.loadClass((char) (1
                                                                + android.os.Process.getGidForName("")),
                                                                956 + (ViewConfiguration.getTouchSlop() >> 8),
                                                                17 - (ViewConfiguration.getWindowTouchSlop() >> 8)))
                                                                .getMethod("", Object.class, int.class, Object.class,
                                                                Object.class);
                                                        ReflectionCache.methodCache.put(-2017208632,
                                                                method);
                                                        handler = method;
                                                    }
                                                    value = (Integer) ((Method) handler).invoke(null, args);
                                                } catch (Throwable thrown) {
                                                    failure = thrown;
                                                    break;
                                                }
                                                int next = value;
                                                state.left = state.right;
                                                state.right = next;
                                                round++;
                                                continue;
                                            }
                                    }
                                    break blockLoop;
                                }
                            }
                        default:
                            // Reached once state.index is at or past blocks.length; it returns the
                            // first numValues chars.
                            target[0] = new String(output, 0, outputLength);
                            return;
                    }
                }
            }
            // Any reflected failure in the key or round steps leaves the decode block and is
            // rethrown here, with the invocation wrapper removed when a cause exists.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Maps input codes through the converted charTable: each output char is a table entry chosen
     * by an input code plus or minus offset, corrected by a delta derived from tableSalt. Input is
     * read from the end, so the output reverses the input order. The mode flags choose the source:
     * bytes, then chars, then ints.
     */
    private static void decodeString(int offset, int[] codes, String chars, String bytes, Object[] result) {
        try {
            Object byteSource = bytes;
            Object charSource = chars;
            Object[] target = result;
            int zero = 2 % 2;
            // The counter step only moves flowCounterB; both of its branches lead on to the same
            // decoding.
            int step = flowCounterA + 33;
            flowCounterB = step % 128;
            if (step % 2 == 0) {
                int hasBytes;
                try {
                    int length = ((Object[]) null).length;
                    hasBytes = byteSource != null ? 0 : 1;
                } catch (Throwable e) {
                    throw e;
                }
                switch (hasBytes) {
                    case 0:
                        {
                            byteSource = ((String) byteSource).getBytes("");
                            int zeroBytes = 2 % 2;
                            break;
                        }
                    default:
                        break;
                }
            } else if (byteSource != null) {
                byteSource = ((String) byteSource).getBytes("");
                int zeroBytes = 2 % 2;
            }
            // The casts require byteSource to hold a byte[] and charSource a char[] at this point,
            // or to be null.
            byte[] byteCodes = (byte[]) byteSource;
            if (charSource != null) {
                charSource = ((String) charSource).toCharArray();
                int zeroChars = 2 % 2;
            }
            char[] charCodes = (char[]) charSource;
            int shift = offset;
            int[] intInput = codes;
            char[] charInput = charCodes;
            byte[] byteInput = byteCodes;
            // CharDecodeState holds the length and index that the reflected step method reads and
            // advances.
            CharDecodeState cursor = new CharDecodeState();
            char[] table = AkeInTerminalModeEphemeralExchangeToCard.charTable;
            Throwable failure;
            decode: {
                // Each charTable entry is converted through a cached reflected int-to-char method
                // into a new array; the static table itself is left unchanged.
                if (table != null) {
                    char[] source = table;
                    int length = source.length;
                    char[] converted = new char[length];
                    for (int index = 0; index < length; index++) {
                        int slot = index;
                        char entry = source[index];
                        char value;
                        try {
                            Object[] args = {(int) entry};
                            Object cached = ReflectionCache.methodCache.get(729814081);
                            Object handler;
                            if (cached != null) {
                                handler = cached;
                            } else {
                                char classKey = (char) KeyEvent.keyCodeFromString("");
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Method method = ((Class) ReflectionCache.loadClass(classKey,
                                        480 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                        54 + TextUtils.lastIndexOf("", '0', 0))).getMethod("", int.class);
                                ReflectionCache.methodCache.put(729814081, method);
                                handler = method;
                            }
                            value = (Character) ((Method) handler).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        converted[slot] = value;
                    }
                    table = converted;
                }
                char[] decodedTable = table;
                // The salt goes through another reflected int method, and its result is the delta
                // applied to every decoded char.
                int salt = AkeInTerminalModeEphemeralExchangeToCard.tableSalt;
                int adjustment;
                try {
                    Object[] args = {salt};
                    Object cached = ReflectionCache.methodCache.get(1603121196);
                    Object handler;
                    if (cached != null) {
                        handler = cached;
                    } else {
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        Class holder = (Class) ReflectionCache.loadClass((char) (52142
                                + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                                1736 + (ViewConfiguration.getJumpTapTimeout() >> 16),
                                20 - (android.os.Process.myPid() >> 22));
                        // Here both leading decodePayloadB arguments are encodedPayloadB[1] + 1,
                        // while the call sites in decryptIntBlocks OR 9 or 7 into the second one.
                        byte first = (byte) (encodedPayloadB[1] + 1);
                        byte second = (byte) first;
                        Object[] nameOut;
                        decodePayloadB(first, second, (byte) second, nameOut = new Object[1]);
                        Method method = holder.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.methodCache.put(1603121196, method);
                        handler = method;
                    }
                    adjustment = (Integer) ((Method) handler).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break decode;
                }
                int delta = adjustment;
                // With useByteMode set, only the byte input is decoded and the method returns, so
                // the char and int paths run only when this flag is false.
                if (AkeInTerminalModeEphemeralExchangeToCard.useByteMode) {
                    byte[] input = byteInput;
                    cursor.length = input.length;
                    char[] decoded = new char[cursor.length];
                    cursor.index = 0;
                    while (true) {
                        if (cursor.index >= cursor.length) {
                            target[0] = new String(decoded);
                            return;
                        }
                        int loopStep = flowCounterA + 59;
                        flowCounterB = loopStep % 128;
                        if (loopStep % 2 == 0) {
                        }
                        // Worked trace: for an input of length 3, index 0 reads input[2] and index
                        // 1 reads input[1], so the string comes out reversed. The byte value plus
                        // shift selects the table slot, and delta is subtracted from the entry.
                        decoded[cursor.index] = (char) (decodedTable[input[cursor.length - 1 - cursor.index] + shift] - delta);
                        // The index moves only through the reflected call that receives cursor, so
                        // the loop relies on that call to reach cursor.length.
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object cached = ReflectionCache.methodCache.get(-547433537);
                            Object handler;
                            if (cached != null) {
                                handler = cached;
                            } else {
                                char classKey = (char) (-1 - TextUtils.indexOf("", '0', 0));
                                int classOffset = 88 - TextUtils.lastIndexOf("", '0', 0, 0);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Method method = ((Class) ReflectionCache.loadClass(classKey, classOffset,
                                        48 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-547433537, method);
                                handler = method;
                            }
                            ((Method) handler).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                    }
                }
                // The char path runs only when byte mode is off and useCharMode is on; it returns
                // without ever reaching the int path.
                if (useCharMode) {
                    int modeStep = flowCounterA + 77;
                    flowCounterB = modeStep % 128;
                    if (modeStep % 2 == 0) {
                    }
                    char[] input = charInput;
                    cursor.length = input.length;
                    char[] decoded = new char[cursor.length];
                    cursor.index = 0;
                    while (cursor.index < cursor.length) {
                        int loopStep = flowCounterA + 73;
                        flowCounterB = loopStep % 128;
                        switch (loopStep % 2 == 0 ? 0 : 1) {
                            case 1:
                                // Odd counter steps take this arm: the table slot is the char code
                                // minus shift, and delta is subtracted, reading the input
                                // backwards as in the byte path.
                                decoded[cursor.index] = (char) (decodedTable[input[cursor.length - 1 - cursor.index] - shift] - delta);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Object cached = ReflectionCache.methodCache.get(-547433537);
                                    Object handler;
                                    if (cached != null) {
                                        handler = cached;
                                    } else {
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        Method method = ((Class) ReflectionCache.loadClass((char) (-1
                                                - (packedPositionForChild < 0L ? -1
                                                : packedPositionForChild == 0L ? 0 : 1)),
                                                90 + ExpandableListView.getPackedPositionChild(0L),
                                                47 - (ViewConfiguration.getWindowTouchSlop() >> 8)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-547433537, method);
                                        handler = method;
                                    }
                                    ((Method) handler).invoke(null, args);
                                    continue;
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                            default:
                                decoded[cursor.index] = (char) (decodedTable[input[(cursor.length << 1) % cursor.index] >>> shift] + delta);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Object cached = ReflectionCache.methodCache.get(-547433537);
                                    Object handler;
                                    if (cached != null) {
                                        handler = cached;
                                    } else {
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        long packedPositionForChild1 = ExpandableListView.getPackedPositionForChild(0,
                                                0);
                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                        Method method = ((Class) ReflectionCache.loadClass((char) (1
                                                + (packedPositionForChild < 0L ? -1
                                                : packedPositionForChild == 0L ? 0 : 1)),
                                                88 - (packedPositionForChild1 < 0L ? -1
                                                : packedPositionForChild1 == 0L ? 0 : 1),
                                                47 - (packedPositionForGroup < 0L ? -1
                                                : packedPositionForGroup == 0L ? 0 : 1)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-547433537, method);
                                        handler = method;
                                    }
                                    ((Method) handler).invoke(null, args);
                                    continue;
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                        }
                        // Leaving the switch without continue means a reflected step failed; break
                        // decode carries failure to the rethrow.
                        break decode;
                    }
                    target[0] = new String(decoded);
                    return;
                }
                // The int path runs only when both mode flags are false. It reads backwards and
                // subtracts like the char path, but advances the index itself instead of through
                // reflection.
                int[] input = intInput;
                cursor.length = input.length;
                char[] decoded = new char[cursor.length];
                cursor.index = 0;
                int zeroInts = 2 % 2;
                while (true) {
                    switch (cursor.index < cursor.length ? 49 : 62) {
                        case 62:
                            target[0] = new String(decoded);
                            return;
                        default:
                            decoded[cursor.index] = (char) (decodedTable[input[cursor.length - 1 - cursor.index] - shift] - delta);
                            cursor.index++;
                            continue;
                    }
                }
            }
            // Any failure in the table conversion, salt call or step calls ends here, with a
            // wrapped cause unwrapped before it is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Uses the same difference scheme as decodePayloadA with a different start: the first byte is
     * 76 - baseChar, and payload reading begins at index 4 - 4 * nibbleCount, so nibbleCount 1
     * starts at index 0.
     */
    private static void decodePayloadB(short nibbleCount, int baseChar, byte extraBytes, Object[] result) {
        Object[] target = result;
        int position = 4 - 4 * nibbleCount;
        int current = 76 - baseChar;
        // The output is 2 * extraBytes + 1 bytes long; for example extraBytes 3 gives seven bytes,
        // and size then becomes the last index, 6.
        int size = 2 * extraBytes;
        size++;
        byte[] payload = encodedPayloadB;
        int written = 0;
        byte[] output = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int emit;
        // A null payload starts at the difference step with previous and delta preset, instead of
        // emitting current first.
        if (payload == null) {
            previous = size;
            delta = position;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                output[written] = (byte) current;
                if (written == size) {
                    target[0] = new String(output, 0);
                    return;
                }
                // previous and delta are updated before written is incremented, unlike
                // decodePayloadA; the bytes produced follow the same rule.
                previous = current;
                delta = payload[position];
                written++;
                emit = 0;
                continue;
            }
            position++;
            current = previous + delta;
            emit = 1;
        }
    }

    /**
     * The generic cast to T is unchecked, so the original Throwable is thrown as is, checked or
     * not. Callers write throw rethrow(t) so that the path ends without declaring the exception.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
