/*
 * Wraps a mobile key behind one type that callers compare, hash and query, built in one of two
 * ways: from a library key (type SEOS), whose getters then read from it, or from a name (type
 * OIP), which carries only the name and a started flag, so the getters that read the library key
 * need the first form. Loading the class also yields FEATURE_OTP: the static block sets two empty
 * tables, then decodeString runs a Blowfish-style block loop whose key mapping and round steps go
 * through methods found by reflection and cached in a shared map.
 */
package com.selbevia.origo.api;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.selvarel.stream.BlowfishUtil;
import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Objects;

public class OrigoMobileKey {
    // Decoded when the class is loaded
    public static final String FEATURE_OTP;
    private OrigoMobileKeyType keyType;

    /**
     * Copied once at construction and not refreshed if the library key or the location handle
     * changes later.
     */
    private boolean activated;

    /**
     * Stays "" for keys built from a library key, so equals between two such wrappers comes down
     * to comparing the library keys.
     */
    private String ipName = "";
    private OrigoAdditionalMetadata additionalMetadata;

    /**
     * Null for name-built keys; toString, equals and hashCode branch on that.
     */
    private com.assaabloy.mobilekeys.api.MobileKey mobileKey = null;

    /**
     * Subkey table read by decodeString; initKeySchedule must set it first.
     */
    private static int[] keySchedule;
    private static byte[] decoderBytes;
    private static int decoderMarker;

    static {
        // Order matters: decodeString reads keySchedule, and its reflective lookups call
        // decodeConstant, which reads decoderBytes, so both init methods run before it.
        initDecoder();
        initKeySchedule();
        Object[] args = new Object[1];
        // The result goes into args[0] rather than being returned; the second argument is how many
        // chars of the decrypted buffer are kept.
        decodeString(new int[]{1884084980, 1449965279}, 3 + (ViewConfiguration.getScrollDefaultDelay() >> 16), args);
        FEATURE_OTP = ((String) args[0]).intern();
    }

    /**
     * Activation and metadata are taken from the library key now; the other values are read from
     * it on each call.
     */
    public OrigoMobileKey(com.assaabloy.mobilekeys.api.MobileKey aamsRef) {
        mobileKey = aamsRef;
        keyType = OrigoMobileKeyType.SEOS;
        activated = aamsRef.isActivated();
        additionalMetadata = new OrigoAdditionalMetadata(aamsRef);
    }

    /**
     * activated stays false unless a location handle exists, in which case it copies hasStarted();
     * mobileKey and additionalMetadata stay null.
     */
    public OrigoMobileKey(String ipName) {
        this.keyType = OrigoMobileKeyType.OIP;
        this.ipName = ipName;
        if(OrigoMobileKeysApi.getInstance().getMobileKeys().getOrigoLocationHandle() != null){
            activated = OrigoMobileKeysApi.getInstance().getMobileKeys().getOrigoLocationHandle().hasStarted();
        }
    }

    @Override
    @NonNull
    public String toString(){
        // String.valueOf turns a null name into "null" instead of failing.
        return mobileKey != null ? mobileKey.toString() : String.valueOf(ipName);
    }

    public OrigoMobileKeyIdentifier getIdentifier() {
        MobileKeyIdentifier id = mobileKey.getIdentifier();
        // A missing library identifier yields null rather than a wrapper around null.
        return id == null ? null : new OrigoMobileKeyIdentifier(id);
    }

    public MobileKey getAamsRef() {
        return mobileKey;
    }

    public boolean isActivated() {
        return activated;
    }

    public String getExternalId() {
        return mobileKey.getExternalId();
    }

    public String getLabel() {
        return mobileKey.getLabel();
    }

    public String getIssuer() {
        return mobileKey.getIssuer();
    }

    public String getType() {
        return mobileKey.getType();
    }

    public Calendar getBeginDate() {
        return mobileKey.getBeginDate();
    }

    public Calendar getEndDate() {
        return mobileKey.getEndDate();
    }

    public String getConfigurationURL() {
        return mobileKey.getConfigurationURL();
    }

    public String getCardNumber() {
        return mobileKey.getCardNumber();
    }

    public String getReadbackURL() {
        return mobileKey.getReadbackURL();
    }

    public byte[] getAdditionalMetadata(int key) {
        return mobileKey.getAdditionalMetadata(key);
    }

    public OrigoAdditionalMetadata getAdditionalMetadata() {
        return additionalMetadata;
    }

    public String getAdditionalMetadataAsString(int key) {
        return mobileKey.getAdditionalMetadataAsString(key);
    }

    public boolean supportsFeature(String feature) {
        return mobileKey.supportsFeature(feature);
    }

    public OrigoMobileKeyType getKeyType() {
        return keyType;
    }

    public String getIpName() {
        return ipName;
    }

    @Override
    public boolean equals(Object obj) {
        // Both fields must match; a library-built key has a non-null mobileKey and a name-built
        // one has null, so the two kinds never compare equal.
        return obj instanceof OrigoMobileKey && Objects.equals(mobileKey, ((OrigoMobileKey) obj).mobileKey)
                && Objects.equals(ipName, ((OrigoMobileKey) obj).ipName);
    }

    @Override
    public int hashCode() {
        // Equal objects share both fields, so they take the same branch and hash alike.
        return mobileKey != null ? mobileKey.hashCode() : Objects.hashCode(ipName);
    }

    static void initKeySchedule() {
        // decodeString maps and copies this table entry by entry, so its length sets the number of
        // round keys.
        keySchedule = new int[]{};
    }

    // Returns the cause of a failed reflective call, or the failure itself
    private static Throwable unwrap(Throwable throwable) {
        // Method.invoke reports a failure inside the called method as an InvocationTargetException
        // whose cause is the real exception; a throwable without a cause comes back unchanged.
        Throwable cause = throwable.getCause();
        if (cause != null) {
            return cause;
        }
        return throwable;
    }

    // Decrypts the packed block data into a string of the given length, stored in out[0]
    private static void decodeString(int[] encoded, int length, Object[] out) {
        // Any failure, checked or not, leaves through rethrowUnchecked, so callers get the
        // original throwable with no throws clause.
        try {
            BlowfishUtil blowfishUtil = new BlowfishUtil();
            char[] block = new char[4];
            // Each int of encoded yields two chars (its high and low 16 bits), so encoded holds
            // pairs of ints, and each pair is one 64-bit block.
            char[] chars = new char[encoded.length * 2];
            int[] keyTable = keySchedule;
            // First pass: each entry goes through a static int-to-int method found by reflection;
            // this mapped copy only fixes the length of roundKeys.
            if (keyTable != null) {
                int[] mapped = new int[keyTable.length];
                for (int index = 0; index < keyTable.length; index++) {
                    int value;
                    try {
                        Object[] args = {keyTable[index]};
                        // The Method is looked up once and kept in cacheByKey under this int key;
                        // the second pass uses the same key and reuses it.
                        Object cached = ReflectiveBridge.cacheByKey.get(-541361559);
                        if (cached == null) {
                            float pointLength = PointF.length(0.0F, 0.0F);
                            int classIndex = 18 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                            char classKey = (char) (41419 + TextUtils.getOffsetAfter("", 0));
                            float maxVolume = AudioTrack.getMaxVolume();
                            // dispatchTriple gets numbers built from platform call results and
                            // returns the class to search; the method name comes from
                            // decodeConstant.
                            Class<?> clazz = (Class<?>) ReflectiveBridge.dispatchTriple(classIndex, classKey,
                                    185 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                            byte seed = (byte) -1;
                            Method method = clazz.getMethod(decodeConstant(seed, (byte) (seed & 0x33), (byte) 0), int.class);
                            ReflectiveBridge.cacheByKey.put(-541361559, method);
                            cached = method;
                        }
                        value = (Integer) ((Method) cached).invoke(null, args);
                    } catch (Throwable t) {
                        throw unwrap(t);
                    }
                    mapped[index] = value;
                }
                keyTable = mapped;
            }
            int[] roundKeys = new int[keyTable.length];
            // Second pass maps keySchedule again; this result is what gets copied into roundKeys.
            int[] source = keySchedule;
            if (source != null) {
                int[] mapped = new int[source.length];
                for (int index = 0; index < source.length; index++) {
                    int value;
                    try {
                        Object[] args = {source[index]};
                        Object cached = ReflectiveBridge.cacheByKey.get(-541361559);
                        if (cached == null) {
                            Class<?> clazz = (Class<?>) ReflectiveBridge.dispatchTriple(18 + (android.os.Process.myPid() >> 22),
                                    (char) (41420 + ExpandableListView.getPackedPositionChild(0L)),
                                    186 - KeyEvent.getDeadChar(0, 0));
                            byte seed = (byte) -1;
                            Method method = clazz.getMethod(decodeConstant(seed, (byte) (seed & 0x33), (byte) 0), int.class);
                            ReflectiveBridge.cacheByKey.put(-541361559, method);
                            cached = method;
                        }
                        value = (Integer) ((Method) cached).invoke(null, args);
                    } catch (Throwable t) {
                        throw unwrap(t);
                    }
                    mapped[index] = value;
                }
                source = mapped;
            }
            System.arraycopy(source, 0, roundKeys, 0, roundKeys.length);
            // left marks the block position in encoded; it starts at 0 and is moved only by the
            // reflective call at the end of each block.
            blowfishUtil.left = 0;
            while (blowfishUtil.left < encoded.length) {
                block[0] = (char) (encoded[blowfishUtil.left] >> 16);
                block[1] = (char) encoded[blowfishUtil.left];
                block[2] = (char) (encoded[blowfishUtil.left + 1] >> 16);
                block[3] = (char) encoded[blowfishUtil.left + 1];
                blowfishUtil.right = (block[0] << 16) + block[1];
                blowfishUtil.round = (block[2] << 16) + block[3];
                // Reversing the subkeys before the rounds and again after them runs the Blowfish
                // rounds in decryption order and leaves the table ready for the next block.
                BlowfishUtil.reverseArray(roundKeys);
                for (int step = 0; step < 16; step++) {
                    // Each of the 16 rounds XORs a subkey into right and applies feistelF; a
                    // reflectively found method given that result and the state object returns the
                    // new half, and the old round value moves into right.
                    blowfishUtil.right ^= roundKeys[step];
                    int feistel = BlowfishUtil.feistelF(blowfishUtil.right);
                    int next;
                    try {
                        Object[] args = new Object[4];
                        args[3] = blowfishUtil;
                        args[2] = blowfishUtil;
                        args[1] = feistel;
                        args[0] = blowfishUtil;
                        Object cached = ReflectiveBridge.cacheByKey.get(-1302511430);
                        if (cached == null) {
                            Class<?> clazz = (Class<?>) ReflectiveBridge.dispatchTriple(20
                                    + TextUtils.indexOf("", "", 0, 0),
                                    (char) (14110 + (ViewConfiguration.getJumpTapTimeout() >> 16)),
                                    937 + TextUtils.lastIndexOf("", '0'));
                            byte seed = (byte) -1;
                            Method method = clazz.getMethod(decodeConstant(seed, (byte) (seed & 0x34), (byte) 0),
                                    Object.class, int.class, Object.class, Object.class);
                            ReflectiveBridge.cacheByKey.put(-1302511430, method);
                            cached = method;
                        }
                        next = (Integer) ((Method) cached).invoke(null, args);
                    } catch (Throwable t) {
                        throw unwrap(t);
                    }
                    blowfishUtil.right = blowfishUtil.round;
                    blowfishUtil.round = next;
                }
                // Undoes the last round's swap, then applies subkeys 16 and 17, so roundKeys must
                // hold at least 18 entries.
                int blfSwap = blowfishUtil.right;
                blowfishUtil.right = blowfishUtil.round;
                blowfishUtil.round = blfSwap;
                blowfishUtil.round ^= roundKeys[16];
                blowfishUtil.right ^= roundKeys[17];
                // The unsigned shift splits each half into 16-bit chars without sign extension.
                block[0] = (char) (blowfishUtil.right >>> 16);
                block[1] = (char) blowfishUtil.right;
                block[2] = (char) (blowfishUtil.round >>> 16);
                block[3] = (char) blowfishUtil.round;
                BlowfishUtil.reverseArray(roundKeys);
                // The four chars go at left*2 to left*2+3 of the output buffer.
                chars[blowfishUtil.left * 2] = block[0];
                chars[blowfishUtil.left * 2 + 1] = block[1];
                chars[blowfishUtil.left * 2 + 2] = block[2];
                chars[blowfishUtil.left * 2 + 3] = block[3];
                // advances the block position
                try {
                    Object[] args = new Object[2];
                    args[1] = blowfishUtil;
                    args[0] = blowfishUtil;
                    // This method takes the state object twice and its result is ignored; only its
                    // effect on the state ends the loop.
                    Object cached = ReflectiveBridge.cacheByKey.get(-1353484797);
                    if (cached == null) {
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        Class<?> clazz = (Class<?>) ReflectiveBridge.dispatchTriple(20 - (cpuTime < 0L ? -1
                                : cpuTime == 0L ? 0 : 1),
                                (char) (-16754418 - Color.rgb(0, 0, 0)),
                                665 + TextUtils.indexOf("", "", 0, 0));
                        byte seed = (byte) -1;
                        byte start = (byte) (seed + 1);
                        Method method = clazz.getMethod(decodeConstant(seed, start, start),
                                Object.class, Object.class);
                        ReflectiveBridge.cacheByKey.put(-1353484797, method);
                        cached = method;
                    }
                    ((Method) cached).invoke(null, args);
                } catch (Throwable t) {
                    throw unwrap(t);
                }
            }
            // Chars past length are dropped.
            out[0] = new String(chars, 0, length);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static void initDecoder() {
        // decodeConstant reads this table only when count is above 0.
        decoderBytes = new byte[]{};
        decoderMarker = 100;
    }

    /**
     * Builds 4*count+1 bytes: the first is start+68 (plus size when table is null), each next adds
     * table[index], with index starting at offset+5. Every call here passes count 0, so size is 1
     * and the loop writes one byte and returns before reading table.
     */
    private static String decodeConstant(byte offset, short start, short count) {
        int value = start + 68;
        int index = offset + 4;
        int written = 0;
        byte[] table = decoderBytes;
        int size = 4 * count + 1;
        byte[] result = new byte[size];
        if (table == null) {
            value += size;
        }
        while (true) {
            result[written++] = (byte) value;
            index++;
            if (written == size) {
                // This constructor uses 0 as every char's high byte, so each byte becomes one char
                // from 0 to 255.
                return new String(result, 0);
            }
            value += table[index];
        }
    }

    /**
     * Erasure makes the cast to T a no-op, so the throwable is thrown unchanged even if checked;
     * the RuntimeException return type lets callers write throw rethrowUnchecked(t), and no value
     * is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T { throw (T) throwable; }
}
