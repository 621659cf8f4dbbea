/*
 * Builds SEOS card commands through static factories and also runs a reflective probe that returns
 * a four-slot status array. Each factory constructs one command from its arguments, moves a value
 * between the shared counters opaqueState and opaqueCounter by adding a constant and keeping the
 * sum modulo 128, and returns the command. probeEnvironment decodes method names, class names and
 * file paths with decodeString, calls boolean methods by reflection, and compares the first lines
 * of files with decoded text. It fills its result through a reflected three-int method cached in
 * ClassLookup.methodCache. decodeString, decodeMethodName and decodeAltMethodName read static
 * tables that the static initializer sets, so they rely on class initialization having run before
 * the first call.
 */
package com.assaabloy.seos.access.commands;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ClassLookup;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.auth.SymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.auth.SecureChannel;
import com.guard.decode.DecodeState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;

/**
 * Holder of static members only: each public member is a static factory or probeEnvironment, and
 * the private constructor keeps callers from creating instances.
 */
public final class SelectionCommands {
    /**
     * Source table that decodeString indexes with shifted input codes; decodeString reads this
     * field afresh on each call, and when it is non-null first maps every entry through a
     * reflected int-to-Character method into a local copy, leaving the field itself unchanged.
     */
    private static char[] charTable;
    /**
     * Argument passed to a reflected int-to-int method inside decodeString; the int it returns
     * becomes the mask subtracted from each table entry on the main decode branches, so changing
     * this value changes every decoded string.
     */
    private static int charTableKey;
    /**
     * Selects the char-array input in decodeString; it is consulted only when decodeFromBytes is
     * false, because the byte branch returns before this flag is read.
     */
    private static boolean decodeFromChars;
    /**
     * Selects the byte-array input in decodeString and takes priority over decodeFromChars; the
     * static initializer sets it to true, so the byte branch is the one that runs while the field
     * keeps that value.
     */
    private static boolean decodeFromBytes;
    /**
     * Shared with opaqueCounter: a method reads one of the pair, adds a positive constant and
     * stores the sum modulo 128 in the other, so once written each holds a value in 0..127, and
     * what a later call sees depends on the order of earlier calls.
     */
    private static int opaqueState;
    /**
     * Counterpart of opaqueState; it starts at 1 while opaqueState starts at 0, so the first
     * factory that reads it works from 1.
     */
    private static int opaqueCounter;
    /**
     * Delta table walked by decodeMethodName to build the names of the reflected methods;
     * initMethodNames installs it during class initialization.
     */
    private static byte[] methodNameBytes;
    private static int methodNameSeed;
    /**
     * Pair with decodeCounter, used inside decodeString the same way opaqueState and opaqueCounter
     * are used elsewhere: read one, add a constant, store the sum modulo 128 in the other.
     */
    private static int decodeState;
    private static int decodeCounter;
    /**
     * Delta table walked by decodeAltMethodName, which builds the name of the method that turns
     * charTableKey into the decode mask.
     */
    private static byte[] altMethodNameBytes;
    private static int altMethodNameSeed;

    static {
        // Runs at class initialization, before any static method here can execute, so the name
        // tables, counters and decode settings are in place for the first call; the table
        // initializers only assign fields and read none of the counters.
        initAltMethodNames();
        decodeState = 0;
        decodeCounter = 1;
        initMethodNames();
        opaqueState = 0;
        opaqueCounter = 1;
        // charTable is non-null after this assignment, so decodeString takes its remapping case
        // and then falls through into the mask case on each call.
        charTable = new char[]{};
        charTableKey = -834329686;
        // With both input flags true, decodeString decodes from its byte input and does not reach
        // the char or int branches while these fields keep their values.
        decodeFromChars = true;
        decodeFromBytes = true;
    }

    /**
     * Private so the class cannot be instantiated; callers use the static methods directly.
     */
    private SelectionCommands() {}

    /**
     * Get command to select the SEOS application by AID.
     *
     * @return a {@link SelectSeosAID} representing command to select SEOS application by AID
     */
    public static Command<Void> selectSeosByAID() {
        int unused = 2 % 2;
        // The command is built before the counter update, and the update does not change which
        // object is returned.
        SelectSeosAID command = new SelectSeosAID();
        // Reads opaqueCounter and writes opaqueState; from the initial opaqueCounter of 1 the step
        // is 104, and 104 modulo 128 stays 104.
        int step = opaqueCounter + 103;
        opaqueState = step % 128;
        if (step % 2 != 0) {}
        return command;
    }

    /**
     * Get command to select GDF.
     *
     * @return a {@link SelectGdf} representing command to select GDF
     */
    public static Command<Void> selectGdf() {
        int unused = 2 % 2;
        // Created first, so the same object is returned on the path the parity selects.
        SelectGdf command = new SelectGdf();
        // Reads opaqueState and writes opaqueCounter, the reverse of selectSeosByAID; with
        // opaqueState at its initial 0 the step is 107, which is odd, maps to 24 and returns
        // through the default branch.
        int step = opaqueState + 107;
        opaqueCounter = step % 128;
        switch (step % 2 == 0 ? 66 : 24) {
            case 66:
                try {
                    int length = ((Object[]) null).length;
                    return command;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            default:
                return command;
        }
    }

    /**
     * Get command to select GDF with privacy.
     *
     * @return a {@link SelectGdfWithPrivacy} representing command to select GDF
     */
    public static Command<SelectionResult> selectGdfWithPrivacy(PrivacyKeyset privacyKeyset) {
        int unused = 2 % 2;
        // The privacy keyset is passed straight to the command; this factory neither checks nor
        // stores it.
        SelectGdfWithPrivacy command = new SelectGdfWithPrivacy(privacyKeyset);
        // From an opaqueState of 0 the step is 117, odd, so the selector is 13 and the default
        // branch returns the command.
        int step = opaqueState + 117;
        opaqueCounter = step % 128;
        switch (step % 2 == 0 ? 96 : 13) {
            case 96:
                try {
                    int quotient = 69 / 0;
                    return command;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            default:
                return command;
        }
    }

    /**
     * Get command to select ADF with privacy.
     *
     * @return a {@link SelectAdfWithPrivacy} representing command to select ADF
     */
    public static Command<SelectionResult> selectAdfWithPrivacy(PrivacyKeyset privacyKeyset, Oid orgOid, Oid... systemOids) {
        int unused = 2 % 2;
        // orgOid and the varargs systemOids go to the constructor as received; a call that names
        // no system OIDs passes an empty array, as Java varargs do.
        SelectAdfWithPrivacy command = new SelectAdfWithPrivacy(privacyKeyset, orgOid, systemOids);
        // From opaqueState 0 the step is 111, odd, so the selector is 86 and the default branch
        // returns the command.
        int step = opaqueState + 111;
        opaqueCounter = step % 128;
        switch (step % 2 == 0 ? 75 : 86) {
            case 75:
                try {
                    int quotient = 92 / 0;
                    return command;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            default:
                return command;
        }
    }

    /**
     * Get command to perform an extended select of ADF with privacy.
     *
     * @return a {@link AdminSelectAdfWithPrivacy} representing command to select ADF
     */
    public static Command<SelectionResult> extendedSelectAdfWithPrivacy(PrivacyKeyset privacyKeyset, Oid orgOid, Oid... systemOids) {
        int unused = 2 % 2;
        // Builds the admin variant of the ADF selection from the same three arguments as
        // selectAdfWithPrivacy; both declare SelectionResult as the command's result type.
        AdminSelectAdfWithPrivacy command = new AdminSelectAdfWithPrivacy(privacyKeyset, orgOid, systemOids);
        // Here an odd step maps to 0, the returning case: from opaqueState 0 the step is 17, so
        // case 0 returns the command and opaqueCounter becomes 17.
        int step = opaqueState + 17;
        opaqueCounter = step % 128;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                return command;
            default:
                try {
                    int quotient = 76 / 0;
                    return command;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }

    /**
     * Get command to perform general authenticate get challenge.
     *
     * @return a {@link GetChallenge} representing command to get challenge
     */
    public static Command<byte[]> generalAuthenticateGetChallenge(SymmetricAuthenticationKeyset aKey) {
        int unused = 2 % 2;
        // The keyset is the only input; the command's declared result is the challenge as a byte
        // array.
        GetChallenge command = new GetChallenge(aKey);
        // Same constant 17 as the extended select; an odd step such as 17 selects case 1, which
        // returns the command.
        int step = opaqueState + 17;
        opaqueCounter = step % 128;
        switch (step % 2 == 0 ? 0 : 1) {
            case 1:
                return command;
            default:
                try {
                    ((Object) null).hashCode();
                    return command;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }

    /**
     * Get command to perform general authenticate pseudo random get challenge.
     *
     * @return a {@link PseudoRandomGetChallenge} representing command to pseudo random get challenge
     */
    public static Command<byte[]> generalAuthenticatePseudoRandomGetChallenge(
            SymmetricAuthenticationKeyset aKey,
            short pseudoRandomId,
            SelectionResult selection) {
        int unused = 2 % 2;
        // The keyset, pseudoRandomId and selection are handed to the constructor in the order
        // received.
        PseudoRandomGetChallenge command = new PseudoRandomGetChallenge(aKey, pseudoRandomId, selection);
        // Reads opaqueCounter: from its initial 1 the step is 50, even, so the selector is 0, case
        // 0 returns the command and opaqueState becomes 50.
        int step = opaqueCounter + 49;
        opaqueState = step % 128;
        switch (step % 2 != 0 ? 1 : 0) {
            case 0:
                return command;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return command;
                } catch (Throwable thrown) {
                    throw thrown;
                }
        }
    }

    /**
     * Get command to perform general authenticate mutual authentication.
     *
     * @return a {@link MutualAuthentication} representing command to mutual authentication
     */
    public static Command<SecureChannel> generalAuthenticateMutualAuthentication(
            SymmetricAuthenticationKeyset aKey,
            byte[] challenge,
            SelectionResult selection,
            boolean useMac) {
        int unused = 2 % 2;
        // Passes the challenge bytes, the selection and the MAC flag through to the command; its
        // declared result is a SecureChannel.
        MutualAuthentication command = new MutualAuthentication(aKey, challenge, selection, useMac);
        // From opaqueCounter 1 the step is 96, even, so the selector is 0 and the default branch
        // returns the command.
        int step = opaqueCounter + 95;
        opaqueState = step % 128;
        switch (step % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    int length = ((Object[]) null).length;
                    return command;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            default:
                return command;
        }
    }

    /**
     * Get command to perform general authenticate pseudo random authentication.
     *
     * @return a {@link PseudoRandomAuthentication} representing command to pseudo random authentication
     */
    public static Command<SecureChannel> generalAuthenticatePseudoRandomAuthentication(
            SymmetricAuthenticationKeyset aKey,
            int challenge,
            SelectionResult selection,
            boolean useMac) {
        int unused = 2 % 2;
        // Unlike generalAuthenticateMutualAuthentication, the challenge here is an int rather than
        // a byte array; both return a command whose result is a SecureChannel.
        PseudoRandomAuthentication command = new PseudoRandomAuthentication(aKey, challenge, selection, useMac);
        // Reads opaqueState and writes opaqueCounter; from opaqueState 0 the step is 9 and
        // opaqueCounter becomes 9.
        int step = opaqueState + 9;
        opaqueCounter = step % 128;
        if (step % 2 == 0) {}
        return command;
    }

    /**
     * Runs the environment checks and returns a status array: the seed, the check result,
     * a line read during the checks or {@code null}, and a code computed by a looked-up method.
     */
    public static Object[] probeEnvironment(int constantSeed, int num2) {
        // One try wraps the whole body and its catch hands any throwable to sneakyThrow, so
        // checked exceptions from reflection or file reading reach the caller undeclared. Each
        // returned array has four slots: [0] holds constantSeed, [1] holds constantSeed XOR an
        // outcome constant (0, 1, 2, 0xa or 0x14), [2] holds a line of text or null, and [3] holds
        // the int returned by the reflected call.
        try {
            // mixSeed, timeSeed, maskSeed and offsetSeed are copies of constantSeed under separate
            // names; each feeds a different calculation below: status codes, the long value check,
            // its masks, and decode offsets.
            int mixSeed = constantSeed;
            int timeSeed = constantSeed;
            int maskSeed = constantSeed;
            int unused = 2 % 2;
            int step = opaqueCounter + 53;
            opaqueState = step % 128;
            if (step % 2 != 0) {}
            int offsetSeed = constantSeed;
            Throwable error;
            // Labelled blocks route control: leaving fallback goes to the error status, leaving
            // checked goes to the test on slot 1, and leaving failure goes to the rethrow at the
            // end of the method.
            failure: {
                Object[] status;
                checked: {
                    fallback: {
                        String[] probes;
                        int probeIndex;
                        Exception caught;
                        try {
                            // Two decoded strings become the names of the boolean methods probed
                            // in the loop below; an exception while decoding either one jumps to
                            // the fallback status.
                            String[] names = new String[2];
                            // For any long-press timeout below 65536 the shift is 0; ((a | b) <<
                            // 1) - (a ^ b) equals a + b, so the offset is 0x7f plus the shift,
                            // here 127.
                            int longPressShift = ViewConfiguration.getLongPressTimeout() >> 16;
                            Object[] firstName;
                            // Each decodeString call writes its result into a fresh one-element
                            // array whose slot 0 is read right after; decoded names, paths and
                            // expected lines all come back through this out-parameter pattern.
                            decodeString(((0x7f | longPressShift) << 1) - (0x7f ^ longPressShift), null, null,
                                    "",
                                    firstName = new Object[1]);
                            names[0] = (String) firstName[0];
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            // Reduces the timeout to its sign, -1, 0 or 1, so only that sign, the
                            // constant 126 and offsetSeed enter the offset computed below for the
                            // second name.
                            int timeoutSign = globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1;
                            int constant = 126;
                            int seed = offsetSeed;
                            int scaledSign = 483 * timeoutSign;
                            int scaledConstant = -(242 * constant);
                            int sum = ((scaledSign | -scaledConstant) << 1) - (scaledSign ^ -scaledConstant);
                            int signAndConstant = ~(~(timeoutSign & ~0) & (timeoutSign | 0xffffffff) | ~constant);
                            int notSign = timeoutSign & ~-1 | ~0 & ~timeoutSign;
                            int notSeed = ~seed;
                            int notSignOrSeed = notSign ^ notSeed | notSign & notSeed;
                            int signAndSeed = ~(notSignOrSeed & ~0) & (notSignOrSeed | 0xffffffff);
                            int product = -241 * (signAndConstant ^ signAndSeed | signAndConstant & signAndSeed);
                            int notConstant = ~constant;
                            int notConstantOrSign = notConstant ^ timeoutSign | notConstant & timeoutSign;
                            int constantAndNotSign = notConstantOrSign & ~-1 | ~0 & ~notConstantOrSign;
                            int invertedSign = ~(timeoutSign & ~0) & (timeoutSign | 0xffffffff);
                            int invertedSeed = ~(seed & ~0) & (seed | 0xffffffff);
                            int invertedEither = invertedSign ^ invertedSeed | invertedSign & invertedSeed;
                            int withConstant = invertedEither ^ constant | invertedEither & constant;
                            int noneSet = withConstant & ~-1 | ~0 & ~withConstant;
                            Object[] secondName;
                            decodeString(((sum | product) << 1) - (sum ^ product) + -482 * (timeoutSign | constant)
                                    + 241 * (constantAndNotSign ^ noneSet | constantAndNotSign & noneSet),
                                    null, null,
                                    "",
                                    secondName = new Object[1]);
                            names[1] = (String) secondName[0];
                            probes = names;
                            int probeCount = names.length;
                            // probeIndex walks the two names; the loop ends when it reaches 2,
                            // when a probe returns true, or when an exception is thrown.
                            probeIndex = 0;
                        } catch (Exception thrown) {
                            caught = thrown;
                            break fallback;
                        }
                        int padding = 2 % 2;
                        probing: while (true) {
                            int branch;
                            try {
                                // 73 means a name is still to be probed and takes the default
                                // case; 28 means both probes returned false.
                                branch = probeIndex < 2 ? 73 : 28;
                            } catch (Exception thrown) {
                                caught = thrown;
                                break;
                            }
                            switch (branch) {
                                case 28:
                                    try {
                                        // Both probes returned false: slot 1 keeps constantSeed
                                        // unchanged and the reflected call gets 0 as its second
                                        // argument, the pairing used whenever slot 1 equals the
                                        // seed.
                                        status = new Object[4];
                                        status[0] = new int[1];
                                        status[1] = new int[1];
                                        status[3] = new int[1];
                                        Object[] result = status;
                                        ((int[]) status[0])[0] = constantSeed;
                                        ((int[]) result[1])[0] = constantSeed;
                                        result[2] = null;
                                        // code mixes two fixed constants with mixSeed; each
                                        // outcome uses its own pair, so slot 3 can differ between
                                        // outcomes even for the same seed and num2.
                                        int first = 510506436;
                                        int second = -423682494;
                                        int mixed = mixSeed;
                                        int code = 85 * first + 85 * second + -84 * (~(~first | ~second) | ~(~first | ~mixed)
                                                | ~(~second | ~mixed) | ~(first | second | mixed))
                                                + -84 * (first | ~(~second | mixed) | ~(~mixed | second))
                                                + 84 * (~(~mixed | second) | ~(first | second));
                                        int intValue;
                                        try {
                                            // Arguments are placed in the order num2, second
                                            // argument, code, matching the three int parameters
                                            // the target is looked up with.
                                            Object[] args = new Object[3];
                                            args[2] = code;
                                            args[1] = 0;
                                            args[0] = num2;
                                            // The Method is cached under key -92680163; each
                                            // status-building call site in this method uses that
                                            // key and the same three-int signature, so whichever
                                            // runs first loads the class and the rest reuse the
                                            // cached Method.
                                            Object cached = ClassLookup.methodCache.get(-92680163);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                // On a cache miss the class comes from
                                                // ClassLookup.loadClass with arguments built from
                                                // platform calls, and the method name from
                                                // decodeMethodName with start, offset and count of
                                                // 0.
                                                Class lookupClass = (Class) ClassLookup.loadClass((char) (1
                                                        + (byte) KeyEvent.getModifierMetaStateMask()),
                                                        1842 - (byte) KeyEvent.getModifierMetaStateMask(),
                                                        20 - (android.os.Process.myTid() >> 22));
                                                byte nameStart = (byte) 0;
                                                byte nameOffset = (byte) nameStart;
                                                Object[] name;
                                                decodeMethodName(nameStart, nameOffset, (byte) nameOffset, name = new Object[1]);
                                                Method method = lookupClass.getMethod((String) name[0], int.class, int.class,
                                                        int.class);
                                                ClassLookup.methodCache.put(-92680163, method);
                                                target = method;
                                            }
                                            // Invoked with a null receiver, so the target must be
                                            // static; the Integer result is unboxed into intValue
                                            // and later stored in slot 3.
                                            intValue = (Integer) ((Method) target).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            // Reflection wraps the target's own exception in an
                                            // InvocationTargetException, so its cause is rethrown
                                            // when present; inside this case an Exception thrown
                                            // here is caught just below and leads to the fallback
                                            // status.
                                            Throwable cause = thrown.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw thrown;
                                        }
                                        ((int[]) result[3])[0] = intValue;
                                        break;
                                    } catch (Exception thrown) {
                                        caught = thrown;
                                        break probing;
                                    }
                                default:
                                    {
                                        int available;
                                        try {
                                            // Each probe looks up a no-argument method by one
                                            // decoded name on a class whose name is decoded here,
                                            // invokes it and reads its Boolean result; 94 marks
                                            // true and 0 false, and a null Boolean or any lookup
                                            // failure ends in the fallback status.
                                            String probe = probes[probeIndex];
                                            // When getOffsetAfter returns 0, as for an empty
                                            // string at offset 0, (0x7f & -x) + (0x7f | -x), which
                                            // equals 127 - x, gives the class-name offset 127.
                                            int offsetAfter = TextUtils.getOffsetAfter("", 0);
                                            Object[] className;
                                            decodeString((0x7f & -offsetAfter) + (0x7f | -offsetAfter), null, null,
                                                    "",
                                                    className = new Object[1]);
                                            Class probeClass;
                                            available = ((Boolean) (probeClass = Class.forName((String) className[0])).getMethod(probe)
                                                    .invoke(probeClass, null)).booleanValue() ? 94 : 0;
                                        } catch (Exception thrown) {
                                            caught = thrown;
                                            break probing;
                                        }
                                        switch (available) {
                                            case 0:
                                                {
                                                    // Advances probeIndex by one: probeIndex - ~21 - 1
                                                    // is probeIndex + 21, and ((a | -20) << 1) - (a ^
                                                    // -20) is a - 20, so from 0 this gives 21 and then
                                                    // 1.
                                                    int advanced = probeIndex - ~21 - 1;
                                                    probeIndex = ((advanced | -20) << 1) - (advanced ^ -20);
                                                    int counter = opaqueCounter;
                                                    int decrement = -1;
                                                    // (c ^ 1) + ((c & 1) << 1) equals c + 1, so
                                                    // opaqueState becomes opaqueCounter + 1 modulo 128
                                                    // before the next probe.
                                                    int next = (counter ^ -decrement) + ((counter & -decrement) << 1);
                                                    opaqueState = next % 128;
                                                    if (next % 2 != 0) {}
                                                    int filler = 2 % 2;
                                                    continue;
                                                }
                                            default:
                                                {
                                                    int current = opaqueState;
                                                    int offset = -109;
                                                    // ((c | 109) << 1) - (c ^ 109) equals c + 109,
                                                    // stored in opaqueCounter modulo 128.
                                                    int next = ((current | -offset) << 1) - (current ^ -offset);
                                                    opaqueCounter = next % 128;
                                                    if (next % 2 == 0) {}
                                                    try {
                                                        // ~(s & 1) & (s | 1) equals s ^ 1, so a probe that
                                                        // returned true marks slot 1 with the seed's low bit
                                                        // flipped; with seed 6, slot 1 holds 7.
                                                        int flipped = ~(constantSeed & 1) & (constantSeed | 1);
                                                        status = new Object[4];
                                                        status[0] = new int[1];
                                                        status[1] = new int[1];
                                                        status[3] = new int[1];
                                                        Object[] result = status;
                                                        ((int[]) status[0])[0] = constantSeed;
                                                        ((int[]) result[1])[0] = flipped;
                                                        result[2] = null;
                                                        int first = 388633984;
                                                        int second = -301810042;
                                                        int mixed = mixSeed;
                                                        int code = -51 * first + 53 * second + 52 * ~(~mixed | first | second)
                                                                + -52 * (~(~second | ~mixed) | ~(~second | first) | ~(~mixed | first))
                                                                + 52 * (~(~first | ~mixed) | ~(~first | second));
                                                        int intValue;
                                                        try {
                                                            Object[] args = new Object[3];
                                                            args[2] = code;
                                                            // A second argument of 16 goes with each outcome in
                                                            // which slot 1 differs from the seed, and 0 with
                                                            // each outcome in which it equals the seed.
                                                            args[1] = 16;
                                                            args[0] = num2;
                                                            Object cached = ClassLookup.methodCache.get(-92680163);
                                                            Object target;
                                                            if (cached != null) {
                                                                target = cached;
                                                            } else {
                                                                char classKey = (char) TextUtils.indexOf("", "");
                                                                int classIndex = 1843
                                                                        - ExpandableListView.getPackedPositionType(0L);
                                                                float minVolume = AudioTrack.getMinVolume();
                                                                Class lookupClass = (Class) ClassLookup.loadClass(classKey, classIndex,
                                                                        20 + (minVolume > 0.0F ? 1
                                                                        : minVolume == 0.0F ? 0 : -1));
                                                                byte nameStart = (byte) 0;
                                                                byte nameOffset = (byte) nameStart;
                                                                Object[] name;
                                                                decodeMethodName(nameStart, nameOffset, (byte) nameOffset, name = new Object[1]);
                                                                Method method = lookupClass.getMethod((String) name[0], int.class,
                                                                        int.class, int.class);
                                                                ClassLookup.methodCache.put(-92680163, method);
                                                                target = method;
                                                            }
                                                            intValue = (Integer) ((Method) target).invoke(null, args);
                                                        } catch (Throwable thrown) {
                                                            Throwable cause = thrown.getCause();
                                                            if (cause != null) {
                                                                throw cause;
                                                            }
                                                            throw thrown;
                                                        }
                                                        ((int[]) result[3])[0] = intValue;
                                                    } catch (Exception thrown) {
                                                        caught = thrown;
                                                        break probing;
                                                    }
                                                    // After a true probe the status stands; both exits
                                                    // of this parity test leave the switch, and control
                                                    // then leaves the loop for the test on slot 1.
                                                    int after = opaqueState + 103;
                                                    opaqueCounter = after % 128;
                                                    if (after % 2 == 0) {
                                                        int shifted = 4 >>> 4;
                                                        break;
                                                    }
                                                    int filler = 2 % 2;
                                                    break;
                                                }
                                        }
                                        break;
                                    }
                            }
                            // Reached only when a case of the switch finished without an
                            // exception, which means a status array exists; the false-probe path
                            // continues the loop instead.
                            break checked;
                        }
                    }
                    // Fallback when decoding a name, running a probe or filling a status throws an
                    // Exception: s & ~2 | 2 & ~s equals s ^ 2, so slot 1 holds the seed with bit 1
                    // flipped, 6 becoming 4.
                    int flipped = constantSeed & ~2 | 2 & ~constantSeed;
                    status = new Object[4];
                    status[0] = new int[1];
                    status[1] = new int[1];
                    status[3] = new int[1];
                    Object[] result = status;
                    ((int[]) status[0])[0] = constantSeed;
                    ((int[]) result[1])[0] = flipped;
                    result[2] = null;
                    int first = 748526800;
                    int second = -661702858;
                    int mixed = mixSeed;
                    int code = -381 * first + 192 * second + -191 * ~first + 191 * (first | ~(second | mixed))
                            + 191 * (~(~first | second) | ~(~mixed | second));
                    int intValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = code;
                        args[1] = 16;
                        args[0] = num2;
                        Object cached = ClassLookup.methodCache.get(-92680163);
                        Object target;
                        if (cached != null) {
                            target = cached;
                        } else {
                            Class lookupClass = (Class) ClassLookup.loadClass((char) Gravity.getAbsoluteGravity(0, 0),
                                    1843 - ExpandableListView.getPackedPositionGroup(0L),
                                    20 - (android.os.Process.myPid() >> 22));
                            byte nameStart = (byte) 0;
                            byte nameOffset = (byte) nameStart;
                            Object[] name;
                            decodeMethodName(nameStart, nameOffset, (byte) nameOffset, name = new Object[1]);
                            Method method = lookupClass.getMethod((String) name[0], int.class, int.class, int.class);
                            ClassLookup.methodCache.put(-92680163, method);
                            target = method;
                        }
                        // A failure of this call is neither retried nor replaced by another
                        // status; it is stored as error and its cause is rethrown at the end of
                        // the method.
                        intValue = (Integer) ((Method) target).invoke(null, args);
                    } catch (Throwable thrown) {
                        error = thrown;
                        break failure;
                    }
                    ((int[]) result[3])[0] = intValue;
                }
                Object[] selected = status;
                // Slot 1 differing from constantSeed means an earlier step already decided the
                // outcome, and that array is returned as it is; the further checks run only when
                // slot 1 equals the seed, which is the case where both probes returned false.
                verify: switch (constantSeed != ((int[]) selected[1])[0] ? 1 : 68) {
                    case 1:
                        {
                            int current = opaqueState;
                            int offset = -81;
                            // (c ^ 81) + ((c & 81) << 1) equals c + 81, written to opaqueCounter
                            // modulo 128.
                            int next = (current ^ -offset) + ((current & -offset) << 1);
                            opaqueCounter = next % 128;
                            if (next % 2 == 0) {}
                            return selected;
                        }
                    default:
                        {
                            int flag;
                            try {
                                // Looks up, under cache key 1080681465, a static method with no
                                // parameters whose result is read as a long; its name comes from
                                // decodeMethodName with start 1.
                                Object cached = ClassLookup.methodCache.get(1080681465);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    char classKey = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                    int classIndex = 2001 + (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    Class lookupClass = (Class) ClassLookup.loadClass(classKey, classIndex,
                                            21 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                    byte nameStart = (byte) 1;
                                    byte nameOffset = (byte) (nameStart - 1);
                                    Object[] name;
                                    decodeMethodName(nameStart, nameOffset, (byte) nameOffset, name = new Object[1]);
                                    Method method = lookupClass.getMethod((String) name[0], null);
                                    ClassLookup.methodCache.put(1080681465, method);
                                    target = method;
                                }
                                // The long is mixed with fixed constants and timeSeed into
                                // combined; the high 32 bits, masked, are OR-ed with the masked
                                // low 32 bits, and flag is 1 only when that int equals 1.
                                long longValue = (Long) ((Method) target).invoke(null, null);
                                long first = -1521700796;
                                long sample = longValue;
                                int timeMix = timeSeed;
                                int maskMix = maskSeed;
                                // maskFirst, maskSecond, lowFirst and lowSecond are products of
                                // fixed constants that wrap in 32-bit arithmetic; together with
                                // maskSeed they form the masks applied to the high and low halves
                                // of combined.
                                int maskFirst = 606216207 * 10547296;
                                int maskSecond = -606216207 * -1961088342;
                                int lowMix = maskSeed;
                                int lowFirst = -1782454277 * -1808686654;
                                int lowSecond = 1782454277 * -928642093;
                                long combined;
                                flag = ((int) ((combined = 569 * first + 569 * sample + -1136 * ((first ^ -1 | sample ^ -1) ^ -1
                                        | (first ^ -1 | (long) timeMix ^ -1) ^ -1 | (sample ^ -1 | (long) timeMix ^ -1) ^ -1) + -568
                                        * ((first ^ -1 | timeMix) ^ -1 | (sample ^ -1 | timeMix) ^ -1 | ((long) timeMix ^ -1 | first | sample) ^ -1)
                                        + 568 * (((long) timeMix ^ -1 | first) ^ -1 | ((long) timeMix ^ -1 | sample) ^ -1
                                        | (first ^ -1 | sample ^ -1 | timeMix) ^ -1) + 1549416329) >> 32) & 989 * maskFirst + -987 * maskSecond
                                        + 988 * (~(~maskSecond | ~maskMix | maskFirst) | ~(maskFirst | maskSecond | maskMix)) + -988 * (maskFirst | ~maskSecond)
                                        + 988 * (~(~maskFirst | ~maskSecond) | ~(~maskSecond | maskMix) | ~(~maskMix | maskFirst | maskSecond)) | (int) combined
                                        & -1939 * lowFirst + 971 * lowSecond + -970 * (~(~lowSecond | lowFirst) | ~(~lowMix | lowSecond))
                                        + 1940 * ~(~lowFirst | lowSecond) + 970 * (~(~lowFirst | ~lowSecond) | ~(~lowMix | lowSecond))) == 1 ? 1 : 0;
                            } catch (Throwable thrown) {
                                // A failure while looking up or calling the long method ends the
                                // checks; the throwable is kept in error and rethrown from the end
                                // of the method.
                                error = thrown;
                                break;
                            }
                            Object[] recheck;
                            switch (flag) {
                                case 0:
                                    {
                                        // flag 0: slot 1 keeps the seed, so the test after the
                                        // switch lets the file checks run; the reflected call gets
                                        // 0 as its second argument.
                                        recheck = new Object[4];
                                        recheck[0] = new int[1];
                                        recheck[1] = new int[1];
                                        recheck[3] = new int[1];
                                        Object[] result = recheck;
                                        ((int[]) recheck[0])[0] = constantSeed;
                                        ((int[]) result[1])[0] = constantSeed;
                                        result[2] = null;
                                        int first = 552963018;
                                        int second = -466139076;
                                        int mixed = mixSeed;
                                        int code = -337 * first + 339 * second
                                                + -338 * (~(~first | ~mixed) | ~(~second | first) | ~(first | mixed))
                                                + 338 * ~(~first | second) + 338 * (~(~first | ~mixed) | ~(first | second | mixed));
                                        int intValue;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = code;
                                            args[1] = 0;
                                            args[0] = num2;
                                            Object cached = ClassLookup.methodCache.get(-92680163);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                Class lookupClass = (Class) ClassLookup.loadClass((char) Color.argb(0, 0, 0, 0),
                                                        1843 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                                        16777236 + Color.rgb(0, 0, 0));
                                                byte nameStart = (byte) 0;
                                                byte nameOffset = (byte) nameStart;
                                                Object[] name;
                                                decodeMethodName(nameStart, nameOffset, (byte) nameOffset, name = new Object[1]);
                                                Method method = lookupClass.getMethod((String) name[0], int.class, int.class,
                                                        int.class);
                                                ClassLookup.methodCache.put(-92680163, method);
                                                target = method;
                                            }
                                            intValue = (Integer) ((Method) target).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            error = thrown;
                                            break verify;
                                        }
                                        ((int[]) result[3])[0] = intValue;
                                        break;
                                    }
                                default:
                                    {
                                        int current = opaqueState;
                                        int offset = -71;
                                        int next = ((current | -offset) << 1) - (current ^ -offset);
                                        opaqueCounter = next % 128;
                                        if (next % 2 == 0) {}
                                        // flag 1: s ^ 0xa flips bits 1 and 3, so seed 6 gives 12;
                                        // this differs from the seed and the test after the switch
                                        // returns this array.
                                        int flipped = constantSeed ^ 0xa;
                                        recheck = new Object[4];
                                        recheck[0] = new int[1];
                                        recheck[1] = new int[1];
                                        recheck[3] = new int[1];
                                        Object[] result = recheck;
                                        ((int[]) recheck[0])[0] = constantSeed;
                                        ((int[]) result[1])[0] = flipped;
                                        result[2] = null;
                                        int first = 364225294;
                                        int second = -277401352;
                                        int mixed = mixSeed;
                                        int code = 615 * first + -613 * second + 614 * (mixed | ~(~first | second) | ~(~second | first))
                                                + -1228 * (~(~first | ~mixed) | ~(~first | second) | ~(~mixed | second))
                                                + 614 * (~(~first | ~second | ~mixed) | ~(~mixed | first | second));
                                        int intValue;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = code;
                                            args[1] = 16;
                                            args[0] = num2;
                                            Object cached = ClassLookup.methodCache.get(-92680163);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                Class lookupClass = (Class) ClassLookup.loadClass((char) View.MeasureSpec.getMode(0),
                                                        1842 - TextUtils.lastIndexOf("", '0'),
                                                        20 - TextUtils.getOffsetBefore("", 0));
                                                byte nameStart = (byte) 0;
                                                byte nameOffset = (byte) nameStart;
                                                Object[] name;
                                                decodeMethodName(nameStart, nameOffset, (byte) nameOffset, name = new Object[1]);
                                                Method method = lookupClass.getMethod((String) name[0], int.class, int.class,
                                                        int.class);
                                                ClassLookup.methodCache.put(-92680163, method);
                                                target = method;
                                            }
                                            intValue = (Integer) ((Method) target).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            error = thrown;
                                            break verify;
                                        }
                                        ((int[]) result[3])[0] = intValue;
                                        break;
                                    }
                            }
                            Object[] checkedStatus = recheck;
                            // Only the flag-0 array, whose slot 1 equals the seed, passes on to
                            // the file checks; the flag-1 array is returned here.
                            if (constantSeed != ((int[]) checkedStatus[1])[0]) {
                                return checkedStatus;
                            }
                            String firstLine;
                            lineRead: {
                                unreadable: {
                                    readFailed: {
                                        Reader fileReader;
                                        BufferedReader bufferedReader;
                                        String line;
                                        Exception caught;
                                        int match;
                                        try {
                                            // (0x7f & c) + (0x7f | c) equals 127 + c, so the first
                                            // file path is decoded with offset 127 plus the caps
                                            // mode.
                                            int capsMode = TextUtils.getCapsMode("", 0, 0);
                                            Object[] path;
                                            decodeString((0x7f & capsMode) + (0x7f | capsMode), null, null,
                                                    "",
                                                    path = new Object[1]);
                                            File file;
                                            // An unreadable file skips reading altogether and
                                            // leads to a null firstLine.
                                            if (!(file = new File((String) path[0])).canRead()) {
                                                break unreadable;
                                            }
                                            // The readers are closed on each exit of the read: in
                                            // the catch below when reading or comparing throws,
                                            // and in each case of the switch that follows.
                                            fileReader = new FileReader(file);
                                            bufferedReader = new BufferedReader(fileReader);
                                            try {
                                                // readLine returns null for an empty file; equals on
                                                // that null throws, the readers are closed, the
                                                // throwable is rethrown, and the outer catch leaves
                                                // firstLine null.
                                                String read = line = bufferedReader.readLine();
                                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                                Object[] expected;
                                                // The expected line is decoded with offset 126 plus
                                                // the sign of the elapsed CPU time, which gives 127
                                                // when that time is positive.
                                                decodeString(126 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), null,
                                                        null, "", expected = new Object[1]);
                                                // 77 means the first line differs from the expected
                                                // text and may be kept; 86 means it matches, and
                                                // firstLine then ends up null.
                                                match = !read.equals((String) expected[0]) ? 77 : 86;
                                            } catch (Throwable thrown) {
                                                fileReader.close();
                                                bufferedReader.close();
                                                throw thrown;
                                            }
                                        } catch (Exception thrown) {
                                            caught = thrown;
                                            break readFailed;
                                        }
                                        switch (match) {
                                            case 77:
                                                {
                                                    int counter = opaqueCounter;
                                                    int offset = -107;
                                                    // ((c | 107) << 1) - (c ^ 107) equals c + 107,
                                                    // written to opaqueState modulo 128; its parity
                                                    // chooses which case runs.
                                                    int next = ((counter | -offset) << 1) - (counter ^ -offset);
                                                    opaqueState = next % 128;
                                                    switch (next % 2 != 0 ? 0 : 1) {
                                                        case 0:
                                                            try {
                                                                fileReader.close();
                                                                bufferedReader.close();
                                                                firstLine = line;
                                                            } catch (Exception thrown) {
                                                                caught = thrown;
                                                                break;
                                                            }
                                                            try {
                                                                int length = ((Object[]) null).length;
                                                                break lineRead;
                                                            } catch (Throwable thrown) {
                                                                throw thrown;
                                                            }
                                                        default:
                                                            try {
                                                                // Closes both readers and keeps the differing line
                                                                // as firstLine; a failure while closing drops to the
                                                                // null assignment below instead.
                                                                fileReader.close();
                                                                bufferedReader.close();
                                                                firstLine = line;
                                                                break lineRead;
                                                            } catch (Exception thrown) {
                                                                caught = thrown;
                                                                break;
                                                            }
                                                    }
                                                    break;
                                                }
                                            default:
                                                {
                                                    try {
                                                        // The line matched, so the readers are closed and
                                                        // control leaves the switch for the assignment that
                                                        // sets firstLine to null.
                                                        fileReader.close();
                                                        bufferedReader.close();
                                                    } catch (Exception thrown) {
                                                        caught = thrown;
                                                        break;
                                                    }
                                                    int counter = opaqueCounter;
                                                    int next = ((counter | 0x75) << 1) - (counter ^ 0x75);
                                                    opaqueState = next % 128;
                                                    if (next % 2 != 0) {}
                                                    int filler = 2 % 2;
                                                    break;
                                                }
                                        }
                                    }
                                    // Reached when reading throws, closing fails or the line
                                    // matched; each of these gives a null firstLine.
                                    firstLine = null;
                                    break lineRead;
                                }
                                int current = opaqueState;
                                int offset = -91;
                                int next = (current & -offset) + (current | -offset);
                                opaqueCounter = next % 128;
                                if (next % 2 == 0) {}
                                // Unreadable first file: firstLine is null. The next line computes
                                // opaqueCounter - ~-(-95) - 1, which equals opaqueCounter + 95.
                                firstLine = null;
                                int after = opaqueCounter - ~-(-95) - 1;
                                opaqueState = after % 128;
                                if (after % 2 != 0) {
                                    int shifted = 4 << 4;
                                } else {
                                    int filler = 2 % 2;
                                }
                            }
                            // firstValue is the only text that can reach slot 2, and it does so
                            // only when it is non-null and both later file checks pass.
                            String firstValue = firstLine;
                            boolean secondMatches;
                            secondChecked: {
                                secondFailed: {
                                    Exception caught;
                                    secondUnreadable: {
                                        try {
                                            // The second path's offset is built from the sign of
                                            // the zoom-controls timeout, the constant 126 and
                                            // offsetSeed.
                                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                            int zoomSign = zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1;
                                            int constant = 126;
                                            int seed = offsetSeed;
                                            int scaledSum = -574 * zoomSign + -574 * constant;
                                            int notSign = ~zoomSign;
                                            int notSeed = seed & ~-1 | ~0 & ~seed;
                                            int notSignOrSeed = notSign ^ notSeed | notSign & notSeed;
                                            int signAndSeed = notSignOrSeed & ~-1 | ~0 & ~notSignOrSeed;
                                            int notConstant = ~constant;
                                            int notConstantOrSeed = notConstant ^ seed | notConstant & seed;
                                            int constantAndNotSeed = ~(notConstantOrSeed & ~0) & (notConstantOrSeed | 0xffffffff);
                                            int product = 1150 * (signAndSeed ^ constantAndNotSeed | signAndSeed & constantAndNotSeed);
                                            int partial = (scaledSum ^ product) + ((scaledSum & product) << 1);
                                            int invertedConstant = constant & ~-1 | ~0 & ~constant;
                                            int constantOnly = ~(invertedConstant ^ seed | invertedConstant & seed);
                                            int invertedSeed = seed & ~-1 | ~0 & ~seed;
                                            int invertedSeedOrConstant = invertedSeed ^ constant | invertedSeed & constant;
                                            int seedOnly = ~(invertedSeedOrConstant & ~0) & (invertedSeedOrConstant | 0xffffffff);
                                            int xorTerm = -(-575 * (constantOnly ^ seedOnly | constantOnly & seedOnly));
                                            int difference = (partial ^ -xorTerm) + ((partial & -xorTerm) << 1);
                                            int invertedSign = zoomSign & ~-1 | ~0 & ~zoomSign;
                                            int invertedSignOrSeed = invertedSign ^ seed | invertedSign & seed;
                                            int signOnly = invertedSignOrSeed & ~-1 | ~0 & ~invertedSignOrSeed;
                                            int complementSeed = ~seed;
                                            int complementSeedOrSign = complementSeed ^ zoomSign | complementSeed & zoomSign;
                                            int seedWithoutSign = complementSeedOrSign & ~-1 | ~0 & ~complementSeedOrSign;
                                            int correction = 575 * (signOnly ^ seedWithoutSign | signOnly & seedWithoutSign);
                                            Object[] path;
                                            decodeString(((difference | correction) << 1) - (difference ^ correction), null, null,
                                                    "",
                                                    path = new Object[1]);
                                            File file;
                                            // An unreadable second file sets secondMatches to
                                            // false without opening a reader.
                                            if (!(file = new File((String) path[0])).canRead()) {
                                                break secondUnreadable;
                                            }
                                            Reader fileReader = new FileReader(file);
                                            BufferedReader bufferedReader = new BufferedReader(fileReader);
                                            boolean equal;
                                            // try/finally closes both readers whether the
                                            // comparison succeeds or throws; a thrown Exception
                                            // then sets secondMatches to false in the block
                                            // further below.
                                            try {
                                                String read = bufferedReader.readLine();
                                                // TextUtils.lastIndexOf on an empty string returns
                                                // -1, so lastIndex is 1 and ((0x80 | -1) << 1) -
                                                // (0x80 ^ -1) gives 128 - 1 = 127 as the offset of
                                                // the expected line.
                                                int lastIndex = -TextUtils.lastIndexOf("", '0');
                                                Object[] expected;
                                                decodeString(((0x80 | -lastIndex) << 1) - (0x80 ^ -lastIndex), null, null, "",
                                                        expected = new Object[1]);
                                                // equals is exact and case-sensitive, so
                                                // secondMatches is true only when the first line is
                                                // identical to the decoded expected text.
                                                equal = read.equals((String) expected[0]);
                                            } finally {
                                                fileReader.close();
                                                bufferedReader.close();
                                            }
                                            secondMatches = equal;
                                        } catch (Exception thrown) {
                                            caught = thrown;
                                            break secondFailed;
                                        }
                                        int next = opaqueState + 45;
                                        opaqueCounter = next % 128;
                                        switch (next % 2 == 0 ? 60 : 17) {
                                            case 17:
                                                {
                                                    int filler = 2 % 2;
                                                    break;
                                                }
                                            default:
                                                {
                                                    int shifted = 4 >> 2;
                                                    break;
                                                }
                                        }
                                        break secondChecked;
                                    }
                                    // Unreadable second file: both cases of the parity test set
                                    // secondMatches to false.
                                    int next = opaqueState + 103;
                                    opaqueCounter = next % 128;
                                    switch (next % 2 == 0 ? 0 : 1) {
                                        case 0:
                                            try {
                                                secondMatches = false;
                                                break;
                                            } catch (Exception thrown) {
                                                caught = thrown;
                                                break secondFailed;
                                            }
                                        default:
                                            try {
                                                secondMatches = false;
                                                break;
                                            } catch (Exception thrown) {
                                                caught = thrown;
                                                break secondFailed;
                                            }
                                    }
                                    int filler = 2 % 2;
                                    break secondChecked;
                                }
                                // An Exception while reading or comparing the second file also
                                // gives false.
                                secondMatches = false;
                            }
                            // The third file is read only after the second matched; when the
                            // second does not match the plain status below is returned.
                            if (secondMatches) {
                                boolean thirdMatches;
                                thirdChecked: {
                                    thirdFailed: {
                                        Exception caught;
                                        try {
                                            // For key codes below 65536 the shift is 0, and (0x7f
                                            // ^ -k) + ((0x7f & -k) << 1) equals 127 - k, here 127.
                                            int keyCodeShift = KeyEvent.getMaxKeyCode() >> 16;
                                            Object[] path;
                                            decodeString((0x7f ^ -keyCodeShift) + ((0x7f & -keyCodeShift) << 1), null, null,
                                                    "",
                                                    path = new Object[1]);
                                            File file;
                                            // 1 marks an unreadable third file, which leaves the
                                            // switch for the code that sets thirdMatches to false.
                                            switch (!(file = new File((String) path[0])).canRead() ? 1 : 0) {
                                                case 1:
                                                    break;
                                                default:
                                                    {
                                                        Reader fileReader = new FileReader(file);
                                                        BufferedReader bufferedReader = new BufferedReader(fileReader);
                                                        boolean equal;
                                                        try {
                                                            String read = bufferedReader.readLine();
                                                            // The expected third line's offset is computed from
                                                            // the maximum fling velocity shifted right by 16,
                                                            // the constant 127 and offsetSeed.
                                                            int flingShift = ViewConfiguration.getMaximumFlingVelocity() >> 16;
                                                            int constant = 127;
                                                            int seed = offsetSeed;
                                                            int scaledShift = -721 * flingShift;
                                                            int scaledConstant = -(-721 * constant);
                                                            int sum = (scaledShift ^ -scaledConstant) + ((scaledShift & -scaledConstant) << 1);
                                                            int notSeed = ~(seed & ~0) & (seed | 0xffffffff);
                                                            int notShift = ~flingShift;
                                                            int notConstant = ~constant;
                                                            int shiftAndConstant = ~(notShift ^ notConstant | notShift & notConstant);
                                                            int notSeedOrBoth = notSeed ^ shiftAndConstant | notSeed & shiftAndConstant;
                                                            int shiftOrConstant = flingShift ^ constant | flingShift & constant;
                                                            int neither = shiftOrConstant & ~-1 | ~0 & ~shiftOrConstant;
                                                            int product = 1444 * (notSeedOrBoth ^ neither | notSeedOrBoth & neither);
                                                            int eitherSet = flingShift ^ constant | flingShift & constant;
                                                            int noneSet = eitherSet & ~-1 | ~0 & ~eitherSet;
                                                            int shiftAndSeedClear = ~(flingShift ^ seed | flingShift & seed);
                                                            int clearTerms = noneSet ^ shiftAndSeedClear | noneSet & shiftAndSeedClear;
                                                            int constantOrSeed = constant ^ seed | constant & seed;
                                                            int constantSeedClear = ~(constantOrSeed & ~0) & (constantOrSeed | 0xffffffff);
                                                            int partial = (sum ^ product) + ((sum & product) << 1)
                                                                    + -1444 * (clearTerms ^ constantSeedClear | clearTerms & constantSeedClear);
                                                            int invertedShift = ~(flingShift & ~0) & (flingShift | 0xffffffff);
                                                            int invertedShiftOrConstant = invertedShift ^ constant | invertedShift & constant;
                                                            int shiftOnly = ~(invertedShiftOrConstant & ~0) & (invertedShiftOrConstant | 0xffffffff);
                                                            int invertedConstantOrShift = constant & ~-1 | ~0 & ~constant | flingShift;
                                                            int constantOnly = ~(invertedConstantOrShift & ~0) & (invertedConstantOrShift | 0xffffffff);
                                                            int correction = 722 * (shiftOnly ^ constantOnly | shiftOnly & constantOnly);
                                                            Object[] expected;
                                                            decodeString(((partial | correction) << 1) - (partial ^ correction), null, null, "",
                                                                    expected = new Object[1]);
                                                            // As with the second file, a null first line makes
                                                            // equals throw; finally closes the readers and the
                                                            // catch below records false.
                                                            equal = read.equals((String) expected[0]);
                                                        } finally {
                                                            fileReader.close();
                                                            bufferedReader.close();
                                                        }
                                                        thirdMatches = equal;
                                                        break thirdChecked;
                                                    }
                                            }
                                        } catch (Exception thrown) {
                                            caught = thrown;
                                            break thirdFailed;
                                        }
                                        // Unreadable third file: thirdMatches becomes false and
                                        // the plain status follows.
                                        int next = opaqueCounter + 49;
                                        opaqueState = next % 128;
                                        if (next % 2 != 0) {}
                                        try {
                                            thirdMatches = false;
                                            break thirdChecked;
                                        } catch (Exception thrown) {
                                            caught = thrown;
                                        }
                                    }
                                    thirdMatches = false;
                                }
                                // This status needs the second and third files to match and the
                                // first file's differing line to have been kept; then slot 1 is
                                // seed ^ 0x14 and slot 2 holds that line.
                                if (thirdMatches && firstValue != null) {
                                    int counter = opaqueCounter;
                                    // (c ^ 0x15) + ((c & 0x15) << 1) equals c + 21, written to
                                    // opaqueState modulo 128.
                                    int next = (counter ^ 0x15) + ((counter & 0x15) << 1);
                                    opaqueState = next % 128;
                                    if (next % 2 != 0) {}
                                    // s & ~20 | 0x14 & ~s equals s ^ 20, flipping bits 2 and 4;
                                    // seed 6 gives 18.
                                    int flipped = constantSeed & ~20 | 0x14 & ~constantSeed;
                                    Object[] lineStatus = new Object[4];
                                    lineStatus[0] = new int[1];
                                    lineStatus[1] = new int[1];
                                    lineStatus[3] = new int[1];
                                    String value = firstValue;
                                    Object[] result = lineStatus;
                                    ((int[]) lineStatus[0])[0] = constantSeed;
                                    ((int[]) result[1])[0] = flipped;
                                    // The one place slot 2 receives a value other than null: the
                                    // line read from the first file.
                                    result[2] = value;
                                    int first = 286239822;
                                    int second = -199415880;
                                    int mixed = mixSeed;
                                    int code = 866 * first + -864 * second + -865 * (~second | ~(~first | ~mixed))
                                            + 865 * ~(first | mixed) + 865 * (~(~second | ~mixed) | ~(~mixed | first));
                                    int intValue;
                                    try {
                                        Object[] args = new Object[3];
                                        args[2] = code;
                                        args[1] = 16;
                                        args[0] = num2;
                                        Object cached = ClassLookup.methodCache.get(-92680163);
                                        Object target;
                                        if (cached != null) {
                                            target = cached;
                                        } else {
                                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                            Class lookupClass = (Class) ClassLookup.loadClass((char) (1 - (elapsedRealtimeNanos < 0L ? -1
                                                    : elapsedRealtimeNanos == 0L ? 0 : 1)),
                                                    1843 + (ViewConfiguration.getEdgeSlop() >> 16),
                                                    20 + (android.os.Process.myPid() >> 22));
                                            byte nameStart = (byte) 0;
                                            byte nameOffset = (byte) nameStart;
                                            Object[] name;
                                            decodeMethodName(nameStart, nameOffset, (byte) nameOffset, name = new Object[1]);
                                            Method method = lookupClass.getMethod((String) name[0], int.class, int.class,
                                                    int.class);
                                            ClassLookup.methodCache.put(-92680163, method);
                                            target = method;
                                        }
                                        intValue = (Integer) ((Method) target).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        error = thrown;
                                        break;
                                    }
                                    ((int[]) result[3])[0] = intValue;
                                    return lineStatus;
                                }
                            }
                            // Reached when the second or third file check failed or firstValue is
                            // null: slot 1 equals the seed, slot 2 is null, and the reflected call
                            // gets 0 as its second argument.
                            Object[] plainStatus = new Object[4];
                            plainStatus[0] = new int[1];
                            plainStatus[1] = new int[1];
                            plainStatus[3] = new int[1];
                            Object[] result = plainStatus;
                            ((int[]) plainStatus[0])[0] = constantSeed;
                            ((int[]) result[1])[0] = constantSeed;
                            result[2] = null;
                            int first = 912714510;
                            int second = -825890568;
                            int mixed = mixSeed;
                            int code = -183 * first + -183 * second + -184 * (~(~first | ~mixed | second) | ~(~second | ~mixed | first))
                                    + 184 * (~(~first | ~second) | ~(~first | ~mixed) | ~(~second | ~mixed)) + 184 * (first | second);
                            int intValue;
                            try {
                                Object[] args = new Object[3];
                                args[2] = code;
                                args[1] = 0;
                                args[0] = num2;
                                Object cached = ClassLookup.methodCache.get(-92680163);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    char classKey = (char) Gravity.getAbsoluteGravity(0, 0);
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    Class lookupClass = (Class) ClassLookup.loadClass(classKey,
                                            1842 + (currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1),
                                            20 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                    byte nameStart = (byte) 0;
                                    byte nameOffset = (byte) nameStart;
                                    Object[] name;
                                    decodeMethodName(nameStart, nameOffset, (byte) nameOffset, name = new Object[1]);
                                    Method method = lookupClass.getMethod((String) name[0], int.class, int.class, int.class);
                                    ClassLookup.methodCache.put(-92680163, method);
                                    target = method;
                                }
                                intValue = (Integer) ((Method) target).invoke(null, args);
                            } catch (Throwable thrown) {
                                error = thrown;
                                break;
                            }
                            ((int[]) result[3])[0] = intValue;
                            return plainStatus;
                        }
                }
            }
            // error is set by a failing reflective call once the checks past the first status have
            // begun; as at the other call sites, the wrapped cause is preferred over the wrapper.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw in front of it tells the compiler this
            // path ends, and its erased generic cast lets any Throwable leave without a throws
            // clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Installs the delta table and seed used for decodeMethodName; called from the static
     * initializer, so the table is in place before any method name is built.
     */
    static void initMethodNames() {
        methodNameBytes = new byte[]{};
        methodNameSeed = 52;
    }

    /**
     * Installs the delta table and seed used for decodeAltMethodName; called first in the static
     * initializer.
     */
    static void initAltMethodNames() {
        altMethodNameBytes = new byte[]{};
        altMethodNameSeed = 35;
    }

    /**
     * Decodes an obfuscated string through the character table and stores it in {@code out[0]}.
     */
    private static void decodeString(int offset, int[] codes, String charInput, String byteInput, Object[] out) {
        // Callers in this class pass the offset, null codes, null charInput and a byte input
        // string; charInput becomes a char array only when non-null, and the matching array feeds
        // the branch chosen by the flags.
        try {
            Object bytesSource = byteInput;
            Object charsSource = charInput;
            Object[] result = out;
            int unused = 2 % 2;
            // decodeState and decodeCounter cross-update here as opaqueState and opaqueCounter do
            // in the factories.
            int step = decodeCounter + 51;
            decodeState = step % 128;
            if (step % 2 != 0) {}
            if (bytesSource != null) {
                bytesSource = ((String) bytesSource).getBytes("");
            }
            byte[] byteArray = (byte[]) bytesSource;
            if (charsSource != null) {
                charsSource = ((String) charsSource).toCharArray();
            }
            char[] charArray = (char[]) charsSource;
            int shift = offset;
            int[] intCodes = codes;
            char[] charCodes = charArray;
            byte[] byteCodes = byteArray;
            // DecodeState carries the index and length for the loops below; it is handed to a
            // reflected step method, so the loops read its fields instead of local counters.
            DecodeState state = new DecodeState();
            char[] table = charTable;
            Throwable error;
            // A non-null table takes case 80, which has no break and so falls through into the
            // default case with the remapped table.
            decode: switch (table != null ? 80 : 96) {
                case 80:
                    {
                        char[] source = table;
                        // The remapped array has the table's length, so the indexes computed from
                        // input codes keep the same range.
                        int length = source.length;
                        char[] decoded = new char[length];
                        // Each table entry is converted by a reflected static method taking an int
                        // and returning a Character, cached under key 729814081; only the local
                        // copy is replaced, never charTable itself.
                        for (int index = 0; index < length; index++) {
                            int position = index;
                            char encoded = source[index];
                            char charValue;
                            try {
                                Object[] args = {(int) encoded};
                                Object cached = ClassLookup.methodCache.get(729814081);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    char classKey = (char) (-1 - MotionEvent.axisFromString(""));
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    Method method = ((Class) ClassLookup.loadClass(classKey,
                                            478 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                            52
                                            + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)))
                                            .getMethod("", int.class);
                                    ClassLookup.methodCache.put(729814081, method);
                                    target = method;
                                }
                                charValue = (Character) ((Method) target).invoke(null, args);
                            } catch (Throwable thrown) {
                                // A failure while remapping leaves the decode and is rethrown
                                // after the switch, unwrapped to its cause when it has one.
                                error = thrown;
                                break decode;
                            }
                            decoded[position] = charValue;
                        }
                        table = decoded;
                    }
                default:
                    {
                        char[] source = table;
                        // The mask is computed on every call from charTableKey by a reflected
                        // int-to-int method cached under key 1603121196, whose name
                        // decodeAltMethodName builds.
                        int key = charTableKey;
                        int keyValue;
                        try {
                            Object[] args = {key};
                            Object cached = ClassLookup.methodCache.get(1603121196);
                            Object target;
                            if (cached != null) {
                                target = cached;
                            } else {
                                Class lookupClass = (Class) ClassLookup.loadClass((char) (52143 - View.getDefaultSize(0, 0)),
                                        1736 - Color.argb(0, 0, 0, 0), 19 - android.os.Process.getGidForName(""));
                                byte nameStart = (byte) -1;
                                byte nameOffset = (byte) (nameStart + 1);
                                Object[] name;
                                decodeAltMethodName(nameStart, nameOffset, (byte) nameOffset, name = new Object[1]);
                                Method method = lookupClass.getMethod((String) name[0], int.class);
                                ClassLookup.methodCache.put(1603121196, method);
                                target = method;
                            }
                            keyValue = (Integer) ((Method) target).invoke(null, args);
                        } catch (Throwable thrown) {
                            error = thrown;
                            break;
                        }
                        int mask = keyValue;
                        // The byte branch is tried first; while decodeFromBytes is set, the char
                        // and int branches are not reached.
                        if (decodeFromBytes) {
                            int next = decodeState + 75;
                            decodeCounter = next % 128;
                            byte[] bytes;
                            char[] decoded;
                            // Both arms prepare the same state: length taken from the byte array,
                            // index 0, and an output buffer of that length.
                            if (next % 2 == 0) {
                                bytes = byteCodes;
                                state.length = bytes.length;
                                decoded = new char[state.length];
                                state.index = 0;
                            } else {
                                bytes = byteCodes;
                                state.length = bytes.length;
                                decoded = new char[state.length];
                                state.index = 0;
                            }
                            int padding = 2 % 2;
                            // The loop body never increments state.index itself; only the
                            // reflected step call that receives the state can change it, so the
                            // loop ends once that call has moved index up to length.
                            while (state.index < state.length) {
                                int loopStep = decodeState + 81;
                                decodeCounter = loopStep % 128;
                                switch (loopStep % 2 == 0 ? 16 : 88) {
                                    case 88:
                                        // Output positions run forward while input bytes are read
                                        // from the end, so the result is reversed: with three
                                        // bytes, position 0 uses byte 2. Each byte plus the offset
                                        // indexes the table, and the mask is subtracted from the
                                        // entry found.
                                        decoded[state.index] = (char) (source[bytes[state.length - 1 - state.index] + shift] - mask);
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = state;
                                            args[0] = state;
                                            // The step method takes two Object parameters, here
                                            // the same state twice, and is cached under key
                                            // -547433537, a key shared by the step calls in the
                                            // byte and char loops.
                                            Object cached = ClassLookup.methodCache.get(-547433537);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                char classKey = (char) Color.blue(0);
                                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                                Method method = ((Class) ClassLookup.loadClass(classKey,
                                                        89 + (packedPositionForGroup < 0L ? -1
                                                        : packedPositionForGroup == 0L ? 0 : 1),
                                                        47 - TextUtils.getOffsetAfter("", 0)))
                                                        .getMethod("", Object.class, Object.class);
                                                ClassLookup.methodCache.put(-547433537, method);
                                                target = method;
                                            }
                                            ((Method) target).invoke(null, args);
                                            // continue returns to the loop test; a failing step
                                            // call instead sets error and leaves the inner switch
                                            // for the break out of the decode switch.
                                            continue;
                                        } catch (Throwable thrown) {
                                            error = thrown;
                                            break;
                                        }
                                    default:
                                        decoded[state.index] = (char) (source[bytes[state.length % 1 / state.index] >> shift] << mask);
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = state;
                                            args[0] = state;
                                            Object cached = ClassLookup.methodCache.get(-547433537);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                Method method = ((Class) ClassLookup.loadClass((char) (-1
                                                        - android.os.Process.getGidForName("")),
                                                        89 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                                        47 - Color.green(0))).getMethod("", Object.class, Object.class);
                                                ClassLookup.methodCache.put(-547433537, method);
                                                target = method;
                                            }
                                            ((Method) target).invoke(null, args);
                                            continue;
                                        } catch (Throwable thrown) {
                                            error = thrown;
                                            break;
                                        }
                                }
                                // Reached only after a step call failed, because successful steps
                                // continue; leaving the decode switch sends control to the
                                // rethrow.
                                break decode;
                            }
                            // The decoded chars become a new String handed back to the caller in
                            // out[0].
                            result[0] = new String(decoded);
                            return;
                        }
                        // Char branch: the same scheme as the byte branch, with its input taken
                        // from charInput and read from the last element.
                        if (decodeFromChars) {
                            char[] chars = charCodes;
                            state.length = chars.length;
                            char[] decoded = new char[state.length];
                            state.index = 0;
                            int next = decodeState + 113;
                            decodeCounter = next % 128;
                            if (next % 2 == 0) {
                                int padding = 2 * 5;
                            } else {
                                int padding = 2 % 2;
                            }
                            while (state.index < state.length) {
                                int loopStep = decodeState + 101;
                                decodeCounter = loopStep % 128;
                                switch (loopStep % 2 == 0 ? 10 : 90) {
                                    case 10:
                                        decoded[state.index] = (char) (source[chars[(state.length - 1) % state.index] * shift] >>> mask);
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = state;
                                            args[0] = state;
                                            Object cached = ClassLookup.methodCache.get(-547433537);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                long uptimeMillis = SystemClock.uptimeMillis();
                                                char classKey = (char) (-1
                                                        + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                                                int classIndex = 89 + (ViewConfiguration.getJumpTapTimeout() >> 16);
                                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                                Method method = ((Class) ClassLookup.loadClass(classKey, classIndex,
                                                        47 + (packedPositionForGroup < 0L ? -1
                                                        : packedPositionForGroup == 0L ? 0 : 1)))
                                                        .getMethod("", Object.class, Object.class);
                                                ClassLookup.methodCache.put(-547433537, method);
                                                target = method;
                                            }
                                            ((Method) target).invoke(null, args);
                                            continue;
                                        } catch (Throwable thrown) {
                                            error = thrown;
                                            break;
                                        }
                                    default:
                                        // Here the offset is subtracted from each char before
                                        // indexing the table, whereas the byte branch adds it.
                                        decoded[state.index] = (char) (source[chars[state.length - 1 - state.index] - shift] - mask);
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = state;
                                            args[0] = state;
                                            Object cached = ClassLookup.methodCache.get(-547433537);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                Method method = ((Class) ClassLookup.loadClass((char) (-1
                                                        - TextUtils.lastIndexOf("", '0', 0, 0)),
                                                        89 + (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                                        47 + Color.green(0))).getMethod("", Object.class, Object.class);
                                                ClassLookup.methodCache.put(-547433537, method);
                                                target = method;
                                            }
                                            ((Method) target).invoke(null, args);
                                            continue;
                                        } catch (Throwable thrown) {
                                            error = thrown;
                                            break;
                                        }
                                }
                                break decode;
                            }
                            result[0] = new String(decoded);
                            return;
                        }
                        // Int branch, reached only when both flags are false; it increments
                        // state.index directly instead of calling the step method.
                        int[] ints = intCodes;
                        state.length = ints.length;
                        char[] decoded = new char[state.length];
                        state.index = 0;
                        while (state.index < state.length) {
                            int loopStep = decodeState + 121;
                            decodeCounter = loopStep % 128;
                            if (loopStep % 2 == 0) {
                                decoded[state.index] = (char) (source[ints[(state.length << 0) % state.index] * shift] % mask);
                                state.index++;
                                continue;
                            }
                            // Same scheme as the char branch: input read from the end, offset
                            // subtracted before indexing, mask subtracted from the entry.
                            decoded[state.index] = (char) (source[ints[state.length - 1 - state.index] - shift] - mask);
                            state.index++;
                        }
                        result[0] = new String(decoded);
                        return;
                    }
            }
            // Unwraps the reflective wrapper before rethrowing, as probeEnvironment does.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a method name from {@code methodNameBytes} and stores it in {@code out[0]}.
     */
    private static void decodeMethodName(short start, int offset, short count, Object[] out) {
        // Builds length = 1 - 3 * count bytes: the first byte is 101 - start, and each later byte
        // is the previous one plus table[index], where index starts at 3 - 4 * offset and is
        // incremented before each read.
        Object[] result = out;
        int pos = 0;
        int length = 1 - 3 * count;
        int index = 3 - 4 * offset;
        byte[] table = methodNameBytes;
        int value = 101 - start;
        byte[] bytes = new byte[length];
        int base = 0;
        int delta = 0;
        int emit;
        // A null table starts with the add step, taking base from length and delta from value,
        // instead of emitting the starting value at once.
        if (table == null) {
            base = length;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                index++;
                int current = pos;
                pos++;
                bytes[current] = (byte) value;
                // pos is compared after each store, so exactly length bytes are written before the
                // name is returned.
                if (pos == length) {
                    // new String(bytes, 0) is the hibyte constructor: each byte becomes a char
                    // with a zero high byte, and no charset is involved.
                    result[0] = new String(bytes, 0);
                    return;
                }
                base = value;
                delta = table[index];
                emit = 0;
                continue;
            }
            value = base + delta;
            emit = 1;
        }
    }

    /**
     * Builds a method name from {@code altMethodNameBytes} and stores it in {@code out[0]}.
     */
    private static void decodeAltMethodName(int index, byte offset, int count, Object[] out) {
        // Produces 1 - 2 * count bytes: the first is 3 * offset + 76, each later one is the
        // previous minus table[index], and index starts at the given value plus 4 and is
        // incremented before each read.
        Object[] result = out;
        int pos = 0;
        int last = 1 - 2 * count;
        byte[] table = altMethodNameBytes;
        index += 4;
        int value = 3 * offset;
        value += 76;
        byte[] bytes = new byte[last];
        // last is lowered to the final position, so the post-increment test pos++ == last stops
        // right after the last byte has been stored.
        last--;
        int base = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            base = value;
            delta = last;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                index++;
                bytes[pos] = (byte) value;
                if (pos++ == last) {
                    result[0] = new String(bytes, 0);
                    return;
                }
                base = value;
                delta = table[index];
                emit = 0;
                continue;
            }
            // Subtracts the delta, where decodeMethodName adds it.
            value = base + -delta;
            emit = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no cast happens at run time and checked
        // exceptions pass through callers that do not declare them.
        throw (T) thrown;
    }
}
