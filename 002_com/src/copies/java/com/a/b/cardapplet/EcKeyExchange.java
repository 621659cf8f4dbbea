/*
 * EcKeyExchange holds an elliptic-curve public key as encoded point bytes in a KeyBuffer.
 * setPublicKey or write store the bytes, read copies them out, isReady reports whether a domain
 * and a value both exist, and getPublicKey decodes the bytes back into ECPublicKeyParameters on
 * the inherited domain's curve. Every method advances the shared static counters, and their parity
 * picks which branch runs. reflectLookup is a separate static routine: it calls reflectively
 * resolved helpers, probes the context and platform, and returns a four-slot array. decodeChar,
 * decodeString and decodeBytes build the class and member names for those lookups, and the
 * resolved Method objects are cached in a shared map keyed by int.
 */
package com.a.b.cardapplet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Set;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;

import app.cipher.CheckException;
import app.cipher.KeyHandler;
import app.reflect.RandomBytes;
import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.codec.base.IndexHolder;

/**
 * Key handler whose public point is kept as raw bytes in buffer, while curve and domain come from
 * the inherited handler. A key can only be rebuilt once both parts are present, which is the same
 * condition isReady reports.
 */
public class EcKeyExchange extends BaseKeyHandler implements KeyHandler {
    // The counters below only steer the branch layout; they carry no key data.
    private static int activeState;
    /**
     * Per-instance store for the encoded point. It is created empty in the constructor, filled by
     * setPublicKey or write, and read by read and getPublicKey. Its hasValue flag is what the
     * readiness checks consult.
     */
    private KeyBuffer buffer;
    /**
     * Only its length is used, cast to byte, as the code handed to decodeChar when building
     * reflected method names.
     */
    private static byte[] keyBytes;
    /**
     * savedState and activeState are shared by every instance and by reflectLookup. Each step adds
     * a constant and reduces modulo 128. While activeState stays odd and savedState even, every
     * method takes its working branch. For example, from the starting 1 and 0, setPublicKey
     * computes 1 + 113 = 114, which is even and selects case 0.
     */
    private static int savedState;
    /**
     * stateG and stateJ serve decodeString the same way. decodeString needs stateG even and stateJ
     * odd: stateG 0 gives 0 + 59 = 59, which is odd and selects the decoding branch.
     */
    private static int stateG;
    private static int stateJ;
    /**
     * Source characters for decodeString. Each entry is mapped through a reflected helper before a
     * slice of it is taken, and the mapping is redone on every call.
     */
    private static char[] stringTable;
    /**
     * Difference table read by decodeBytes: each entry is subtracted from the previous output byte
     * to give the next one.
     */
    private static byte[] tableBytes;
    /**
     * Base from which decodeString derives the small byte arguments it passes to decodeBytes when
     * naming its helper methods.
     */
    private static int tableSeed;

    static {
        // The tables are set before the counters, and the counters start at the even and odd
        // values the parity rule needs. Changing the starting values to the other parity would
        // send each method into its throwing branch.
        initTableBytes();
        stateG = 0;
        stateJ = 1;
        initKeyBytes();
        savedState = 0;
        activeState = 1;
        stringTable = new char[]{};
    }

    /**
     * Both arguments go unchanged to the base handler; only the empty buffer is created here, so a
     * new instance is not ready until a key is stored.
     */
    public EcKeyExchange(byte b, short s) {
        super(b, s);
        this.buffer = new KeyBuffer();
    }

    @Override
    public final void setPublicKey(CipherParameters cipherParameters) {
        int unused = 2 % 2;
        // With activeState odd the sum is even, so case 0 runs and savedState receives an even
        // value, keeping the invariant for the next call.
        int step = activeState + 113;
        savedState = step % 128;
        switch (step % 2 != 0 ? 1 : 0) {
            case 0: {
                byte[] encoded;
                // Case 0 stores the uncompressed point encoding, which is a 0x04 prefix followed
                // by both coordinates, starting at offset 0 of the encoded array.
                this.buffer.setValue(encoded = ((ECPublicKeyParameters) cipherParameters).getQ().getEncoded(false),
                        (short) 0, (short) encoded.length);
                return;
            }
            default: {
                byte[] encoded;
                // The other branch, reached only when the parity has flipped, stores the
                // compressed form with offset 1.
                this.buffer.setValue(encoded = ((ECPublicKeyParameters) cipherParameters).getQ().getEncoded(true),
                        (short) 1, (short) encoded.length);
                return;
            }
        }
    }

    @Override
    public final void write(byte[] bArr, short s) throws CheckException {
        int unused = 2 % 2;
        // savedState is even, so adding 31 makes an odd step and case 2 stores from offset 0. For
        // example, 114 + 31 = 145, and activeState becomes 145 % 128 = 17.
        int step = savedState + 31;
        activeState = step % 128;
        switch (step % 2 == 0 ? 93 : 2) {
            case 2:
                this.buffer.setValue(bArr, (short) 0, s);
                return;
            default:
                this.buffer.setValue(bArr, (short) 1, s);
                return;
        }
    }

    @Override
    public final short read(byte[] bArr, short s) throws CheckException {
        int unused = 2 % 2;
        // With activeState 17 the step is 44, which becomes savedState; the empty if has no effect
        // on the result.
        int step = activeState + 27;
        savedState = step % 128;
        if (step % 2 != 0) {}
        short length = this.buffer.getValue(bArr, s);
        // 44 + 109 = 153 is odd, so case 1 returns the length and activeState becomes 153 % 128 =
        // 25, odd again.
        int nextStep = savedState + 109;
        activeState = nextStep % 128;
        switch (nextStep % 2 == 0 ? 0 : 1) {
            case 1:
                return length;
            default:
                try {
                    throw new ArithmeticException();
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    @Override
    public final boolean isReady() {
        int unused = 2 % 2;
        // An even savedState plus 69 gives an odd step, which selects case 27; the other value
        // leads to the throwing default branch.
        int step = savedState + 69;
        activeState = step % 128;
        switch (step % 2 == 0 ? 51 : 27) {
            case 27:
                if (hasDomainParameters()) {
                    // savedState + 99 is odd here as well, so activeState stays odd for the next
                    // caller.
                    int nextStep = savedState + 99;
                    activeState = nextStep % 128;
                    if (nextStep % 2 == 0) {}
                    // hasValue is tested only after the domain check, so a stored value without a
                    // domain, or a domain with an empty buffer, both give false.
                    switch (this.buffer.hasValue ? 1 : 0) {
                        case 0:
                            break;
                        default:
                            return true;
                    }
                }
                return false;
            default: {
                hasDomainParameters();
                try {
                    throw new NullPointerException();
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
    }

    @Override
    public final CipherParameters getPublicKey() {
        // Wrapping this in a one-element array and reading it back gives this again, so self and
        // key both name the current instance.
        EcKeyExchange self = (EcKeyExchange) (new Object[]{this})[0];
        EcKeyExchange key = self;
        // Raises CheckException with code 2 when the domain or the value is missing, which is the
        // same pair of checks isReady makes.
        if ((self.hasDomainParameters() && self.buffer.hasValue ? 1 : 0) == 0) {
            CheckException.raise((short) 2);
        }
        // The domain comes from the inherited handler, not from whatever parameters were passed to
        // setPublicKey.
        ECDomainParameters b = key.getDomainParameters();
        ECCurve curve = b.getCurve();
        KeyBuffer buffer;
        // The buffer is checked a second time right before its bytes are read, again raising code
        // 2 if it is empty.
        if (!(buffer = key.buffer).hasValue) {
            CheckException.raise((short) 2);
        }
        // The destination array is sized to the stored value's length, so getValue from offset 0
        // fills it exactly.
        byte[] bArr = RandomBytes.allocate((short) buffer.value.length, (byte) 1);
        buffer.getValue(bArr, (short) 0);
        // decodePoint accepts compressed or uncompressed encodings and throws if the bytes are not
        // a valid point on this curve.
        return new ECPublicKeyParameters(curve.decodePoint(bArr), b);
    }

    // Resolves a state code against the host environment through reflectively looked-up helpers.
    public static Object[] reflectLookup(Context context, int state, int value) {
        // Every exit returns four slots: [0] an int[1] holding the input state, [1] an int[1]
        // holding state either kept or with some bits flipped, [2] null, and [3] an int[1] holding
        // the int returned by a reflected static three-int method called with value, 0 or 16, and
        // a mix of state. Reflective failures are unwrapped to their cause and rethrown unchecked
        // through sneakyThrow.
        try {
            int unused = 2 % 2;
            int active = EcKeyExchange.activeState;
            // (a & b) + (a | b) equals a + b, so step is activeState + 125. With activeState odd
            // the step is even and branch 22 runs.
            int step = (active & 0x7d) + (active | 0x7d);
            EcKeyExchange.savedState = step % 128;
            switch (step % 2 == 0 ? 22 : 9) {
                case 9:
                    try {
                        throw new NullPointerException();
                    } catch (Throwable e) {
                        throw e;
                    }
                default: {
                    Throwable failure;
                    lookup: {
                        // With a null context all probing is skipped: state goes unchanged into
                        // both slots and the second argument is 0.
                        if (context == null) {
                            Object[] result = new Object[4];
                            result[0] = new int[1];
                            result[1] = new int[1];
                            result[3] = new int[1];
                            Object[] slots = result;
                            ((int[]) result[0])[0] = state;
                            ((int[]) slots[1])[0] = state;
                            slots[2] = null;
                            // A fixed bitwise and arithmetic mix of state that feeds only the
                            // third argument. Each exit of this method uses its own constants.
                            int mixed = -179438426 + 262 * (0xfa0a8be6 | ~(0x12645a2b | state)) - 1883401160
                                    + 262 * (~(0x12645a2b | ~state) | 0x12000a22 | 0xe80a81c4);
                            int intValue;
                            try {
                                Object[] args = new Object[3];
                                args[2] = mixed;
                                args[1] = 0;
                                args[0] = value;
                                Object cached;
                                Object method;
                                // The resolved Method is cached under this key, so the class and
                                // name lookup runs only on the first miss. Every exit below uses
                                // the same key and the same three-int signature, so whichever runs
                                // first fills the cache for the rest.
                                if ((cached = ReflectionCache.methodCache.get(-92680163)) != null) {
                                    method = cached;
                                } else {
                                    // TextUtils.indexOf on empty text returns -1, so the middle
                                    // argument here is 1843.
                                    Class clazz = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getScrollDefaultDelay()
                                            >> 16), 1844 + TextUtils.indexOf("", '0'),
                                            20 + Drawable.resolveOpacity(0, 0));
                                    Object[] name;
                                    // The method name is a one-character string from decodeChar,
                                    // with keyBytes' length as the code.
                                    decodeChar((byte) EcKeyExchange.keyBytes.length, name = new Object[1]);
                                    Method found = clazz.getMethod((String) name[0], int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-92680163, found);
                                    method = found;
                                }
                                // Static invocation with a null receiver; the returned Integer is
                                // unboxed, and a null return would throw here and be caught below.
                                intValue = ((Integer) ((Method) method).invoke(null, args)).intValue();
                            } catch (Throwable e) {
                                // A failure leaves the lookup block, and the code after that block
                                // rethrows the original cause.
                                failure = e;
                                break lookup;
                            }
                            ((int[]) slots[3])[0] = intValue;
                            return result;
                        }
                        int saved = EcKeyExchange.savedState;
                        // ((a | b) << 1) - (a ^ b) also equals a + b, so this adds 79 to the even
                        // savedState and makes activeState odd.
                        int contextStep = ((saved | 0x4f) << 1) - (saved ^ 0x4f);
                        EcKeyExchange.activeState = contextStep % 128;
                        switch (contextStep % 2 != 0 ? 0 : 1) {
                            case 1:
                                break;
                            default: {
                                int filler = 2 % 2;
                                break;
                            }
                        }
                        int activeNow = EcKeyExchange.activeState;
                        // (a ^ b) + ((a & b) << 1) is again a + b, here activeState + 31, which
                        // gives an even savedState.
                        int infoStep = (activeNow ^ 0x1f) + ((activeNow & 0x1f) << 1);
                        EcKeyExchange.savedState = infoStep % 128;
                        if (infoStep % 2 != 0) {}
                        Object contextInfo;
                        try {
                            Object[] className;
                            // The class name for the context call, and the method name below, are
                            // produced by decodeString with the reverse flag set.
                            decodeString("",
                                    new int[]{}, true, className = new Object[1]);
                            Class contextClass = Class.forName((String) className[0]);
                            Object[] methodName;
                            decodeString("",
                                    new int[]{}, true, methodName = new Object[1]);
                            // A no-argument method is invoked on context; the object it returns is
                            // the one whose int field is tested next.
                            contextInfo = contextClass.getMethod((String) methodName[0], null).invoke(context, null);
                        } catch (Throwable e) {
                            // Reflective invocation wraps the callee's exception, so the cause is
                            // rethrown when present so that callers see the original.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        Object[] className;
                        decodeString("",
                                new int[]{}, true, className = new Object[1]);
                        Class infoClass = Class.forName((String) className[0]);
                        Object[] fieldName;
                        decodeString("", new int[]{}, false, fieldName = new Object[1]);
                        int flagSet;
                        // Only the bit with value 2 of that int field matters: clear selects
                        // flagSet 0, and set goes on to the counter step.
                        switch ((infoClass.getField((String) fieldName[0]).getInt(contextInfo) & 2) == 0 ? 0 : 1) {
                            case 0: {
                                flagSet = 0;
                                int filler = 2 % 2;
                                break;
                            }
                            default: {
                                int current = EcKeyExchange.activeState;
                                // activeState + 53 is even while activeState is odd, so flagSet
                                // becomes 1 whenever the bit is set and the parity holds.
                                int flagStep = ((current | 0x35) << 1) - (current ^ 0x35);
                                EcKeyExchange.savedState = flagStep % 128;
                                flagSet = flagStep % 2 != 0 ? 0 : 1;
                                int afterStep = EcKeyExchange.savedState + 117;
                                EcKeyExchange.activeState = afterStep % 128;
                                if (afterStep % 2 == 0) {}
                                int filler = 2 % 2;
                                break;
                            }
                        }
                        Object[] outcome;
                        switch (flagSet == 0 ? 0 : 1) {
                            case 1: {
                                int current = EcKeyExchange.activeState;
                                int toggleStep = ((current | 0x21) << 1) - (current ^ 0x21);
                                EcKeyExchange.savedState = toggleStep % 128;
                                if (toggleStep % 2 != 0) {}
                                // Flag path: the second slot gets state with its lowest bit
                                // flipped, for example 6 becomes 7, and the second argument is 16
                                // instead of 0.
                                int toggled = state ^ 1;
                                outcome = new Object[4];
                                outcome[0] = new int[1];
                                outcome[1] = new int[1];
                                outcome[3] = new int[1];
                                Object[] slots = outcome;
                                ((int[]) outcome[0])[0] = state;
                                ((int[]) slots[1])[0] = toggled;
                                slots[2] = null;
                                int mixed = -377981157 + -241 * (0x9922007 | ~(0xd46d4fa0 | ~state)) + 1186535906
                                        + 241 * (0xd00803a0 | ~(0xd46d4fa0 | ~state | 0xd99a23a7));
                                int intValue;
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = mixed;
                                    args[1] = 16;
                                    args[0] = value;
                                    Object cached;
                                    Object method;
                                    if ((cached = ReflectionCache.methodCache.get(-92680163))
                                            != null) {
                                        method = cached;
                                    } else {
                                        char classKey = (char) (android.os.Process.myPid() >> 22);
                                        int classIndex = 1843 + TextUtils.getTrimmedLength("");
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class clazz = (Class) ReflectionCache.resolveClass(classKey, classIndex,
                                                20 - (complexToFraction > 0.0F ? 1
                                                : complexToFraction == 0.0F ? 0 : -1));
                                        Object[] name;
                                        decodeChar((byte) EcKeyExchange.keyBytes.length, name = new Object[1]);
                                        Method found = clazz.getMethod((String) name[0], int.class, int.class,
                                                int.class);
                                        ReflectionCache.methodCache.put(-92680163, found);
                                        method = found;
                                    }
                                    intValue = ((Integer) ((Method) method).invoke(null, args)).intValue();
                                } catch (Throwable e) {
                                    failure = e;
                                    break lookup;
                                }
                                ((int[]) slots[3])[0] = intValue;
                                break;
                            }
                            default: {
                                outcome = new Object[4];
                                outcome[0] = new int[1];
                                outcome[1] = new int[1];
                                outcome[3] = new int[1];
                                Object[] slots = outcome;
                                ((int[]) outcome[0])[0] = state;
                                ((int[]) slots[1])[0] = state;
                                slots[2] = null;
                                int mixed = -1305123812 + 433 * ~(0xf84a8e77 | ~state | 0xfd77627e)
                                        + -433 * (0xf84a8e77 | ~(0x2889d81 | state))
                                        + 433 * (~(0xf84a8e77 | state) | 0x88c01);
                                int intValue;
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = mixed;
                                    args[1] = 0;
                                    args[0] = value;
                                    Object cached;
                                    Object method;
                                    if ((cached = ReflectionCache.methodCache.get(-92680163))
                                            != null) {
                                        method = cached;
                                    } else {
                                        char classKey = (char) View.resolveSizeAndState(0, 0, 0);
                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                        long elapsedCpuTime1 = android.os.Process.getElapsedCpuTime();
                                        Class clazz = (Class) ReflectionCache.resolveClass(classKey,
                                                1842 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                                21 - (elapsedCpuTime1 < 0L ? -1 : elapsedCpuTime1 == 0L ? 0 : 1));
                                        Object[] name;
                                        decodeChar((byte) EcKeyExchange.keyBytes.length, name = new Object[1]);
                                        Method found = clazz.getMethod((String) name[0], int.class, int.class,
                                                int.class);
                                        ReflectionCache.methodCache.put(-92680163, found);
                                        method = found;
                                    }
                                    intValue = ((Integer) ((Method) method).invoke(null, args)).intValue();
                                } catch (Throwable e) {
                                    failure = e;
                                    break lookup;
                                }
                                ((int[]) slots[3])[0] = intValue;
                                break;
                            }
                        }
                        Object[] checked = outcome;
                        // state ^ 1 always differs from state, so slot 1 equals state exactly when
                        // flagSet was 0. The flag path therefore always returns its outcome
                        // through the default case, and only the unflagged path runs the checks
                        // that follow.
                        switch (((int[]) outcome[1])[0] == state ? 43 : 30) {
                            case 43: {
                                Set set;
                                try {
                                    Object cached;
                                    Object method;
                                    if ((cached = ReflectionCache.methodCache.get(-1309175216))
                                            != null) {
                                        method = cached;
                                    } else {
                                        char classKey = (char) Color.alpha(0);
                                        int classIndex = 1530 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        Class clazz = (Class) ReflectionCache.resolveClass(classKey, classIndex,
                                                17 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                                        Object[] name;
                                        decodeChar((byte) EcKeyExchange.keyBytes.length, name = new Object[1]);
                                        Method found = clazz.getMethod((String) name[0], null);
                                        ReflectionCache.methodCache.put(-1309175216, found);
                                        method = found;
                                    }
                                    // A static no-argument method returns a Set. Membership of two
                                    // static field values in that set decides whether the
                                    // API-level check below runs.
                                    set = (Set) ((Method) method).invoke(null, null);
                                } catch (Throwable e) {
                                    failure = e;
                                    break;
                                }
                                Set entries = set;
                                char fieldClassKey = (char) (1 + android.os.Process.getGidForName(""));
                                int fieldClassIndex = 1531 + TextUtils.lastIndexOf("", '0');
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                Class fieldClass = (Class) ReflectionCache.resolveClass(fieldClassKey, fieldClassIndex,
                                        19 - (currentThreadTimeMillis < -1L ? -1
                                        : currentThreadTimeMillis == -1L ? 0 : 1));
                                Object[] fieldKey;
                                // decodeChar with code 2 gives the name of the first static field
                                // whose value is looked up in the set.
                                decodeChar(2, fieldKey = new Object[1]);
                                featureCheck: {
                                    // If the first value is in the set, control reaches the
                                    // API-level check. Otherwise the second value is tried: if it
                                    // is present the check still runs, and if it is absent break
                                    // featureCheck skips the check.
                                    switch (set.contains(fieldClass.getField((String) fieldKey[0]).get(null)) ? 1 : 0) {
                                        case 0: {
                                            int current = EcKeyExchange.activeState;
                                            int featureStep = (current ^ 0x6f) + ((current & 0x6f) << 1);
                                            EcKeyExchange.savedState = featureStep % 128;
                                            if (featureStep % 2 != 0) {}
                                            Class clazz = (Class) ReflectionCache.resolveClass((char) (ViewConfiguration.getWindowTouchSlop()
                                                    >> 8), 1530 + (android.os.Process.myTid() >> 22),
                                                    18 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                            Object[] name;
                                            decodeChar((byte) EcKeyExchange.keyBytes.length, name = new Object[1]);
                                            if (entries.contains(clazz.getField((String) name[0]).get(null))) {
                                                break;
                                            }
                                            break featureCheck;
                                        }
                                        default:
                                            break;
                                    }
                                    // Only on API level 30 with a matching set entry does this
                                    // exit early, with state unchanged and second argument 0.
                                    if (Build.VERSION.SDK_INT == 30) {
                                        // x - -122 - 1 is x + 121, which is odd for an even
                                        // savedState, so activeState stays odd.
                                        int sdkStep = EcKeyExchange.savedState - -122 - 1;
                                        EcKeyExchange.activeState = sdkStep % 128;
                                        if (sdkStep % 2 == 0) {}
                                        Object[] result = new Object[4];
                                        result[0] = new int[1];
                                        result[1] = new int[1];
                                        result[3] = new int[1];
                                        Object[] slots = result;
                                        ((int[]) result[0])[0] = state;
                                        ((int[]) slots[1])[0] = state;
                                        slots[2] = null;
                                        int mixed = 645216442 + 494 * (0xdfd5deeb | ~state)
                                                + 494 * (0x8411809 | ~(~state | 0xdcc19ae9) | 0x3144402);
                                        int intValue;
                                        try {
                                            Object[] args = new Object[3];
                                            args[2] = mixed;
                                            args[1] = 0;
                                            args[0] = value;
                                            Object cached;
                                            Object method;
                                            if ((cached = ReflectionCache.methodCache.get(-92680163))
                                                    != null) {
                                                method = cached;
                                            } else {
                                                Class clazz = (Class) ReflectionCache.resolveClass((char) (-1
                                                        - TextUtils.indexOf("", '0', 0, 0)),
                                                        1843 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                                        21 + TextUtils.indexOf("", '0', 0));
                                                Object[] name;
                                                decodeChar((byte) EcKeyExchange.keyBytes.length, name = new Object[1]);
                                                Method found = clazz.getMethod((String) name[0], int.class,
                                                        int.class, int.class);
                                                ReflectionCache.methodCache.put(-92680163,
                                                        found);
                                                method = found;
                                            }
                                            intValue = ((Integer) ((Method) method).invoke(null, args)).intValue();
                                        } catch (Throwable e) {
                                            failure = e;
                                            break;
                                        }
                                        ((int[]) slots[3])[0] = intValue;
                                        return result;
                                    }
                                }
                                boolean equals;
                                resolveEquals: {
                                    sdkBranch: {
                                        Exception error;
                                        try {
                                            // At API level 33 and below, a string returned by a
                                            // reflected static method is compared with an expected
                                            // string. Above 33 the switch falls through and a Long
                                            // from another reflected method is tested instead.
                                            switch (Build.VERSION.SDK_INT <= 33 ? 1 : 0) {
                                                case 1: {
                                                    Object[] propertyKey;
                                                    decodeString("",
                                                            new int[]{}, true,
                                                            propertyKey = new Object[1]);
                                                    String key = (String) propertyKey[0];
                                                    Object property;
                                                    try {
                                                        // The single String argument comes from
                                                        // decodeString; the method it goes to is resolved
                                                        // once and cached under its own key.
                                                        Object[] args = {key};
                                                        Object cached;
                                                        Object method;
                                                        if ((cached = ReflectionCache.methodCache.get(750495215))
                                                                != null) {
                                                            method = cached;
                                                        } else {
                                                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                                            float complexToFloat = TypedValue.complexToFloat(0);
                                                            Class clazz = (Class) ReflectionCache.resolveClass((char) (15698
                                                                    + (convertQuartSecToDecDegrees > 0.0 ? 1
                                                                    : convertQuartSecToDecDegrees == 0.0 ? 0
                                                                    : -1)),
                                                                    1642 - (complexToFloat > 0.0F ? 1
                                                                    : complexToFloat == 0.0F ? 0 : -1),
                                                                    18
                                                                    + (ViewConfiguration.getMaximumFlingVelocity()
                                                                    >> 16));
                                                            Object[] name;
                                                            decodeChar(3, name = new Object[1]);
                                                            Method found = clazz.getMethod((String) name[0],
                                                                    String.class);
                                                            ReflectionCache.methodCache.put(750495215,
                                                                    found);
                                                            method = found;
                                                        }
                                                        property = ((Method) method).invoke(null, args);
                                                    } catch (Throwable e) {
                                                        Throwable cause = e.getCause();
                                                        if (cause != null) {
                                                            throw cause;
                                                        }
                                                        throw e;
                                                    }
                                                    Object[] expected;
                                                    decodeString("", new int[]{}, false,
                                                            expected = new Object[1]);
                                                    // If the reflected call returned null, equals throws
                                                    // NullPointerException, and the surrounding catch
                                                    // turns that into no match.
                                                    equals = property.equals((String) expected[0]);
                                                    // Leaving sdkBranch skips the Long probe; only the
                                                    // short counter step after that block runs before
                                                    // resolveEquals ends.
                                                    break sdkBranch;
                                                }
                                                default:
                                                    break;
                                            }
                                        } catch (Exception e) {
                                            error = e;
                                            equals = false;
                                            break resolveEquals;
                                        }
                                        // Reached only above API level 33, because the case 1 path
                                        // always leaves by break sdkBranch or through the catch.
                                        int probeStep = EcKeyExchange.activeState + 1;
                                        EcKeyExchange.savedState = probeStep % 128;
                                        if (probeStep % 2 != 0) {}
                                        int verdict;
                                        try {
                                            Object[] propertyKey;
                                            decodeString("",
                                                    new int[]{}, true, propertyKey = new Object[1]);
                                            String key = (String) propertyKey[0];
                                            try {
                                                Object[] args = {key};
                                                Object cached;
                                                Object method;
                                                if ((cached = ReflectionCache.methodCache.get(2028288649))
                                                        != null) {
                                                    method = cached;
                                                } else {
                                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                                    char classKey = (char) (64510 + (scrollFriction > 0.0F ? 1
                                                            : scrollFriction == 0.0F ? 0 : -1));
                                                    int classIndex = 1455
                                                            + ExpandableListView.getPackedPositionChild(0L);
                                                    long uptimeMillis = SystemClock.uptimeMillis();
                                                    Class clazz = (Class) ReflectionCache.resolveClass(classKey,
                                                            classIndex,
                                                            20 - (uptimeMillis < 0L ? -1
                                                            : uptimeMillis == 0L ? 0 : 1));
                                                    Object[] name;
                                                    decodeChar(0, name = new Object[1]);
                                                    Method found = clazz.getMethod((String) name[0], String.class);
                                                    ReflectionCache.methodCache.put(2028288649,
                                                            found);
                                                    method = found;
                                                }
                                                long longValue = ((Long) ((Method) method).invoke(null, args))
                                                        .longValue();
                                                long mixedLong;
                                                // The mixed long's high and low halves are each
                                                // masked by a state-derived constant and combined
                                                // with OR. Only a result of exactly 1 gives 68,
                                                // which counts as a match; anything else gives 45.
                                                verdict = ((int) ((mixedLong = 220829740461L + -209L * longValue
                                                        + 210L * ~(0x3efa761cL | ~longValue) + 210L
                                                        * (~(~longValue | ~(long) state) | ~(0x3efa761cL | state))
                                                        + 210L * (~(0x3efa761cL | ~(long) state | longValue)
                                                        | ~(~longValue | 0xffffffffc10589e3L | state)) + 1712913034L)
                                                        >> 32) & -1300918091
                                                        + 191 * (0x1fde047b | ~(0x35cc512f | state))
                                                        + 191 * (0xa120450 | ~(~state | 0x35cc512f)) | (int) mixedLong
                                                        & 417810528 + -933 * (0x558f00cc | ~(0x1b54dd | ~state))
                                                        + 933 * (~(0x558f00cc | ~state) | 0x105411) + 672786300)
                                                        != 1 ? 45 : 68;
                                            } catch (Throwable e) {
                                                Throwable cause = e.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw e;
                                            }
                                        } catch (Exception e) {
                                            error = e;
                                            equals = false;
                                            break resolveEquals;
                                        }
                                        // 45 means no match, so equals is false; every other
                                        // verdict sets equals to true.
                                        switch (verdict) {
                                            case 45:
                                                equals = false;
                                                break;
                                            default: {
                                                int matchStep = EcKeyExchange.activeState + 23;
                                                EcKeyExchange.savedState = matchStep % 128;
                                                if (matchStep % 2 != 0) {}
                                                equals = true;
                                                // x - -48 - 1 is x + 47, restoring an odd
                                                // activeState after the even matchStep.
                                                int afterMatch = EcKeyExchange.savedState - -48 - 1;
                                                EcKeyExchange.activeState = afterMatch % 128;
                                                switch (afterMatch % 2 != 0 ? 12 : 75) {
                                                    case 12: {
                                                        int filler = 2 % 2;
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                                break;
                                            }
                                        }
                                        break resolveEquals;
                                    }
                                    // Runs only after the string comparison path, adding 49 to the
                                    // odd activeState so that savedState comes out even.
                                    int branchStep = EcKeyExchange.activeState - -50 - 1;
                                    EcKeyExchange.savedState = branchStep % 128;
                                    if (branchStep % 2 != 0) {}
                                    int filler = 2 % 2;
                                }
                                // No match, or a failed probe: return state unchanged with second
                                // argument 0.
                                if (!equals) {
                                    Object[] result = new Object[4];
                                    result[0] = new int[1];
                                    result[1] = new int[1];
                                    result[3] = new int[1];
                                    Object[] slots = result;
                                    ((int[]) result[0])[0] = state;
                                    ((int[]) slots[1])[0] = state;
                                    slots[2] = null;
                                    int mixed = -1227949938 + 529 * (~(~state | 0x2f95b67a) | 0x684001)
                                            + 529 * (0x2a68e273 | ~(0x2f95b67a | state));
                                    int intValue;
                                    try {
                                        Object[] args = new Object[3];
                                        args[2] = mixed;
                                        args[1] = 0;
                                        args[0] = value;
                                        Object cached;
                                        Object method;
                                        if ((cached = ReflectionCache.methodCache.get(-92680163))
                                                != null) {
                                            method = cached;
                                        } else {
                                            char classKey = (char) (1 + MotionEvent.axisFromString(""));
                                            int classIndex = 1843 + (ViewConfiguration.getFadingEdgeLength() >> 16);
                                            float scrollFriction = ViewConfiguration.getScrollFriction();
                                            Class clazz = (Class) ReflectionCache.resolveClass(classKey,
                                                    classIndex,
                                                    21 - (scrollFriction > 0.0F ? 1
                                                    : scrollFriction == 0.0F ? 0 : -1));
                                            Object[] name;
                                            decodeChar((byte) EcKeyExchange.keyBytes.length, name = new Object[1]);
                                            Method found = clazz.getMethod((String) name[0], int.class, int.class,
                                                    int.class);
                                            ReflectionCache.methodCache.put(-92680163, found);
                                            method = found;
                                        }
                                        intValue = ((Integer) ((Method) method).invoke(null, args)).intValue();
                                    } catch (Throwable e) {
                                        failure = e;
                                        break;
                                    }
                                    ((int[]) slots[3])[0] = intValue;
                                    return result;
                                }
                                int current = EcKeyExchange.savedState;
                                int finalStep = ((current | 0x55) << 1) - (current ^ 0x55);
                                EcKeyExchange.activeState = finalStep % 128;
                                if (finalStep % 2 == 0) {}
                                // (state & ~0xa) | (0xa & ~state) is state ^ 0xa, which flips the
                                // bits with values 2 and 8; for example 5 becomes 15.
                                int toggled = state & ~0xa | 0xa & ~state;
                                Object[] result = new Object[4];
                                result[0] = new int[1];
                                result[1] = new int[1];
                                result[3] = new int[1];
                                Object[] slots = result;
                                ((int[]) result[0])[0] = state;
                                ((int[]) slots[1])[0] = toggled;
                                slots[2] = null;
                                int mixed = 931454950 + 520 * (~(0xfad2e7be | ~state) | ~(0xef6f9b41 | state))
                                        + -1040 * (~(0x109064be | ~state) | ~(0x15bd38c5 | state))
                                        + 520 * (~(0xea42c73a | ~state) | 0xea428300 | ~(0x15bd38c5 | state));
                                int intValue;
                                try {
                                    Object[] args = new Object[3];
                                    args[2] = mixed;
                                    // The matched path passes 16 as the second argument, as the
                                    // flag path does, along with its own state mix.
                                    args[1] = 16;
                                    args[0] = value;
                                    Object cached;
                                    Object method;
                                    if ((cached = ReflectionCache.methodCache.get(-92680163))
                                            != null) {
                                        method = cached;
                                    } else {
                                        Class clazz = (Class) ReflectionCache.resolveClass((char) (48
                                                - AndroidCharacter.getMirror('0')),
                                                1844 + TextUtils.lastIndexOf("", '0'),
                                                20 - (ViewConfiguration.getPressedStateDuration() >> 16));
                                        Object[] name;
                                        decodeChar((byte) EcKeyExchange.keyBytes.length, name = new Object[1]);
                                        Method found = clazz.getMethod((String) name[0], int.class, int.class,
                                                int.class);
                                        ReflectionCache.methodCache.put(-92680163, found);
                                        method = found;
                                    }
                                    intValue = ((Integer) ((Method) method).invoke(null, args)).intValue();
                                } catch (Throwable e) {
                                    failure = e;
                                    break;
                                }
                                ((int[]) slots[3])[0] = intValue;
                                return result;
                            }
                            default: {
                                // Returns the flag-path outcome exactly as built, with the toggled
                                // state in slot 1.
                                int doneStep = EcKeyExchange.activeState + 87;
                                EcKeyExchange.savedState = doneStep % 128;
                                if (doneStep % 2 != 0) {}
                                return checked;
                            }
                        }
                    }
                    // Reached only after a reflective failure has been stored in failure. A
                    // wrapped exception is unwrapped before it is rethrown.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, checked or not, leaves the method unchanged and without a throws
            // clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Assigns keyBytes. The static initializer calls it before any lookup, since decodeChar and
     * reflectLookup read this array's length.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    /**
     * Sets the difference table and tableSeed together; decodeString derives the decodeBytes
     * arguments from tableSeed, so both must be set before any decoding.
     */
    static void initTableBytes() {
        tableBytes = new byte[]{};
        tableSeed = 1;
    }

    // Builds a one-character string from the given code.
    private static void decodeChar(int code, Object[] out) {
        Object[] result = out;
        // The code is offset by 97 and later truncated to one byte; for example, code 2 gives byte
        // 99. If keyBytes is null, the code is replaced by 4 after the offset.
        code += 97;
        byte[] key = EcKeyExchange.keyBytes;
        byte[] bs = new byte[1];
        if (key == null) {
            code = 4;
        }
        bs[0] = (byte) code;
        // String(byte[], int) with high byte 0 maps each byte to the char of the same unsigned
        // value, giving a one-character string in out[0].
        result[0] = new String(bs, 0);
    }

    // Decodes an obfuscated string through the reflectively looked-up character helpers.
    private static void decodeString(String text, int[] layout, boolean reverse, Object[] out) {
        // layout holds [0] start, [1] length, [2] shift and [3] rotation into the character table.
        // The steps are: map the table through a helper, take the slice, chain each character with
        // the previously decoded one, rotate left, reverse if asked, then subtract the shift. The
        // result goes to out[0].
        try {
            Object[] result = out;
            int unused = 2 % 2;
            int step = stateG + 59;
            stateJ = step % 128;
            // stateG is even, so adding 59 gives an odd step, which selects the decoding branch.
            switch (step % 2 != 0 ? 0 : 1) {
                case 1:
                    try {
                        throw new NullPointerException();
                    } catch (Throwable e) {
                        throw e;
                    }
                default: {
                    // text's bytes act as a per-position mask: a byte of 1 selects the second
                    // helper, and any other value selects the first.
                    byte[] bytes = text.getBytes("");
                    int nextStep = stateG + 89;
                    stateJ = nextStep % 128;
                    if (nextStep % 2 != 0) {
                        int filler = 2 % 2;
                    }
                    byte[] mask = bytes;
                    int[] params = layout;
                    boolean reversed = reverse;
                    IndexHolder holder = new IndexHolder();
                    int start = params[0];
                    int length = params[1];
                    int shift = params[2];
                    int rotation = params[3];
                    char[] table = EcKeyExchange.stringTable;
                    Throwable failure;
                    decode: {
                        // Each table character passes through a reflected int-to-Character helper.
                        // The mapped copy replaces table only for this call; the static
                        // stringTable itself is not changed.
                        if (table != null) {
                            char[] source = table;
                            int tableLength;
                            char[] mapped = new char[tableLength = table.length];
                            for (int position = 0; position < tableLength; position++) {
                                int target = position;
                                char c = source[position];
                                char charValue;
                                try {
                                    Object[] args = {(int) c};
                                    Object cached;
                                    Object method;
                                    if ((cached = ReflectionCache.methodCache.get(-202039225)) != null) {
                                        method = cached;
                                    } else {
                                        Class clazz = (Class) ReflectionCache.resolveClass((char) (40677
                                                + Color.alpha(0)), 1659 - TextUtils.indexOf("", '0'),
                                                17 - TextUtils.lastIndexOf("", '0', 0));
                                        // seed and adjust are derived from tableSeed and give
                                        // decodeBytes the arguments for this helper's name.
                                        byte seed = (byte) (EcKeyExchange.tableSeed + 2);
                                        byte adjust = (byte) (seed - 3);
                                        Object[] name;
                                        decodeBytes(seed, adjust, (byte) adjust, name = new Object[1]);
                                        Method found = clazz.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(-202039225, found);
                                        method = found;
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                mapped[target] = charValue;
                            }
                            table = mapped;
                        }
                        char[] source = table;
                        char[] chars = new char[length];
                        // Throws ArrayIndexOutOfBoundsException if start + length exceeds the
                        // mapped table's length.
                        System.arraycopy(source, start, chars, 0, length);
                        if (mask != null) {
                            char[] decoded = new char[length];
                            char previous = '\0';
                            holder.index = 0;
                            while (true) {
                                if (holder.index >= length) {
                                    chars = decoded;
                                    break;
                                }
                                // Each decoded character depends on its input character and the
                                // previously decoded one, starting from '\0', so positions must be
                                // processed in order.
                                if (mask[holder.index] != 1) {
                                    int slot = holder.index;
                                    char current = chars[holder.index];
                                    char last = previous;
                                    char charValue;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = (int) last;
                                        args[0] = (int) current;
                                        Object cached;
                                        Object method;
                                        if ((cached = ReflectionCache.methodCache.get(555335990)) != null) {
                                            method = cached;
                                        } else {
                                            char classKey = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                            int classIndex = 1187 - (ViewConfiguration.getEdgeSlop() >> 16);
                                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                            Class clazz = (Class) ReflectionCache.resolveClass(classKey, classIndex,
                                                    20 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                                            byte seed = (byte) (EcKeyExchange.tableSeed - 1);
                                            Object[] name;
                                            decodeBytes(12, seed, (byte) seed, name = new Object[1]);
                                            Method found = clazz.getMethod((String) name[0], int.class, int.class);
                                            ReflectionCache.methodCache.put(555335990, found);
                                            method = found;
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        failure = e;
                                        break decode;
                                    }
                                    decoded[slot] = charValue;
                                } else {
                                    // stateG + 57 is odd while stateG is even, so the guarded
                                    // block is skipped and the helper below runs.
                                    int branchStep = stateG + 57;
                                    stateJ = branchStep % 128;
                                    if (branchStep % 2 == 0) {
                                        int slot = holder.index;
                                        char current = chars[holder.index];
                                        char last = previous;
                                        char charValue;
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = (int) last;
                                            args[0] = (int) current;
                                            Object cached;
                                            Object method;
                                            if ((cached = ReflectionCache.methodCache.get(-422236074))
                                                    != null) {
                                                method = cached;
                                            } else {
                                                Class clazz = (Class) ReflectionCache.resolveClass((char) View.MeasureSpec.getMode(0),
                                                        1903 + TextUtils.indexOf("", '0', 0),
                                                        20 + (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                                byte seed = (byte) (EcKeyExchange.tableSeed - 1);
                                                byte adjust = (byte) seed;
                                                Object[] name;
                                                decodeBytes(seed, adjust, (byte) adjust, name = new Object[1]);
                                                Method found = clazz.getMethod((String) name[0], int.class, int.class);
                                                ReflectionCache.methodCache.put(-422236074, found);
                                                method = found;
                                            }
                                            charValue = (Character) ((Method) method).invoke(null, args);
                                        } catch (Throwable e) {
                                            failure = e;
                                            break decode;
                                        }
                                        decoded[slot] = charValue;
                                        try {
                                            throw new NullPointerException();
                                        } catch (Throwable e) {
                                            throw e;
                                        }
                                    }
                                    int slot = holder.index;
                                    char current = chars[holder.index];
                                    char last = previous;
                                    char charValue;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = (int) last;
                                        args[0] = (int) current;
                                        Object cached;
                                        Object method;
                                        if ((cached = ReflectionCache.methodCache.get(-422236074))
                                                != null) {
                                            method = cached;
                                        } else {
                                            char classKey = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                                            int classIndex = 1902 + TextUtils.indexOf("", "");
                                            float pointLength = PointF.length(0.0F, 0.0F);
                                            Class clazz = (Class) ReflectionCache.resolveClass(classKey, classIndex,
                                                    20 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                                            byte seed = (byte) (EcKeyExchange.tableSeed - 1);
                                            byte adjust = (byte) seed;
                                            Object[] name;
                                            decodeBytes(seed, adjust, (byte) adjust, name = new Object[1]);
                                            Method found = clazz.getMethod((String) name[0], int.class, int.class);
                                            ReflectionCache.methodCache.put(-422236074, found);
                                            method = found;
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        failure = e;
                                        break decode;
                                    }
                                    decoded[slot] = charValue;
                                }
                                // previous is updated after either helper, so the next position
                                // chains on the decoded value, not the raw one.
                                previous = decoded[holder.index];
                                // The loop body never increments holder.index itself, so the loop
                                // ends only when this reflected call, given holder twice, changes
                                // holder.index.
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = holder;
                                    args[0] = holder;
                                    Object cached;
                                    Object method;
                                    if ((cached = ReflectionCache.methodCache.get(-699338306)) != null) {
                                        method = cached;
                                    } else {
                                        char classKey = (char) KeyEvent.normalizeMetaState(0);
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        Class clazz = (Class) ReflectionCache.resolveClass(classKey,
                                                2118 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                                19 + TextUtils.indexOf("", ""));
                                        byte seed = (byte) (EcKeyExchange.tableSeed | 0xc);
                                        byte adjust = (byte) (EcKeyExchange.tableSeed - 1);
                                        Object[] name;
                                        decodeBytes(seed, adjust, (byte) adjust, name = new Object[1]);
                                        Method found = clazz.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-699338306, found);
                                        method = found;
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                            }
                        }
                        // Left rotation by rotation places: for example, length 5 with rotation 2
                        // turns abcde into cdeab. rotation must not exceed length.
                        if (rotation > 0) {
                            int rotateStep = stateJ + 5;
                            stateG = rotateStep % 128;
                            if (rotateStep % 2 != 0) {}
                            char[] copy = new char[length];
                            System.arraycopy(chars, 0, copy, 0, length);
                            System.arraycopy(copy, 0, chars, length - rotation, rotation);
                            System.arraycopy(copy, rotation, chars, 0, length - rotation);
                            int filler = 2 % 2;
                        }
                        // The reverse flag flips character order. stateJ is odd, so adding 33
                        // gives an even step and case 51 copies from the end.
                        switch (!reversed ? 0 : 1) {
                            case 1: {
                                char[] flipped = new char[length];
                                holder.index = 0;
                                int filler = 2 % 2;
                                while (true) {
                                    if (holder.index >= length) {
                                        chars = flipped;
                                        break;
                                    }
                                    int loopStep = stateJ + 33;
                                    stateG = loopStep % 128;
                                    switch (loopStep % 2 == 0 ? 51 : 38) {
                                        case 51:
                                            flipped[holder.index] = chars[length - holder.index - 1];
                                            holder.index++;
                                            continue;
                                        default: {
                                            int slot = holder.index;
                                            int slotCopy = holder.index;
                                            throw new ArithmeticException();
                                        }
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        // Each character is lowered by params[2], after rotation and reversal; for
                        // example, shift 3 turns char 70 into 67.
                        if (shift > 0) {
                            holder.index = 0;
                            while (true) {
                                switch (holder.index >= length ? 1 : 0) {
                                    case 0: {
                                        int shiftStep = stateJ + 105;
                                        stateG = shiftStep % 128;
                                        if (shiftStep % 2 != 0) {}
                                        chars[holder.index] = (char) (chars[holder.index] - params[2]);
                                        holder.index++;
                                        continue;
                                    }
                                    default:
                                        break;
                                }
                                break;
                            }
                        }
                        result[0] = new String(chars);
                        return;
                    }
                    // Reached only after a reflective failure. The cause is rethrown if present,
                    // and the outer catch passes it to sneakyThrow.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Expands the difference table into a string starting from the given value.
    private static void decodeBytes(int value, byte count, byte offset, Object[] out) {
        Object[] result = out;
        // The first table read uses index + 1, so the entries consumed start at 4 - 2 * offset;
        // with offset 1, table[2] is read first.
        int index = 3 - 2 * offset;
        byte[] table = EcKeyExchange.tableBytes;
        value += 97;
        // 2 * count + 1 is the array size, then last drops by one to the final index; count 2
        // gives 5 bytes and last index 4.
        int last = 2 * count;
        last++;
        int position = 0;
        byte[] bs = new byte[last];
        last--;
        int minuend = 0;
        int subtrahend = 0;
        int ready;
        if (table == null) {
            minuend = last;
            subtrahend = value;
            ready = 0;
        } else {
            ready = 1;
        }
        while (true) {
            // Each pass writes the current value and stops at the last index. It then sets up a
            // subtraction of the next table entry from that value, which the else step performs.
            // With count 1 and offset 1 the bytes are value, value - table[2], and value -
            // table[2] - table[3]; with count 0 the single byte is written and the table is never
            // read.
            if (ready != 0) {
                bs[position] = (byte) value;
                if (position == last) {
                    result[0] = new String(bs, 0);
                    return;
                }
                position++;
                minuend = value;
                index++;
                subtrahend = table[index];
                ready = 0;
                continue;
            }
            // Bytes wrap through the (byte) cast when written, so differences that go below -128
            // wrap around.
            value = minuend - subtrahend;
            ready = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
