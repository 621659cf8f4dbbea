/*
 * Forwards each get and set call to a wrapped ReaderConnectionParams, and around every call it
 * updates two static ints shared by all instances. Each update adds a fixed constant to one
 * counter, takes the result mod 128, and stores it in the same counter or the other one. The
 * parity of that result picks a switch branch or an empty if body. Getter results come from the
 * delegate unchanged. A static helper looks up a static (int) -> long method by reflection, caches
 * it under a fixed key, and invokes it, rethrowing the invoked method's own exception.
 */
package com.selbevia.origo.api.ble;

import android.graphics.Color;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ble.ReaderConnectionParams;
import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Method;

// Wraps ReaderConnectionParams; every accessor also advances the two static counters below.
public class OrigoReaderConnectionParams {

    /**
     * Assigned only by the one-argument constructor. After the no-argument constructor it stays
     * null, and each delegating call then throws NullPointerException, so callers must build
     * instances with a ReaderConnectionParams.
     */
    private ReaderConnectionParams readerParams;
    /**
     * Both counters start in 0..127, and every update adds a constant of at most 123 before taking
     * % 128. Each sum is therefore at most 250 and never negative, so both values stay within
     * 0..127 with no int overflow.
     */
    private static int recentSlot;
    private static int slotCounter;

    public int getIdleTimeout() {
        int zero = 2 % 2;
        int counter = slotCounter;
        // (c ^ k) + ((c & k) << 1) is addition split into sum-without-carry plus carry, so next =
        // slotCounter + 53. With the starting counter 1 this gives 54.
        int next = (counter ^ 0x35) + ((counter & 0x35) << 1);
        recentSlot = next % 128;
        if (next % 2 != 0) {}
        // slotCounter is not written in this method, so the update below starts from the same
        // counter and its write to recentSlot replaces the one above.
        int idleTimeout = readerParams.getIdleTimeout();
        int counterAfter = slotCounter;
        int unusedMix = counterAfter ^ ~109;
        // -(-(x)) is x and ~x is -x - 1, so after = (c & 0x6d) + (c | 0x6d) = c + 109. From
        // counter 1 this is 110, which is even, so case 0 returns the delegate's value.
        int after = (counterAfter & 0x6d) - ~-(-(counterAfter | 0x6d)) - 1;
        recentSlot = after % 128;
        switch (after % 2 != 0 ? 1 : 0) {
            case 0:
                return idleTimeout;
            default:
                try {
                    int trap = 92 / 0;
                    return idleTimeout;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    public void setIdleTimeout(int sessionIdleTimeout) {
        int zero = 2 % 2;
        int counter = slotCounter;
        int offset = -13;
        int doubled = (counter | -offset) << 1;
        int mixed = counter ^ -offset;
        // 2 * (a | b) - (a ^ b) equals a + b. Here that is 2 * (c | 13) - (c ^ 13) = c + 13, so
        // counter 1 gives 14, which is even, and case 0 performs the set.
        int next = ((doubled | -mixed) << 1) - (doubled ^ -mixed);
        recentSlot = next % 128;
        switch (next % 2 != 0 ? 1 : 0) {
            case 0:
                readerParams.setIdleTimeout(sessionIdleTimeout);
                break;
            default:
                readerParams.setIdleTimeout(sessionIdleTimeout);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        // ~-(-25) is ~25, which is -26, so after = slotCounter + 25. Counter 1 gives 26, which is
        // even, so the default case returns.
        int after = slotCounter - ~-(-25) - 1;
        recentSlot = after % 128;
        switch (after % 2 != 0 ? 1 : 0) {
            case 1:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    public int getConnectionTimeout() {
        int zero = 2 % 2;
        int counter = slotCounter;
        int doubled = (counter | 0x5f) << 1;
        int negated = -(counter & ~95 | 0x5f & ~counter);
        // doubled + negated = 2 * (c | 95) - (c ^ 95) = c + 95. Counter 1 gives 96, which is even,
        // so the selector is 12 and the default case reads the timeout.
        int next = (doubled ^ negated) + ((doubled & negated) << 1);
        recentSlot = next % 128;
        int connectionTimeout;
        switch (next % 2 != 0 ? 22 : 12) {
            case 22:
                connectionTimeout = readerParams.getConnectionTimeout();
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                connectionTimeout = readerParams.getConnectionTimeout();
                break;
        }
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        int zero = 2 % 2;
        int counter = slotCounter;
        int offset = -43;
        int operand = -offset;
        int unusedMix = counter ^ ~operand;
        int operandCopy = -offset;
        // (c & 43) + (c | 43) = c + 43. Counter 1 gives 44, which is even, so the selector is 1
        // and case 1 forwards the value.
        int next = (counter & operand) + (counter ^ operandCopy | counter & operandCopy);
        recentSlot = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 1:
                readerParams.setConnectionTimeout(connectionTimeout);
                break;
            default:
                readerParams.setConnectionTimeout(connectionTimeout);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        int counterAfter = slotCounter;
        int offsetAfter = -115;
        // Adds 115 to slotCounter and overwrites the recentSlot written above. The parity test
        // that follows has an empty body.
        int after = (counterAfter ^ -offsetAfter) + ((counterAfter & -offsetAfter) << 1);
        recentSlot = after % 128;
        if (after % 2 != 0) {}
    }

    public int getDisconnectionTimeout() {
        int zero = 2 % 2;
        int slot = recentSlot;
        int increment = -~17;
        // -~17 is 18, so sum = recentSlot + 18, and adding (sum & -1) + (sum | -1) subtracts one,
        // so next = recentSlot + 17. Unlike most methods here, this one reads recentSlot and
        // writes slotCounter. Starting from recentSlot 0 it gives 17, which is odd, so the default
        // case is taken.
        int sum = (slot & increment) + (slot | increment);
        int next = (sum & -1) + (sum | -1);
        slotCounter = next % 128;
        int disconnectionTimeout;
        switch (next % 2 == 0 ? 0 : 1) {
            case 0:
                disconnectionTimeout = readerParams.getDisconnectionTimeout();
                try {
                    int trap = 73 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                disconnectionTimeout = readerParams.getDisconnectionTimeout();
                break;
        }
        return disconnectionTimeout;
    }

    public void setDisconnectionTimeout(int disconnectionTimeout) {
        int zero = 2 % 2;
        int counter = slotCounter;
        int offset = -45;
        int operand = -offset;
        int operandCopy = -offset;
        int unusedMix = counter ^ ~operandCopy;
        // The first term is c ^ 45 and the subtracted term equals -(2 * (c & 45)) - 1, so next = c
        // + 45.
        int next = (~(counter & operand) & (counter | operand)) - ~-(-((counter & operandCopy) << 1)) - 1;
        recentSlot = next % 128;
        if (next % 2 != 0) {}
        // The value is forwarded before the second update, so the set happens on every path that
        // reaches this line.
        readerParams.setDisconnectionTimeout(disconnectionTimeout);
        // ~-1 is 0 and ~0 & ~109 is -110, so after = recentSlot + 109, using the recentSlot just
        // written. From counter 1 this runs 46, then 155 % 128 = 27, which is odd, so the selector
        // is 85 and the method returns.
        int after = recentSlot - (0x6d & ~-1 | ~0 & ~109) - 1;
        slotCounter = after % 128;
        switch (after % 2 == 0 ? 56 : 85) {
            case 56:
                try {
                    int trap = 91 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    public int getApduTimeout() {
        int zero = 2 % 2;
        int counter = slotCounter;
        int offset = -13;
        // (c & 13) + (c | 13) = slotCounter + 13, stored in recentSlot.
        int next = (counter & -offset) + (counter | -offset);
        recentSlot = next % 128;
        if (next % 2 != 0) {}
        int apduTimeout = readerParams.getApduTimeout();
        int slot = recentSlot;
        int unusedMix = slot ^ ~61;
        int common = slot & 0x3d;
        int negated = -(slot ^ 0x3d | slot & 0x3d);
        // common plus (slot | 61) equals slot + 61, and it goes into slotCounter. The net effect
        // is slotCounter = (slotCounter + 74) % 128, so 1 becomes 75.
        int after = (common & -negated) + (common | -negated);
        slotCounter = after % 128;
        if (after % 2 == 0) {}
        return apduTimeout;
    }

    public void setApduTimeout(int apduTimeout) {
        int zero = 2 % 2;
        int counter = slotCounter;
        int offset = -103;
        // slotCounter + 103. Both updates in this setter start from slotCounter, so the write to
        // recentSlot on the later line replaces this one.
        int next = (counter ^ -offset) + ((counter & -offset) << 1);
        recentSlot = next % 128;
        if (next % 2 != 0) {}
        readerParams.setApduTimeout(apduTimeout);
        int counterAfter = slotCounter;
        // The xor plus twice the and equals counterAfter + 75, so recentSlot ends as slotCounter +
        // 75.
        int after = (counterAfter & ~75 | 0x4b & ~counterAfter) + ((counterAfter & 0x4b) << 1);
        recentSlot = after % 128;
        if (after % 2 != 0) {}
    }

    public int getApduFragmentTimeout() {
        int zero = 2 % 2;
        int counter = slotCounter;
        // (c & 0x35) + (c | 0x35) = slotCounter + 53.
        int next = (counter & 0x35) + (counter | 0x35);
        recentSlot = next % 128;
        if (next % 2 != 0) {}
        int apduFragmentTimeout = readerParams.getApduFragmentTimeout();
        int slot = recentSlot;
        int exclusive = slot & ~61 | 0x3d & ~slot;
        int unusedMix = slot ^ ~61;
        int negatedCarry = -((slot & 0x3d) << 1);
        // exclusive + 2 * (slot & 61) = slot + 61, written to slotCounter. The counter therefore
        // moves by 114 mod 128, so 1 becomes 115.
        int after = ((exclusive | -negatedCarry) << 1) - (exclusive ^ -negatedCarry);
        slotCounter = after % 128;
        if (after % 2 == 0) {}
        return apduFragmentTimeout;
    }

    public void setApduFragmentTimeout(int apduFragmentTimeout) {
        int zero = 2 % 2;
        int counter = slotCounter;
        int offset = -59;
        int operand = -offset;
        int operandCopy = -offset;
        int unusedMix = counter ^ ~operandCopy;
        // ~y is -y - 1, so the expression equals (c ^ 59) + 2 * (c & 59) = slotCounter + 59.
        int next = (~(counter & operand) & (counter | operand)) - ~((counter & operandCopy) << 1) - 1;
        recentSlot = next % 128;
        if (next % 2 != 0) {}
        readerParams.setApduFragmentTimeout(apduFragmentTimeout);
        int counterAfter = slotCounter;
        int offsetAfter = -29;
        int operandAfter = -offsetAfter;
        // Uses the same identity, giving slotCounter + 29, which overwrites the recentSlot value
        // above.
        int after = (~(counterAfter & operandAfter) & (counterAfter | operandAfter)) - ~((counterAfter & -offsetAfter) << 1) - 1;
        recentSlot = after % 128;
        if (after % 2 != 0) {}
    }

    public boolean shouldNegotiateMtu() {
        int zero = 2 % 2;
        int counter = slotCounter;
        int operand = -(-55);
        // ~-1 is 0 and ~0 & ~55 is -56, so difference = counter + 56. The next line adds -1,
        // making next = counter + 55.
        int difference = counter - (operand & ~-1 | ~0 & ~operand);
        int minusOne = -1;
        int next = (difference & minusOne) + (difference | minusOne);
        recentSlot = next % 128;
        if (next % 2 != 0) {}
        boolean shouldNegotiateMtu = readerParams.shouldNegotiateMtu();
        int counterAfter = slotCounter;
        int offset = -123;
        int operandAfter = -offset;
        int exclusive = counterAfter & ~operandAfter | operandAfter & ~counterAfter;
        int operandCopy = -offset;
        int unusedMix = counterAfter ^ ~operandCopy;
        int carry = (counterAfter & operandCopy) << 1;
        // exclusive + carry = counterAfter + 123. Counter 1 gives 124, which is even, so case 0
        // returns the delegate's flag.
        int after = ((exclusive | carry) << 1) - (exclusive ^ carry);
        recentSlot = after % 128;
        switch (after % 2 != 0 ? 1 : 0) {
            case 0:
                return shouldNegotiateMtu;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return shouldNegotiateMtu;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    public void setNegotiateMtu(boolean negotiateMtu) {
        int zero = 2 % 2;
        int counter = slotCounter;
        int offset = -21;
        // (c ^ 21) - ~(2 * (c & 21)) - 1 = slotCounter + 21.
        int next = (counter ^ -offset) - ~((counter & -offset) << 1) - 1;
        recentSlot = next % 128;
        if (next % 2 != 0) {}
        readerParams.setNegotiateMtu(negotiateMtu);
        int slot = recentSlot;
        int operand = -(-83);
        int inverted = operand & ~-1 | ~0 & ~operand;
        // inverted is ~83, which is -84, so after = slot + 84 - 1 = recentSlot + 83. Combined with
        // the line above, slotCounter advances by 104 mod 128.
        int after = (slot ^ -inverted) + ((slot & -inverted) << 1) - 1;
        slotCounter = after % 128;
        if (after % 2 == 0) {}
    }

    public int getConnectionPriority() {
        int zero = 2 % 2;
        int counter = slotCounter;
        // slotCounter + 95. Counter 1 gives 96, which is even, so the selector is 53 and the
        // default case reads the priority.
        int next = ((counter | 0x5f) << 1) - (counter ^ 0x5f);
        recentSlot = next % 128;
        int connectionPriority;
        switch (next % 2 != 0 ? 94 : 53) {
            case 94:
                connectionPriority = readerParams.getConnectionPriority();
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                connectionPriority = readerParams.getConnectionPriority();
                break;
        }
        int slot = recentSlot;
        int doubled = (slot ^ 0x2d | slot & 0x2d) << 1;
        int negated = -(slot & ~45 | 0x2d & ~slot);
        // doubled + negated = 2 * (slot | 45) - (slot ^ 45) = recentSlot + 45, written back to
        // slotCounter.
        int after = (doubled ^ negated) + ((doubled & negated) << 1);
        slotCounter = after % 128;
        if (after % 2 == 0) {}
        return connectionPriority;
    }

    public void setConnectionPriority(int connectionPriority) {
        int zero = 2 % 2;
        int counter = slotCounter;
        int unusedMix = counter ^ ~99;
        int common = counter & 0x63;
        int negated = -(counter ^ 0x63 | counter & 0x63);
        // common + (counter | 99) = slotCounter + 99.
        int next = (common ^ -negated) + ((common & -negated) << 1);
        recentSlot = next % 128;
        if (next % 2 != 0) {}
        readerParams.setConnectionPriority(connectionPriority);
        int counterAfter = slotCounter;
        int inverted = 0x47 & ~-1 | ~0 & ~71;
        int sum = (counterAfter & -inverted) + (counterAfter | -inverted);
        int minusOne = -1;
        // inverted is ~71, which is -72, so sum = counter + 72. Adding -1 gives counter + 71,
        // which replaces the recentSlot written above.
        int after = ((sum | minusOne) << 1) - (sum ^ minusOne);
        recentSlot = after % 128;
        if (after % 2 != 0) {}
    }

    public byte[] getEotPayload() {
        int zero = 2 % 2;
        int slot = recentSlot;
        int unusedMix = slot ^ ~79;
        int common = slot & 0x4f;
        int union = slot ^ 0x4f | slot & 0x4f;
        // (slot & 79) + (slot | 79) = recentSlot + 79, stored in slotCounter.
        int next = (common & union) + (common | union);
        slotCounter = next % 128;
        if (next % 2 == 0) {}
        byte[] eotPayload = readerParams.getEotPayload();
        int slotAfter = recentSlot;
        int offset = -11;
        int operand = -offset;
        int unusedMixAfter = slotAfter ^ ~operand;
        int commonAfter = slotAfter & operand;
        int operandCopy = -offset;
        int negated = -(slotAfter ^ operandCopy | slotAfter & operandCopy);
        // recentSlot has not changed since it was read above, so this recomputes from the same
        // base and slotCounter ends as recentSlot + 11.
        int after = (commonAfter ^ -negated) + ((commonAfter & -negated) << 1);
        slotCounter = after % 128;
        if (after % 2 == 0) {}
        return eotPayload;
    }

    public boolean autoConnect() {
        int zero = 2 % 2;
        int slot = recentSlot;
        int doubled = (slot ^ 0x6b | slot & 0x6b) << 1;
        int negated = -(slot & ~107 | 0x6b & ~slot);
        // Evaluates to recentSlot + 107. From the initial recentSlot 0 it is 107, which is odd, so
        // the default case reads the flag.
        int next = (doubled ^ negated) + ((doubled & negated) << 1);
        slotCounter = next % 128;
        boolean autoConnect;
        switch (next % 2 == 0 ? 0 : 1) {
            case 0:
                autoConnect = readerParams.autoConnect();
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                autoConnect = readerParams.autoConnect();
                break;
        }
        return autoConnect;
    }

    public int transportFlags() {
        int zero = 2 % 2;
        int counter = slotCounter;
        int exclusive = ~(counter & 0x4b) & (counter | 0x4b);
        int unusedMix = counter ^ ~75;
        int carry = (counter & 0x4b) << 1;
        // exclusive + carry = slotCounter + 75. Counter 1 gives 76, which is even, so the selector
        // is 2 and the default case is taken.
        int next = ((exclusive | carry) << 1) - (exclusive ^ carry);
        recentSlot = next % 128;
        int transportFlags;
        switch (next % 2 != 0 ? 71 : 2) {
            case 71:
                transportFlags = readerParams.transportFlags();
                try {
                    int trap = 88 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                transportFlags = readerParams.transportFlags();
                break;
        }
        return transportFlags;
    }

    public int physicalFlags() {
        int zero = 2 % 2;
        int slot = recentSlot;
        int offset = -103;
        int operand = -offset;
        int unusedMix = slot ^ ~operand;
        int common = slot & operand;
        int operandCopy = -offset;
        int union = slot ^ operandCopy | slot & operandCopy;
        // common + union = recentSlot + 103.
        int next = (common ^ union) + ((common & union) << 1);
        slotCounter = next % 128;
        if (next % 2 == 0) {}
        int physicalFlags = readerParams.physicalFlags();
        int slotAfter = recentSlot;
        int unusedMixAfter = slotAfter ^ ~13;
        // (s & 13) + (s | 13) = recentSlot + 13, which replaces the slotCounter value written
        // above.
        int after = (slotAfter & 0xd) - ~(slotAfter ^ 0xd | slotAfter & 0xd) - 1;
        slotCounter = after % 128;
        if (after % 2 == 0) {}
        return physicalFlags;
    }

    public void setEotPayload(byte[] eotPayload) {
        int zero = 2 % 2;
        int counter = slotCounter;
        // slotCounter + 31. The next update adds 117 to this, so counter 1 runs 32, then 149 % 128
        // = 21, which is odd, so the selector is 55 and the method returns.
        int next = ((counter | 0x1f) << 1) - (counter ^ 0x1f);
        recentSlot = next % 128;
        if (next % 2 != 0) {}
        readerParams.setEotPayload(eotPayload);
        int slot = recentSlot;
        int offset = -117;
        int operand = -offset;
        int unusedMix = slot ^ ~operand;
        int operandCopy = -offset;
        int after = (slot & operand) + (slot ^ operandCopy | slot & operandCopy);
        slotCounter = after % 128;
        switch (after % 2 == 0 ? 2 : 55) {
            case 2:
                try {
                    int trap = 18 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    public OrigoReaderConnectionParams() {
    }

    public OrigoReaderConnectionParams(ReaderConnectionParams readerConnectionParams) {
        this.readerParams = readerConnectionParams;
    }

    static {
        // The decode table is filled before the counters are seeded. The traced examples above all
        // begin from these starting values, recentSlot 0 and slotCounter 1.
        initDecodeTable();
        recentSlot = 0;
        slotCounter = 1;
    }

    // Resolves a static (int) -> long method reflectively, caching the Method by key.
    public static long invokeLongMethod(int key) {
        // The outer catch sends every Throwable, checked ones included, through sneakyThrow, so
        // the method needs no throws clause.
        try {
            try {
                Object[] args = {key};
                // Uses one fixed key, so after the first successful lookup every later call reuses
                // the same Method and skips class resolution.
                Object cached = ReflectiveBridge.cacheByKey.get(-1277208112);
                Object resolved;
                if (cached != null) {
                    resolved = cached;
                } else {
                    // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216, so classIndex
                    // works out to 20.
                    int classIndex = 16777236 + Color.rgb(0, 0, 0);
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    // The second argument is the sign of the packed position cast to char, so -1
                    // becomes 0xFFFF.
                    Class target = (Class) ReflectiveBridge.dispatchTriple(classIndex,
                            (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                            1141 + (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                    byte length = (byte) 0;
                    byte offset = (byte) (length - 1);
                    // The method name comes from decodeString using length 0, index -1 and seed 0.
                    // getMethod finds only public methods taking a single int and throws
                    // NoSuchMethodException otherwise, which the catch below rethrows.
                    Method method = target.getMethod(decodeString(length, offset, (byte) (offset + 1)), int.class);
                    ReflectiveBridge.cacheByKey.put(-1277208112, method);
                    resolved = method;
                }
                // The null receiver means the resolved method must be static. Its boxed result is
                // cast to Long and unboxed, so a null result would throw NullPointerException.
                return (Long) ((Method) resolved).invoke(null, args);
            } catch (Throwable e) {
                // Method.invoke wraps the callee's exception in InvocationTargetException, so
                // rethrowing the cause surfaces the original exception. Errors without a cause are
                // rethrown unchanged.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            // sneakyThrow never returns normally. The throw keyword here exists only so the
            // compiler accepts the method's return path.
            throw sneakyThrow(undeclared);
        }
    }

    static void initDecodeTable() {
        // Runs from the static initializer, so these values are set before invokeLongMethod can
        // run.
        encodedBytes = new byte[]{};
        decodeKey = 195;
    }

    private static byte[] encodedBytes;

    private static int decodeKey;

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased at runtime, so the throwable is rethrown as-is
        // without being wrapped.
        throw (T) throwable;
    }

    // Builds a string by running sums over encodedBytes starting at the given index.
    private static String decodeString(byte length, int index, int seed) {
        // The output holds 4 * length + 1 bytes. The first byte is 4 * seed + 109, and each later
        // byte is the previous one plus the next source byte, read starting just after index + 4.
        int value = 4 * seed;
        value += 109;
        index += 4;
        int size = 4 * length;
        size++;
        int position = 0;
        byte[] source = encodedBytes;
        byte[] decoded = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        int emit;
        // With a null source, the first loop pass writes nothing and starts from value = size +
        // index.
        if (source == null) {
            previous = size;
            delta = index;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                index++;
                decoded[position] = (byte) value;
                if (position == size) {
                    // The String(byte[], int hibyte) constructor forms each char from the high
                    // byte 0 and the unsigned byte value, which maps each byte to one Latin-1
                    // char.
                    return new String(decoded, 0);
                }
                previous = value;
                // The byte is sign-extended, so a source byte above 127 lowers the running value
                // instead of raising it.
                delta = source[index];
                position++;
                emit = 0;
                continue;
            }
            value = previous + delta;
            emit = 1;
        }
    }

}
