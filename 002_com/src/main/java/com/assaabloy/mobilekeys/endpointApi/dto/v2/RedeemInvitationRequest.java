/*
 * Holds a redeem request's invitation code and a map of endpoint properties in a mutable object
 * with plain getters and setters, next to private static routines that build strings from stored
 * tables and seed numbers. The static block fills the byte and char tables and sets the flags
 * before any routine can run. decodeStringB and buildStringA produce a byte string by running sums
 * of deltas from a byte table. decodeLongChars and decryptString send each input element through
 * methods looked up by reflection, caching each Method in ReflectiveBridge.cacheByKey under a
 * fixed int key. A failure from any reflective call is unwrapped to its cause and rethrown
 * unchecked through rethrow.
 */
package com.assaabloy.mobilekeys.endpointApi.dto.v2;

import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
import java.util.Map;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.selvarel.stream.Offset;
import com.selvarel.stream.Range;
import com.loader.cache.ReflectiveBridge;
import java.lang.reflect.Method;

public class RedeemInvitationRequest {
    private String invitationCode;
    /**
     * Stored as given: getProperties hands back this same map reference, so a caller's later
     * changes to it show through here.
     */
    private Map<EndpointApiProperty, String> properties;
    /**
     * Source chars for decodeLongChars, indexed at start + position.offset for each output
     * element.
     */
    private static char[] charTableA;
    private static long k;
    /**
     * Table that decryptString remaps element by element on every call, then indexes with the
     * shifted input values.
     */
    private static char[] charTableB;
    private static int charTableC;
    /**
     * When true, decryptString decodes from its byte input and never reaches the char or int
     * branches.
     */
    private static boolean initialized;
    /**
     * Checked only when initialized is false; it selects the char-input branch over the int-code
     * branch in decryptString.
     */
    private static boolean ready;
    private static int idx;
    /**
     * Each update of counter and cursor takes the other plus a constant, modulo 128, so both stay
     * in 0..127 from their non-negative starting values.
     */
    private static int counter;
    private static byte[] seedBytes;
    private static int seedValue;
    private static int cursor;
    private static int limit;
    private static byte[] altSeedBytes;
    private static int altSeedValue;

    // Sets up the shared static tables and state.
    static {
        // Runs before the flags are set, so the tables are in place before anything reads
        // initialized or ready.
        initKeyBytes();
        cursor = 0;
        // Starting value for counter: decodeLongChars then sets cursor to (1 + 13) % 128 = 14 on
        // its first element.
        limit = 1;
        // decodeStringB reads dataBytes, and both reflective routines call decodeStringB while
        // building their method lookups, so this must run first.
        initDataBytes();
        idx = 0;
        counter = 1;
        charTableA = new char[]{};
        k = 1621445372714956478L;
        charTableB = new char[]{};
        charTableC = 1585976005;
        // With initialized true, decryptString's byte branch is the one taken; the ready check
        // below it is then never reached.
        initialized = true;
        ready = true;
    }

    public String getInvitationCode() {
        return this.invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    /**
     * Returns null if setProperties has not been called.
     */
    public Map<EndpointApiProperty, String> getProperties() {
        return this.properties;
    }

    public void setProperties(Map<EndpointApiProperty, String> properties) {
        this.properties = properties;
    }


    /**
     * Passed unchanged, for every element, as the third argument of the mixing method in
     * decodeLongChars.
     */
    private static long key;


    /**
     * Passed to a looked-up int method in decryptString; the result is subtracted from every
     * decoded char.
     */
    private static int checkSeed;



    /**
     * Delta source for buildStringA; the walk starts one slot past its computed start index.
     */
    private static byte[] keyBytes;
    private static int byteOffset;


    /**
     * Delta source for decodeStringB; its length, narrowed to a byte, also seeds the method-name
     * lookups in both reflective routines.
     */
    private static byte[] dataBytes;
    private static int dataLength;

    /**
     * Resets the buildStringA table to an empty array and sets the offset field.
     */
    static void initKeyBytes()
    {
        keyBytes = new byte[] {};
        byteOffset = 15;
    }

    /**
     * Builds a byte string whose first byte is 101 - valueSeed; each later byte is the previous
     * one minus the next keyBytes entry, and the String goes into output[0].
     */
    private static void buildStringA(byte lengthSeed, byte indexSeed, byte valueSeed, Object[] output)
    {
        Object[] result = output;
        // Start position in keyBytes; it is incremented before each read, so indexSeed 1 gives
        // start 1 and the first delta comes from keyBytes[2].
        int index = 3 - 2 * indexSeed;
        int written = 0;
        int value = 101 - valueSeed;
        byte[] source = keyBytes;
        // Output length is 1 - 3 * lengthSeed: lengthSeed 0 gives one byte and -1 gives four,
        // while any positive value gives a negative size.
        int lastIndex = 1 - 3 * lengthSeed;
        byte[] decoded = new byte[lastIndex];
        // lastIndex now names the final slot; the post-increment test below compares the slot just
        // written against it.
        lastIndex--;
        int previous = 0;
        int delta = 0;
        int state;
        // A null table starts the loop in the subtract step, with previous seeded from the start
        // index and delta from the start value.
        if (source == null)
        {
            previous = index;
            delta = value;
            state = 0;
        }
        else
        {
            state = 1;
        }
        while (true)
        {
            if (state != 0)
            {
                decoded[written] = (byte) value;
                // Comparing before the increment ends the loop right after slot lastIndex is
                // filled; with length 4 it returns after writing slots 0 to 3.
                if (written++ == lastIndex)
                {
                    // The hibyte constructor sets every char's high byte to 0, so each char equals
                    // its byte masked with 0xFF.
                    result[0] = new String(decoded, 0);
                    return;
                }
                previous = value;
                index++;
                delta = source[index];
                state = 0;
                continue;
            }
            // Subtracts the delta; the int result is narrowed to a byte only when stored, so it
            // wraps modulo 256.
            value = previous + -delta;
            state = 1;
        }
    }

    /**
     * Produces count chars from charTableA starting at offset: each source char passes through two
     * reflective long-returning methods, and the final long is narrowed to a char.
     */
    private static void decodeLongChars(char seed, int length, int offset, Object[] output)
    {
        try
        {
            Object[] result = output;
            int pad = 2 % 2;
            char mixSeed = seed;
            int count = length;
            int start = offset;
            Offset position = new Offset();
            long[] values = new long[count];
            position.offset = 0;
            int pad2 = 2 % 2;
            while (true)
            {
                Throwable failure;
                // Chooses 99 while positions remain and 91 otherwise; 91 has no case of its own,
                // so it lands in default for the second pass.
                decode: switch (position.offset < count ? 99 : 91)
                {
                    case 99:
                    {
                        // Only cursor is updated here; the parity test has an empty body and
                        // changes nothing.
                        int check = counter + 13;
                        cursor = check % 128;
                        if (check % 2 != 0) {}
                        int slot = position.offset;
                        char encoded = charTableA[start + position.offset];
                        long looked;
                        try
                        {
                            Object[] args = {(int) encoded};
                            // First use builds the Method through dispatchTriple and getMethod and
                            // stores it under this key; later elements and later calls reuse the
                            // cached Method.
                            Object cached = ReflectiveBridge.cacheByKey.get(-1277208112);
                            Object target;
                            if (cached != null)
                            {
                                target = cached;
                            }
                            else
                            {
                                Class type = (Class) ReflectiveBridge.dispatchTriple(20 - (android.os.Process.myPid() >> 22),
                                        (char) (ViewConfiguration.getScrollBarSize() >> 8),
                                        1140 - ImageFormat.getBitsPerPixel(0));
                                byte first = (byte) -1;
                                byte second = (byte) (first + 1);
                                Method method = type.getMethod(decodeStringB(first, second, (byte) second), int.class);
                                ReflectiveBridge.cacheByKey.put(-1277208112, method);
                                target = method;
                            }
                            // Invoked with a null receiver, so the method must be static; if the
                            // result is not a Long, the ClassCastException is caught below like
                            // any other failure.
                            looked = (Long) ((Method) target).invoke(null, args);
                        }
                        catch (Throwable thrown)
                        {
                            failure = thrown;
                            // Leaves the switch with failure set, skipping the rest of the element
                            // and reaching the cause-unwrapping code after the switch.
                            break;
                        }
                        long step = position.offset;
                        long keyValue = key;
                        long mixed;
                        try
                        {
                            // Filled in reverse, but the positions line up with the long, long,
                            // long, int parameters: looked value, position, key, then the seed
                            // char as an int.
                            Object[] args = new Object[4];
                            args[3] = (int) mixSeed;
                            args[2] = keyValue;
                            args[1] = step;
                            args[0] = looked;
                            Object cached = ReflectiveBridge.cacheByKey.get(-1943066621);
                            Object target;
                            if (cached != null)
                            {
                                target = cached;
                            }
                            else
                            {
                                Class type = (Class) ReflectiveBridge.dispatchTriple(19 - (android.os.Process.myPid() >> 22),
                                        (char) (2982 - TextUtils.getTrimmedLength("")), 1221 - Color.red(0));
                                byte first = (byte) -1;
                                byte second = (byte) -first;
                                Method method = type.getMethod(decodeStringB(first, second, (byte) (second - 1)), long.class,
                                        long.class, long.class, int.class);
                                ReflectiveBridge.cacheByKey.put(-1943066621, method);
                                target = method;
                            }
                            mixed = (Long) ((Method) target).invoke(null, args);
                        }
                        catch (Throwable thrown)
                        {
                            failure = thrown;
                            break;
                        }
                        // Uses the slot captured before the advance call, because that call
                        // changes position.offset.
                        values[slot] = mixed;
                        // advances position.offset
                        try
                        {
                            Object[] args = new Object[2];
                            // The same Offset is passed as both arguments; nothing else in this
                            // loop increments position.offset, so the loop moves forward only
                            // through this call.
                            args[1] = position;
                            args[0] = position;
                            Object cached = ReflectiveBridge.cacheByKey.get(-142090235);
                            Object target;
                            if (cached != null)
                            {
                                target = cached;
                            }
                            else
                            {
                                int scale = 19 - (ViewConfiguration.getTapTimeout() >> 16);
                                long uptime = SystemClock.uptimeMillis();
                                Class type = (Class) ReflectiveBridge.dispatchTriple(scale,
                                        (char) (2981 + (uptime < 0L ? -1 : uptime == 0L ? 0 : 1)),
                                        1221 + ExpandableListView.getPackedPositionType(0L));
                                // The array length is narrowed to a byte, so a length above 127
                                // wraps to a negative value.
                                byte size = (byte) dataBytes.length;
                                Method method = type.getMethod(decodeStringB((byte) -1, size, (byte) (size - 4)), Object.class,
                                        Object.class);
                                ReflectiveBridge.cacheByKey.put(-142090235, method);
                                target = method;
                            }
                            ((Method) target).invoke(null, args);
                            // Returns to the outer while so the 99 or 91 test runs again with the
                            // advanced offset.
                            continue;
                        }
                        catch (Throwable thrown)
                        {
                            failure = thrown;
                            break;
                        }
                    }
                    default:
                    {
                        // Second pass: reuses the same Offset, reset to 0, to copy each stored
                        // long into a char.
                        char[] chars = new char[values.length];
                        position.offset = 0;
                        int branch = cursor + 11;
                        // Only counter is updated; both parity branches assign an unused local and
                        // produce the same result.
                        counter = branch % 128;
                        if (branch % 2 == 0)
                        {
                            int filler = 5 / 2;
                        }
                        else
                        {
                            int filler = 2 % 2;
                        }
                        while (true)
                        {
                            switch (position.offset < count ? 1 : 0)
                            {
                                case 0:
                                    result[0] = new String(chars);
                                    return;
                                default:
                                    // The cast keeps the low 16 bits of each long, so for example
                                    // 65 + 65536 becomes 65.
                                    chars[position.offset] = (char) (int) values[position.offset];
                                    try
                                    {
                                        Object[] args = new Object[2];
                                        args[1] = position;
                                        args[0] = position;
                                        // Same cache key as the first pass, so the Method stored
                                        // there is normally reused here.
                                        Object cached = ReflectiveBridge.cacheByKey.get(-142090235);
                                        Object target;
                                        if (cached != null)
                                        {
                                            target = cached;
                                        }
                                        else
                                        {
                                            int scale = 19 - TextUtils.indexOf("", "", 0, 0);
                                            long packed = ExpandableListView.getPackedPositionForChild(0, 0);
                                            Class type = (Class) ReflectiveBridge.dispatchTriple(scale,
                                                    (char) (2983 + (packed < 0L ? -1 : packed == 0L ? 0 : 1)),
                                                    1222 + TextUtils.lastIndexOf("", '0', 0));
                                            byte size = (byte) dataBytes.length;
                                            Method method = type.getMethod(decodeStringB((byte) -1, size, (byte) (size - 4)),
                                                    Object.class, Object.class);
                                            ReflectiveBridge.cacheByKey.put(-142090235, method);
                                            target = method;
                                        }
                                        ((Method) target).invoke(null, args);
                                        continue;
                                    }
                                    catch (Throwable thrown)
                                    {
                                        failure = thrown;
                                        // A labelled break is needed to leave both the inner while
                                        // and the switch and reach the cause-unwrapping code.
                                        break decode;
                                    }
                            }
                        }
                    }
                }
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException; taking the cause passes the original exception up
                // instead of the wrapper.
                Throwable cause = failure.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw failure;
            }
        }
        catch (Throwable thrown)
        {
            // Converts any Throwable into an unchecked throw, so the method declares no
            // exceptions.
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes one of three inputs, byte text, char text or int codes, by reading it back to front,
     * looking up each value in a remapped charTableB and subtracting an adjustment from checkSeed;
     * the flags choose the input and the String goes into output[0].
     */
    private static void decryptString(int[] codes, String charText, int shift, String byteText, Object[] output)
    {
        try
        {
            Object byteSource = byteText;
            Object charSource = charText;
            Object[] result = output;
            int pad = 2 % 2;
            int check = counter + 125;
            cursor = check % 128;
            if (check % 2 != 0) {}
            // A null byteText stays null; otherwise it is converted to bytes.
            switch (byteSource != null ? 1 : 0)
            {
                case 0:
                    break;
                default:
                    // ISO-8859-1 gives one byte per char for U+0000..U+00FF, but Java bytes are
                    // signed, so chars above 127 become negative byte values.
                    byteSource = ((String) byteSource).getBytes("ISO-8859-1");
                    break;
            }
            byte[] bytes = (byte[]) byteSource;
            // A null charText is left as null; otherwise it becomes a char array below.
            switch (charSource != null ? 96 : 71)
            {
                case 71:
                    break;
                default:
                {
                    int branch = cursor + 7;
                    counter = branch % 128;
                    if (branch % 2 == 0)
                    {
                        charSource = ((String) charSource).toCharArray();
                        try
                        {
                            int length = ((Object[]) null).length;
                            break;
                        }
                        catch (Throwable thrown)
                        {
                            throw thrown;
                        }
                    }
                    charSource = ((String) charSource).toCharArray();
                    break;
                }
            }
            char[] chars = (char[]) charSource;
            int[] codeList = codes;
            char[] charList = chars;
            int base = shift;
            byte[] byteList = bytes;
            Range range = new Range();
            // Copies the static reference into a local so the remapped table replaces only the
            // local copy.
            char[] table = charTableB;
            Throwable failure;
            decode: switch (table != null ? 0 : 1)
            {
                case 0:
                {
                    // maps every entry of the table once before use
                    char[] source = table;
                    int length = source.length;
                    // The mapped array replaces only the local table; charTableB itself is never
                    // reassigned, so this mapping runs again on every call.
                    char[] mapped = new char[length];
                    for (int index = 0; index < length; index++)
                    {
                        int slot = index;
                        char encoded = source[index];
                        char charValue;
                        try
                        {
                            Object[] args = {(int) encoded};
                            Object cached = ReflectiveBridge.cacheByKey.get(-682636429);
                            Object target;
                            if (cached != null)
                            {
                                target = cached;
                            }
                            else
                            {
                                Method method = ((Class) ReflectiveBridge.dispatchTriple(19 - View.resolveSizeAndState(0, 0, 0),
                                        (char) (-16742104 - Color.rgb(0, 0, 0)),
                                        1394 + (ViewConfiguration.getMinimumFlingVelocity() >> 16)))
                                        .getMethod("", int.class);
                                ReflectiveBridge.cacheByKey.put(-682636429, method);
                                target = method;
                            }
                            // The looked-up method must return a boxed Character, which is unboxed
                            // into the mapped slot.
                            charValue = (Character) ((Method) target).invoke(null, args);
                        }
                        catch (Throwable thrown)
                        {
                            failure = thrown;
                            break decode;
                        }
                        mapped[slot] = charValue;
                    }
                    table = mapped;
                }
                // Reached directly when the table is null, and by fall-through from case 0 once
                // mapping is done, because case 0 has no break.
                default:
                {
                    char[] source = table;
                    int seed = checkSeed;
                    int looked;
                    try
                    {
                        Object[] args = {seed};
                        Object cached = ReflectiveBridge.cacheByKey.get(-1269009082);
                        Object target;
                        if (cached != null)
                        {
                            target = cached;
                        }
                        else
                        {
                            Class type = (Class) ReflectiveBridge.dispatchTriple(20 + (ViewConfiguration.getLongPressTimeout() >> 16),
                                    (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                    1101 - TextUtils.getOffsetBefore("", 0));
                            byte first = (byte) -1;
                            Method method = type.getMethod(decodeStringB(first, (byte) (first & 6), (byte) 0), int.class);
                            ReflectiveBridge.cacheByKey.put(-1269009082, method);
                            target = method;
                        }
                        looked = (Integer) ((Method) target).invoke(null, args);
                    }
                    catch (Throwable thrown)
                    {
                        failure = thrown;
                        break;
                    }
                    // The adjustment is computed once per call and subtracted from every char,
                    // whichever input branch runs.
                    int adjust = looked;
                    if (initialized)
                    {
                        // decode from the byte input, read back to front
                        byte[] data = byteList;
                        // The Range object holds both the index and the length; the loop relies on
                        // the reflective call below to move range.index forward.
                        range.length = data.length;
                        char[] decoded = new char[range.length];
                        range.index = 0;
                        while (true)
                        {
                            if (range.index >= range.length)
                            {
                                String text = new String(decoded);
                                int branch = counter + 9;
                                cursor = branch % 128;
                                switch (branch % 2 != 0 ? 1 : 0)
                                {
                                    case 0:
                                        // Parity 0 stores the decoded text and returns.
                                        result[0] = text;
                                        return;
                                    default:
                                        try
                                        {
                                            int length = ((Object[]) null).length;
                                            result[0] = text;
                                            return;
                                        }
                                        catch (Throwable thrown)
                                        {
                                            throw thrown;
                                        }
                                }
                            }
                            // Reads input back to front and shifts by adding base: with bytes {3,
                            // 5}, base 0 and adjust 1, decoded[0] is table[5] - 1 and decoded[1]
                            // is table[3] - 1.
                            decoded[range.index] = (char) (source[data[range.length - 1 - range.index] + base] - adjust);
                            // advances range.index
                            try
                            {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                // Same key and lookup shape as the char branch, so whichever
                                // branch runs first fills the cache for the other.
                                Object cached = ReflectiveBridge.cacheByKey.get(1793570052);
                                Object target;
                                if (cached != null)
                                {
                                    target = cached;
                                }
                                else
                                {
                                    Class type = (Class) ReflectiveBridge.dispatchTriple(20 + TextUtils.indexOf("", '0'),
                                            (char) (2982 - MeasureSpec.getMode(0)), 1221 + Color.green(0));
                                    byte first = (byte) -1;
                                    byte second = (byte) (first + 4);
                                    Method method = type.getMethod(decodeStringB(first, second, (byte) (second - 3)), Object.class,
                                            Object.class);
                                    ReflectiveBridge.cacheByKey.put(1793570052, method);
                                    target = method;
                                }
                                ((Method) target).invoke(null, args);
                            }
                            catch (Throwable thrown)
                            {
                                failure = thrown;
                                break;
                            }
                        }
                        // The inner break only left the while; this break leaves the switch so the
                        // stored failure is unwrapped and rethrown.
                        break;
                    }
                    if (ready)
                    {
                        // decode from the char input, read back to front
                        int branch = counter + 115;
                        cursor = branch % 128;
                        if (branch % 2 != 0) {}
                        char[] data = charList;
                        range.length = data.length;
                        char[] decoded = new char[range.length];
                        range.index = 0;
                        while (range.index < range.length)
                        {
                            // Unlike the byte branch, base is subtracted here: with chars {7, 9},
                            // base 2 and adjust 0, decoded[0] is table[7] and decoded[1] is
                            // table[5].
                            decoded[range.index] = (char) (source[data[range.length - 1 - range.index] - base] - adjust);
                            try
                            {
                                Object[] args = new Object[2];
                                args[1] = range;
                                args[0] = range;
                                Object cached = ReflectiveBridge.cacheByKey.get(1793570052);
                                Object target;
                                if (cached != null)
                                {
                                    target = cached;
                                }
                                else
                                {
                                    int scale = 19 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                                    char salt = (char) (2982 - (ViewConfiguration.getEdgeSlop() >> 16));
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    Class type = (Class) ReflectiveBridge.dispatchTriple(scale, salt,
                                            1221 + (packedPositionForGroup < 0L ? -1
                                            : packedPositionForGroup == 0L ? 0 : 1));
                                    byte first = (byte) -1;
                                    byte second = (byte) (first + 4);
                                    Method method = type.getMethod(decodeStringB(first, second, (byte) (second - 3)), Object.class,
                                            Object.class);
                                    ReflectiveBridge.cacheByKey.put(1793570052, method);
                                    target = method;
                                }
                                ((Method) target).invoke(null, args);
                            }
                            catch (Throwable thrown)
                            {
                                failure = thrown;
                                // Labelled so a failed advance call leaves both the loop and the
                                // switch.
                                break decode;
                            }
                            // Bookkeeping on cursor only; both parity branches go on to the next
                            // loop test.
                            int step = counter + 95;
                            cursor = step % 128;
                            if (step % 2 != 0)
                            {
                                int filler = 2 / 4;
                                continue;
                            }
                            int filler = 2 % 2;
                        }
                        result[0] = new String(decoded);
                        return;
                    }
                    // decode from the int codes, read back to front
                    int[] data = codeList;
                    range.length = data.length;
                    char[] decoded = new char[range.length];
                    range.index = 0;
                    while (true)
                    {
                        switch (range.index < range.length ? 68 : 78)
                        {
                            case 78:
                                result[0] = new String(decoded);
                                return;
                            default:
                            {
                                // Subtracts base like the char branch: codes {4, 6} with base 1
                                // read table[5] first, then table[3], each minus adjust.
                                decoded[range.index] = (char) (source[data[range.length - 1 - range.index] - base] - adjust);
                                range.index++;
                                int filler = 2 % 2;
                                continue;
                            }
                        }
                    }
                }
            }
            // Reached only after a break with failure set; both successful paths return from
            // inside the switch.
            Throwable cause = failure.getCause();
            if (cause != null)
            {
                throw cause;
            }
            throw failure;
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    /**
     * Sets decodeStringB's delta table to an empty array and sets the length field.
     */
    static void initDataBytes()
    {
        dataBytes = new byte[] {};
        dataLength = 147;
    }

    /**
     * Builds a byte string starting at value + 109; each later byte adds the next dataBytes entry,
     * read from start + 5 onward.
     */
    private static String decodeStringB(byte start, int value, short lengthSeed)
    {
        int index = start;
        value += 109;
        index += 4;
        // Same length rule as buildStringA: lengthSeed 0 gives a single byte and -2 gives seven;
        // the byte arguments callers pass are widened to int and short.
        int length = 1 - 3 * lengthSeed;
        byte[] source = dataBytes;
        int written = 0;
        byte[] decoded = new byte[length];
        int previous = 0;
        int delta = 0;
        int state;
        // A null table starts the loop in the add step, with previous seeded from the length and
        // delta from the start index.
        if (source == null)
        {
            previous = length;
            delta = index;
            state = 0;
        }
        else
        {
            state = 1;
        }
        while (true)
        {
            if (state != 0)
            {
                decoded[written] = (byte) value;
                // The pre-increment means a length of 1 returns right after the first byte,
                // without reading dataBytes.
                if (++written == length)
                {
                    return new String(decoded, 0);
                }
                // index moves before the read, so start -1 becomes 3 after the +4 and the first
                // delta is dataBytes[4].
                index++;
                previous = value;
                delta = source[index];
                state = 0;
                continue;
            }
            // Adds the delta; the running int is narrowed to a byte only on store, so it wraps
            // modulo 256.
            value = previous + delta;
            state = 1;
        }
    }

    // Throws any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased and does nothing at runtime, so the original Throwable is thrown
        // unwrapped; the RuntimeException return type lets callers write throw rethrow(x) so the
        // compiler sees every path ending.
        throw (T) thrown;
    }
}
