/*
 * Wraps a vendor NfcConfiguration behind the OrigoNfcParameters interface, with a nested Builder
 * that collects settings and produces the wrapper. The builder records a timeout, an optional
 * predicate and an optional screen-off choice on one inner NfcConfiguration.Builder. build()
 * supplies DefaultAttemptNfcPredicate when no predicate was set, may switch on screen-off NFC by
 * comparing Build.MANUFACTURER with a string produced at runtime by decodeString, and sets
 * transactions needed to 1 and back-off to 0. The outer getters delegate to the wrapped
 * configuration while stepping two static counters shared by every instance.
 */
package com.selbevia.origo.api.hce;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.hce.AttemptNfcPredicate;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;
import com.selvarel.stream.Offset;
import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Method;

public class OrigoNfcConfiguration implements OrigoNfcParameters {
    /**
     * Counters shared by every instance; each getter reads one, adds a constant and stores the sum
     * modulo 128 into the other, so their values depend on the order of calls across all
     * configurations. Starting from stateIndex 1, a first call to attemptNfcWithScreenOff sets
     * stateFlag to 6 and stateIndex to 39.
     */
    private static int stateFlag = 0;
    private static int stateIndex = 1;

    /**
     * Every setter returns this for chaining, and each call to build sends its calls to the same
     * inner builder held in nfcBuilder.
     */
    public static class Builder {
        /**
         * Static step counters rewritten by the setters and build; all Builder instances share
         * them, and they only select which branch a method takes.
         */
        private static int dynamicIndex = 0;
        private static int mutationCounter = 1;
        /**
         * The cast to the type variable is erased at runtime, so any Throwable, checked or not,
         * leaves through here without a throws clause; the RuntimeException return type only lets
         * callers write throw rethrow(x).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Receives every setting; build finishes it with a fixed transaction count and back-off
         * before calling its build.
         */
        private final NfcConfiguration.Builder nfcBuilder = new NfcConfiguration.Builder();
        /**
         * Null means build substitutes a DefaultAttemptNfcPredicate.
         */
        private OrigoAttemptNfcPredicate attemptNfcPredicate = null;
        /**
         * Set by unsafeSetAttemptNfcWithScreenOff whatever flag it receives; while false, build
         * decides screen-off NFC from the device manufacturer.
         */
        private boolean screenOffSet = false;
        /**
         * Passed unchanged to the reflected mixer for every character decodeString produces.
         */
        private static long checksum = 0;
        /**
         * Read by decodeName; its length is also passed as the mask argument in two method
         * lookups.
         */
        private static byte[] payload = null;
        /**
         * Characters read by decodeString, starting at its start argument.
         */
        private static char[] heap = null;
        private static int offset = 0;
        /**
         * Step counters used only inside decodeString.
         */
        private static int decodeCounter;
        private static int decodeParity;

        /**
         * Runs first in the static initializer, so payload is non-null before any decodeName call.
         */
        static void initPayload() {
            payload = new byte[]{};
            offset = 89;
        }

        /**
         * Setting screenOffSet here, even for flag false, makes build skip its manufacturer check,
         * so an explicit false is kept.
         */
        public Builder unsafeSetAttemptNfcWithScreenOff(boolean flag) {
            int temp0 = 2 % 2;
            int step = dynamicIndex + 7;
            mutationCounter = step % 128;
            if (step % 2 == 0) {  }
            screenOffSet = true;
            nfcBuilder.unsafe_setAttemptNfcWithScreenOff(flag);
            // With dynamicIndex 0, step is 7 and mutationCounter becomes 7; nextStep is then 48,
            // dynamicIndex becomes 48, and the even case 32 returns this.
            int nextStep = mutationCounter + 41;
            dynamicIndex = nextStep % 128;
            switch (nextStep % 2 != 0 ? 78 : 32) {
                case 32:
                    return this;
                default:
                    try {
                        int trap = 61 / 0;
                        return this;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        }

        /**
         * Forwards the value unchanged to the inner builder, with no range check here. With
         * mutationCounter 1, step is 34 so dynamicIndex becomes 34, then nextStep 107 sets
         * mutationCounter to 107.
         */
        public Builder setTimeout(int milliseconds) {
            int temp1 = 2 % 2;
            int step = mutationCounter + 33;
            dynamicIndex = step % 128;
            if (step % 2 != 0) {  }
            nfcBuilder.setTimeout(milliseconds);
            int nextStep = dynamicIndex + 73;
            mutationCounter = nextStep % 128;
            if (nextStep % 2 == 0) {  }
            return this;
        }

        /**
         * Only stores the predicate; it reaches the inner builder in build, where null is replaced
         * by DefaultAttemptNfcPredicate.
         */
        public Builder setOrigoAttemptNfcPredicate(OrigoAttemptNfcPredicate predicate) {
            int temp2 = 2 % 2;
            int step = dynamicIndex + 83;
            mutationCounter = step % 128;
            if (step % 2 == 0) {  }
            attemptNfcPredicate = predicate;
            // From dynamicIndex 0, nextStep is 117, odd, so the default case returns this.
            int nextStep = dynamicIndex + 117;
            mutationCounter = nextStep % 128;
            switch (nextStep % 2 == 0 ? 90 : 58) {
                case 90:
                    try {
                        int length = ((Object[]) null).length;
                        return this;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    return this;
            }
        }

        // Builds a reflective method name from the payload table.
        private static String decodeName(byte counter, int length, short mask) {
            // Produces 4*counter+1 bytes: the first is mask+109 narrowed to a byte, and each later
            // one adds payload[position] to the previous value, with position starting at
            // 4*length+4 and moving up by one. With counter 0, as in every call here, the buffer
            // holds one byte and the loop returns right after writing it, before payload is
            // indexed.
            int value = mask;
            int index = 0;
            int size = 4 * counter;
            size++;
            int position = 4 * length;
            position += 4;
            value += 109;
            byte[] flags = payload;
            byte[] buffer = new byte[size];
            size--;
            int base = 0;
            int addend = 0;
            int emit;
            // A null payload makes the first pass add size to mask+109 before writing the first
            // byte.
            if (flags == null) {
                base = value;
                addend = size;
                emit = 0;
            } else {
                emit = 1;
            }
            while (true) {
                if (emit != 0) {
                    buffer[index] = (byte) value;
                    if (index++ == size) {
                        // The hibyte-0 String constructor maps each byte to the char with the same
                        // low eight bits and a zero high byte.
                        return new String(buffer, 0);
                    }
                    base = value;
                    addend = flags[position];
                    emit = 0;
                    continue;
                }
                position++;
                value = base + addend;
                emit = 1;
            }
        }

        /**
         * Returns null when the inner build does, so callers must check the result before use.
         */
        public OrigoNfcConfiguration build() {
            int counter = 2 % 2;
            NfcConfiguration.Builder builder = this.nfcBuilder;
            OrigoAttemptNfcPredicate attemptNfcPredicate;
            // A caller's predicate wins; otherwise a fresh DefaultAttemptNfcPredicate is created
            // on each build.
            if (this.attemptNfcPredicate != null) {
                int step = dynamicIndex + 39;
                mutationCounter = step % 128;
                if (step % 2 == 0) {  }
                attemptNfcPredicate = this.attemptNfcPredicate;
            } else {
                attemptNfcPredicate = new DefaultAttemptNfcPredicate();
                int unused = 2 % 2;
            }
            builder.setAttemptNfcPredicate(attemptNfcPredicate);
            // Runs only when unsafeSetAttemptNfcWithScreenOff was never called: a non-null
            // manufacturer is lowercased and screen-off NFC is switched on if it contains the
            // string decodeString places in decoded[0]; otherwise the inner builder keeps its own
            // setting.
            if (!screenOffSet) {
                int step = dynamicIndex + 81;
                mutationCounter = step % 128;
                if (step % 2 == 0) {  }
                String manufacturer;
                switch ((manufacturer = Build.MANUFACTURER) != null ? 1 : 0) {
                    case 1: {
                        int nextStep = mutationCounter + 49;
                        dynamicIndex = nextStep % 128;
                        if (nextStep % 2 != 0) {  }
                        // toLowerCase without a Locale uses the device's default locale.
                        String lowerManufacturer = manufacturer.toLowerCase();
                        Object[] decoded;
                        // decodeString writes its result into the one-slot array instead of
                        // returning it; intern only canonicalizes the String and does not affect
                        // the contains test.
                        decodeString((char) (1 + TextUtils.lastIndexOf("", '0', 0, 0)), 7 - Drawable.resolveOpacity(0, 0),
                                android.os.Process.myTid() >> 22, decoded = new Object[1]);
                        switch (lowerManufacturer.contains(((String) decoded[0]).intern()) ? 78 : 21) {
                            case 78: {
                                nfcBuilder.unsafe_setAttemptNfcWithScreenOff(true);
                                int unused = 2 % 2;
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            NfcConfiguration nfcConfiguration;
            // Transactions needed and back-off are set here on every build, after any caller
            // settings.
            if ((nfcConfiguration = nfcBuilder.setNumberOfNfcTransactionsNeeded(1).setTransactionBackOff(0).build()) == null) {
                return null;
            }
            return new OrigoNfcConfiguration(nfcConfiguration);
        }

        // Decodes an obfuscated string from the character table into out[0].
        private static void decodeString(char seed, int length, int start, Object[] out) {
            // Makes two passes driven by cursor.index: the first fills decoded[i] for each i below
            // length, the second narrows each long to a char and builds the String. Each pass
            // continues only while cursor.index < length, and no line here increments it, so
            // termination relies on the reflected advance call moving the cursor.
            try {
                Object[] result = out;
                int unused = 2 % 2;
                char seedValue = seed;
                int count = length;
                int startIndex = start;
                Offset cursor = new Offset();
                long[] decoded = new long[count];
                cursor.index = 0;
                int step = decodeCounter + 29;
                decodeParity = step % 128;
                if (step % 2 == 0) {  }
                int unusedAgain = 2 % 2;
                while (true) {
                    Throwable failure;
                    decode: switch (cursor.index < count ? 97 : 19) {
                        case 19: {
                            char[] chars = new char[decoded.length];
                            cursor.index = 0;
                            while (true) {
                                switch (cursor.index < count ? 16 : 35) {
                                    case 16:
                                        chars[cursor.index] = (char) (int) decoded[cursor.index];
                                        try {
                                            Object[] advanceArgs = new Object[2];
                                            advanceArgs[1] = cursor;
                                            advanceArgs[0] = cursor;
                                            // Reflected methods are cached in
                                            // ReflectiveBridge.methodCache under fixed integer
                                            // keys, so loadClass and getMethod run only on a miss;
                                            // key -142090235 is shared by both passes, so
                                            // whichever pass misses first fills it for the other.
                                            Object cached = ReflectiveBridge.methodCache.get(-142090235);
                                            Object advance;
                                            if (cached != null) {
                                                advance = cached;
                                            } else {
                                                Class bridgeClass = (Class) ReflectiveBridge.loadClass(19
                                                        - (ViewConfiguration.getPressedStateDuration() >> 16),
                                                        (char) (2983 + TextUtils.indexOf("", '0')),
                                                        1220 - TextUtils.lastIndexOf("", '0'));
                                                byte zero = (byte) 0;
                                                // The name comes from decodeName and the parameter
                                                // types must match exactly, or getMethod throws
                                                // NoSuchMethodException, which reaches the failure
                                                // handling below.
                                                Method method = bridgeClass.getMethod(decodeName(zero, (byte) zero, (byte) payload.length),
                                                        Object.class, Object.class);
                                                ReflectiveBridge.methodCache.put(-142090235, method);
                                                advance = method;
                                            }
                                            ((Method) advance).invoke(null, advanceArgs);
                                            continue;
                                        } catch (Throwable caught) {
                                            failure = caught;
                                            break decode;
                                        }
                                    default:
                                        // Reached once the second pass finishes; the caller reads
                                        // the String from out[0].
                                        result[0] = new String(chars);
                                        return;
                                }
                            }
                        }
                        default: {
                            int nextStep = decodeParity + 13;
                            decodeCounter = nextStep % 128;
                            if (nextStep % 2 != 0) {  }
                            int position = cursor.index;
                            // Indexes heap at start plus the cursor, so start+length must not
                            // exceed heap.length.
                            char encoded = heap[startIndex + cursor.index];
                            long mapped;
                            try {
                                Object[] mapArgs = {(int) encoded};
                                Object cached = ReflectiveBridge.methodCache.get(-1277208112);
                                Object mapper;
                                if (cached != null) {
                                    mapper = cached;
                                } else {
                                    Class bridgeClass = (Class) ReflectiveBridge.loadClass(20 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                            (char) KeyEvent.getDeadChar(0, 0),
                                            1141 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                    byte zero = (byte) 0;
                                    byte zeroByte = (byte) zero;
                                    Method method = bridgeClass.getMethod(decodeName(zero, zeroByte, (byte) zeroByte), int.class);
                                    ReflectiveBridge.methodCache.put(-1277208112, method);
                                    mapper = method;
                                }
                                // The mapper takes the character code as an int, and its Long
                                // result is unboxed into mapped.
                                mapped = (Long) ((Method) mapper).invoke(null, mapArgs);
                            } catch (Throwable caught) {
                                failure = caught;
                                break;
                            }
                            long index = cursor.index;
                            long checksumValue = Builder.checksum;
                            long mixed;
                            try {
                                // Slots are filled in reverse order but end as (mapped, index,
                                // checksum, seed), matching the long, long, long, int signature
                                // looked up below.
                                Object[] mixArgs = new Object[4];
                                mixArgs[3] = (int) seedValue;
                                mixArgs[2] = checksumValue;
                                mixArgs[1] = index;
                                mixArgs[0] = mapped;
                                Object cached = ReflectiveBridge.methodCache.get(-1943066621);
                                Object mixer;
                                if (cached != null) {
                                    mixer = cached;
                                } else {
                                    Class bridgeClass = (Class) ReflectiveBridge.loadClass(19 - TextUtils.indexOf("", "", 0, 0),
                                            (char) (2982 + TextUtils.getTrimmedLength("")),
                                            1221 - View.MeasureSpec.getSize(0));
                                    byte zero = (byte) 0;
                                    byte zeroByte = (byte) zero;
                                    Method method = bridgeClass.getMethod(decodeName(zero, zeroByte, (byte) (zeroByte + 1)), long.class,
                                            long.class, long.class, int.class);
                                    ReflectiveBridge.methodCache.put(-1943066621, method);
                                    mixer = method;
                                }
                                mixed = (Long) ((Method) mixer).invoke(null, mixArgs);
                            } catch (Throwable caught) {
                                failure = caught;
                                break;
                            }
                            // Stored at the index captured before the reflective calls, not at a
                            // fresh read of cursor.index.
                            decoded[position] = mixed;
                            try {
                                Object[] advanceArgs = new Object[2];
                                advanceArgs[1] = cursor;
                                advanceArgs[0] = cursor;
                                Object cached = ReflectiveBridge.methodCache.get(-142090235);
                                Object advance;
                                if (cached != null) {
                                    advance = cached;
                                } else {
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    Class bridgeClass = (Class) ReflectiveBridge.loadClass(20
                                            - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                            (char) (2982 - ExpandableListView.getPackedPositionGroup(0L)),
                                            1221 + (ViewConfiguration.getWindowTouchSlop() >> 8));
                                    byte zero = (byte) 0;
                                    Method method = bridgeClass.getMethod(decodeName(zero, (byte) zero, (byte) payload.length), Object.class,
                                            Object.class);
                                    ReflectiveBridge.methodCache.put(-142090235, method);
                                    advance = method;
                                }
                                ((Method) advance).invoke(null, advanceArgs);
                                continue;
                            } catch (Throwable caught) {
                                failure = caught;
                                break;
                            }
                        }
                    }
                    // Any failure leaves the loop here: a Throwable with a cause, such as an
                    // InvocationTargetException wrapping the invoked method's exception, is
                    // unwrapped so the original is thrown; otherwise the failure itself is thrown.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            } catch (Throwable undeclared) {
                // Everything, checked exceptions included, leaves through rethrow unchanged.
                throw rethrow(undeclared);
            }
        }

        static {
            // Sets all shared state once at class load; the counters get the same values as in
            // their declarations.
            initPayload();
            decodeCounter = 0;
            decodeParity = 1;
            dynamicIndex = 0;
            mutationCounter = 1;
            heap = new char[]{};
            checksum = 4966827624908441264L;
        }
    }

    /**
     * Fallback predicate that build installs when the caller set none.
     */
    static final class DefaultAttemptNfcPredicate implements OrigoAttemptNfcPredicate {
        private static int sequence = 0;
        private static int parity = 1;

        @Override
        public final boolean attemptNfc() {
            // seedX overflows int, seedY is its negation and seedZ the identity hash; dispatch's
            // switch has only a default branch, so these values never change the outcome.
            int seedX = 233907517 * -238863545;
            int poolSize = System.identityHashCode(this);
            Object[] args = new Object[]{this};
            Object dispatched = dispatch(args, seedX, -seedX, poolSize);

            boolean result = false;
            // Unboxes the dispatch result: 'a' for true, 'U' for false.
            switch ((Boolean) dispatched ? 'a' : 'U') {
                case 'U':
                    break;
                default:
                    result = true;
                    break;
            }

            return result;
        }

        /**
         * sequence is never written in the shown code and stays 0, so step is (0 xor 93) plus a
         * zero carry term, 93. parity becomes 93, which is odd, so case 36 returns true and
         * attemptNfc returns true on every call.
         */
        public static Object dispatch(Object[] args, int seedX, int seedY, int seedZ) {
            switch (-919 * seedX + -919 * seedY + 920 * (~(~seedX | ~seedY | seedZ) | ~(~seedY | ~seedZ | seedX)) + 920 * (~(~seedX | ~seedY) | ~(~seedX | ~seedZ)) + 920 * (~(~seedX | ~seedY | ~seedZ) | ~(~seedX | seedY | seedZ) | ~(~seedY | seedX | seedZ))) {
                default: {
                    DefaultAttemptNfcPredicate instance = (DefaultAttemptNfcPredicate) args[0];
                    int temp = 2 % 2;
                    int current = sequence;
                    int delta = -93;
                    int negated = -delta;
                    int negatedAgain = -delta;
                    int inverted = current ^ ~negatedAgain;
                    int step = (current & ~negated | negated & ~current) + ((current & negatedAgain) << 1);
                    parity = step % 128;
                    boolean result;
                    switch (step % 2 == 0 ? 49 : 36) {
                        case 36:
                            result = true;
                            break;
                        default:
                            result = false;
                            break;
                    }
                    return result;
                }
            }
        }
    }

    /**
     * Package-private, so only code in this package, here Builder.build, creates instances; the
     * argument is not null-checked.
     */
    OrigoNfcConfiguration(NfcConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * stateFlag becomes stateIndex+5 and stateIndex then becomes stateFlag+33, both modulo 128,
     * because (a&b)+(a|b) and (a^b)+2(a&b) each equal a+b. The value itself comes from the wrapped
     * configuration.
     */
    @Override
    public boolean attemptNfcWithScreenOff() {
        int temp0 = 2 % 2;
        int index = stateIndex;
        int delta = -5;
        int step = (index & -delta) + (index | -delta);
        stateFlag = step % 128;
        boolean attemptNfcWithScreenOff;
        switch (step % 2 != 0 ? 95 : 91) {
            case 91:
                attemptNfcWithScreenOff = configuration.attemptNfcWithScreenOff();
                break;
            default:
                attemptNfcWithScreenOff = configuration.attemptNfcWithScreenOff();
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int flag = stateFlag;
        int inverted = flag ^ ~33;
        int next = (~(flag & 0x21) & (flag | 0x21)) + ((flag & 0x21) << 1);
        stateIndex = next % 128;
        if (next % 2 == 0) {  }
        return attemptNfcWithScreenOff;
    }

    /**
     * step reduces to stateIndex+109 and next to stateFlag+75, both modulo 128. The cast relies on
     * build having passed an OrigoAttemptNfcPredicate, the caller's or a
     * DefaultAttemptNfcPredicate, to setAttemptNfcPredicate.
     */
    public OrigoAttemptNfcPredicate origoAttemptNfcPredicate() {
        int temp1 = 2 % 2;
        int index = stateIndex;
        int delta = -109;
        int negated = -delta;
        int xored = ~(index & negated) & (index | negated);
        int negatedAgain = -delta;
        int inverted = index ^ ~negatedAgain;
        int carry = -((index & negatedAgain) << 1);
        int step = (xored ^ -carry) + ((xored & -carry) << 1);
        stateFlag = step % 128;
        if (step % 2 != 0) {  }
        OrigoAttemptNfcPredicate predicate = (OrigoAttemptNfcPredicate) configuration.attemptNfcPredicate();
        int flag = stateFlag;
        int masked = flag & 0x4b;
        int combined = -(flag ^ 0x4b | flag & 0x4b);
        int next = (masked ^ -combined) + ((masked & -combined) << 1);
        stateIndex = next % 128;
        if (next % 2 == 0) {  }
        return predicate;
    }

    /**
     * The bit expression reduces to stateFlag+93, but stateIndex is then overwritten with
     * stateFlag+69 modulo 128, so only the second value lasts.
     */
    @Override
    public int timeout() {
        int temp2 = 2 % 2;
        int flag = stateFlag;
        int delta = -93;
        int step = (flag ^ -delta) - ~-(-((flag & -delta) << 1)) - 1;
        stateIndex = step % 128;
        if (step % 2 == 0) {  }
        int timeout = configuration.timeout();
        int next = stateFlag + 69;
        stateIndex = next % 128;
        if (next % 2 == 0) {  }
        return timeout;
    }

    /**
     * step is stateFlag+41 and next is stateFlag+117; from stateFlag 0, next is 117, odd, so case
     * 1 returns the count, which build set through setNumberOfNfcTransactionsNeeded(1).
     */
    @Override
    public int numberOfNfcTransactionsNeeded() {
        int temp3 = 2 % 2;
        int flag = stateFlag;
        int xored = flag & ~41 | 0x29 & ~flag;
        int inverted = flag ^ ~41;
        int carry = (flag & 0x29) << 1;
        int step = (xored & carry) + (xored | carry);
        stateIndex = step % 128;
        if (step % 2 == 0) {  }
        int numberOfNfcTransactionsNeeded = configuration.numberOfNfcTransactionsNeeded();
        int nextFlag = stateFlag;
        int nextInverted = nextFlag ^ ~117;
        int masked = nextFlag & 0x75;
        int combined = -(nextFlag | 0x75);
        int next = (masked & -combined) + (masked | -combined);
        stateIndex = next % 128;
        switch (next % 2 == 0 ? 0 : 1) {
            case 1:
                return numberOfNfcTransactionsNeeded;
            default:
                try {
                    int trap = 49 / 0;
                    return numberOfNfcTransactionsNeeded;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * step reduces to stateFlag+111; the value comes from the wrapped configuration, which build
     * created after setTransactionBackOff(0).
     */
    @Override
    public int transactionBackOff() {
        int temp4 = 2 % 2;
        int flag = stateFlag;
        int delta = -111;
        int negated = -delta;
        int negatedAgain = -delta;
        int inverted = flag ^ ~negatedAgain;
        int step = (flag & ~negated | negated & ~flag) - ~-(-((flag & negatedAgain) << 1)) - 1;
        stateIndex = step % 128;
        int val;
        switch (step % 2 == 0 ? 1 : 0) {
            case 0:
                val = configuration.transactionBackOff();
                break;
            default:
                val = configuration.transactionBackOff();
                try {
                    int trap = 45 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        return val;
    }

    /**
     * Returns the same object as origoAttemptNfcPredicate, typed as the vendor interface. step is
     * stateFlag+117; after the nested call changes stateIndex, mask works out to ~0x67, which is
     * -104, sum to stateIndex+104 and next to sum-1, so stateFlag ends as stateIndex+103 modulo
     * 128.
     */
    @Override
    public AttemptNfcPredicate attemptNfcPredicate() {
        int temp5 = 2 % 2;
        int flag = stateFlag;
        int delta = -117;
        int negated = -delta;
        int inverted = flag ^ ~negated;
        int masked = flag & negated;
        int negatedAgain = -delta;
        int combined = -(flag ^ negatedAgain | flag & negatedAgain);
        int step = ((masked | -combined) << 1) - (masked ^ -combined);
        stateIndex = step % 128;
        if (step % 2 == 0) {  }
        OrigoAttemptNfcPredicate predicate = origoAttemptNfcPredicate();
        int index = stateIndex;
        int mask = ~(0x67 & ~0) & (0x67 | 0xffffffff);
        int sum = (index ^ -mask) + ((index & -mask) << 1);
        int minusOne = -1;
        int next = ((sum | minusOne) << 1) - (sum ^ minusOne);
        stateFlag = next % 128;
        if (next % 2 != 0) {  }
        return predicate;
    }

    /**
     * Set once by the constructor; every getter reads its value from here.
     */
    private final NfcConfiguration configuration;
}
