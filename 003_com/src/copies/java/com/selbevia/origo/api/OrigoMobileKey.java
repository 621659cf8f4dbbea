/*
 * Wraps a key from one of two sources and exposes its data through getters. A key built from a
 * MobileKey is tagged SEOS and mostly hands calls to that object; a key built from a title is
 * tagged OIP and holds only that title and a started flag. The static initializer prepares a name
 * table and a char table, then runs decodeString to fill FEATURE_OTP. decodeString maps each
 * encoded code through the char table and shifts it by a key, reaching helper methods by
 * reflection and caching them by integer id. buildName supplies the method names for those
 * lookups.
 */
package com.selbevia.origo.api;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.stream.cipher.Bounds;
import com.app.archive.loader.ReflectionBridge;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Objects;

public class OrigoMobileKey {
    /**
     * Stays null for keys built from a title, so the getters that call this.mobileKey directly
     * need an instance built from a MobileKey; toString, equals and hashCode check for null.
     */
    private MobileKey mobileKey;
    /**
     * Set once in the static block from decodeString's result and interned, so every equal string
     * shares one instance.
     */
    public static final String FEATURE_OTP;
    /**
     * Read once in a constructor and not refreshed later, so isActivated reports the state at
     * construction time.
     */
    private boolean activated;
    private OrigoMobileKeyType keyType;
    private OrigoAdditionalMetadata additionalMetadata;
    /**
     * Empty for keys built from a MobileKey; holds the title for keys built from a title.
     */
    private String ipName;
    /**
     * Char table that decodeString maps entry by entry before using it; filled by initCharTable.
     */
    private static char[] charTable;
    private static int charKey;
    /**
     * decodeString tests useBytes before useChars, so when initCharTable sets both, the byte path
     * is the one taken.
     */
    private static boolean useChars;
    private static boolean useBytes;
    /**
     * Static counters shared by all instances; methods read one, add a constant and store the
     * result mod 128 in the other. No returned value depends on them.
     */
    private static int stateA;
    private static int stateB;
    /**
     * Counters of the same kind, touched only inside decodeString.
     */
    private static int decodeStateA;
    private static int decodeStateB;
    /**
     * Source bytes that buildName adds up step by step to form its output.
     */
    private static byte[] nameBytes;
    private static int nameSeed;

    public OrigoMobileKey(MobileKey aamsRef) {
        this.mobileKey = null;
        this.ipName = "";
        // Keeps the passed MobileKey; isActivated is read from it right away, so a null argument
        // fails here.
        this.mobileKey = aamsRef;
        this.keyType = OrigoMobileKeyType.SEOS;
        this.activated = aamsRef.isActivated();
        this.additionalMetadata = new OrigoAdditionalMetadata(aamsRef);
    }

    public OrigoMobileKey(String title) {
        this.mobileKey = null;
        this.ipName = "";
        // The title may be null; toString then shows "null" through String.valueOf, and equals and
        // hashCode stay null-safe through Objects.
        this.keyType = OrigoMobileKeyType.OIP;
        this.ipName = title;
        // If the location handle is null, activated keeps its default of false.
        if (OrigoMobileKeysApi.getInstance().getMobileKeys().getOrigoLocationHandle() != null) {
            this.activated = OrigoMobileKeysApi.getInstance().getMobileKeys().getOrigoLocationHandle().hasStarted();
        }
    }

    @Override
    @NonNull
    public String toString() {
        int i = stateB + 9;
        stateA = i % 128;
        int i2 = i % 2;
        // Uses the wrapped key's text when there is one; otherwise uses the title.
        String obj = this.mobileKey != null ? this.mobileKey.toString() : String.valueOf(this.ipName);
        int i3 = stateB + 105;
        stateA = i3 % 128;
        if (i3 % 2 == 0) {
            return obj;
        }
        Object[] objArr = null;
        int length = objArr.length;
        return obj;
    }

    public OrigoMobileKeyIdentifier getIdentifier() {
        int i = stateA + 103;
        stateB = i % 128;
        // Needs a key built from a MobileKey.
        MobileKeyIdentifier identifier = this.mobileKey.getIdentifier();
        if (i % 2 == 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        // A missing identifier comes back as null instead of a wrapper around null.
        if (identifier == null) {
            return null;
        }
        OrigoMobileKeyIdentifier origoMobileKeyIdentifier2 = new OrigoMobileKeyIdentifier(identifier);
        int i2 = stateA + 45;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return origoMobileKeyIdentifier2;
    }

    public MobileKey getAamsRef() {
        int i = stateB + 51;
        stateA = i % 128;
        // Null for keys built from a title.
        MobileKey mobileKey2 = this.mobileKey;
        if (i % 2 != 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        return mobileKey2;
    }

    public boolean isActivated() {
        int i = stateB + 15;
        stateA = i % 128;
        // Returns the flag stored at construction; it is not read again from the wrapped key or
        // from the location handle.
        boolean z = this.activated;
        if (i % 2 != 0) {
            int i3 = 35 / 0;
        }
        int i2 = stateB + 45;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return z;
    }

    public String getExternalId() {
        int i = stateA + 39;
        stateB = i % 128;
        if (i % 2 == 0) {
        }
        String externalId = this.mobileKey.getExternalId();
        int i2 = stateB + 41;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return externalId;
    }

    public String getLabel() {
        int i = stateA + 61;
        stateB = i % 128;
        if (i % 2 == 0) {
        }
        String label = this.mobileKey.getLabel();
        int i2 = stateB + 15;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return label;
    }

    public String getIssuer() {
        int i = stateB + 25;
        stateA = i % 128;
        String issuer = this.mobileKey.getIssuer();
        if (i % 2 != 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        int i3 = stateA + 47;
        stateB = i3 % 128;
        if (i3 % 2 == 0) {
        }
        return issuer;
    }

    public String getType() {
        int i = stateB + 1;
        stateA = i % 128;
        if (i % 2 == 0) {
        }
        String type = this.mobileKey.getType();
        int i2 = stateA + 41;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
        return type;
    }

    public Calendar getBeginDate() {
        int i = stateB + 73;
        stateA = i % 128;
        if (i % 2 != 0) {
        }
        Calendar beginDate = this.mobileKey.getBeginDate();
        int i2 = stateB + 9;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return beginDate;
    }

    public Calendar getEndDate() {
        int i = stateA + 93;
        stateB = i % 128;
        if (i % 2 == 0) {
        }
        Calendar endDate = this.mobileKey.getEndDate();
        int i2 = stateA + 97;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return endDate;
    }

    public String getConfigurationURL() {
        int i = stateA + 71;
        stateB = i % 128;
        String configurationURL = this.mobileKey.getConfigurationURL();
        if (i % 2 == 0) {
            int i3 = 85 / 0;
        }
        int i2 = stateB + 119;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return configurationURL;
    }

    public String getCardNumber() {
        int i = stateA + 53;
        stateB = i % 128;
        String cardNumber = this.mobileKey.getCardNumber();
        if (i % 2 == 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        int i2 = stateB + 75;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return cardNumber;
    }

    public String getReadbackURL() {
        int i = stateA + 59;
        stateB = i % 128;
        if (i % 2 == 0) {
        }
        String readbackURL = this.mobileKey.getReadbackURL();
        int i2 = stateB + 7;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return readbackURL;
    }

    public byte[] getAdditionalMetadata(int tag) {
        int i2 = stateA + 43;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
        }
        // Hands the tag straight to the wrapped key and returns its raw bytes; unlike
        // getAdditionalMetadata(), this re-reads the key on every call.
        byte[] additionalMetadata2 = this.mobileKey.getAdditionalMetadata(tag);
        int i3 = stateA + 85;
        stateB = i3 % 128;
        if (i3 % 2 != 0) {
            return additionalMetadata2;
        }
        int i4 = 52 / 0;
        return additionalMetadata2;
    }

    public OrigoAdditionalMetadata getAdditionalMetadata() {
        int i = stateA + 53;
        stateB = i % 128;
        // Returns the object built in the MobileKey constructor; keys built from a title have null
        // here.
        OrigoAdditionalMetadata origoAdditionalMetadata = this.additionalMetadata;
        if (i % 2 == 0) {
            int i3 = 27 / 0;
        }
        int i2 = stateA + 121;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        return origoAdditionalMetadata;
    }

    public String getAdditionalMetadataAsString(int tag) {
        int i2 = stateA + 55;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
            // Both branches return the wrapped key's string for the tag.
            String additionalMetadataAsString = this.mobileKey.getAdditionalMetadataAsString(tag);
            Object obj = null;
            obj.hashCode();
            return additionalMetadataAsString;
        }
        return this.mobileKey.getAdditionalMetadataAsString(tag);
    }

    public boolean supportsFeature(String featureFlag) {
        int i = stateA + 61;
        stateB = i % 128;
        // Passes the flag to the wrapped key; FEATURE_OTP is one value a caller can pass.
        boolean supportsFeature = this.mobileKey.supportsFeature(featureFlag);
        if (i % 2 == 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        return supportsFeature;
    }

    public OrigoMobileKeyType getKeyType() {
        int i = stateA + 41;
        stateB = i % 128;
        if (i % 2 == 0) {
        }
        OrigoMobileKeyType keyType2 = this.keyType;
        int i2 = stateB + 121;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return keyType2;
    }

    public String getIpName() {
        int i = stateB + 51;
        stateA = i % 128;
        if (i % 2 != 0) {
        }
        String str = this.ipName;
        int i2 = stateB + 11;
        stateA = i2 % 128;
        if (i2 % 2 != 0) {
        }
        return str;
    }

    @Override
    public boolean equals(Object object) {
        int i = stateB + 15;
        stateA = i % 128;
        if (i % 2 != 0) {
        }
        // Two keys are equal only when both the wrapped key and the title match, with null-safe
        // comparison, so two title-built keys with the same title are equal.
        boolean equals = object instanceof OrigoMobileKey && Objects.equals(this.mobileKey, ((OrigoMobileKey) object).mobileKey)
                && Objects.equals(this.ipName, ((OrigoMobileKey) object).ipName);
        int i2 = stateA + 103;
        stateB = i2 % 128;
        if (i2 % 2 != 0) {
            return equals;
        }
        Object obj = null;
        obj.hashCode();
        return equals;
    }

    @Override
    public int hashCode() {
        int i = stateB + 11;
        stateA = i % 128;
        if (i % 2 != 0) {
        }
        // Agrees with equals: equal keys share both fields, so they take the same branch and get
        // the same hash.
        int hashCode = this.mobileKey != null ? this.mobileKey.hashCode() : Objects.hashCode(this.ipName);
        int i2 = stateA + 125;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return hashCode;
    }

    static void initCharTable() {
        // Must run before decodeString, which reads charTable, charKey and both flags.
        charTable = new char[]{};
        charKey = 1875702298;
        useChars = true;
        useBytes = true;
    }

    // Decodes an encoded string through the char table and stores it in result[0].
    private static void decodeString(int[] codes, int offset, String chars, String bytes, Object[] result) {
        try {
            // The string parameters are turned into arrays below; only the array that matches the
            // selected branch is used.
            Object byteSource = bytes;
            Object charSource = chars;
            int i2 = decodeStateB + 99;
            decodeStateA = i2 % 128;
            if (byteSource != null) {
                int i3 = decodeStateA + 105;
                decodeStateB = i3 % 128;
                // ISO-8859-1 turns each char into one byte; Java bytes are signed, so a char above
                // 127 gives a negative value before offset is added.
                byteSource = ((String) byteSource).getBytes("ISO-8859-1");
            }
            byte[] byteCodes = (byte[]) byteSource;
            if (charSource != null) {
                int i3 = decodeStateA + 5;
                decodeStateB = i3 % 128;
                charSource = ((String) charSource).toCharArray();
                if (i3 % 2 == 0) {
                    Object obj = null;
                    obj.hashCode();
                }
            }
            char[] charCodes = (char[]) charSource;
            // Bounds carries the loop state: cols is the length and rows is the current output
            // position.
            Bounds bounds = new Bounds();
            char[] table = charTable;
            // Each table entry is replaced by the result of a reflected int-to-Character call; the
            // static charTable itself is left as it was.
            if (table != null) {
                int length = table.length;
                char[] mapped = new char[length];
                int i5 = decodeStateA + 69;
                decodeStateB = i5 % 128;
                for (int i4 = 0; i4 < length; i4++) {
                    char charValue;
                    try {
                        Object[] args = {(int) table[i4]};
                        // Methods are cached by integer id in ReflectionBridge.methodCache, so the
                        // class lookup and getMethod run only when the id is missing.
                        Object cached = ReflectionBridge.methodCache.get(-1824687445);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            // The class id and other arguments come from platform calls whose
                            // results are folded into offsets; for example, a positive CPU time
                            // turns the char argument into 1 - 1 = 0.
                            int classId = 100 - KeyEvent.normalizeMetaState(0);
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Method resolved = ((Class) ReflectionBridge.resolveClass(classId,
                                    (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                                    17 - (ViewConfiguration.getWindowTouchSlop() >> 8)))
                                    .getMethod("", int.class);
                            ReflectionBridge.methodCache.put(-1824687445, resolved);
                            method = resolved;
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    mapped[i4] = charValue;
                }
                table = mapped;
            }
            // The shift subtracted from every decoded char comes from a reflected call on charKey,
            // not from charKey itself.
            int key;
            try {
                Object[] args = {charKey};
                Object cached = ReflectionBridge.methodCache.get(-2049536861);
                Object method;
                if (cached != null) {
                    method = cached;
                } else {
                    int classId = 327 + TextUtils.indexOf("", '0');
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    Class resolvedClass = (Class) ReflectionBridge.resolveClass(classId,
                            (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                            27 + Color.blue(0));
                    byte count = (byte) 0;
                    byte position = count;
                    // buildName is called with count 0, so the name it builds has one character.
                    Method resolved = resolvedClass.getMethod(buildName(count, position, (byte) (position + 1)),
                            int.class);
                    ReflectionBridge.methodCache.put(-2049536861, resolved);
                    method = resolved;
                }
                key = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            // Reads codes from the end backward, so output position 0 takes the last byte.
            if (useBytes) {
                bounds.cols = byteCodes.length;
                char[] decoded = new char[bounds.cols];
                bounds.rows = 0;
                while (bounds.rows < bounds.cols) {
                    int i5 = decodeStateA + 99;
                    decodeStateB = i5 % 128;
                    // Step for one char: take the code at index cols - 1 - rows, add offset, look
                    // up the mapped table, then subtract key. With cols = 3 and rows = 0 the code
                    // read is at index 2.
                    decoded[bounds.rows] = (char) (table[byteCodes[bounds.cols - 1 - bounds.rows] + offset] - key);
                    // The loop body never changes bounds.rows; the reflected call receives bounds
                    // twice, and the loop ends only when that call moves rows up to cols.
                    try {
                        Object[] args = new Object[2];
                        args[1] = bounds;
                        args[0] = bounds;
                        Object cached = ReflectionBridge.methodCache.get(271104147);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class resolvedClass = (Class) ReflectionBridge.resolveClass(
                                    1126 + (ViewConfiguration.getScrollBarSize() >> 8),
                                    (char) View.combineMeasuredStates(0, 0),
                                    19 + (ViewConfiguration.getLongPressTimeout() >> 16));
                            byte count = (byte) 0;
                            byte position = count;
                            // Same method id as in the char path, so one cached Method serves both
                            // paths once it is resolved.
                            Method resolved = resolvedClass.getMethod(buildName(count, position, position),
                                    Object.class, Object.class);
                            ReflectionBridge.methodCache.put(271104147, resolved);
                            method = resolved;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
                // The result goes out through result[0] because the method returns void; the
                // caller passes a one-element array.
                result[0] = new String(decoded);
                return;
            }
            if (useChars) {
                bounds.cols = charCodes.length;
                char[] decoded = new char[bounds.cols];
                bounds.rows = 0;
                while (bounds.rows < bounds.cols) {
                    // Same reversed walk as the byte path, except that offset is subtracted from
                    // the char code instead of added.
                    decoded[bounds.rows] = (char) (table[charCodes[bounds.cols - 1 - bounds.rows] - offset] - key);
                    try {
                        Object[] args = new Object[2];
                        args[1] = bounds;
                        args[0] = bounds;
                        Object cached = ReflectionBridge.methodCache.get(271104147);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class resolvedClass = (Class) ReflectionBridge.resolveClass(
                                    1126 + View.resolveSize(0, 0),
                                    (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                    19 + (ViewConfiguration.getTapTimeout() >> 16));
                            byte count = (byte) 0;
                            byte position = count;
                            Method resolved = resolvedClass.getMethod(buildName(count, position, position),
                                    Object.class, Object.class);
                            ReflectionBridge.methodCache.put(271104147, resolved);
                            method = resolved;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
                result[0] = new String(decoded);
                return;
            }
            // Used only when both flags are false; it reads the int array codes and moves rows
            // forward in the loop itself.
            bounds.cols = codes.length;
            char[] decoded = new char[bounds.cols];
            bounds.rows = 0;
            while (bounds.rows < bounds.cols) {
                int i6 = decodeStateB + 113;
                decodeStateA = i6 % 128;
                if (i6 % 2 != 0) {
                    decoded[bounds.rows] = (char) (table[codes[bounds.cols + 0 + bounds.rows] >>> offset] % key);
                    bounds.rows *= 0;
                    continue;
                }
                // Same lookup as the char path, applied to an int code.
                decoded[bounds.rows] = (char) (table[codes[bounds.cols - 1 - bounds.rows] - offset] - key);
                bounds.rows++;
            }
            result[0] = new String(decoded);
        } catch (Throwable thrown) {
            // Checked exceptions from the reflected calls leave without being declared, because
            // rethrowUnchecked rethrows them as they are.
            throw rethrowUnchecked(thrown);
        }
    }

    static void initNameBytes() {
        // Must run before any buildName call; the static block runs it first because decodeString
        // calls buildName.
        nameBytes = new byte[]{};
        nameSeed = 210;
    }

    // Builds a name from the name bytes by accumulating successive byte values.
    private static String buildName(int count, short position, int value) {
        // With source S, position p and count n, the output has 4n + 1 bytes; the first byte is
        // value + 66, and each next byte is the previous one plus S[2p + 4], S[2p + 5], and so on.
        byte[] source = nameBytes;
        int index = 2 * position;
        index += 4;
        int size = 4 * count;
        size++;
        int written = 0;
        value += 66;
        byte[] out = new byte[size];
        // size now holds the last index to write, so the loop stops right after writing out[4n].
        size--;
        int previous = 0;
        int delta = 0;
        int emit;
        // When source is null, the first step skips writing and sets value = size + value + 66
        // before the first write; no source bytes are read after that point unless more bytes are
        // needed.
        if (source == null) {
            previous = size;
            delta = value;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            // The loop alternates between two steps: writing the current value, and adding the
            // next delta taken from source.
            if (emit != 0) {
                out[written] = (byte) value;
                if (written == size) {
                    // The two-argument byte-array constructor uses 0 as the high byte, so each
                    // char is its byte's unsigned value.
                    return new String(out, 0);
                }
                written++;
                previous = value;
                delta = source[index];
                emit = 0;
                continue;
            }
            value = previous + delta;
            index++;
            emit = 1;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so the throwable is thrown as it is. The
        // RuntimeException return type lets callers write a throw statement that the compiler
        // accepts as ending the method.
        throw (T) thrown;
    }

    static {
        // Order matters: name bytes, counters and the char table must all be set before
        // decodeString runs.
        initNameBytes();
        decodeStateA = 0;
        decodeStateB = 1;
        stateA = 0;
        stateB = 1;
        initCharTable();
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] objArr = new Object[1];
        // The offset is 126 plus the sign of the uptime, so a positive uptime gives 127. Only the
        // byte source is passed, which matches the useBytes branch that initCharTable turns on.
        decodeString(null, 126 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), null, "", objArr);
        // Casts the decoded value from the one-element result array and stores it as the constant.
        FEATURE_OTP = ((String) objArr[0]).intern();
        int i = stateA + 105;
        stateB = i % 128;
        if (!(i % 2 != 0)) {
            Object[] objArr2 = null;
            int length = objArr2.length;
        }
    }
}
