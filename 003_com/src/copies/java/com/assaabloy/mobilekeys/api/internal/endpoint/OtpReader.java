/*
 * Reads one-time-password data stored for a mobile key on a secure element. Each public read opens
 * its own session through the supplied session opener, selecting the key's application by the OID
 * from its identifier, runs one get-object command, checks the result status, and casts the
 * response data to the expected type. The session is closed whether the read succeeds or fails,
 * and the original throwable is rethrown. Status and error message texts are built at run time by
 * decodeString, which uses the static key fields set in the static initializer and helper methods
 * found by reflection and cached in a shared lookup table.
 */
package com.assaabloy.mobilekeys.api.internal.endpoint;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.protect.strings.CipherState;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.assaabloy.mobilekeys.api.internal.seos.SecureElementSession;
import com.assaabloy.mobilekeys.api.internal.util.SecureElementUtil;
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

import java.lang.reflect.Method;

public final class OtpReader {

    /**
     * Each read asks this for a new session. No session is kept between calls.
     */
    private final SecureElementSession sessionOpener;
    /**
     * Supplies the OID used for application selection. Its string form is appended to the error
     * message when the card returns no data.
     */
    private final MobileKey mobileKey;
    /**
     * These three fields are each XORed with one fixed long constant inside decodeString, and all
     * three results are folded into every decoded character.
     */
    private static long xorKeyLong;
    private static int xorKeyInt;
    private static char xorKeyChar;
    private static int cursorA;
    private static int cursorB;
    private static int decodeStep;
    private static int decodeSeed;
    /**
     * The byte table that decodeMethodName walks as a running sum. initEncoded sets it.
     */
    private static byte[] encodedBytes;
    private static int encodedOffset;

    static {
        // Runs before the key fields below are assigned. decodeString is only reached from
        // instance methods, so every field is in place by the time it reads them.
        initEncoded();
        decodeStep = 0;
        decodeSeed = 1;
        cursorA = 0;
        cursorB = 1;
        xorKeyLong = 7022168060634004550L;
        xorKeyInt = 1731132486;
        xorKeyChar = '\ua3c5';
    }

    public OtpReader(SecureElementSession sessionOpener, MobileKey mobileKey) {
        this.sessionOpener = sessionOpener;
        this.mobileKey = mobileKey;
    }

    /**
     * Returns the formatted string of the OTP value object. A bad status is reported by
     * checkStatus with the decoded status text. Missing response data raises
     * SecureElementException with the decoded message followed by the key's string form.
     */
    public final String readOtpValue() throws SessionException {
        int unused = 2 % 2;
        Session session = null;
        String formatted;
        try {
            // Both read methods build identical parameters, so a change to selection or keyset has
            // to be made in both places.
            SessionParameters sessionParameters = new SessionParameters.Builder()
                    .setSelection(Select.extendedSelectAdf(mobileKey.getIdentifier().oid()))
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                    .build();
            session = sessionOpener.openSession(sessionParameters);

            CommandResult result = session.execute(Commands.getSeosObject(SeosObjects.OTP_VALUE));
            Object[] statusMessage = new Object[1];
            // The decoded text comes back through statusMessage[0] rather than a return value, and
            // it is interned before use.
            decodeString("\0\0\0\0", (char) (1 + MotionEvent.axisFromString("")),
                    1588686044 - (ViewConfiguration.getWindowTouchSlop() >> 8), "",
                    "", statusMessage);
            // The status is checked before the data, so a failing status is reported with its own
            // message instead of the missing-data one.
            SecureElementUtil.checkStatus(result, ((String) statusMessage[0]).intern());
            if (!result.hasResponseData()) {
                float length = PointF.length(0.0F, 0.0F);
                Object[] errorMessage = new Object[1];
                decodeString("\0\0\0\0", (char) (14267 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)),
                        2035713243 + TextUtils.indexOf("", '0'), "",
                        "", errorMessage);
                throw new SecureElementException(((String) errorMessage[0]).intern() + mobileKey);
            }

            OtpValue value = (OtpValue) result.responseData();
            formatted = value.formatted();
        } catch (Throwable t) {
            if (session != null) {
                session.close();
            }
            throw t;
        }
        // On the success path the session is closed outside the try, so an exception from close()
        // here does not reach the catch and cause a second close.
        session.close();
        int step = cursorA + 107;
        cursorB = step % 128;
        if (step % 2 == 0) {}
        return formatted;
    }

    /**
     * Follows the same flow as readOtpValue, but it fetches the OTP counter object and returns its
     * counter as a long.
     */
    public final long readOtpCounter() throws SessionException {
        int unused = 2 % 2;
        Session session = null;
        long counter;
        try {
            SessionParameters sessionParameters = new SessionParameters.Builder()
                    .setSelection(Select.extendedSelectAdf(mobileKey.getIdentifier().oid()))
                    .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                    .build();
            session = sessionOpener.openSession(sessionParameters);

            CommandResult result = session.execute(Commands.getSeosObject(SeosObjects.OTP_COUNTER_VALUE));
            float scrollFriction = ViewConfiguration.getScrollFriction();
            Object[] statusMessage = new Object[1];
            decodeString("\0\0\0\0", (char) (-1 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                    1588686044 + TextUtils.indexOf("", "", 0, 0), "",
                    "", statusMessage);
            SecureElementUtil.checkStatus(result, ((String) statusMessage[0]).intern());
            if (!result.hasResponseData()) {
                Object[] errorMessage = new Object[1];
                decodeString("\0\0\0\0", (char) (14267 - TextUtils.indexOf("", "", 0, 0)), 2035713242 + Color.alpha(0),
                        "",
                        "", errorMessage);
                throw new SecureElementException(((String) errorMessage[0]).intern() + mobileKey);
            }

            OtpCounter value = (OtpCounter) result.responseData();
            counter = value.counter();
        } catch (Throwable t) {
            if (session != null) {
                session.close();
                int step = cursorB + 123;
                cursorA = step % 128;
                if (step % 2 != 0) {}
                int unusedStep = 2 % 2;
            }
            throw t;
        }
        session.close();
        return counter;
    }

    /**
     * Sets the table read by decodeMethodName and the offset field. It is called once, first thing
     * in the static initializer.
     */
    static void initEncoded() {
        encodedBytes = new byte[]{};
        encodedOffset = 43;
    }

    // Decodes an obfuscated string into out[0], using a key stream produced by reflectively resolved helpers.
    private static void decodeString(String table, char firstKeyMask, int tableShift, String key, String data, Object[] out) {
        // Each of data, key and table becomes a char array only when it is non-null. The casts and
        // length reads further down require key and table to be non-null.
        try {
            Object dataChars = data;
            Object keyChars = key;
            Object tableChars = table;
            int unused = 2 % 2;
            int step = decodeSeed + 53;
            decodeStep = step % 128;
            if (step % 2 != 0) {}
            if (dataChars != null) {
                int branch = decodeSeed + 11;
                decodeStep = branch % 128;
                switch (branch % 2 != 0 ? 0 : 1) {
                    case 1:
                        dataChars = ((String) dataChars).toCharArray();
                        break;
                    default:
                        dataChars = ((String) dataChars).toCharArray();
                        try {
                            ((Object) null).hashCode();
                            break;
                        } catch (Throwable t) {
                            throw t;
                        }
                }
            }
            char[] dataArray = (char[]) dataChars;
            switch (keyChars != null ? 1 : 0) {
                case 1:
                    {
                        keyChars = ((String) keyChars).toCharArray();
                        int unusedKey = 2 % 2;
                        break;
                    }
                default:
                    break;
            }
            char[] keyArray = (char[]) keyChars;
            switch (tableChars != null ? 1 : 0) {
                case 0:
                    break;
                default:
                    {
                        tableChars = ((String) tableChars).toCharArray();
                        int branch = decodeSeed + 77;
                        decodeStep = branch % 128;
                        switch (branch % 2 != 0 ? 1 : 0) {
                            case 0:
                                {
                                    int unusedTable = 2 % 2;
                                    break;
                                }
                            default:
                                {
                                    int unusedTable = 4 >> 5;
                                    break;
                                }
                        }
                        break;
                    }
            }
            char[] tableArray = (char[]) tableChars;
            // The state object carries the loop index, which the reflective helpers receive. After
            // they run, its key field supplies the new value for the chosen key slot.
            CipherState state = new CipherState();
            // The mask and shift are applied to these copies, not to the arrays taken from the
            // arguments.
            char[] keyWork = new char[keyArray.length];
            char[] tableWork = new char[tableArray.length];
            System.arraycopy(keyArray, 0, keyWork, 0, keyWork.length);
            System.arraycopy(tableArray, 0, tableWork, 0, tableWork.length);
            // firstKeyMask changes only the first key char and tableShift only the third table
            // char. The char addition wraps modulo 65536.
            keyWork[0] ^= firstKeyMask;
            tableWork[2] += (char) tableShift;
            int length = dataArray.length;
            char[] decoded = new char[length];
            state.index = 0;
            // Each pass produces one character. state.index is the output position, and modulo 4
            // it picks the key char used for the first product.
            while (state.index < length) {
                try {
                    // Each helper Method is resolved once under a fixed cache key. Because
                    // LookupTables.cache is a static field, the Method is reused on later passes
                    // and on later calls.
                    Object tableIndexMethod = LookupTables.cache.get(1946219026);
                    if (tableIndexMethod == null) {
                        float maxVolume = AudioTrack.getMaxVolume();
                        float complexToFloat = TypedValue.complexToFloat(0);
                        float complexToFloat1 = TypedValue.complexToFloat(0);
                        Method method = ((Class) LookupTables.resolveClass(879
                                + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                16 - (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1)))
                                .getMethod("", Object.class);
                        LookupTables.cache.put(1946219026, method);
                        tableIndexMethod = method;
                    }
                    // The first two helpers take only the state. They return an index into
                    // tableWork and a slot in keyWork.
                    int tableIndex = (Integer) ((Method) tableIndexMethod).invoke(null, new Object[]{state});

                    Object keySlotMethod = LookupTables.cache.get(-1871962862);
                    if (keySlotMethod == null) {
                        Method method = ((Class) LookupTables.resolveClass(998
                                + Color.argb(0, 0, 0, 0), (char) (KeyEvent.getMaxKeyCode() >> 16),
                                17 - View.MeasureSpec.makeMeasureSpec(0, 0))).getMethod("", Object.class);
                        LookupTables.cache.put(-1871962862, method);
                        keySlotMethod = method;
                    }
                    int keySlot = (Integer) ((Method) keySlotMethod).invoke(null, new Object[]{state});

                    // The multiplication is done in int. The largest char gives 65535 * 32718 =
                    // 2144174130, which is still below Integer.MAX_VALUE, so the product never
                    // overflows.
                    int keyProduct = keyWork[state.index % 4] * 32718;
                    char tableChar = tableWork[tableIndex];
                    Object advanceMethod = LookupTables.cache.get(-1276799275);
                    if (advanceMethod == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class ownerClass = (Class) LookupTables.resolveClass(1311
                                - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                (char) View.getDefaultSize(0, 0), 19 + TextUtils.getOffsetAfter("", 0));
                        byte zero = (byte) 0;
                        Object[] methodName = new Object[1];
                        decodeMethodName(zero, zero, zero, methodName);
                        // This helper's name comes from decodeMethodName rather than a literal,
                        // and it takes the state plus two ints.
                        Method method = ownerClass.getMethod((String) methodName[0], Object.class, int.class, int.class);
                        LookupTables.cache.put(-1276799275, method);
                        advanceMethod = method;
                    }
                    ((Method) advanceMethod).invoke(null, new Object[]{state, keyProduct, (int) tableChar});

                    int slotProduct = keyWork[keySlot] * 32718;
                    char slotTableChar = tableWork[tableIndex];
                    Object mixMethod = LookupTables.cache.get(910580082);
                    if (mixMethod == null) {
                        Method method = ((Class) LookupTables.resolveClass(341
                                + (byte) KeyEvent.getModifierMetaStateMask(),
                                (char) (ViewConfiguration.getDoubleTapTimeout() >> 16), 46 + Color.argb(0, 0, 0, 0)))
                                .getMethod("", int.class, int.class);
                        LookupTables.cache.put(910580082, method);
                        mixMethod = method;
                    }
                    char mixedChar = (Character) ((Method) mixMethod).invoke(null, new Object[]{slotProduct, (int) slotTableChar});

                    // The table and key entries at keySlot are rewritten after every character, so
                    // the working arrays change from one character to the next.
                    tableWork[keySlot] = mixedChar;
                    keyWork[keySlot] = state.key;
                    // The int and char casts keep only the low 32 and 16 bits of their XOR
                    // results, and the outer cast to char keeps only the low 16 bits of the whole
                    // expression.
                    decoded[state.index] = (char) (int) (dataArray[state.index] ^ keyWork[keySlot] ^ (xorKeyLong ^ 0x6173c0a5672efc46L)
                            ^ (int) (xorKeyInt ^ 0x6173c0a5672efc46L) ^ (char) (int) (xorKeyChar ^ 0x6173c0a5672efc46L));
                    state.index++;
                    int unusedLoop = 2 % 2;
                } catch (Throwable t) {
                    // Reflective failures surface their underlying cause
                    Throwable cause = t.getCause();
                    // A failure inside Method.invoke arrives wrapped, so the helper's own
                    // exception is unwrapped before it goes to the outer handler.
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            out[0] = new String(decoded);
        } catch (Throwable t) {
            // rethrow lets any throwable, checked or not, leave this method, which declares none.
            throw rethrow(t);
        }
    }

    // Rebuilds a method name from the encoded byte table as running sums of its entries.
    private static void decodeMethodName(int lengthSeed, short offsetSeed, byte valueSeed, Object[] out) {
        // The three seeds set the start index, the output length and the first value. With all
        // three zero, as the only caller passes them, sourceIndex is 3, the output has one byte,
        // and that byte is 114. The method then returns before reading the table.
        byte[] source = encodedBytes;
        int sourceIndex = 3 - 3 * offsetSeed;
        int last = 2 * lengthSeed;
        last++;
        int value = 114 - 2 * valueSeed;
        int outIndex = 0;
        byte[] decoded = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        int emitting;
        // With a null table, the first emitted byte is value plus last instead of value itself,
        // because the loop enters at the summing step.
        if (source == null) {
            previous = value;
            delta = last;
            emitting = 0;
        } else {
            emitting = 1;
        }
        while (true) {
            if (emitting != 0) {
                // Every byte after the first is the previous byte plus the next table entry. The
                // cast to byte wraps the running sum modulo 256.
                decoded[outIndex] = (byte) value;
                sourceIndex++;
                if (outIndex == last) {
                    // The String(byte[], int) constructor uses 0 as every char's high byte, so
                    // each byte becomes one char from 0 to 255.
                    out[0] = new String(decoded, 0);
                    return;
                }
                previous = value;
                outIndex++;
                delta = source[sourceIndex];
                emitting = 0;
                continue;
            }
            value = previous + delta;
            emitting = 1;
        }
    }

    /**
     * The cast to T is unchecked and erased, so the compiler accepts throwing any throwable here.
     * The RuntimeException return type is never produced, but it lets callers write throw
     * rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
