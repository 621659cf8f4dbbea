/*
 * Holds the values a terminal-side AKE needs against a card: the card's SeosConnection and
 * SessionParameters, a terminal and a card KeyNumber with a global-key flag for each, and a
 * Session set later. Instances come only from the nested Builder, which hands every collected
 * value to a private constructor that runs DataValidator checks first. Each getter and the session
 * setter also advance two static step counters shared by all instances. The static
 * lookupSystemValues finds classes, methods and a field by reflection, using names built by three
 * private decoders from tables set in the static block, and returns a four-slot array.
 */
package com.assaabloy.seos.access;

import android.content.Context;
import android.graphics.Color;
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

import com.assaabloy.mobilekeys.api.internal.ClassLookup;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.codec.state.BlockState;
import com.codec.state.DecodeState;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * The connection, session parameters, both key numbers and both flags are fixed at construction.
 * Only terminalSession can change afterwards, through setTerminalSession.
 */
public class TerminalAkeParameters {

    private final KeyNumber terminalKeyNumber;

    /**
     * Stored from a primitive boolean parameter, so autoboxing always leaves Boolean.TRUE or
     * Boolean.FALSE here and never null, even though the field type allows null.
     */
    private final Boolean terminalGlobalKey;

    private final KeyNumber cardKeyNumber;

    /**
     * Filled from a primitive boolean the same way as terminalGlobalKey, so it never holds null.
     */
    private final Boolean cardGlobalKey;


    /**
     * The only non-final instance field and the constructor never sets it. It stays null until
     * setTerminalSession runs, and getTerminalSession hands back whatever was stored last, null
     * included.
     */
    private Session terminalSession;

    private final SeosConnection cardSeosConnection;

    private final SessionParameters cardSessionParameters;

    /**
     * Alphabet read by decodeIndexed. Each char is passed through a reflected method into a fresh
     * local array before use, and that mapped copy never replaces this static array, so the
     * mapping is redone on every decode.
     */
    private static char[] keyChars;
    /**
     * Sole int argument of the reflected method whose result decodeIndexed subtracts from every
     * output char.
     */
    private static int keyOffset;
    /**
     * Chooses the char-index path in decodeIndexed, but only when decodeBytes is false, because
     * the byte path is tested first.
     */
    private static boolean decodeChars;
    /**
     * Set to true in the static block and never reassigned in this class, so whenever
     * decodeIndexed reaches its path choice it takes the byte-index path.
     */
    private static boolean decodeBytes;
    /**
     * Passed as the second int argument, next to each shifted char, to the reflected per-char
     * method in decodeShifted.
     */
    private static int shiftKey;
    /**
     * stateIndex and stateCounter are rewritten by every getter and by setTerminalSession. Each
     * update is one counter plus a positive constant, taken modulo 128. Both start at 0 or 1, so
     * both always stay within 0 to 127. They are static, so calls on any instance move the same
     * pair.
     */
    private static int stateIndex;
    private static int stateCounter;
    /**
     * Delta table read by decodeFromTableA, starting just past the index it computes from its
     * stateIndex argument.
     */
    private static byte[] encodedDataA;
    private static int keyLengthA;
    /**
     * Step pair kept by decodeIndexed and decodeShifted, updated the same way as stateIndex and
     * stateCounter. Every update is a value plus a positive constant, modulo 128, so both stay
     * within 0 to 127.
     */
    private static int decodeIndex;
    private static int decodeCounter;
    /**
     * Delta table read by decodeFromTableD, starting just past its inKeyIndex argument plus 4.
     */
    private static byte[] encodedDataD;
    private static int keyLengthD;

    static {
        // The two tables are filled before the counters and the remaining statics are set. This
        // block is the only place that assigns keyChars, keyOffset, shiftKey and the two decode
        // flags, so they keep these values for the life of the class.
        initEncodedDataD();
        decodeIndex = 0;
        decodeCounter = 1;
        initEncodedDataA();
        stateIndex = 0;
        stateCounter = 1;
        keyChars = new char[]{};
        keyOffset = -834329739;
        decodeChars = true;
        decodeBytes = true;
        shiftKey = -1860099624;
    }

    /**
     * Private, so Builder.build is the only way to create an instance. The checks run before any
     * field is set, so a failing check leaves no partly built object.
     */
    private TerminalAkeParameters(SeosConnection cardSeosConnection,
            SessionParameters cardSessionParameters, KeyNumber terminalKeyNumber,
            boolean terminalGlobalKey, KeyNumber cardKeyNumber, boolean cardGlobalKey) {
        // Each message argument is the same literal. The checks run in a fixed order: connection,
        // session parameters, terminal key number, card key number.
        DataValidator.notNull(cardSeosConnection, "");
        DataValidator.notNull(cardSessionParameters, "");
        DataValidator.notNull(terminalKeyNumber, "");
        DataValidator.notNull(cardKeyNumber, "");
        // Unlike the four calls above, the authentication keyset of the session parameters goes
        // through DataValidator.isNull, so the constructor expects the opposite of a non-null
        // value here.
        DataValidator.isNull(cardSessionParameters.getAuthenticationKeyset(),
                "");
        this.cardSeosConnection = cardSeosConnection;
        this.cardSessionParameters = cardSessionParameters;
        this.terminalKeyNumber = terminalKeyNumber;
        // Autoboxing converts the primitive flag into the Boolean field here, and again for
        // cardGlobalKey below.
        this.terminalGlobalKey = terminalGlobalKey;
        this.cardKeyNumber = cardKeyNumber;
        this.cardGlobalKey = cardGlobalKey;
    }

    /**
     * Returns the stored terminal key number. On the way it writes stateIndex twice, each time
     * from stateCounter plus a constant, modulo 128.
     */
    public KeyNumber getTerminalKeyNumber() {
        int zero = 2 % 2;
        // Example: with stateCounter at its starting value 1, step is 114 and stateIndex becomes
        // 114. The second update then sets it to 50, since 1 + 49 = 50.
        int step = stateCounter + 113;
        stateIndex = step % 128;
        if (step % 2 != 0) {}
        KeyNumber terminalKeyNumber = this.terminalKeyNumber;
        int nextStep = stateCounter + 49;
        stateIndex = nextStep % 128;
        // The case is chosen only by the parity of nextStep, never by the key number. For example,
        // nextStep 50 is even, so case 21 returns the field directly.
        switch (nextStep % 2 != 0 ? 83 : 21) {
            case 21:
                return terminalKeyNumber;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return terminalKeyNumber;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Chains the two counters: stateIndex is written from stateCounter, then stateCounter from the
     * new stateIndex. Example: from stateCounter 1, stateIndex becomes 36 and then stateCounter
     * becomes 85.
     */
    public Boolean getTerminalGlobalKey() {
        int zero = 2 % 2;
        int step = stateCounter + 35;
        stateIndex = step % 128;
        if (step % 2 != 0) {}
        Boolean terminalGlobalKey = this.terminalGlobalKey;
        int nextStep = stateIndex + 49;
        stateCounter = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return terminalGlobalKey;
    }

    /**
     * Returns the card key number after writing stateCounter from stateIndex, then stateIndex from
     * the new stateCounter. Example: from stateIndex 0, step is 67, which is odd, so case 1 reads
     * the field. stateCounter is 67, and nextStep 114 is even, so the default branch returns it.
     */
    public KeyNumber getCardKeyNumber() {
        int zero = 2 % 2;
        int step = stateIndex + 67;
        stateCounter = step % 128;
        KeyNumber cardKeyNumber;
        switch (step % 2 == 0 ? 0 : 1) {
            case 1:
                cardKeyNumber = this.cardKeyNumber;
                break;
            default:
                cardKeyNumber = this.cardKeyNumber;
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        // The second update reads the stateCounter just written above, so the two counter writes
        // in this getter depend on each other.
        int nextStep = stateCounter + 47;
        stateIndex = nextStep % 128;
        switch (nextStep % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    int length = ((Object[]) null).length;
                    return cardKeyNumber;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return cardKeyNumber;
        }
    }

    /**
     * Both counter updates read stateIndex, which this getter never changes. The first value
     * written to stateCounter is therefore always overwritten by (stateIndex + 83) % 128. Example:
     * from stateIndex 0, step 113 is odd, so case 45 reads the field. nextStep 83 is odd, so the
     * default branch returns it.
     */
    public Boolean getCardGlobalKey() {
        int zero = 2 % 2;
        int step = stateIndex + 113;
        stateCounter = step % 128;
        Boolean cardGlobalKey;
        switch (step % 2 == 0 ? 86 : 45) {
            case 45:
                cardGlobalKey = this.cardGlobalKey;
                break;
            default:
                cardGlobalKey = this.cardGlobalKey;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int nextStep = stateIndex + 83;
        stateCounter = nextStep % 128;
        switch (nextStep % 2 == 0 ? 58 : 47) {
            case 58:
                try {
                    ((Object) null).hashCode();
                    return cardGlobalKey;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return cardGlobalKey;
        }
    }

    /**
     * Package-private and unchecked: any Session, null included, replaces the stored one. The
     * counters move from stateIndex + 119 into stateCounter, then from that into stateIndex.
     * Example: from stateIndex 0, stateCounter becomes 119 and stateIndex becomes 112.
     */
    void setTerminalSession(Session terminalSession) {
        int zero = 2 % 2;
        int step = stateIndex + 119;
        stateCounter = step % 128;
        if (step % 2 == 0) {}
        this.terminalSession = terminalSession;
        int nextStep = stateCounter + 121;
        stateIndex = nextStep % 128;
        if (nextStep % 2 != 0) {}
    }

    /**
     * Package-private accessor for the connection given at build time. Example: from stateIndex 0,
     * step 87 is odd, so case 58 reads the field. nextStep 71 is odd, so the ternary picks case 0
     * and the field is returned. stateCounter ends at 71, because both updates read the unchanged
     * stateIndex.
     */
    SeosConnection getCardSeosConnection() {
        int zero = 2 % 2;
        int step = stateIndex + 87;
        stateCounter = step % 128;
        SeosConnection cardSeosConnection;
        switch (step % 2 == 0 ? 0 : 58) {
            case 58:
                cardSeosConnection = this.cardSeosConnection;
                break;
            default:
                cardSeosConnection = this.cardSeosConnection;
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int nextStep = stateIndex + 71;
        stateCounter = nextStep % 128;
        switch (nextStep % 2 == 0 ? 1 : 0) {
            case 0:
                return cardSeosConnection;
            default:
                try {
                    int quotient = 4 / 0;
                    return cardSeosConnection;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Package-private accessor for the session parameters. Example: from stateIndex 0,
     * stateCounter becomes 57. nextStep is then 76, which is even, so case 56 returns the field
     * and stateIndex ends at 76.
     */
    SessionParameters getCardSessionParameters() {
        int zero = 2 % 2;
        int step = stateIndex + 57;
        stateCounter = step % 128;
        if (step % 2 == 0) {}
        SessionParameters cardSessionParameters = this.cardSessionParameters;
        int nextStep = stateCounter + 19;
        stateIndex = nextStep % 128;
        switch (nextStep % 2 != 0 ? 26 : 56) {
            case 56:
                return cardSessionParameters;
            default:
                try {
                    int quotient = 35 / 0;
                    return cardSessionParameters;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Package-private. It returns null until setTerminalSession has stored a session. Example
     * counter trace: from stateCounter 1, stateIndex becomes 6 and then stateCounter becomes 23.
     */
    Session getTerminalSession() {
        int zero = 2 % 2;
        int step = stateCounter + 5;
        stateIndex = step % 128;
        if (step % 2 != 0) {}
        Session terminalSession = this.terminalSession;
        int nextStep = stateIndex + 17;
        stateCounter = nextStep % 128;
        if (nextStep % 2 == 0) {}
        return terminalSession;
    }

    // Result layout: [0] the input value, [1] the input value (bit 0 set on a match), [2] unused,
    // [3] the value returned by the reflectively resolved lookup.
    public static Object[] lookupSystemValues(Context context, int userName, int inputData) {
        // All the work sits in one try, so any Throwable, checked or not, leaves through rethrow
        // without a throws clause. Three exits build the same four-slot shape: a null context, a
        // scan that finds no match, and a scan that matches. Only a match changes slot 1 and
        // passes 16 instead of 0 as the middle reflected argument.
        try {
            // user feeds only the expressions that form the third reflected argument. userKey
            // feeds the expressions that form decoder offsets. Both start as userName and neither
            // is ever reassigned.
            int user = userName;
            int userKey = userName;
            // Set only when the reflected call that fills slot 3 fails, on the null-context or
            // no-match exit. The code after the fail block unwraps and rethrows it.
            Throwable failure;
            fail: {
                // With no context the whole scan is skipped. Slots 0 and 1 both keep userName
                // unchanged, and only slot 3 comes from the reflected call.
                if (context == null) {
                    // Slots 0, 1 and 3 are one-element int arrays that serve as output cells for
                    // the caller. Slot 2 is set to null in every exit.
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    Object[] resultView = result;
                    ((int[]) result[0])[0] = userName;
                    ((int[]) resultView[1])[0] = userName;
                    resultView[2] = null;
                    int term4 = 844391800;
                    int term5 = -757567858;
                    int term6 = user;
                    // Combines the two constants with user through AND, OR and NOT terms scaled by
                    // multipliers. The result varies with userName and becomes the third argument
                    // of the reflected call.
                    int term7 = -523 * term4 + 263 * term5 + 262 * (~(~term4 | term5) | ~(~term5 | term4) | ~(~term5 | term6)) + -786 * ~(~term5 | term4)
                            + 262 * (~(~term5 | ~term6) | ~(~term4 | term5) | ~(~term5 | term4));
                    int intValue;
                    try {
                        // Argument order for the reflected call is inputData, then 0, then the
                        // computed term7.
                        Object[] callArgs = new Object[3];
                        callArgs[2] = term7;
                        callArgs[1] = 0;
                        callArgs[0] = inputData;
                        // The Method is cached in ClassLookup.methodCache under one fixed key that
                        // all three exits share. Only a call that misses the cache resolves the
                        // class and method; later calls on any exit reuse the stored Method.
                        Object cached = ClassLookup.methodCache.get(-92680163);
                        Object resolved;
                        if (cached != null) {
                            resolved = cached;
                        } else {
                            // Each platform value is reduced to -1, 0 or 1 by a nested conditional
                            // before it is combined with a constant to form the three resolveClass
                            // arguments.
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            Class type = (Class) ClassLookup.resolveClass((char) (convertQuartSecToDecDegrees > 0.0 ? 1
                                    : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                    1842 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                    20 - KeyEvent.keyCodeFromString(""));
                            byte start = (byte) 0;
                            byte startCopy = (byte) start;
                            Object[] nameOut;
                            // With a length argument of 0, decodeFromTableA builds a one-character
                            // name, which getMethod below uses.
                            decodeFromTableA(start, startCopy, (byte) startCopy, nameOut = new Object[1]);
                            // The method must take three int parameters. It is invoked with a null
                            // receiver below, so it has to be static.
                            Method method = type.getMethod((String) nameOut[0], int.class, int.class, int.class);
                            ClassLookup.methodCache.put(-92680163, method);
                            resolved = method;
                        }
                        // The result is unboxed through an Integer cast, so the resolved method
                        // must return int or Integer, or a ClassCastException lands in the catch
                        // below.
                        intValue = (Integer) ((Method) resolved).invoke(null, callArgs);
                    } catch (Throwable caught) {
                        failure = caught;
                        break fail;
                    }
                    ((int[]) resultView[3])[0] = intValue;
                    return result;
                }
                // Every Throwable thrown while building the expected values or reading the entries
                // is caught into caught and leaves only this block. Control then continues with
                // the no-match result below, so such failures never reach the caller.
                scan: {
                    Object[] expected;
                    Object[] entries;
                    int length;
                    int entryIndex;
                    Throwable caught;
                    try {
                        // The offset passed to decodeIndexed is 127 plus the shifted slop value,
                        // since (a & b) + (a | b) equals a + b and -term5 undoes the negation. For
                        // example, a shifted value of 0 gives 127.
                        int term5 = -(ViewConfiguration.getWindowTouchSlop() >> 8);
                        Object[] out2;
                        decodeIndexed((0x7f & -term5) + (0x7f | -term5), null, null,
                                "",
                                out2 = new Object[1]);
                        // A two-slot array whose component type is the decoded class. Slots 0 and
                        // 1 are filled with the objects built below and then become expected.
                        Object[] candidates = (Object[]) Array.newInstance(Class.forName((String) out2[0]), 2);
                        int term6 = -KeyEvent.getDeadChar(0, 0);
                        int term7 = 127;
                        int term8 = userKey;
                        int term9 = 491 * term6;
                        int term10 = -489 * term7;
                        // The arithmetic in this method rests on a few identities. ~(x & ~0) & (x
                        // | 0xffffffff) and x & ~-1 | ~0 & ~x both equal ~x. a ^ b | a & b equals
                        // a | b. ((a | b) << 1) - (a ^ b) and (a ^ b) + ((a & b) << 1) both equal
                        // a + b. a - ~b - 1 equals a + b.
                        int term11 = ~(term6 & ~0) & (term6 | 0xffffffff);
                        int term12 = ~(term7 & ~0) & (term7 | 0xffffffff);
                        int term13 = ~term7 | term6;
                        int term14 = ~(term13 & ~0) & (term13 | 0xffffffff);
                        int term15 = ~(term7 & ~0) & (term7 | 0xffffffff);
                        int term16 = ~(term15 ^ term8 | term15 & term8);
                        Object[] out4;
                        // The offset mixes term6, 127 and userKey through the identities above.
                        // The decoded string becomes firstValue, the constructor argument of
                        // candidate 0.
                        decodeIndexed((term9 & term10) + (term9 | term10) + -490 * (term11 ^ term12 | term11 & term12 | (term8 & ~-1 | ~0 & ~term8))
                                + 490 * (term14 ^ term16 | term14 & term16) + 490 * (term6 & ~-1 | ~0 & ~term6), null, null,
                                "",
                                out4 = new Object[1]);
                        String firstValue = (String) out4[0];
                        Object first;
                        try {
                            // Builds candidate 0 by calling the decoded class's one-String
                            // constructor with firstValue through reflection.
                            Object[] callArgs = {firstValue};
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            int term17 = zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1;
                            int term18 = 126;
                            int term19 = userKey;
                            int term20 = -419 * term17;
                            int term21 = 421 * term18;
                            // By the sum identity, term22 is simply term20 + term21. The same form
                            // appears again in term25 and in the final offset expression.
                            int term22 = ((term20 | term21) << 1) - (term20 ^ term21);
                            int term23 = term18 | term19;
                            int term24 = 420 * (~(term23 & ~0) & (term23 | 0xffffffff));
                            int term25 = ((term22 | term24) << 1) - (term22 ^ term24);
                            int term26 = ~(term17 & ~0) & (term17 | 0xffffffff);
                            int term27 = -420 * (term18 ^ term26 | term18 & term26);
                            int term28 = ~(term17 & ~0) & (term17 | 0xffffffff);
                            int term29 = ~term18;
                            int term30 = term28 ^ term29 | term28 & term29;
                            int term31 = ~(term30 & ~0) & (term30 | 0xffffffff);
                            int term32 = term19 & ~-1 | ~0 & ~term19;
                            int term33 = term32 ^ term18 | term32 & term18;
                            int term34 = ~(term33 & ~0) & (term33 | 0xffffffff);
                            Object[] out6;
                            decodeIndexed(((term25 | term27) << 1) - (term25 ^ term27) + 420 * (term31 ^ term34 | term31 & term34), null, null,
                                    "",
                                    out6 = new Object[1]);
                            first = Class.forName((String) out6[0]).getDeclaredConstructor(String.class).newInstance(callArgs);
                        } catch (Throwable nested) {
                            Throwable cause = nested.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw nested;
                        }
                        // Candidate 0 is stored before candidate 1 is built. A failure while
                        // building candidate 1 still ends the scan through caught.
                        candidates[0] = first;
                        int term17 = -(ViewConfiguration.getLongPressTimeout() >> 16);
                        int term18 = 127;
                        int term19 = userKey;
                        int term20 = term17 & ~-1 | ~0 & ~term17 | term18;
                        int term21 = ~(term17 & ~0) & (term17 | 0xffffffff) | ~(term18 & ~0) & (term18 | 0xffffffff);
                        int term22 = term18 & ~-1 | ~0 & ~term18;
                        int term23 = ~(term19 & ~0) & (term19 | 0xffffffff);
                        int term24 = term22 ^ term23 | term22 & term23;
                        // The "- ~(... ) - 1" tail adds the product, because -~y - 1 equals y.
                        int term25 = 193 * term17 + 193 * term18
                                + -192 * (~(term19 & ~0) & (term19 | 0xffffffff) | (term20 & ~-1 | ~0 & ~term20))
                                - ~(-384 * (~(term21 & ~0) & (term21 | 0xffffffff) | (term24 & ~-1 | ~0 & ~term24))) - 1;
                        int term26 = term17 & ~-1 | ~0 & ~term17;
                        int term27 = term18 & ~-1 | ~0 & ~term18;
                        int term28 = term26 ^ term27 | term26 & term27;
                        int term29 = ~(term28 ^ term19 | term28 & term19);
                        int term30 = ~term18;
                        int term31 = term19 & ~-1 | ~0 & ~term19;
                        int term32 = ~(term30 ^ term31 | term30 & term31 | term17);
                        int term33 = term29 ^ term32 | term29 & term32;
                        int term34 = term17 | term18 | term19;
                        int term35 = term34 & ~-1 | ~0 & ~term34;
                        int term36 = 192 * (term33 ^ term35 | term33 & term35);
                        Object[] out5;
                        decodeIndexed((term25 & term36) + (term25 | term36), null, null,
                                "",
                                out5 = new Object[1]);
                        // secondValue plays the same role for candidate 1 that firstValue played
                        // for candidate 0.
                        String secondValue = (String) out5[0];
                        Object second;
                        try {
                            Object[] callArgs = {secondValue};
                            Object[] out7;
                            // The class-name offset is 127 minus the shifted scroll delay. For
                            // example, a shifted value of 0 gives 127.
                            decodeIndexed(127 - (ViewConfiguration.getScrollDefaultDelay() >> 16), null, null,
                                    "",
                                    out7 = new Object[1]);
                            // Candidate 1 is built the same way as candidate 0 but from its own
                            // decoded class name and value.
                            second = Class.forName((String) out7[0]).getDeclaredConstructor(String.class).newInstance(callArgs);
                        } catch (Throwable nested) {
                            Throwable cause = nested.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw nested;
                        }
                        candidates[1] = second;
                        // expected now holds both candidates. Each parsed entry below is compared
                        // against both, in slot order.
                        expected = candidates;
                        Object provider;
                        // provider comes from a no-argument method on the decoded class called
                        // with context as the receiver. It is the receiver of the two-argument
                        // call that produces info.
                        try {
                            int resolveOpacity = Drawable.resolveOpacity(0, 0);
                            int term37 = 23;
                            int term38 = userKey;
                            // -~(591 * term37) - 1 adds 591 * term37, so term39 is -589 *
                            // resolveOpacity + 591 * term37.
                            int term39 = -589 * resolveOpacity - ~(591 * term37) - 1;
                            int term40 = ~(term37 & ~0) & (term37 | 0xffffffff);
                            int term41 = term38 & ~-1 | ~0 & ~term38;
                            int term42 = term40 ^ term41 | term40 & term41;
                            int term43 = ~(term37 & ~0) & (term37 | 0xffffffff);
                            int term44 = term43 ^ resolveOpacity | term43 & resolveOpacity;
                            int term45 = term38 & ~-1 | ~0 & ~term38;
                            int term46 = ~(term42 & ~0) & (term42 | 0xffffffff) | ~(term44 & ~0) & (term44 | 0xffffffff)
                                    | ~(term45 ^ resolveOpacity | term45 & resolveOpacity);
                            int term47 = ~resolveOpacity;
                            int term48 = term47 ^ term37 | term47 & term37;
                            int term49 = term48 ^ term38 | term48 & term38;
                            int term50 = ~(term49 & ~0) & (term49 | 0xffffffff);
                            int term51 = 590 * (term46 ^ term50 | term46 & term50);
                            int term52 = (term39 & term51) + (term39 | term51);
                            int term53 = ~(term37 & ~0) & (term37 | 0xffffffff);
                            int term54 = ~term38;
                            int term55 = term53 ^ term54 | term53 & term54;
                            int term56 = ~(term55 & ~0) & (term55 | 0xffffffff);
                            int term57 = ~(term37 & ~0) & (term37 | 0xffffffff);
                            int term58 = term57 ^ resolveOpacity | term57 & resolveOpacity;
                            int term59 = ~(term58 & ~0) & (term58 | 0xffffffff);
                            int term60 = term56 ^ term59 | term56 & term59;
                            int term61 = ~(term38 & ~-1 | ~0 & ~term38 | resolveOpacity);
                            int term62 = -1180 * (term60 ^ term61 | term60 & term61);
                            int term63 = (term52 & term62) + (term52 | term62);
                            int term64 = resolveOpacity & ~-1 | ~0 & ~resolveOpacity | ~(term38 & ~0) & (term38 | 0xffffffff);
                            int term65 = ~(term64 & ~0) & (term64 | 0xffffffff);
                            int term66 = ~(term38 & ~0) & (term38 | 0xffffffff);
                            int term67 = ~(term66 ^ term37 | term66 & term37);
                            int term68 = 590 * (term65 ^ term67 | term65 & term67);
                            int term69 = ((term63 | term68) << 1) - (term63 ^ term68);
                            int term70 = -TextUtils.indexOf("", "", 0);
                            int term71 = 179;
                            int term72 = userKey;
                            int term73 = 193 * term70;
                            int term74 = -(193 * term71);
                            int term75 = ((term73 | -term74) << 1) - (term73 ^ -term74);
                            int term76 = term72 & ~-1 | ~0 & ~term72;
                            int term77 = ~(term70 & ~0) & (term70 | 0xffffffff);
                            int term78 = ~(term77 ^ term71 | term77 & term71);
                            int term79 = -192 * (term76 ^ term78 | term76 & term78);
                            int term80 = (term75 & term79) + (term75 | term79);
                            int term81 = ~term70;
                            int term82 = ~(term71 & ~0) & (term71 | 0xffffffff);
                            int term83 = term81 ^ term82 | term81 & term82;
                            int term84 = ~(term71 & ~0) & (term71 | 0xffffffff);
                            int term85 = term72 & ~-1 | ~0 & ~term72;
                            int term86 = term84 ^ term85 | term84 & term85;
                            int term87 = -384 * (term83 & ~-1 | ~0 & ~term83 | ~(term86 & ~0) & (term86 | 0xffffffff));
                            int term88 = term70 & ~-1 | ~0 & ~term70;
                            int term89 = ~term71;
                            int term90 = term88 ^ term89 | term88 & term89;
                            int term91 = term90 ^ term72 | term90 & term72;
                            int term92 = term91 & ~-1 | ~0 & ~term91;
                            int term93 = term71 & ~-1 | ~0 & ~term71 | ~(term72 & ~0) & (term72 | 0xffffffff) | term70;
                            int term94 = term93 & ~-1 | ~0 & ~term93;
                            int term95 = term92 ^ term94 | term92 & term94;
                            int term96 = term70 ^ term71 | term70 & term71;
                            int term97 = term96 ^ term72 | term96 & term72;
                            int term98 = ~(term97 & ~0) & (term97 | 0xffffffff);
                            int term99 = ((term80 | term87) << 1) - (term80 ^ term87) + 192 * (term95 ^ term98 | term95 & term98);
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            int term100 = -(globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                            int term101 = 18;
                            int term102 = userKey;
                            int term103 = 592 * term100;
                            int term104 = -(-590 * term101);
                            int term105 = ((term103 | -term104) << 1) - (term103 ^ -term104);
                            int term106 = term100 & ~-1 | ~0 & ~term100;
                            int term107 = term106 ^ term101 | term106 & term101;
                            int term108 = -(-1182 * (term107 & ~-1 | ~0 & ~term107));
                            int term109 = ~term100;
                            int term110 = ~term101;
                            int term111 = term109 ^ term110 | term109 & term110;
                            int term112 = term102 & ~-1 | ~0 & ~term102;
                            int term113 = ~(term111 ^ term112 | term111 & term112);
                            int term114 = ~(term100 ^ term101 | term100 & term101);
                            int term115 = (term105 & -term108) + (term105 | -term108) + -591 * (term113 ^ term114 | term113 & term114);
                            int term116 = ~term100;
                            int term117 = term102 ^ term116 | term102 & term116;
                            int term118 = term101 & ~-1 | ~0 & ~term101;
                            int term119 = 591 * (term117 ^ term118 | term117 & term118);
                            Object[] out6;
                            // term69 becomes the output length, term99 the amount added to every
                            // char, and the final expression the left rotation. Because reverse is
                            // true, the rotated text is then reversed.
                            decodeShifted(term69, term99, true,
                                    "",
                                    (term115 & term119) + (term115 | term119), out6 = new Object[1]);
                            Class type = Class.forName((String) out6[0]);
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            int term120 = packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1;
                            int term121 = 17;
                            int term122 = userKey;
                            int term123 = -665 * term120;
                            int term124 = 334 * term121;
                            int term125 = (term123 & term124) + (term123 | term124) + -333 * ~term120;
                            int term126 = term120 & ~-1 | ~0 & ~term120;
                            int term127 = term122 & ~-1 | ~0 & ~term122;
                            int term128 = ~(term126 ^ term127 | term126 & term127);
                            int term129 = ~(term121 | term122);
                            int term130 = -(333 * (term128 ^ term129 | term128 & term129));
                            int term131 = term120 & ~-1 | ~0 & ~term120;
                            int term132 = term131 ^ term122 | term131 & term122;
                            int term133 = term132 & ~-1 | ~0 & ~term132;
                            int term134 = term122 & ~-1 | ~0 & ~term122;
                            int term135 = ~(term134 ^ term121 | term134 & term121);
                            int term136 = ((term125 | -term130) << 1) - (term125 ^ -term130) - ~-(-(333 * (term133 ^ term135 | term133 & term135)))
                                    - 1;
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            int term137 = -(currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                            int term138 = ((0xb3 | term137) << 1) - (0xb3 ^ term137);
                            int term139 = -(ViewConfiguration.getPressedStateDuration() >> 16);
                            int term140 = 11;
                            int term141 = userKey;
                            int term142 = -1529 * term139;
                            int term143 = -764 * term140;
                            int term144 = (term142 & term143) + (term142 | term143);
                            int term145 = ~(term139 & ~0) & (term139 | 0xffffffff);
                            int term146 = ~term140;
                            int term147 = term145 ^ term146 | term145 & term146;
                            int term148 = ~(term141 & ~0) & (term141 | 0xffffffff);
                            int term149 = ~(term147 ^ term148 | term147 & term148);
                            int term150 = ~term139;
                            int term151 = term150 ^ term140 | term150 & term140;
                            int term152 = ~(term151 ^ term141 | term151 & term141);
                            int term153 = term149 ^ term152 | term149 & term152;
                            int term154 = ~term140;
                            int term155 = term154 ^ term139 | term154 & term139;
                            int term156 = term155 ^ term141 | term155 & term141;
                            int term157 = term156 & ~-1 | ~0 & ~term156;
                            int term158 = ~term139;
                            int term159 = term140 & ~-1 | ~0 & ~term140;
                            int term160 = ~(term158 ^ term159 | term158 & term159);
                            int term161 = ~term139;
                            int term162 = term141 & ~-1 | ~0 & ~term141;
                            int term163 = term161 ^ term162 | term161 & term162;
                            int term164 = ~(term163 & ~0) & (term163 | 0xffffffff);
                            int term165 = ~term139;
                            int term166 = term165 ^ term141 | term165 & term141;
                            int term167 = term166 & ~-1 | ~0 & ~term166;
                            int term168 = term140 & ~-1 | ~0 & ~term140 | ~(term141 & ~0) & (term141 | 0xffffffff);
                            int term169 = term168 ^ term139 | term168 & term139;
                            int term170 = term169 & ~-1 | ~0 & ~term169;
                            Object[] out7;
                            decodeShifted(term136, term138, false,
                                    "",
                                    term144 + 765 * (term153 ^ term157 | term153 & term157) - ~(1530 * (term160 ^ term164 | term160 & term164)) - 1
                                    + 765 * (term167 ^ term170 | term167 & term170), out7 = new Object[1]);
                            // Passing null as the parameter types selects the no-argument
                            // overload, and invoke with null arguments calls it with none, so
                            // context is the only input.
                            provider = type.getMethod((String) out7[0], null).invoke(context, null);
                        } catch (Throwable nested) {
                            Throwable cause = nested.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw nested;
                        }
                        Object identifier;
                        // identifier comes from a second no-argument method called on context. It
                        // is the first argument of the two-argument call further down.
                        try {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            int term37 = elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1;
                            int term38 = 22;
                            int term39 = userKey;
                            int term40 = -183 * term37;
                            int term41 = 185 * term38;
                            int term42 = ~(term37 & ~0) & (term37 | 0xffffffff);
                            int term43 = term38 & ~-1 | ~0 & ~term38;
                            int term44 = term37 ^ term43 | term37 & term43;
                            int term45 = term39 & ~-1 | ~0 & ~term39;
                            int term46 = (term40 & term41) + (term40 | term41) + -368 * (term38 ^ term42 | term38 & term42)
                                    - ~(184 * (term44 ^ term45 | term44 & term45)) - 1;
                            int term47 = term37 & ~-1 | ~0 & ~term37;
                            int term48 = term38 & ~-1 | ~0 & ~term38;
                            int term49 = term47 ^ term48 | term47 & term48;
                            int term50 = term49 & ~-1 | ~0 & ~term49;
                            int term51 = ~(term39 & ~0) & (term39 | 0xffffffff);
                            int term52 = term51 ^ term37 | term51 & term37;
                            int term53 = term52 & ~-1 | ~0 & ~term52;
                            int term54 = term50 ^ term53 | term50 & term53;
                            int term55 = ~(term37 ^ term38 | term37 & term38);
                            int term56 = 184 * (term54 ^ term55 | term54 & term55);
                            int term57 = ((term46 | term56) << 1) - (term46 ^ term56);
                            int term58 = -(ViewConfiguration.getMinimumFlingVelocity() >> 16);
                            // term59 equals 0xb3 plus the shifted fling velocity, by the sum
                            // identity (a ^ b) + ((a & b) << 1).
                            int term59 = (0xb3 ^ -term58) + ((0xb3 & -term58) << 1);
                            int term60 = -ExpandableListView.getPackedPositionGroup(0L);
                            int term61 = 17;
                            int term62 = userKey;
                            int term63 = ~term60;
                            int term64 = term62 & ~-1 | ~0 & ~term62;
                            int term65 = term63 ^ term64 | term63 & term64;
                            int term66 = ~(term65 & ~0) & (term65 | 0xffffffff);
                            int term67 = ~(term60 & ~0) & (term60 | 0xffffffff);
                            int term68 = ~(term67 ^ term61 | term67 & term61);
                            int term69 = term66 ^ term68 | term66 & term68;
                            int term70 = term61 & ~-1 | ~0 & ~term61;
                            int term71 = term70 ^ term60 | term70 & term60;
                            int term72 = term71 ^ term62 | term71 & term62;
                            int term73 = term72 & ~-1 | ~0 & ~term72;
                            int term74 = ~(term61 & ~0) & (term61 | 0xffffffff);
                            int term75 = term74 ^ term60 | term74 & term60;
                            int term76 = term75 ^ term62 | term75 & term62;
                            int term77 = 714 * term60 - ~-(-(-712 * term61)) - 1 + -713 * (term69 ^ term73 | term69 & term73)
                                    - ~(1426 * (~(term76 & ~0) & (term76 | 0xffffffff))) - 1;
                            int term78 = ~term61;
                            int term79 = term62 & ~-1 | ~0 & ~term62;
                            int term80 = -(713 * ~(term78 ^ term79 | term78 & term79));
                            Object[] out6;
                            decodeShifted(term57, term59, true,
                                    "",
                                    (term77 ^ -term80) + ((term77 & -term80) << 1), out6 = new Object[1]);
                            Class type = Class.forName((String) out6[0]);
                            int term81 = ViewConfiguration.getMaximumDrawingCacheSize() >> 24;
                            Object[] out7;
                            decodeIndexed((0x7f ^ -term81) + ((0x7f & -term81) << 1), null, null,
                                    "",
                                    out7 = new Object[1]);
                            // The class found here may differ from the one used for provider. Both
                            // methods are invoked on the same context object.
                            identifier = type.getMethod((String) out7[0], null).invoke(context, null);
                        } catch (Throwable nested) {
                            Throwable cause = nested.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw nested;
                        }
                        Object info;
                        try {
                            // identifier goes first and 64 second. The resolved method declares
                            // String and int parameters, so identifier must be a String at run
                            // time or invoke fails.
                            Object[] callArgs = new Object[2];
                            callArgs[1] = 64;
                            callArgs[0] = identifier;
                            int alpha = Color.alpha(0);
                            int term37 = -(ViewConfiguration.getWindowTouchSlop() >> 8);
                            int term38 = -Color.red(0);
                            Object[] out7;
                            // Each argument is a constant combined with a platform value through
                            // the sum identities. The last one is the left rotation, and false
                            // means no reversal.
                            decodeShifted((0x21 ^ alpha) + ((0x21 & alpha) << 1), ((0xb0 | term37) << 1) - (0xb0 ^ term37), false,
                                    "",
                                    (0x12 & -term38) + (0x12 | -term38), out7 = new Object[1]);
                            Class type = Class.forName((String) out7[0]);
                            int term39 = -TextUtils.indexOf("", '0', 0);
                            int term40 = 126;
                            int term41 = userKey;
                            int term42 = ~(term39 & ~0) & (term39 | 0xffffffff);
                            int term43 = ~(term40 & ~0) & (term40 | 0xffffffff);
                            int term44 = term42 ^ term43 | term42 & term43;
                            int term45 = term44 ^ term41 | term44 & term41;
                            int term46 = ~term41;
                            int term47 = term46 ^ term39 | term46 & term39;
                            int term48 = term40 & ~-1 | ~0 & ~term40;
                            int term49 = term48 ^ term39 | term48 & term39;
                            int term50 = term49 & ~-1 | ~0 & ~term49;
                            int term51 = term39 ^ term41 | term39 & term41;
                            int term52 = term51 & ~-1 | ~0 & ~term51;
                            int term53 = ~(term40 & ~0) & (term40 | 0xffffffff);
                            int term54 = ~(term39 & ~0) & (term39 | 0xffffffff);
                            int term55 = term54 ^ term41 | term54 & term41;
                            int term56 = ~(term55 & ~0) & (term55 | 0xffffffff);
                            Object[] out8;
                            decodeIndexed(-317 * term39 - ~(319 * term40) - 1
                                    - ~-(-(-318 * (term45 & ~-1 | ~0 & ~term45 | ~(term47 ^ term40 | term47 & term40)))) - 1
                                    + -318 * (term50 ^ term52 | term50 & term52) - ~-(-(318 * (term53 ^ term56 | term53 & term56))) - 1, null,
                                    null,
                                    "",
                                    out8 = new Object[1]);
                            // info is the result of the two-argument method on provider. Its field
                            // named below supplies the entries to scan.
                            info = type.getMethod((String) out8[0], String.class, int.class).invoke(provider, callArgs);
                        } catch (Throwable nested) {
                            Throwable cause = nested.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw nested;
                        }
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        int term37 = globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1;
                        Object[] out6;
                        // The offset is 0x7e plus the sign of the timeout, by (a & b) + (a | b) =
                        // a + b.
                        decodeIndexed((0x7e & term37) + (0x7e | term37), null, null,
                                "",
                                out6 = new Object[1]);
                        Class type = Class.forName((String) out6[0]);
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Object[] out7;
                        decodeIndexed(127 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                null, null, "",
                                out7 = new Object[1]);
                        // The named field is read from info and cast to Object[]. Its length is
                        // captured once, before the loop, and bounds the scan.
                        length = (entries = (Object[]) type.getField((String) out7[0]).get(info)).length;
                        // entryIndex advances only after an entry has been compared against both
                        // candidates without a match.
                        entryIndex = 0;
                    } catch (Throwable nested) {
                        caught = nested;
                        break scan;
                    }
                    // One pass of this loop handles one entry: it builds a parser, reads the entry
                    // bytes, parses them, then runs the inner comparison loop.
                    scanEntries: while (true) {
                        Object parsed;
                        Object[] expectedView;
                        int expectedIndex;
                        try {
                            // This break leaves the scanEntries loop, so an empty array or the end
                            // of the entries leads straight to the no-match result.
                            if (entryIndex >= length) {
                                break;
                            }
                            Object entry = entries[entryIndex];
                            int term6 = ViewConfiguration.getLongPressTimeout() >> 16;
                            Object[] out3;
                            decodeIndexed((0x7f ^ term6) + ((0x7f & term6) << 1), null, null, "",
                                    out3 = new Object[1]);
                            // text is the String argument of the static factory method resolved
                            // below.
                            String text = (String) out3[0];
                            Object parser;
                            try {
                                // The parser comes from a static method taking one String, invoked
                                // with a null receiver and text. It is the receiver of the
                                // InputStream call below.
                                Object[] callArgs = {text};
                                int packedPositionType = ExpandableListView.getPackedPositionType(0L);
                                int term7 = 127;
                                int term8 = userKey;
                                int term9 = -949 * packedPositionType;
                                int term10 = -(-949 * term7);
                                int term11 = ~term7 | ~(term8 & ~0) & (term8 | 0xffffffff);
                                int term12 = term11 & ~-1 | ~0 & ~term11;
                                int term13 = ~(packedPositionType & ~0) & (packedPositionType | 0xffffffff);
                                int term14 = term13 ^ term8 | term13 & term8;
                                int term15 = ~(term14 & ~0) & (term14 | 0xffffffff);
                                int term16 = ~(term8 & ~0) & (term8 | 0xffffffff);
                                int term17 = ~(term16 ^ packedPositionType | term16 & packedPositionType);
                                int term18 = term7 ^ term8 | term7 & term8;
                                int term19 = ~(term18 & ~0) & (term18 | 0xffffffff);
                                // term20 folds the two products and the weighted OR terms into one
                                // value, using the same identities as above.
                                int term20 = (term9 & -term10) + (term9 | -term10) + 1900 * (term12 ^ term15 | term12 & term15)
                                        + -950 * (term17 ^ term19 | term17 & term19);
                                int term21 = ~(term8 & ~0) & (term8 | 0xffffffff);
                                int term22 = ~(term21 ^ term7 | term21 & term7);
                                int term23 = packedPositionType ^ term8 | packedPositionType & term8;
                                int term24 = term23 & ~-1 | ~0 & ~term23;
                                int term25 = 950 * (term22 ^ term24 | term22 & term24);
                                Object[] out5;
                                decodeIndexed(((term20 | term25) << 1) - (term20 ^ term25), null, null,
                                        "",
                                        out5 = new Object[1]);
                                Class type = Class.forName((String) out5[0]);
                                float maxVolume = AudioTrack.getMaxVolume();
                                int term26 = maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1;
                                int term27 = (0xa & term26) + (0xa | term26);
                                int term28 = ViewConfiguration.getTouchSlop() >> 8;
                                int term29 = 181;
                                int term30 = userKey;
                                int term31 = 70 * term28;
                                int term32 = -68 * term29;
                                int term33 = ~(term28 & ~0) & (term28 | 0xffffffff);
                                int term34 = ~(term29 & ~0) & (term29 | 0xffffffff);
                                int term35 = term33 ^ term34 | term33 & term34;
                                int term36 = ~(term35 ^ term30 | term35 & term30);
                                int term37 = term28 ^ term29 | term28 & term29;
                                int term38 = term37 ^ term30 | term37 & term30;
                                int term39 = ~(term38 & ~0) & (term38 | 0xffffffff);
                                int term40 = term28 & ~-1 | ~0 & ~term28;
                                int term41 = ~(term28 & ~0) & (term28 | 0xffffffff);
                                int term42 = term41 ^ term30 | term41 & term30;
                                int term43 = ~(term40 ^ term29 | term40 & term29) | (term42 & ~-1 | ~0 & ~term42);
                                int term44 = term29 ^ term30 | term29 & term30;
                                int term45 = ~(term44 & ~0) & (term44 | 0xffffffff);
                                int term46 = term29 & ~-1 | ~0 & ~term29;
                                // term47 is the shift passed to decodeShifted. It combines scaled
                                // terms over the touch slop, 181 and userKey.
                                int term47 = (term31 ^ term32) + ((term31 & term32) << 1) + 69 * (term36 ^ term39 | term36 & term39)
                                        + -69 * (term43 ^ term45 | term43 & term45) - ~(69 * ~(term46 ^ term28 | term46 & term28)) - 1;
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                int term48 = -(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                                int term49 = 10;
                                int term50 = userKey;
                                int term51 = 221 * term48;
                                int term52 = -219 * term49;
                                int term53 = (term51 ^ term52) + ((term51 & term52) << 1);
                                int term54 = term48 & ~-1 | ~0 & ~term48;
                                int term55 = ~term49;
                                int term56 = term54 ^ term55 | term54 & term55;
                                int term57 = term50 & ~-1 | ~0 & ~term50 | term48;
                                int term58 = 220 * (term56 & ~-1 | ~0 & ~term56 | ~(term57 ^ term49 | term57 & term49));
                                int term59 = term50 & ~-1 | ~0 & ~term50;
                                int term60 = ~(term59 ^ term49 | term59 & term49);
                                int term61 = (term53 & term58) + (term53 | term58) + -440 * (term48 ^ term60 | term48 & term60);
                                int term62 = -(220 * (term48 ^ term49 | term48 & term49 | term50));
                                Object[] out6;
                                // false means no reversal. The last argument is the left rotation
                                // applied to the shifted chars.
                                decodeShifted(term27, term47, false, "",
                                        (term61 ^ -term62) + ((term61 & -term62) << 1), out6 = new Object[1]);
                                // The factory is static, so null is the receiver. It must return
                                // an object that has the InputStream method used below.
                                parser = type.getMethod((String) out6[0], String.class).invoke(null, callArgs);
                            } catch (Throwable nested) {
                                Throwable cause = nested.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw nested;
                            }
                            // entryBytes comes from a no-argument method on the current entry. The
                            // cast requires the method to return a byte[].
                            byte[] entryBytes;
                            try {
                                int term7 = -View.resolveSizeAndState(0, 0, 0);
                                Object[] out4;
                                decodeIndexed((0x7f & term7) + (0x7f | term7), null, null,
                                        "",
                                        out4 = new Object[1]);
                                Class type = Class.forName((String) out4[0]);
                                int term8 = ViewConfiguration.getFadingEdgeLength() >> 16;
                                int term9 = 11;
                                int term10 = userKey;
                                int term11 = -520 * term8;
                                int term12 = -(522 * term9);
                                int term13 = ((term11 | -term12) << 1) - (term11 ^ -term12);
                                int term14 = ~(term8 & ~0) & (term8 | 0xffffffff) | term9;
                                int term15 = term14 ^ term10 | term14 & term10;
                                int term16 = 521 * (term15 & ~-1 | ~0 & ~term15);
                                int term17 = term9 & ~-1 | ~0 & ~term9;
                                int term18 = (term13 & term16) + (term13 | term16) + -1042 * ~(term17 ^ term8 | term17 & term8);
                                int term19 = ~(term9 & ~0) & (term9 | 0xffffffff);
                                int term20 = ~(term19 ^ term8 | term19 & term8);
                                int term21 = ~term8;
                                int term22 = term10 & ~-1 | ~0 & ~term10;
                                int term23 = term21 ^ term22 | term21 & term22 | term9;
                                int term24 = ~(term23 & ~0) & (term23 | 0xffffffff);
                                int term25 = -(521 * (term20 ^ term24 | term20 & term24));
                                int term26 = ((term18 | -term25) << 1) - (term18 ^ -term25);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                int term27 = -(zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                                int term28 = 182;
                                int term29 = userKey;
                                int term30 = 628 * term27;
                                int term31 = 628 * term28;
                                int term32 = term28 | term29;
                                int term33 = term27 & ~-1 | ~0 & ~term27;
                                int term34 = ((term30 | term31) << 1) - (term30 ^ term31) - ~-(-(-627 * (term32 ^ term33 | term32 & term33))) - 1;
                                int term35 = term28 & ~-1 | ~0 & ~term28;
                                int term36 = ~(term35 ^ term29 | term35 & term29);
                                int term37 = -627 * (term27 ^ term36 | term27 & term36);
                                int term38 = ~term29;
                                int term39 = term38 ^ term28 | term38 & term28;
                                int term40 = ~(term39 & ~0) & (term39 | 0xffffffff);
                                int term41 = term27 | term29;
                                int term42 = ~(term41 & ~0) & (term41 | 0xffffffff);
                                int term43 = ((term34 | term37) << 1) - (term34 ^ term37) + 627 * (term40 ^ term42 | term40 & term42);
                                int term44 = -Gravity.getAbsoluteGravity(0, 0);
                                int term45 = 7;
                                int term46 = userKey;
                                int term47 = 450 * term44;
                                int term48 = -448 * term45;
                                int term49 = ~(term44 & ~0) & (term44 | 0xffffffff) | term45;
                                int term50 = term49 & ~-1 | ~0 & ~term49;
                                int term51 = term45 & ~-1 | ~0 & ~term45;
                                int term52 = term51 ^ term44 | term51 & term44;
                                int term53 = term52 ^ term46 | term52 & term46;
                                int term54 = ~(term53 & ~0) & (term53 | 0xffffffff);
                                int term55 = (term47 ^ term48) + ((term47 & term48) << 1) + 449 * (term50 ^ term54 | term50 & term54);
                                int term56 = ~(term44 & ~0) & (term44 | 0xffffffff);
                                int term57 = term56 ^ term45 | term56 & term45;
                                int term58 = -1347 * (~(term57 & ~0) & (term57 | 0xffffffff));
                                int term59 = term44 & ~-1 | ~0 & ~term44;
                                int term60 = term59 ^ term45 | term59 & term45;
                                int term61 = term60 & ~-1 | ~0 & ~term60;
                                int term62 = ~(term45 & ~0) & (term45 | 0xffffffff);
                                int term63 = ~(term46 & ~0) & (term46 | 0xffffffff);
                                int term64 = term62 ^ term63 | term62 & term63;
                                int term65 = ~(term64 ^ term44 | term64 & term44);
                                Object[] out5;
                                decodeShifted(term26, term43, false, "",
                                        ((term55 | term58) << 1) - (term55 ^ term58) - ~-(-(449 * (term61 ^ term65 | term61 & term65))) - 1,
                                        out5 = new Object[1]);
                                // A return value that is not a byte[] fails the cast here. That
                                // failure is caught into caught and ends the scan with the
                                // no-match result.
                                entryBytes = (byte[]) type.getMethod((String) out5[0], null).invoke(entry, null);
                            } catch (Throwable nested) {
                                Throwable cause = nested.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw nested;
                            }
                            // Wraps the entry bytes so the parser can read them as an InputStream.
                            // ByteArrayInputStream holds no system resource, so it is left
                            // unclosed.
                            ByteArrayInputStream stream = new ByteArrayInputStream(entryBytes);
                            Object parsedValue;
                            try {
                                // The stream is the only argument of the parser method resolved
                                // below.
                                Object[] callArgs = {stream};
                                int term7 = -(ViewConfiguration.getKeyRepeatDelay() >> 16);
                                int term8 = 127;
                                int term9 = userKey;
                                int term10 = -112 * term7;
                                int term11 = -(-112 * term8);
                                int term12 = (term10 & -term11) + (term10 | -term11);
                                int term13 = term8 & ~-1 | ~0 & ~term8 | ~(term9 & ~0) & (term9 | 0xffffffff);
                                int term14 = term13 & ~-1 | ~0 & ~term13;
                                int term15 = 226 * (term7 ^ term14 | term7 & term14);
                                int term16 = ((term12 | term15) << 1) - (term12 ^ term15);
                                int term17 = term7 & ~-1 | ~0 & ~term7;
                                int term18 = term17 ^ term8 | term17 & term8;
                                int term19 = ~(term18 & ~0) & (term18 | 0xffffffff);
                                int term20 = term7 & ~-1 | ~0 & ~term7;
                                int term21 = term20 ^ term9 | term20 & term9;
                                int term22 = term21 & ~-1 | ~0 & ~term21;
                                int term23 = term19 ^ term22 | term19 & term22;
                                int term24 = term8 & ~-1 | ~0 & ~term8;
                                int term25 = ~(term9 & ~0) & (term9 | 0xffffffff);
                                int term26 = term24 ^ term25 | term24 & term25;
                                int term27 = term26 ^ term7 | term26 & term7;
                                int term28 = ~(term27 & ~0) & (term27 | 0xffffffff);
                                int term29 = -(-113 * (term23 ^ term28 | term23 & term28));
                                int term30 = term8 & ~-1 | ~0 & ~term8;
                                int term31 = term30 ^ term9 | term30 & term9;
                                Object[] out5;
                                decodeIndexed((term16 & -term29) + (term16 | -term29) + 113 * (~(term31 & ~0) & (term31 | 0xffffffff)), null, null,
                                        "",
                                        out5 = new Object[1]);
                                Class type = Class.forName((String) out5[0]);
                                int term32 = -(ViewConfiguration.getTouchSlop() >> 8);
                                int term33 = 19;
                                int term34 = userKey;
                                int term35 = 829 * term32;
                                int term36 = 829 * term33;
                                int term37 = ((term35 | term36) << 1) - (term35 ^ term36);
                                int term38 = ~(term32 & ~0) & (term32 | 0xffffffff);
                                int term39 = term33 & ~-1 | ~0 & ~term33;
                                int term40 = term38 ^ term39 | term38 & term39;
                                int term41 = term40 & ~-1 | ~0 & ~term40;
                                int term42 = ~term34;
                                int term43 = term42 ^ term32 | term42 & term32 | term33;
                                int term44 = ~(term43 & ~0) & (term43 | 0xffffffff);
                                int term45 = -828 * (term41 ^ term44 | term41 & term44);
                                int term46 = term32 ^ term33 | term32 & term33;
                                int term47 = ~term34;
                                int term48 = (term37 & term45) + (term37 | term45) + -828 * (term46 ^ term47 | term46 & term47);
                                int term49 = term32 ^ term33 | term32 & term33;
                                int term50 = -(828 * (term49 & ~-1 | ~0 & ~term49));
                                int term51 = (term48 & -term50) + (term48 | -term50);
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                int term52 = -(elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
                                int term53 = ((0xb6 | term52) << 1) - (0xb6 ^ term52);
                                int indexOf = TextUtils.indexOf("", "", 0);
                                int term54 = 2;
                                int term55 = userKey;
                                int term56 = 371 * indexOf;
                                int term57 = 371 * term54;
                                int term58 = term54 & ~-1 | ~0 & ~term54;
                                int term59 = term55 & ~-1 | ~0 & ~term55;
                                int term60 = term58 ^ term59 | term58 & term59;
                                int term61 = term60 & ~-1 | ~0 & ~term60;
                                int term62 = ~(indexOf & ~0) & (indexOf | 0xffffffff) | term55;
                                int term63 = term62 & ~-1 | ~0 & ~term62;
                                int term64 = (term56 ^ term57) + ((term56 & term57) << 1) + -370 * (term61 ^ term63 | term61 & term63);
                                int term65 = indexOf & ~-1 | ~0 & ~indexOf | (term55 & ~-1 | ~0 & ~term55);
                                int term66 = term65 & ~-1 | ~0 & ~term65;
                                int term67 = ~(term54 & ~0) & (term54 | 0xffffffff);
                                int term68 = term67 ^ term55 | term67 & term55;
                                int term69 = term68 & ~-1 | ~0 & ~term68;
                                int term70 = term66 ^ term69 | term66 & term69;
                                int term71 = indexOf ^ term54 | indexOf & term54;
                                int term72 = ~(term71 & ~0) & (term71 | 0xffffffff);
                                int term73 = -370 * (term70 ^ term72 | term70 & term72);
                                int term74 = indexOf ^ term54 | indexOf & term54;
                                Object[] out6;
                                decodeShifted(term51, term53, false,
                                        "",
                                        (term64 & term73) + (term64 | term73) + 370 * (term74 & ~-1 | ~0 & ~term74), out6 = new Object[1]);
                                // parsedValue is produced by the parser from the entry bytes. It
                                // is the receiver of the value read during comparison.
                                parsedValue = type.getMethod((String) out6[0], InputStream.class).invoke(parser, callArgs);
                            } catch (Throwable nested) {
                                Throwable cause = nested.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw nested;
                            }
                            // Prepares the inner comparison. expectedIndex restarts at 0 for every
                            // entry, so each entry is checked against both candidates.
                            parsed = parsedValue;
                            expectedView = expected;
                            int expectedCount = expected.length;
                            expectedIndex = 0;
                        } catch (Throwable nested) {
                            caught = nested;
                            break;
                        }
                        // Compares the parsed entry against candidate 0 and then candidate 1. The
                        // first equality ends the whole method with the match result.
                        while (true) {
                            try {
                                // The bound 2 matches the two-slot candidates array. Once both are
                                // checked, control falls to the entryIndex increment below.
                                if (expectedIndex < 2) {
                                    Object candidate = expectedView[expectedIndex];
                                    Object actual;
                                    try {
                                        int term6 = -(ViewConfiguration.getScrollDefaultDelay() >> 16);
                                        int term7 = 34;
                                        int term8 = userKey;
                                        int term9 = 881 * term6;
                                        int term10 = 881 * term7;
                                        int term11 = (term9 ^ term10) + ((term9 & term10) << 1);
                                        int term12 = ~term6;
                                        int term13 = ~(term7 & ~0) & (term7 | 0xffffffff);
                                        int term14 = ~(term12 ^ term13 | term12 & term13);
                                        int term15 = term6 & ~-1 | ~0 & ~term6;
                                        int term16 = term15 ^ term8 | term15 & term8;
                                        int term17 = ~(term16 & ~0) & (term16 | 0xffffffff);
                                        int term18 = term14 ^ term17 | term14 & term17;
                                        int term19 = ~term7;
                                        int term20 = term19 ^ term8 | term19 & term8;
                                        int term21 = ~(term20 & ~0) & (term20 | 0xffffffff);
                                        int term22 = -(-880 * (term18 ^ term21 | term18 & term21));
                                        int term23 = (term11 ^ -term22) + ((term11 & -term22) << 1);
                                        int term24 = term6 & ~-1 | ~0 & ~term6 | (term8 & ~-1 | ~0 & ~term8);
                                        int term25 = term24 & ~-1 | ~0 & ~term24;
                                        int term26 = term7 ^ term25 | term7 & term25;
                                        int term27 = term6 ^ term8 | term6 & term8;
                                        int term28 = term27 & ~-1 | ~0 & ~term27;
                                        int term29 = -880 * (term26 ^ term28 | term26 & term28);
                                        int term30 = term6 ^ term8 | term6 & term8;
                                        int term31 = (term23 ^ term29) + ((term23 & term29) << 1) + 880 * (term30 & ~-1 | ~0 & ~term30);
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        int term32 = -(uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                                        int term33 = ((0xac | -term32) << 1) - (0xac ^ -term32);
                                        int offsetBefore = TextUtils.getOffsetBefore("", 0);
                                        int term34 = 1;
                                        int term35 = userKey;
                                        int term36 = 592 * offsetBefore;
                                        int term37 = -590 * term34;
                                        int term38 = offsetBefore & ~-1 | ~0 & ~offsetBefore;
                                        int term39 = term38 ^ term34 | term38 & term34;
                                        int term40 = ~offsetBefore;
                                        int term41 = term34 & ~-1 | ~0 & ~term34;
                                        int term42 = term40 ^ term41 | term40 & term41;
                                        int term43 = ~term35;
                                        int term44 = term42 ^ term43 | term42 & term43;
                                        int term45 = ~(term44 & ~0) & (term44 | 0xffffffff);
                                        int term46 = offsetBefore | term34;
                                        int term47 = ~(term46 & ~0) & (term46 | 0xffffffff);
                                        int term48 = offsetBefore & ~-1 | ~0 & ~offsetBefore;
                                        int term49 = term35 ^ term48 | term35 & term48;
                                        int term50 = ~term34;
                                        Object[] out3;
                                        // The three computed arguments give the name length, the
                                        // per-char shift and the rotation. false means no
                                        // reversal.
                                        decodeShifted(term31, term33, false,
                                                "",
                                                ((term36 | term37) << 1) - (term36 ^ term37) + -1182 * (term39 & ~-1 | ~0 & ~term39)
                                                - ~(-591 * (term45 ^ term47 | term45 & term47)) - 1
                                                - ~(591 * (term49 ^ term50 | term49 & term50)) - 1, out3 = new Object[1]);
                                        Class type = Class.forName((String) out3[0]);
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        int term51 = -(elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
                                        int argb = Color.argb(0, 0, 0, 0);
                                        long elapsedRealtimeNanosAgain = SystemClock.elapsedRealtimeNanos();
                                        int term52 = elapsedRealtimeNanosAgain < 0L ? -1 : elapsedRealtimeNanosAgain == 0L ? 0 : 1;
                                        Object[] out4;
                                        // Each argument is a constant plus a platform value
                                        // combined through the sum identities. true reverses the
                                        // rotated result.
                                        decodeShifted((0x16 & -term51) + (0x16 | -term51), ((0xad | argb) << 1) - (0xad ^ argb), true,
                                                "",
                                                (0xb & -term52) + (0xb | -term52), out4 = new Object[1]);
                                        // actual is read from the parsed entry through a
                                        // no-argument method. It is the value each candidate is
                                        // tested against.
                                        actual = type.getMethod((String) out4[0], null).invoke(parsed, null);
                                    } catch (Throwable nested) {
                                        Throwable cause = nested.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw nested;
                                    }
                                    // Equality is decided by the candidate's own equals method,
                                    // with actual as its argument.
                                    if (candidate.equals(actual)) {
                                        // ~(a & 1) & (a | 1) keeps every bit of a and flips bit 0,
                                        // the same as a ^ 1. For example, userName 6 gives 7 and
                                        // userName 7 gives 6.
                                        int flagged = ~(userName & 1) & (userName | 1);
                                        // Same layout as the other exits, except slot 1 holds the
                                        // flipped value.
                                        Object[] result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        Object[] resultView = result;
                                        ((int[]) result[0])[0] = userName;
                                        ((int[]) resultView[1])[0] = flagged;
                                        resultView[2] = null;
                                        int term7 = 665722661;
                                        int term8 = -578898719;
                                        int term9 = user;
                                        // Different constants from the other exits, but the value
                                        // is still combined with user through AND, OR and NOT
                                        // terms.
                                        int term10 = 465 * term7 + -463 * term8
                                                + 464 * (~(~term8 | ~term9) | ~(~term8 | term7) | ~(~term9 | term7))
                                                + -464 * (term9 | ~term7 | ~term8) + 464 * (~(~term8 | term7) | ~(term7 | term9));
                                        int intValue;
                                        try {
                                            Object[] callArgs = new Object[3];
                                            callArgs[2] = term10;
                                            // The middle argument is 16 on this exit and 0 on the
                                            // other two, so the reflected method can tell a match
                                            // apart.
                                            callArgs[1] = 16;
                                            callArgs[0] = inputData;
                                            Object cached = ClassLookup.methodCache.get(-92680163);
                                            Object resolved;
                                            if (cached != null) {
                                                resolved = cached;
                                            } else {
                                                // Reached only on a cache miss, since this exit
                                                // shares the cache key with the others. The three
                                                // resolveClass arguments come from platform calls
                                                // plus constants.
                                                Class type = (Class) ClassLookup.resolveClass((char) ExpandableListView.getPackedPositionGroup(0L),
                                                        1843 + KeyEvent.getDeadChar(0, 0),
                                                        21 + TextUtils.lastIndexOf("", '0', 0, 0));
                                                byte start = (byte) 0;
                                                byte startCopy = (byte) start;
                                                Object[] out6;
                                                decodeFromTableA(start, startCopy, (byte) startCopy, out6 = new Object[1]);
                                                Method method = type.getMethod((String) out6[0], int.class, int.class,
                                                        int.class);
                                                ClassLookup.methodCache.put(-92680163, method);
                                                resolved = method;
                                            }
                                            intValue = (Integer) ((Method) resolved).invoke(null, callArgs);
                                        } catch (Throwable nested) {
                                            Throwable cause = nested.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw nested;
                                        }
                                        ((int[]) resultView[3])[0] = intValue;
                                        return result;
                                    }
                                    // 0xffffff87 is -121 and the left-shift form equals a sum, so
                                    // stepped is expectedIndex - 121. The next line adds 122, a
                                    // net step of 1. For example, 0 becomes -121 and then 1.
                                    int stepped = ((expectedIndex | 0xffffff87) << 1) - (expectedIndex ^ 0xffffff87);
                                    expectedIndex = (stepped ^ -(-122)) + ((stepped & -(-122)) << 1);
                                    continue;
                                }
                            } catch (Throwable nested) {
                                caught = nested;
                                break scanEntries;
                            }
                            // Neither candidate matched this entry. The break leaves the inner
                            // loop, and the outer loop moves on to the next entry.
                            entryIndex++;
                            break;
                        }
                    }
                }
                // No-match result. It is reached after all entries are checked, or after any
                // failure caught during the scan. Slots 0 and 1 both keep userName.
                Object[] result = new Object[4];
                result[0] = new int[1];
                result[1] = new int[1];
                result[3] = new int[1];
                Object[] resultView = result;
                ((int[]) result[0])[0] = userName;
                ((int[]) resultView[1])[0] = userName;
                resultView[2] = null;
                int term4 = 36228676;
                int term5 = 50595266;
                int term6 = user;
                // Computed from user in the same style as on the other exits, with its own
                // constants.
                int term7 = -300 * term4 + 302 * term5 + -301 * ~(term4 | term5 | term6) + -301 * (~(~term5 | term6) | ~(~term6 | term4))
                        + 301 * (~term5 | ~(~term4 | term6));
                int intValue;
                try {
                    Object[] callArgs = new Object[3];
                    callArgs[2] = term7;
                    // Middle argument 0, the same as on the null-context exit.
                    callArgs[1] = 0;
                    callArgs[0] = inputData;
                    Object cached = ClassLookup.methodCache.get(-92680163);
                    Object resolved;
                    if (cached != null) {
                        resolved = cached;
                    } else {
                        // This resolveClass form is used only on a cache miss. The method name
                        // comes from the same decodeFromTableA call as on the other exits.
                        Class type = (Class) ClassLookup.resolveClass((char) (1 + TextUtils.indexOf("", '0', 0, 0)),
                                1843 - TextUtils.getOffsetAfter("", 0), 21 + (byte) KeyEvent.getModifierMetaStateMask());
                        byte start = (byte) 0;
                        byte startCopy = (byte) start;
                        Object[] nameOut;
                        decodeFromTableA(start, startCopy, (byte) startCopy, nameOut = new Object[1]);
                        Method method = type.getMethod((String) nameOut[0], int.class, int.class, int.class);
                        ClassLookup.methodCache.put(-92680163, method);
                        resolved = method;
                    }
                    intValue = (Integer) ((Method) resolved).invoke(null, callArgs);
                } catch (Throwable caught) {
                    failure = caught;
                    break fail;
                }
                ((int[]) resultView[3])[0] = intValue;
                return result;
            }
            // Reached only by leaving the fail block. The cause is unwrapped first so the callee's
            // original exception propagates.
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
     * Called from the static block before any decoder can run, so decodeFromTableA never sees a
     * null table after class setup.
     */
    static void initEncodedDataA() {
        encodedDataA = new byte[]{};
        keyLengthA = 190;
    }

    /**
     * Called first in the static block, so the table exists before decodeIndexed asks
     * decodeFromTableD for a method name.
     */
    static void initEncodedDataD() {
        encodedDataD = new byte[]{};
        keyLengthD = 35;
    }

    // Builds a string from the delta-encoded bytes in encodedDataA.
    private static void decodeFromTableA(byte length, byte stateIndex, short inKeyIndex, Object[] returnVal) {
        // Like the other decoders, it reports through slot 0 of the caller's array instead of
        // returning a value.
        Object[] output = returnVal;
        int position = 0;
        // sourceIndex is incremented before each delta is read. With stateIndex 0 it starts at 3,
        // so the first delta comes from table[4].
        int sourceIndex = 3 - 3 * stateIndex;
        // The first byte written is 3 * inKeyIndex + 101. Each later byte adds the next delta to
        // the one before.
        int current = 3 * inKeyIndex;
        current += 101;
        // The buffer holds 2 * length + 1 bytes and lastIndex is then lowered to the final slot.
        // For example, length 2 gives 5 bytes and lastIndex 4.
        int lastIndex = 2 * length;
        lastIndex++;
        byte[] table = encodedDataA;
        byte[] decoded = new byte[lastIndex];
        lastIndex--;
        int previous = 0;
        int delta = 0;
        int emit;
        // With a table present, emission starts at once with the start value. The null case
        // instead begins by adding.
        if (table == null) {
            previous = lastIndex;
            delta = sourceIndex;
            emit = 0;
        } else {
            emit = 1;
        }
        // Alternates between two steps. The emit step writes current, stops after the last slot
        // and loads the next delta. The other step adds that delta to the previous byte. With
        // start s and deltas d4, d5 the bytes are s, s + d4, s + d4 + d5.
        while (true) {
            if (emit != 0) {
                sourceIndex++;
                // The cast keeps only the low 8 bits, so a running value of 300 is stored as 44.
                decoded[position] = (byte) current;
                if (position == lastIndex) {
                    // String(byte[], int hibyte) makes each char (hibyte << 8) | (b & 0xff). With
                    // 0, chars range from 0 to 255 and negative bytes map to 128 to 255.
                    output[0] = new String(decoded, 0);
                    return;
                }
                previous = current;
                position++;
                // Deltas are signed bytes from -128 to 127, so the running value can fall as well
                // as rise.
                delta = table[sourceIndex];
                emit = 0;
                continue;
            }
            current = previous + delta;
            emit = 1;
        }
    }

    // Builds a string by looking up each input index in keyChars and removing a key offset.
    private static void decodeIndexed(int base, int[] indices, String charText, String byteText, Object[] result) {
        // Wrapped in one try so any Throwable leaves through rethrow without a throws clause.
        try {
            Object byteSource = byteText;
            Object charSource = charText;
            Object[] out = result;
            int zero = 2 % 2;
            // A non-null byteText is converted with String.getBytes using the charset name given
            // there. A null byteText leaves bytes null.
            switch (byteSource != null ? 61 : 84) {
                case 84:
                    break;
                default:
                    {
                        byteSource = ((String) byteSource).getBytes("");
                        int zeroAgain = 2 % 2;
                        break;
                    }
            }
            byte[] bytes = (byte[]) byteSource;
            // A non-null charText becomes its char array. Otherwise chars stays null.
            switch (charSource != null ? 1 : 0) {
                case 1:
                    charSource = ((String) charSource).toCharArray();
                    break;
                default:
                    break;
            }
            char[] chars = (char[]) charSource;
            int offset = base;
            int[] indexTable = indices;
            char[] charInput = chars;
            byte[] byteInput = bytes;
            // DecodeState carries the index and length shared by the loops and the reflected step
            // call.
            DecodeState state = new DecodeState();
            char[] table = keyChars;
            Throwable failure;
            fail: {
                // Maps keyChars char by char through a reflected static method that takes an int
                // and returns a Character. The mapped array replaces only the local table.
                if (table != null) {
                    // Updates the shared decode counters. The parity of step also chooses the
                    // starting position for the mapping loop.
                    int step = decodeIndex + 99;
                    decodeCounter = step % 128;
                    char[] source;
                    int length;
                    char[] converted;
                    int position;
                    if (step % 2 == 0) {
                        source = table;
                        length = source.length;
                        converted = new char[length];
                        position = 1;
                    } else {
                        source = table;
                        length = source.length;
                        converted = new char[length];
                        position = 0;
                    }
                    while (true) {
                        switch (position < length ? 12 : 24) {
                            case 24:
                                {
                                    table = converted;
                                    int nextStep = decodeIndex + 31;
                                    decodeCounter = nextStep % 128;
                                    if (nextStep % 2 == 0) {}
                                    int zeroCheck = 2 % 2;
                                    break;
                                }
                            default:
                                {
                                    char[] convertedView = converted;
                                    int slot = position;
                                    char original = source[position];
                                    char charValue;
                                    try {
                                        Object[] callArgs = {(int) original};
                                        // The mapping method is cached under its own key, so it is
                                        // resolved at most once while the cache keeps it.
                                        Object cached = ClassLookup.methodCache.get(729814081);
                                        Object resolved;
                                        if (cached != null) {
                                            resolved = cached;
                                        } else {
                                            Method method = ((Class) ClassLookup.resolveClass((char) ExpandableListView.getPackedPositionType(0L),
                                                    479 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                                    53 + (ViewConfiguration.getLongPressTimeout() >> 16)))
                                                    .getMethod("", int.class);
                                            ClassLookup.methodCache.put(729814081, method);
                                            resolved = method;
                                        }
                                        // Each mapped value is unboxed through a Character cast,
                                        // so the method must return a char or Character.
                                        charValue = (Character) ((Method) resolved).invoke(null, callArgs);
                                    } catch (Throwable caught) {
                                        failure = caught;
                                        break fail;
                                    }
                                    convertedView[slot] = charValue;
                                    position++;
                                    continue;
                                }
                        }
                        break;
                    }
                }
                char[] alphabet = table;
                // The shift comes from a reflected static int method given keyOffset. It is cached
                // under its own key and its name comes from decodeFromTableD.
                int seed = keyOffset;
                int intValue;
                try {
                    Object[] callArgs = {seed};
                    Object cached = ClassLookup.methodCache.get(1603121196);
                    Object resolved;
                    if (cached != null) {
                        resolved = cached;
                    } else {
                        Class type = (Class) ClassLookup.resolveClass((char) (52143 + View.getDefaultSize(0, 0)),
                                1736 + View.resolveSizeAndState(0, 0, 0), 20 + (android.os.Process.myTid() >> 22));
                        byte start = (byte) 0;
                        byte startCopy = (byte) start;
                        Object[] nameOut;
                        // startCopy - 1 makes inKeyIndex -1. After decodeFromTableD adds 4 and
                        // increments once, its first delta is table[4].
                        decodeFromTableD(start, startCopy, (byte) (startCopy - 1), nameOut = new Object[1]);
                        Method method = type.getMethod((String) nameOut[0], int.class);
                        ClassLookup.methodCache.put(1603121196, method);
                        resolved = method;
                    }
                    intValue = (Integer) ((Method) resolved).invoke(null, callArgs);
                } catch (Throwable nested) {
                    failure = nested;
                    break fail;
                }
                int shift = intValue;
                // Checked before decodeChars, so the byte path wins whenever decodeBytes is true.
                if (decodeBytes) {
                    byte[] byteIndices = byteInput;
                    state.length = byteIndices.length;
                    char[] decoded = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        // Reads the input backwards, adds offset to index the alphabet and
                        // subtracts shift. For example, with 3 indices, position 0 takes element
                        // 2, position 1 takes element 1 and position 2 takes element 0.
                        decoded[state.index] = (char) (alphabet[byteIndices[state.length - 1 - state.index] + offset] - shift);
                        try {
                            Object[] callArgs = new Object[2];
                            // The loop has no increment of its own and relies on this reflected
                            // call, given state twice, to advance state.index.
                            callArgs[1] = state;
                            callArgs[0] = state;
                            Object cached = ClassLookup.methodCache.get(-547433537);
                            Object resolved;
                            if (cached != null) {
                                resolved = cached;
                            } else {
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                Method method = ((Class) ClassLookup.resolveClass((char) (1
                                        - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                                        90 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                        47 - KeyEvent.getDeadChar(0, 0))).getMethod("", Object.class, Object.class);
                                ClassLookup.methodCache.put(-547433537, method);
                                resolved = method;
                            }
                            ((Method) resolved).invoke(null, callArgs);
                        } catch (Throwable nested) {
                            failure = nested;
                            break fail;
                        }
                    }
                    // The finished chars become the decoded string in slot 0 of the caller's
                    // array.
                    out[0] = new String(decoded);
                    return;
                }
                // Same reversed walk as the byte path, but offset is subtracted from each index
                // rather than added.
                if (decodeChars) {
                    char[] charIndices = charInput;
                    state.length = charIndices.length;
                    char[] decoded = new char[state.length];
                    state.index = 0;
                    while (true) {
                        switch (state.index < state.length ? 9 : 22) {
                            case 22:
                                out[0] = new String(decoded);
                                return;
                            default:
                                {
                                    // Updates the shared decode counters on every char.
                                    int step = decodeIndex + 75;
                                    decodeCounter = step % 128;
                                    if (step % 2 == 0) {}
                                    decoded[state.index] = (char) (alphabet[charIndices[state.length - 1 - state.index] - offset] - shift);
                                    try {
                                        Object[] callArgs = new Object[2];
                                        callArgs[1] = state;
                                        callArgs[0] = state;
                                        Object cached = ClassLookup.methodCache.get(-547433537);
                                        Object resolved;
                                        if (cached != null) {
                                            resolved = cached;
                                        } else {
                                            float maxVolume = AudioTrack.getMaxVolume();
                                            Method method = ((Class) ClassLookup.resolveClass((char) (1
                                                    - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                                    89 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                                    47 + View.MeasureSpec.getMode(0)))
                                                    .getMethod("", Object.class, Object.class);
                                            ClassLookup.methodCache.put(-547433537, method);
                                            resolved = method;
                                        }
                                        ((Method) resolved).invoke(null, callArgs);
                                    } catch (Throwable nested) {
                                        failure = nested;
                                        break fail;
                                    }
                                    int zeroCheck = 2 % 2;
                                    continue;
                                }
                        }
                    }
                }
                // Fallback path for int indices, used when neither flag selects a path above.
                int[] intIndices = indexTable;
                state.length = intIndices.length;
                char[] decoded = new char[state.length];
                state.index = 0;
                while (true) {
                    switch (state.index < state.length ? 76 : 98) {
                        case 98:
                            out[0] = new String(decoded);
                            return;
                        default:
                            {
                                int step = decodeIndex + 113;
                                decodeCounter = step % 128;
                                if (step % 2 == 0) {
                                    decoded[state.index] = (char) (alphabet[intIndices[state.length / 1 / state.index] * offset] << shift);
                                    state.index >>>= 1;
                                    continue;
                                }
                                // Reads backwards like the other paths, but increments state.index
                                // itself instead of relying on a reflected call.
                                decoded[state.index] = (char) (alphabet[intIndices[state.length - 1 - state.index] - offset] - shift);
                                state.index++;
                                continue;
                            }
                    }
                }
            }
            // Unwraps the reflected call's cause so the original exception propagates.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a string by shifting each char, then optionally rotating and reversing the result.
    private static void decodeShifted(int length, int shift, boolean reverse, String text, int rotation, Object[] result) {
        // Wrapped in one try so any Throwable leaves through rethrow without a throws clause.
        try {
            Object source = text;
            Object[] out = result;
            int zero = 2 % 2;
            // A non-null text becomes a char array. A null text leaves input null.
            switch (source != null ? 91 : 44) {
                case 44:
                    break;
                default:
                    source = ((String) source).toCharArray();
                    break;
            }
            char[] chars = (char[]) source;
            int size = length;
            int delta = shift;
            boolean reversed = reverse;
            char[] input = chars;
            int rotate = rotation;
            BlockState state = new BlockState();
            // The output length is the length parameter, not the text's length, so text must hold
            // at least that many chars.
            int count = size;
            char[] decoded = new char[count];
            state.index = 0;
            Throwable failure;
            // A successful pass returns from inside this loop, so leaving it through a break
            // always means failure is set.
            decode: while (true) {
                if (state.index < count) {
                    int step = decodeIndex + 11;
                    decodeCounter = step % 128;
                    if (step % 2 == 0) {}
                    state.current = input[state.index];
                    // Adds the shift, and the char cast wraps modulo 65536. For example, char 97
                    // with shift 3 becomes 100.
                    decoded[state.index] = (char) (delta + state.current);
                    char[] target = decoded;
                    int slot = state.index;
                    char original = target[slot];
                    // Each shifted char goes with shiftKey to a reflected method taking two ints
                    // and returning a Character. The result replaces the char.
                    int key = shiftKey;
                    char charValue;
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = key;
                        callArgs[0] = (int) original;
                        Object cached = ClassLookup.methodCache.get(-1321112134);
                        Object resolved;
                        if (cached != null) {
                            resolved = cached;
                        } else {
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Method method = ((Class) ClassLookup.resolveClass((char) (complexToFraction > 0.0F ? 1
                                    : complexToFraction == 0.0F ? 0 : -1), 16778206 + Color.rgb(0, 0, 0),
                                    16 - TextUtils.indexOf("", ""))).getMethod("", int.class, int.class);
                            ClassLookup.methodCache.put(-1321112134, method);
                            resolved = method;
                        }
                        charValue = (Character) ((Method) resolved).invoke(null, callArgs);
                    } catch (Throwable caught) {
                        failure = caught;
                        break;
                    }
                    target[slot] = charValue;
                    // The loop never increments state.index itself. It relies on this reflected
                    // call, given state twice, to move to the next char.
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = state;
                        callArgs[0] = state;
                        Object cached = ClassLookup.methodCache.get(-1591734987);
                        Object resolved;
                        if (cached != null) {
                            resolved = cached;
                        } else {
                            Method method = ((Class) ClassLookup.resolveClass((char) (1202 - Color.blue(0)),
                                    244 + AndroidCharacter.getMirror('0'), 47 + TextUtils.getOffsetAfter("", 0)))
                                    .getMethod("", Object.class, Object.class);
                            ClassLookup.methodCache.put(-1591734987, method);
                            resolved = method;
                        }
                        ((Method) resolved).invoke(null, callArgs);
                    } catch (Throwable caught) {
                        failure = caught;
                        break;
                    }
                    int zeroCheck = 2 % 2;
                    continue;
                }
                // Rotates left by rotation. For example, count 5 and rotation 2 turn c0 c1 c2 c3
                // c4 into c2 c3 c4 c0 c1. Zero or a negative value skips the step, and a value
                // above count makes arraycopy throw.
                if (rotate > 0) {
                    state.rotation = rotate;
                    char[] copy = new char[count];
                    System.arraycopy(decoded, 0, copy, 0, count);
                    System.arraycopy(copy, 0, decoded, count - state.rotation, state.rotation);
                    System.arraycopy(copy, state.rotation, decoded, 0, count - state.rotation);
                    // Writes decodeIndex from decodeCounter, modulo 128.
                    int step = decodeCounter + 87;
                    decodeIndex = step % 128;
                    if (step % 2 != 0) {}
                    int zeroCheck = 2 % 2;
                }
                // Reversal happens after the rotation, so the two steps do not commute.
                if (reversed) {
                    char[] reversedChars = new char[count];
                    state.index = 0;
                    while (state.index < count) {
                        int step = decodeIndex + 89;
                        decodeCounter = step % 128;
                        switch (step % 2 == 0 ? 0 : 1) {
                            case 0:
                                reversedChars[state.index] = decoded[count >> state.index >>> 1];
                                try {
                                    Object[] callArgs = new Object[2];
                                    callArgs[1] = state;
                                    callArgs[0] = state;
                                    Object cached = ClassLookup.methodCache.get(-1591734987);
                                    Object resolved;
                                    if (cached != null) {
                                        resolved = cached;
                                    } else {
                                        Method method = ((Class) ClassLookup.resolveClass((char) (1203
                                                + TextUtils.lastIndexOf("", '0', 0, 0)),
                                                292 - (ViewConfiguration.getEdgeSlop() >> 16), 47 - Color.blue(0)))
                                                .getMethod("", Object.class, Object.class);
                                        ClassLookup.methodCache.put(-1591734987, method);
                                        resolved = method;
                                    }
                                    ((Method) resolved).invoke(null, callArgs);
                                    continue;
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break;
                                }
                            default:
                                // Mirrors the position. For example, with count 5, position 0
                                // takes char 4 and position 4 takes char 0.
                                reversedChars[state.index] = decoded[count - state.index - 1];
                                try {
                                    Object[] callArgs = new Object[2];
                                    callArgs[1] = state;
                                    callArgs[0] = state;
                                    Object cached = ClassLookup.methodCache.get(-1591734987);
                                    Object resolved;
                                    if (cached != null) {
                                        resolved = cached;
                                    } else {
                                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        Method method = ((Class) ClassLookup.resolveClass((char) (1202 + (convertQuartSecToDecDegrees > 0.0
                                                ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1)),
                                                292 + KeyEvent.keyCodeFromString(""),
                                                47 + (ViewConfiguration.getDoubleTapTimeout() >> 16)))
                                                .getMethod("", Object.class, Object.class);
                                        ClassLookup.methodCache.put(-1591734987, method);
                                        resolved = method;
                                    }
                                    ((Method) resolved).invoke(null, callArgs);
                                    // Returns to the while condition. The loop ends once
                                    // state.index reaches count.
                                    continue;
                                } catch (Throwable caught) {
                                    // This break leaves only the switch. The break decode below
                                    // then exits the outer loop with failure set.
                                    failure = caught;
                                    break;
                                }
                        }
                        break decode;
                    }
                    // The reversed copy replaces decoded before it is turned into the result
                    // string.
                    decoded = reversedChars;
                }
                // The finished chars become the decoded string in slot 0 of the caller's array.
                out[0] = new String(decoded);
                return;
            }
            // Unwraps the reflected call's cause so the original exception propagates.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a string from the delta-encoded bytes in encodedDataD.
    private static void decodeFromTableD(byte length, short stateIndex, byte inKeyIndex, Object[] returnVal) {
        // The delta index starts at inKeyIndex + 4 and is incremented before each read. For
        // example, -1 leads to table[4] first.
        int sourceIndex = inKeyIndex;
        Object[] output = returnVal;
        byte[] table = encodedDataD;
        sourceIndex += 4;
        int lastIndex = 2 * length;
        lastIndex++;
        // The first byte written is 76 - 4 * stateIndex. Each later byte adds the next signed
        // delta to the one before.
        int current = 76 - 4 * stateIndex;
        // Starts at -1 because it is incremented before each write, so the first byte lands in
        // slot 0.
        int position = -1;
        byte[] decoded = new byte[lastIndex];
        lastIndex--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (table == null) {
            previous = current;
            delta = lastIndex;
            emit = 0;
        } else {
            emit = 1;
        }
        // Uses the same emit and add alternation as decodeFromTableA, ending after the byte at
        // lastIndex.
        while (true) {
            if (emit != 0) {
                position++;
                decoded[position] = (byte) current;
                if (position == lastIndex) {
                    // Same String(byte[], int) constructor as in decodeFromTableA, so chars range
                    // from 0 to 255.
                    output[0] = new String(decoded, 0);
                    return;
                }
                previous = current;
                sourceIndex++;
                delta = table[sourceIndex];
                emit = 0;
                continue;
            }
            current = previous + delta;
            emit = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the throw rethrow(...) call sites, so no throws
        // clause is needed. The cast is erased, so the original Throwable, checked or not, is
        // thrown unchanged and the method never returns.
        throw (T) thrown;
    }

    /**
     * Collects the six constructor values. The boolean flags default to false and the object
     * fields stay null until their setters are called.
     */
    public static class Builder {

        private KeyNumber terminalKeyNumber;

        private boolean terminalGlobalKey;

        private KeyNumber cardKeyNumber;

        private boolean cardGlobalKey;

        private SeosConnection cardApduConnection;

        private SessionParameters cardSessionParameters;

        /**
         * Each call makes a new instance from the current values, so one builder can build
         * several. The constructor's DataValidator checks run on every call.
         */
        public TerminalAkeParameters build() {
            return new TerminalAkeParameters(this.cardApduConnection,
                    this.cardSessionParameters, this.terminalKeyNumber,
                    this.terminalGlobalKey, this.cardKeyNumber,
                    this.cardGlobalKey);
        }

        /**
         * Every setter stores its value and returns this, so calls can be chained before build.
         */
        public Builder setCardSeosConnection(SeosConnection cardApduConnection) {
            this.cardApduConnection = cardApduConnection;
            return this;
        }

        public Builder setCardSessionParameters(
                SessionParameters cardSessionParameters) {
            this.cardSessionParameters = cardSessionParameters;
            return this;
        }

        public Builder setTerminalKeyNumber(KeyNumber terminalKeyNumber) {
            this.terminalKeyNumber = terminalKeyNumber;
            return this;
        }

        public Builder setTerminalGlobalKey(boolean terminalGlobalKey) {
            this.terminalGlobalKey = terminalGlobalKey;
            return this;
        }

        public Builder setCardKeyNumber(KeyNumber cardKeyNumber) {
            this.cardKeyNumber = cardKeyNumber;
            return this;
        }

        public Builder setCardGlobalKey(boolean cardGlobalKey) {
            this.cardGlobalKey = cardGlobalKey;
            return this;
        }


    }
}
