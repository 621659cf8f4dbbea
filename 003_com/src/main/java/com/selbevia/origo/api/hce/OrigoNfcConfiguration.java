/*
 * Wraps a mobile keys NfcConfiguration behind the OrigoNfcParameters interface, and each getter
 * forwards to the wrapped object. The nested Builder collects a timeout, a predicate and an
 * optional screen-off flag. When it builds, it supplies a default always-true predicate, may turn
 * on screen-off NFC based on the device manufacturer, fixes the transaction count at one and the
 * back-off at zero, and wraps the result. Text used along the way is produced at run time by
 * static helpers. These helpers find methods reflectively through ReflectionBridge and cache them
 * in its registry, and static initializers fill their byte tables before any of them run.
 */
package com.selbevia.origo.api.hce;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.stream.cipher.Bounds;
import com.app.archive.loader.ReflectionBridge;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;

import java.lang.reflect.Method;

public class OrigoNfcConfiguration implements OrigoNfcParameters {
    /**
     * The wrapped library configuration, which every getter below reads from; it is set once in
     * the constructor.
     */
    private final NfcConfiguration configuration;
    private static byte[] encodedBytes;
    private static int encodedOffset;

    static {
        // Runs when the class loads, so encodedBytes and encodedOffset are assigned before
        // decodeString or decodeChar can read them.
        initEncodedBytes();
    }

    /**
     * Package-private, so code outside this package obtains instances through Builder.build.
     */
    OrigoNfcConfiguration(NfcConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public boolean attemptNfcWithScreenOff() {
        return configuration.attemptNfcWithScreenOff();
    }

    @Override
    public OrigoAttemptNfcPredicate attemptNfcPredicate() {
        // The cast succeeds for configurations made by Builder.build, which always installs an
        // OrigoAttemptNfcPredicate; any other predicate type would raise ClassCastException here.
        return (OrigoAttemptNfcPredicate) configuration.attemptNfcPredicate();
    }

    @Override
    public int timeout() {
        return configuration.timeout();
    }

    @Override
    public int numberOfNfcTransactionsNeeded() {
        return configuration.numberOfNfcTransactionsNeeded();
    }

    @Override
    public int transactionBackOff() {
        return configuration.transactionBackOff();
    }

    /**
     * Fallback used by build when no predicate was supplied; it never blocks an NFC attempt.
     */
    static final class DefaultAttemptNfcPredicate implements OrigoAttemptNfcPredicate {

        @Override
        public boolean attemptNfc() {
            return true;
        }

    }

    public static class Builder {
        private final NfcConfiguration.Builder configurationBuilder;
        /**
         * Stays null until setOrigoAttemptNfcPredicate is called, and null makes build substitute
         * DefaultAttemptNfcPredicate.
         */
        private OrigoAttemptNfcPredicate attemptNfcPredicate;
        /**
         * Marks that the caller chose the screen-off behaviour, even if they chose false, so build
         * then skips the manufacturer check and keeps their value.
         */
        private boolean screenOffOverride;
        private static char[] charTable;
        private static int tableKey;
        private static boolean charInput;
        private static boolean byteInput;
        private static byte[] nameBytes;
        private static int nameOffset;

        static {
            // Runs before the other static fields are assigned, so nameBytes and nameOffset exist
            // before any decodeName call made from build.
            initNameBytes();
            charTable = new char[]{};
            tableKey = 1875702310;
            charInput = true;
            byteInput = true;
        }

        public Builder() {
            configurationBuilder = new NfcConfiguration.Builder();
            attemptNfcPredicate = null;
            screenOffOverride = false;
        }

        public Builder unsafeSetAttemptNfcWithScreenOff(
                boolean flag) {
            // Set before forwarding, so a later build cannot overwrite the caller's choice with
            // the manufacturer rule.
            screenOffOverride = true;
            configurationBuilder
                    .unsafe_setAttemptNfcWithScreenOff(flag);
            return this;
        }

        public Builder setTimeout(int timeoutMs) {
            configurationBuilder.setTimeout(timeoutMs);
            return this;
        }

        public Builder setOrigoAttemptNfcPredicate(OrigoAttemptNfcPredicate predicate) {
            attemptNfcPredicate = predicate;
            return this;
        }

        public OrigoNfcConfiguration build() {
            // The predicate is passed to the library builder only at build time, so the last value
            // given to setOrigoAttemptNfcPredicate wins.
            OrigoAttemptNfcPredicate predicate = attemptNfcPredicate != null ? attemptNfcPredicate : new DefaultAttemptNfcPredicate();
            configurationBuilder.setAttemptNfcPredicate(predicate);

            // Unless set explicitly, matching manufacturers attempt NFC with the screen off.
            if (!screenOffOverride) {
                // The null check lets build continue without the screen-off rule when no
                // manufacturer string is available; the lowercasing below uses the default locale.
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer != null) {
                    String lwManufacturer = manufacturer.toLowerCase();
                    Object[] decoded = new Object[1];
                    // After this call, decoded[0] holds the text matched against the lowercased
                    // manufacturer name.
                    decodeText(null, 127 - TextUtils.getOffsetBefore("", 0), null, "", decoded);
                    if (lwManufacturer.contains(((String) decoded[0]).intern())) {
                        configurationBuilder.unsafe_setAttemptNfcWithScreenOff(true);
                    }
                }
            }

            // Builder offers no setters for these two values, so every built configuration needs
            // exactly one transaction and uses zero back-off.
            NfcConfiguration nfcConfig = configurationBuilder.setNumberOfNfcTransactionsNeeded(1)
                    .setTransactionBackOff(0).build();
            // If the library builder yields null, build returns null rather than wrapping it.
            if (nfcConfig == null) {
                return null;
            } else {
                return new OrigoNfcConfiguration(nfcConfig);
            }
        }

        // Decodes an obfuscated string from int, char or byte codes and stores it in result[0].
        private static void decodeText(int[] codes, int offset, String chars, String bytes, Object[] result) {
            try {
                // ISO-8859-1 turns each character from 0 to 255 into one byte of the same bit
                // pattern, and Java bytes are signed when they are later used as table indexes.
                byte[] byteCodes = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
                char[] charCodes = chars != null ? chars.toCharArray() : null;
                Bounds cursor = new Bounds();
                char[] table = charTable;
                try {
                    // Each entry of charTable is replaced by the result of a reflectively found
                    // int-to-Character method, which is looked up once and cached under its
                    // registry key.
                    if (table != null) {
                        int length = table.length;
                        char[] mapped = new char[length];
                        for (int k = 0; k < length; k++) {
                            char code = table[k];
                            Object mapMethod = ReflectionBridge.registry.get(-1824687445);
                            if (mapMethod == null) {
                                int loaderIndex = 100 - Gravity.getAbsoluteGravity(0, 0);
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                mapMethod = ((Class) ReflectionBridge.invokeWithArgs(loaderIndex,
                                        (char) (1 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)),
                                        17 - Color.green(0))).getMethod("", int.class);
                                ReflectionBridge.registry.put(-1824687445, mapMethod);
                            }
                            mapped[k] = (Character) ((Method) mapMethod).invoke(null, new Object[]{(int) code});
                        }
                        table = mapped;
                    }

                    Object keyMethod = ReflectionBridge.registry.get(-2049536861);
                    if (keyMethod == null) {
                        int loaderIndex = 327 + TextUtils.indexOf("", '0', 0);
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class loaded = (Class) ReflectionBridge.invokeWithArgs(loaderIndex,
                                (char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                27 - TextUtils.getOffsetAfter("", 0));
                        byte start = 1;
                        byte halfLength = (byte) (start - 1);
                        keyMethod = loaded.getMethod(decodeName(start, halfLength, halfLength), int.class);
                        ReflectionBridge.registry.put(-2049536861, keyMethod);
                    }
                    // The key returned here is subtracted from every table entry picked in the
                    // loops below.
                    int key = (Integer) ((Method) keyMethod).invoke(null, new Object[]{tableKey});

                    // The input source is chosen in a fixed order: bytes when byteInput is set,
                    // otherwise int codes when charInput is clear, otherwise chars.
                    if (byteInput) {
                        cursor.length = byteCodes.length;
                        char[] out = new char[cursor.length];
                        cursor.index = 0;
                        while (cursor.index < cursor.length) {
                            // Input is read back to front. For a length of 3, output position 0
                            // uses byteCodes[2] and position 2 uses byteCodes[0]; each is shifted
                            // by offset, looked up in table, and then reduced by key.
                            out[cursor.index] = (char) (table[byteCodes[cursor.length - 1 - cursor.index] + offset] - key);
                            // No other statement in this loop changes cursor.index, so the loop
                            // advances and ends only through the cached method that receives the
                            // cursor.
                            Object advanceMethod = ReflectionBridge.registry.get(271104147);
                            if (advanceMethod == null) {
                                float length = PointF.length(0.0F, 0.0F);
                                float length1 = PointF.length(0.0F, 0.0F);
                                Class loaded = (Class) ReflectionBridge.invokeWithArgs(
                                        1126 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                        (char) (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1),
                                        19 - KeyEvent.getDeadChar(0, 0));
                                byte start = 0;
                                byte halfLength = start;
                                advanceMethod = loaded.getMethod(decodeName(start, halfLength, halfLength),
                                        Object.class, Object.class);
                                ReflectionBridge.registry.put(271104147, advanceMethod);
                            }
                            ((Method) advanceMethod).invoke(null, new Object[]{cursor, cursor});
                        }
                        result[0] = new String(out);
                        return;
                    }

                    // Unlike the other two paths, this one subtracts offset and increments
                    // cursor.index itself.
                    if (!charInput) {
                        cursor.length = codes.length;
                        char[] out = new char[cursor.length];
                        cursor.index = 0;
                        while (cursor.index < cursor.length) {
                            out[cursor.index] = (char) (table[codes[cursor.length - 1 - cursor.index] - offset] - key);
                            cursor.index++;
                        }
                        result[0] = new String(out);
                        return;
                    }

                    // Reached only when both byteInput and charInput are true; like the byte path,
                    // it relies on the cached method to advance the cursor.
                    cursor.length = charCodes.length;
                    char[] out = new char[cursor.length];
                    cursor.index = 0;
                    while (cursor.index < cursor.length) {
                        out[cursor.index] = (char) (table[charCodes[cursor.length - 1 - cursor.index] - offset] - key);
                        Object advanceMethod = ReflectionBridge.registry.get(271104147);
                        if (advanceMethod == null) {
                            Class loaded = (Class) ReflectionBridge.invokeWithArgs(1126 + Color.alpha(0),
                                    (char) (KeyEvent.getMaxKeyCode() >> 16),
                                    19 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                            byte start = 0;
                            byte halfLength = start;
                            advanceMethod = loaded.getMethod(decodeName(start, halfLength, halfLength),
                                    Object.class, Object.class);
                            ReflectionBridge.registry.put(271104147, advanceMethod);
                        }
                        ((Method) advanceMethod).invoke(null, new Object[]{cursor, cursor});
                    }
                    result[0] = new String(out);
                } catch (Throwable e) {
                    // Method.invoke wraps exceptions from the target in InvocationTargetException,
                    // so the cause is rethrown to surface the original error.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (Throwable thrown) {
                // Passes the throwable on unchanged, checked or not, without declaring it on
                // decodeText.
                throw sneakyRethrow(thrown);
            }
        }

        static void initNameBytes() {
            nameBytes = new byte[]{};
            nameOffset = 32;
        }

        /**
         * Builds 2 * halfLength + 1 bytes. Each byte after the first adds the next nameBytes entry
         * to a running value, with reads starting at index 4 - 2 * offset. When halfLength is 0,
         * the loop returns after writing one byte and never reads the table.
         */
        private static String decodeName(byte start, byte halfLength, int offset) {
            int value = start + 66;
            int last = 2 * halfLength;
            int index = 3 - 2 * offset;
            byte[] table = nameBytes;
            byte[] out = new byte[last + 1];
            int position = 0;
            // With no table, the starting value is replaced by last plus the starting index.
            if (table == null) {
                value = last + index;
            }
            while (true) {
                index++;
                out[position] = (byte) value;
                if (position++ == last) {
                    // The String(byte[], int) constructor uses 0 as the high byte, so each char
                    // equals its byte's value masked to 0 to 255.
                    return new String(out, 0);
                }
                value += table[index];
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    /**
     * Finds a static two-int method reflectively, caches it under a fixed registry key for later
     * calls, invokes it with first and second, and returns its result as a char.
     */
    public static char decodeChar(int first, int second) {
        try {
            try {
                Object[] args = new Object[]{first, second};
                Object method = ReflectionBridge.registry.get(-1845335921);
                if (method == null) {
                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                    Class loaded = (Class) ReflectionBridge.invokeWithArgs(
                            1264 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                            (char) (30036 + (ViewConfiguration.getWindowTouchSlop() >> 8)),
                            20 - TextUtils.indexOf("", "", 0, 0));
                    byte start = 0;
                    byte offset = (byte) (start - 1);
                    // With start 0, the offset is -1 and lengthSeed is 0, so decodeString returns
                    // a single-character name.
                    method = loaded.getMethod(decodeString(start, offset, (byte) (offset + 1)), int.class, int.class);
                    ReflectionBridge.registry.put(-1845335921, method);
                }
                return (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedOffset = 34;
    }

    /**
     * The output length is 1 - 3 * lengthSeed: 0 gives 1 byte and -1 gives 4 bytes. Each byte
     * after the first adds encodedBytes[index] to a running value, and the first read is at offset
     * + 5. With one byte, the table is never read.
     */
    private static String decodeString(int start, int offset, byte lengthSeed) {
        byte[] table = encodedBytes;
        int index = offset + 4;
        int value = 2 * start + 97;
        byte[] out = new byte[1 - 3 * lengthSeed];
        int last = out.length - 1;
        int position = 0;
        // When the table is missing, the starting value is raised by the starting index instead.
        if (table == null) {
            value += index;
        }
        while (true) {
            out[position] = (byte) value;
            if (position == last) {
                return new String(out, 0);
            }
            index++;
            position++;
            value += table[index];
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
