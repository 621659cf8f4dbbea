/*
 * Stores an install id, a hashed value and a set of hashed values in an app-private
 * SharedPreferences file, and passes hashed or raw values to SdsLogger. Each preference file name
 * and key is decoded at run time by decryptString or decryptBlock. The decoder writes its text
 * into a one-element Object array, and the caller reads that text and interns it. The static
 * initializer must finish first: initByteKeys and initTables fill the fields that decodeString and
 * both decoders read. Many methods also advance the shared counters each time they run.
 * migrateLegacyStorage rewrites entries from an older file under new keys and then removes the old
 * keys through clearLegacyKeys.
 */
package com.selbevia.origo.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.stream.cipher.BlockTables;
import com.stream.cipher.Bounds;
import com.app.archive.loader.ReflectionBridge;
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage;
import com.selbevia.origo.api.sds.internal.SdsLogger;
import com.selbevia.origo.api.tsm.OrigoEnvironment;
import com.selbevia.origo.codec.TextCodec;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.UUID;

/**
 * Every member is static, so callers use the class directly without creating an instance.
 */
public final class SecurePrefs {
    /**
     * Byte table that decodeString reads as a run of deltas; initByteKeys assigns it.
     */
    private static byte[] keyBytes;
    private static int keyBase;
    /**
     * Integer key table that decryptBlock copies and maps entry by entry through a reflected
     * int-to-int method before using it; keyInts itself is never reassigned there.
     */
    private static int[] keyInts;
    /**
     * Character table that decryptString maps entry by entry into a fresh array before indexing
     * it, so keyChars itself stays unchanged.
     */
    private static char[] keyChars;
    /**
     * Passed through a reflected int method in decryptString; the result is subtracted from every
     * decoded character.
     */
    private static int keySeed;
    /**
     * When true, decryptString decodes from its byte input and returns before it checks
     * useDirectKeys.
     */
    private static boolean useFallbackKeys;
    /**
     * Chooses the char-input path of decryptString, but only when useFallbackKeys is false.
     */
    private static boolean useDirectKeys;
    /**
     * stateCounter and stateFlag move as a pair: a method adds a constant to one and stores the
     * sum modulo 128 in the other, so after the first update both hold values from 0 to 127.
     */
    private static int stateCounter;
    private static int stateFlag;
    /**
     * sequenceA and sequenceB follow the same modulo-128 pattern, but only the two decoders update
     * them.
     */
    private static int sequenceA;
    private static int sequenceB;

    static {
        // This call must come before any decode, because decodeString reads keyBytes.
        initByteKeys();
        sequenceA = 0;
        sequenceB = 1;
        stateCounter = 0;
        stateFlag = 1;
        // Fills keyChars, keyInts, keySeed and both path flags, which every later decryptString
        // and decryptBlock call reads.
        initTables();
        TextUtils.indexOf("", "", 0, 0);
        KeyEvent.getDeadChar(0, 0);
        AudioTrack.getMaxVolume();
        ViewConfiguration.getTapTimeout();
        // On class load stateCounter is 0, so next is 21 and stateFlag becomes 21; 21 is odd, so
        // the branch below is skipped.
        int next = stateCounter + 21;
        stateFlag = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    // Returns the stored install id, creating and storing a random UUID when none exists yet.
    public static String getInstallId(Context context) {
        int padding = 2 % 2;
        // Example: if stateFlag is 21, then next is 118 and stateCounter becomes 118; the empty
        // branch that follows has no effect either way.
        int next = stateFlag + 97;
        stateCounter = next % 128;
        if (next % 2 != 0) {}
        // The id is read from and written to the file that getPreferences returns at the time of
        // the call.
        SharedPreferences prefs = getPreferences(context);
        Object[] keyOut = new Object[1];
        // View.resolveSizeAndState(0, 0, 0) returns 0 for a size of 0 with an unspecified spec, so
        // the decoder receives offset 127.
        decryptString(null, 127 - View.resolveSizeAndState(0, 0, 0), null, "", keyOut);
        String id = prefs.getString(((String) keyOut[0]).intern(), null);
        // Only a missing key produces null and a new UUID; an empty string that is already stored
        // is returned unchanged.
        if (id == null) {
            id = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            Object[] newKeyOut = new Object[1];
            // Any pressed-state duration below 65536 ms shifts to 0, so this key is also decoded
            // with offset 127, the same offset used for the read above.
            decryptString(null, 127 - (ViewConfiguration.getPressedStateDuration() >> 16), null, "", newKeyOut);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a later call in the same process sees this id.
            editor.putString(((String) newKeyOut[0]).intern(), id).apply();
        }
        int after = stateFlag + 107;
        stateCounter = after % 128;
        if (after % 2 != 0) {}
        return id;
    }

    // Encodes the value and adds it to a stored string set.
    public static void addToStoredSet(Context context, String value) {
        int padding = 2 % 2;
        // The set holds the hex output of TextCodec.hashToHex, not the raw value.
        String hashed = TextCodec.hashToHex(value);
        SharedPreferences prefs = getPreferences(context);
        Object[] setKeyOut = new Object[1];
        // TextUtils.lastIndexOf on an empty string returns -1, so the offset is 128 - 1 = 127.
        decryptString(null, 128 + TextUtils.lastIndexOf("", '0', 0), null, "", setKeyOut);
        // The set returned by getStringSet must not be changed in place, so it is copied; writing
        // the edited copy back is what makes the addition persist.
        HashSet<String> set = new HashSet<>(
                prefs.getStringSet(((String) setKeyOut[0]).intern(), new HashSet<>()));
        // If the hash is already in the set, the set stays the same size, but it is still written
        // back below.
        set.add(hashed);

        SharedPreferences.Editor editor = getPreferences(context).edit();
        Object[] newKeyOut = new Object[1];
        // '0' has no mirror character, so getMirror returns '0' (48) and the offset is 79 + 48 =
        // 127.
        decryptString(null, 79 + AndroidCharacter.getMirror('0'), null, "", newKeyOut);
        editor.putStringSet(((String) newKeyOut[0]).intern(), set).apply();
        int next = stateCounter + 21;
        stateFlag = next % 128;
        if (next % 2 == 0) {}
    }

    // Encodes the given value and overwrites the stored value.
    public static void storeValue(Context context, String value) {
        int padding = 2 % 2;
        int next = stateCounter + 45;
        stateFlag = next % 128;
        // Both branches store the hashed value; they differ only in the offset used to decode the
        // key.
        if (next % 2 != 0) {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            Object[] keyOut = new Object[1];
            // Linux process ids stay below 2^22, so myPid() >> 22 is 0 and the offset is 127.
            decryptString(null, 127 + (android.os.Process.myPid() >> 22), null, "", keyOut);
            editor.putString(((String) keyOut[0]).intern(), TextCodec.hashToHex(value)).apply();
        } else {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            Object[] keyOut = new Object[1];
            // Division binds before the shift, so this is 6 shifted right by myPid() / 66, and
            // Java uses only the low five bits of that shift count.
            decryptString(null, 6 >> android.os.Process.myPid() / 66, null, "", keyOut);
            editor.putString(((String) keyOut[0]).intern(), TextCodec.hashToHex(value)).apply();
        }
    }

    // Removes the stored value.
    public static void clearStoredValues(Context context) {
        int padding = 2 % 2;
        int next = stateFlag + 73;
        stateCounter = next % 128;
        // Both branches remove one decoded key; they differ only in how the offset is derived from
        // the CPU-time sign.
        if (next % 2 != 0) {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            Object[] keyOut = new Object[1];
            // With a positive CPU time the sign term is 1, so the offset is 27296 % 1 = 0.
            decryptString(null, 27296 % (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), null, "",
                    keyOut);
            editor.remove(((String) keyOut[0]).intern()).apply();
        } else {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            Object[] keyOut = new Object[1];
            // With a positive CPU time this gives 128 - 1 = 127.
            decryptString(null, 128 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), null, "",
                    keyOut);
            editor.remove(((String) keyOut[0]).intern()).apply();
        }
    }

    // Returns the stored value, or null when none is stored.
    public static String getStoredValue(Context context) {
        int padding = 2 % 2;
        int next = stateFlag + 85;
        stateCounter = next % 128;
        if (next % 2 != 0) {}
        SharedPreferences prefs = getPreferences(context);
        Object[] keyOut = new Object[1];
        // A fading-edge length below 65536 shifts to 0, so the offset is 127.
        decryptString(null, 127 - (ViewConfiguration.getFadingEdgeLength() >> 16), null, "", keyOut);
        // The null default is what the caller receives when nothing has been stored under this
        // key.
        String result = prefs.getString(((String) keyOut[0]).intern(), null);
        int after = stateFlag + 43;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
        }
        return result;
    }

    // Hands the encoded value to the secured data storage.
    public static void logEvent(String value) {
        int padding = 2 % 2;
        int next = stateCounter + 117;
        stateFlag = next % 128;
        // For a friction above 0 and below 2, the even branch gives 30622 % -1 = 0 and the odd
        // branch gives 128 - 1 = 127.
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] keyOut = new Object[1];
        if (next % 2 == 0) {
            decryptString(null, 30622 % (scrollFriction > 2.0F ? 1 : scrollFriction == 2.0F ? 0 : -1), null, "",
                    keyOut);
        } else {
            decryptString(null, 128 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), null, "",
                    keyOut);
        }
        String field = ((String) keyOut[0]).intern();
        // The value is hashed before it leaves this class; logMessage, by contrast, passes its
        // text through raw.
        String wrapped = TextCodec.hashToHex(value);
        // The metadata array pairs the decoded field name with the hashed value, in that order.
        Object[] metadata = new Object[]{field, wrapped};
        // Both int products overflow and wrap, and the second is always the two's-complement
        // negation of the first; the current time is truncated to int.
        SdsLogger.dispatch(metadata, 1806890465 * 1741429254, -1806890465 * 1741429254,
                (int) System.currentTimeMillis());
        int after = stateCounter + 83;
        stateFlag = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
        }
    }

    /**
     * The arguments go to dispatchSecureCall, whose arithmetic on them picks one of the two
     * readers; the Object result is cast to String.
     */
    public static String getSessionId() {
        return (String) dispatchSecureCall(new Object[]{}, 1347282711 * -388773798, -1347282711 * -388773798,
                (int) System.currentTimeMillis());
    }

    // Hands the given message unchanged to the secured data storage.
    public static void logMessage(String message) {
        int padding = 2 % 2;
        int next = stateFlag + 35;
        stateCounter = next % 128;
        // With a timeout above 1 ms, the first branch decodes with 114 >>> 1 = 57 and the second
        // with 17 - 1 = 16.
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] keyOut = new Object[1];
        if (next % 2 != 0) {
            decryptBlock(new int[]{},
                    114 >>> (globalActionKeyTimeout < 1L ? -1 : globalActionKeyTimeout == 1L ? 0 : 1), keyOut);
        } else {
            decryptBlock(new int[]{},
                    17 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), keyOut);
        }
        // The message is stored in the array unchanged next to the decoded field name.
        Object[] metadata = new Object[]{((String) keyOut[0]).intern(), message};
        SdsLogger.dispatch(metadata, 1806890465 * 1741429254, -1806890465 * 1741429254,
                (int) System.currentTimeMillis());
    }

    /**
     * This uses the same dispatch as getSessionId with different constants; here the third
     * argument is not the negation of the second.
     */
    public static String getDeviceId() {
        return (String) dispatchSecureCall(new Object[]{}, 1150315911 * -1661238339, -1150315911 * 903461766,
                (int) System.currentTimeMillis());
    }

    /**
     * The parity of stateFlag + 27 chooses both the decode offset for the file name and the mode
     * passed to getSharedPreferences.
     */
    private static SharedPreferences getPreferences(Context context) {
        int padding = 2 % 2;
        int next = stateFlag + 27;
        stateCounter = next % 128;
        SharedPreferences preferences;
        // AudioTrack.getMinVolume() returns 0.0, so the sign term is 0: the odd branch decodes
        // with offset 0 and the even branch with offset 7.
        float minVolume = AudioTrack.getMinVolume();
        Object[] nameOut = new Object[1];
        if (next % 2 != 0) {
            decryptBlock(new int[]{}, 67 * (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), nameOut);
            preferences = context.getSharedPreferences(((String) nameOut[0]).intern(), 1);
        } else {
            decryptBlock(new int[]{}, 7 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), nameOut);
            // Mode 0 is Context.MODE_PRIVATE.
            preferences = context.getSharedPreferences(((String) nameOut[0]).intern(), 0);
        }
        int after = stateFlag + 91;
        stateCounter = after % 128;
        if (after % 2 != 0) {}
        return preferences;
    }

    // Moves values stored under legacy keys to the current keys and carries over the saved environment code.
    public static void migrateLegacyStorage(Context context) {
        int padding = 2 % 2;
        // Elapsed realtime is positive after boot, so the offset is 8 - 1 = 7.
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        Object[] nameOut = new Object[1];
        decryptBlock(new int[]{},
                8 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1), nameOut);
        SharedPreferences legacy = context.getSharedPreferences(((String) nameOut[0]).intern(), 0);
        Object[] oldKeyOut = new Object[1];
        // A touch slop below 256 shifts to 0, so the old key is decoded with offset 11.
        decryptBlock(new int[]{}, 11 - (ViewConfiguration.getWindowTouchSlop() >> 8), oldKeyOut);
        String oldRaw = legacy.getString(((String) oldKeyOut[0]).intern(), null);
        // isEmpty treats a missing key and an empty string alike, so neither case moves anything.
        if (!TextUtils.isEmpty(oldRaw)) {
            SharedPreferences.Editor editor = legacy.edit();
            Object[] idKeyOut = new Object[1];
            // lastIndexOf over an empty range returns -1, so the offset is 126 + 1 = 127; the old
            // raw value is copied as is, without hashing.
            decryptString(null, 126 - TextUtils.lastIndexOf("", '0', 0, 0), null, "", idKeyOut);
            editor.putString(((String) idKeyOut[0]).intern(), oldRaw).apply();

            SharedPreferences.Editor valueEditor = legacy.edit();
            Object[] valueKeyOut = new Object[1];
            // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216, so the offset is 16777343 -
            // 16777216 = 127.
            decryptString(null, 16777343 + Color.rgb(0, 0, 0), null, "", valueKeyOut);
            String valueKey = ((String) valueKeyOut[0]).intern();
            Object[] oldValueKeyOut = new Object[1];
            // A packed position of 0 has type 0, so the old value key is decoded with offset 24.
            decryptBlock(new int[]{}, 24 - ExpandableListView.getPackedPositionType(0L), oldValueKeyOut);
            // If the old value is missing, getString returns null, and putString with null removes
            // the new key instead of storing a value.
            valueEditor.putString(valueKey, legacy.getString(((String) oldValueKeyOut[0]).intern(), null)).apply();

            // Each copy uses its own editor and its own apply, so each change is committed
            // separately.
            SharedPreferences.Editor setEditor = legacy.edit();
            Object[] setKeyOut = new Object[1];
            // A long-press timeout below 65536 ms shifts to 0, giving offset 127.
            decryptString(null, 127 - (ViewConfiguration.getLongPressTimeout() >> 16), null, "", setKeyOut);
            String setKey = ((String) setKeyOut[0]).intern();
            Object[] oldSetKeyOut = new Object[1];
            // A drawing-cache size below 2^24 bytes shifts to 0, giving offset 127.
            decryptString(null, 127 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), null, "",
                    oldSetKeyOut);
            // If the old set is missing, an empty set is written under the new key.
            setEditor.putStringSet(setKey,
                    legacy.getStringSet(((String) oldSetKeyOut[0]).intern(), new HashSet<>())).apply();
            // The old keys are removed only after all three copies have been applied.
            clearLegacyKeys(legacy);
        }

        // A negative code skips the environment cleanup entirely.
        int envCode = OrigoEnvironment.getLastSavedEnvironmentCode();
        if (envCode >= 0) {
            int next = stateFlag + 69;
            stateCounter = next % 128;
            if (next % 2 != 0) {}
            // A packed child position has its type flag in the sign bit, so the value is negative
            // and the offset is 126 + 1 = 127.
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            Object[] envKeyOut = new Object[1];
            decryptString(null,
                    126 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), null, "",
                    envKeyOut);
            // The decoded key is passed to SdsLogger together with the saved environment code.
            SdsLogger.removeKey(((String) envKeyOut[0]).intern(), envCode);
            Object[] dataKeyOut = new Object[1];
            // A scroll-bar size below 256 shifts to 0, giving offset 127.
            decryptString(null, 127 + (ViewConfiguration.getScrollBarSize() >> 8), null, "", dataKeyOut);
            OrigoSecuredDataStorage.removeData(((String) dataKeyOut[0]).intern());
        }
        int after = stateCounter + 61;
        stateFlag = after % 128;
        if (after % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Removes three keys from the given file through one editor and applies after each removal.
     */
    private static void clearLegacyKeys(SharedPreferences prefs) {
        int padding = 2 % 2;
        int next = stateFlag + 27;
        stateCounter = next % 128;
        if (next % 2 != 0) {}
        SharedPreferences.Editor editor = prefs.edit();
        Object[] firstKeyOut = new Object[1];
        // Color.blue(0) is 0, so the offset is 11, the same decryptBlock offset that
        // migrateLegacyStorage used to read the old raw value.
        decryptBlock(new int[]{}, 11 - Color.blue(0), firstKeyOut);
        editor.remove(((String) firstKeyOut[0]).intern()).apply();
        Object[] secondKeyOut = new Object[1];
        // This gives offset 24, matching the decryptBlock read of the old value in
        // migrateLegacyStorage.
        decryptBlock(new int[]{}, 24 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), secondKeyOut);
        editor.remove(((String) secondKeyOut[0]).intern()).apply();
        Object[] thirdKeyOut = new Object[1];
        // A default scroll delay below 65536 ms shifts to 0, giving decryptString offset 127, the
        // same offset used to read the old set.
        decryptString(null, 127 - (ViewConfiguration.getScrollDefaultDelay() >> 16), null, "", thirdKeyOut);
        editor.remove(((String) thirdKeyOut[0]).intern()).apply();
        int after = stateFlag + 35;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            int trap = 19 / 0;
        }
    }

    // Picks one of the two secure reads from the mixed arithmetic of its arguments.
    public static Object dispatchSecureCall(Object[] arrayLike, int offset, int stride, int sign) {
        // The expression mixes products and bitwise terms of the three ints, with int overflow
        // allowed.
        int flag = 50 * offset - 97 * stride + 98 * (~(~stride | ~sign) | ~(~stride | offset))
                - 49 * (~stride | ~(~offset | ~sign) | ~(offset | sign)) + 49 * (~(~stride | sign) | ~(offset | stride));
        Object result;
        // Only a result of exactly 1 selects the fallback reader; every other value, including any
        // wrapped result, goes to readSecureText.
        switch (flag) {
            case 1:
                result = readSecureTextFallback(arrayLike);
                break;
            default:
                result = readSecureText(arrayLike);
                break;
        }
        return result;
    }

    private static Object readSecureText(Object[] arrayLike) {
        int padding = 2 % 2;
        int next = stateFlag + 89;
        stateCounter = next % 128;
        String text;
        Object[] keyOut = new Object[1];
        if (next % 2 == 0) {
            // A key-repeat delay below 65536 ms makes this offset 127.
            decryptString(null, 127 + (ViewConfiguration.getKeyRepeatDelay() >> 16), null, "", keyOut);
        } else {
            // With a 50 ms delay, 50 / 16 is 3 in integer division, so the offset is 45.
            decryptString(null, 48 - ViewConfiguration.getKeyRepeatDelay() / 16, null, "", keyOut);
        }
        // The empty-string default is returned when the key has no entry.
        text = SdsLogger.getString4(((String) keyOut[0]).intern(), "");
        int after = stateCounter + 27;
        stateFlag = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
        }
        return text;
    }

    private static Object readSecureTextFallback(Object[] arrayLike) {
        int padding = 2 % 2;
        int next = stateCounter + 65;
        stateFlag = next % 128;
        if (next % 2 == 0) {}
        Object[] keyOut = new Object[1];
        // TextUtils.indexOf with an empty needle returns its start index, 0, so the offset is 16.
        decryptBlock(new int[]{}, 16 - TextUtils.indexOf("", ""), keyOut);
        String text = SdsLogger.getString4(((String) keyOut[0]).intern(), "");
        int after = stateCounter + 39;
        stateFlag = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
        }
        return text;
    }

    /**
     * This runs from the static initializer, before any decodeString call reads keyBytes.
     */
    static void initByteKeys() {
        keyBytes = new byte[]{};
        keyBase = 50;
    }

    /**
     * This runs from the static initializer, so decryptString and decryptBlock always see the
     * values set here.
     */
    static void initTables() {
        keyChars = new char[]{};
        keyInts = new int[]{};
        keySeed = 1875702467;
        useDirectKeys = true;
        useFallbackKeys = true;
    }

    // Builds a reflection member name from keyBytes.
    private static String decodeString(int d, short p, int sh) {
        int mod = -1;
        // cur is the index of the first table byte read, four entries per step of d; with d = 0 it
        // starts at 4.
        int cur = (d * 4) + 4;
        byte[] bytes = keyBytes;
        // The first character written is 106 - sh, before any table byte is read.
        int prev = 106 - sh;
        // The buffer holds p * 4 + 1 bytes; with p = 0 it holds one byte, so the first pass stores
        // 106 - sh and returns.
        int last = (p * 4) + 1;
        byte[] buf = new byte[last];
        last--;
        int n = 0;
        int count = 0;
        boolean flag1;
        // When the table is null, the loop starts by adding from cur instead of writing first.
        if (bytes == null) {
            n = prev;
            count = cur;
            flag1 = false;
        } else {
            flag1 = true;
        }
        while (true) {
            if (flag1) {
                mod++;
                buf[mod] = (byte) prev;
                // The deprecated String(byte[], int) constructor uses 0 as the high byte, so each
                // stored byte becomes a char from 0 to 255.
                if (mod == last) return new String(buf, 0);
                n = prev;
                count = bytes[cur];
                flag1 = false;
                continue;
            }
            // Each character is the previous one plus the next table byte, so the table holds
            // differences, not characters.
            prev = n + count;
            cur++;
            flag1 = true;
        }
    }

    // Decodes an obfuscated string through the keyChars table and writes it to out[0].
    private static void decryptString(int[] codes, int offset, String chars, String bytes, Object[] out) {
        try {
            Object byteSource = bytes;
            Object charSource = chars;
            int padding = 2 % 2;
            int next = sequenceA + 45;
            sequenceB = next % 128;
            if (next % 2 == 0) {}
            if (byteSource != null) {
                byteSource = ((String) byteSource).getBytes("");
            }
            byte[] byteInput = (byte[]) byteSource;
            if (charSource != null) {
                int charNext = sequenceB + 43;
                sequenceA = charNext % 128;
                charSource = ((String) charSource).toCharArray();
                if (charNext % 2 != 0) {
                    int trap = 83 / 0;
                }
                int charPadding = 2 % 2;
            }
            char[] charInput = (char[]) charSource;
            // Bounds supplies the index (rows) and length (cols) that the loops share with the
            // reflected advance call.
            Bounds bounds = new Bounds();
            char[] table = keyChars;
            Throwable failure;
            failed: {
                // The table is mapped into a new array, one reflected call per entry, so keyChars
                // stays unchanged.
                if (table != null) {
                    int tableNext = sequenceB + 61;
                    sequenceA = tableNext % 128;
                    int length = table.length;
                    char[] mapped = new char[length];
                    for (int index = 0; index < length; index++) {
                        char mappedChar;
                        try {
                            Object[] args = {(int) table[index]};
                            // The Method is cached under a fixed int key: the first call loads the
                            // class and looks the method up, and later calls reuse the cached
                            // Method.
                            Object cached = ReflectionBridge.methodCache.get(-1824687445);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classId = 100 + (ViewConfiguration.getFadingEdgeLength() >> 16);
                                char classKey = (char) KeyEvent.keyCodeFromString("");
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                Method found = ((Class) ReflectionBridge.loadClass(classId, classKey,
                                        18 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)))
                                        .getMethod("", int.class);
                                ReflectionBridge.methodCache.put(-1824687445, found);
                                method = found;
                            }
                            mappedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // Any throwable from loading or invoking leaves the labelled block and
                            // reaches the rethrow at the end.
                            failure = e;
                            break failed;
                        }
                        mapped[index] = mappedChar;
                        int loopPadding = 2 % 2;
                    }
                    table = mapped;
                    int tablePadding = 2 % 2;
                }
                // The shift comes from a reflected call on keySeed and is subtracted from every
                // output character below.
                int seed = keySeed;
                int shift;
                try {
                    Object[] args = {seed};
                    Object cached = ReflectionBridge.methodCache.get(-2049536861);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        Class type = (Class) ReflectionBridge.loadClass(
                                326 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                (char) Gravity.getAbsoluteGravity(0, 0), 26 - TextUtils.indexOf("", '0', 0));
                        byte zero = (byte) 0;
                        byte same = (byte) zero;
                        Method found = type.getMethod(decodeString(zero, same, (byte) (same | 0x27)), int.class);
                        ReflectionBridge.methodCache.put(-2049536861, found);
                        method = found;
                    }
                    shift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break failed;
                }
                // Output position i reads the input byte at cols - 1 - i, so the text is built
                // back to front; for example, with cols = 3, position 0 reads byteInput[2].
                if (useFallbackKeys) {
                    bounds.cols = byteInput.length;
                    char[] result = new char[bounds.cols];
                    bounds.rows = 0;
                    // The reflected call advances bounds.rows.
                    while (bounds.rows < bounds.cols) {
                        // Bytes are signed (-128 to 127); the offset is added to the byte to form
                        // the table index, so byte 5 with offset 127 reads table[132].
                        result[bounds.rows] = (char) (table[byteInput[bounds.cols - 1 - bounds.rows] + offset] - shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = bounds;
                            args[0] = bounds;
                            Object cached = ReflectionBridge.methodCache.get(271104147);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                float length = PointF.length(0.0F, 0.0F);
                                Class type = (Class) ReflectionBridge.loadClass(
                                        1126 + (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                        (char) View.resolveSize(0, 0), 19 - View.MeasureSpec.getMode(0));
                                byte zero = (byte) 0;
                                Method found = type.getMethod(decodeString(zero, (byte) zero, (byte) -keyBytes[2]),
                                        Object.class, Object.class);
                                ReflectionBridge.methodCache.put(271104147, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break failed;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                if (useDirectKeys) {
                    int directNext = sequenceA + 61;
                    sequenceB = directNext % 128;
                    bounds.cols = charInput.length;
                    char[] result = new char[bounds.cols];
                    bounds.rows = directNext % 2 == 0 ? 1 : 0;
                    // The reflected call advances bounds.rows.
                    while (bounds.rows < bounds.cols) {
                        // This path subtracts the offset from the char code instead of adding it
                        // to a byte.
                        result[bounds.rows] = (char) (table[charInput[bounds.cols - 1 - bounds.rows] - offset] - shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = bounds;
                            args[0] = bounds;
                            Object cached = ReflectionBridge.methodCache.get(271104147);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class type = (Class) ReflectionBridge.loadClass(1126 - Color.alpha(0),
                                        (char) (-1 - TextUtils.indexOf("", '0', 0)),
                                        -16777197 - Color.rgb(0, 0, 0));
                                byte zero = (byte) 0;
                                Method found = type.getMethod(decodeString(zero, (byte) zero, (byte) -keyBytes[2]),
                                        Object.class, Object.class);
                                ReflectionBridge.methodCache.put(271104147, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break failed;
                        }
                    }
                    out[0] = new String(result);
                    return;
                }
                bounds.cols = codes.length;
                char[] result = new char[bounds.cols];
                // This path advances rows itself in the for header instead of through a reflected
                // call.
                for (bounds.rows = 0; bounds.rows < bounds.cols; bounds.rows++) {
                    result[bounds.rows] = (char) (table[codes[bounds.cols - 1 - bounds.rows] - offset] - shift);
                }
                out[0] = new String(result);
                return;
            }
            // Reflected calls wrap errors in InvocationTargetException, so the cause is rethrown
            // when there is one, and otherwise the failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes an obfuscated string with a 16-round block cipher keyed by keyInts and writes it to out[0].
    private static void decryptBlock(int[] input, int outCap, Object[] out) {
        try {
            int padding = 2 % 2;
            BlockTables t = new BlockTables();
            char[] v = new char[4];
            // Each input int yields two 16-bit chars, so 4 ints give 8 chars.
            char[] output = new char[input.length * 2];
            int[] keys = keyInts;
            Throwable failure;
            failed: {
                // The key table is mapped through a cached reflected int method into a new array;
                // only its length is used below, to size dec.
                if (keys != null) {
                    int length = keys.length;
                    int[] mapped = new int[length];
                    for (int index = 0; index < length; index++) {
                        int value = keys[index];
                        int mappedValue;
                        try {
                            Object[] args = {value};
                            Object cached = ReflectionBridge.methodCache.get(625950219);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classId = 1125 - TextUtils.indexOf("", '0', 0, 0);
                                float complexToFloat = TypedValue.complexToFloat(0);
                                Class type = (Class) ReflectionBridge.loadClass(classId,
                                        (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                        19 + (ViewConfiguration.getWindowTouchSlop() >> 8));
                                byte zero = (byte) 0;
                                byte same = (byte) zero;
                                Method found = type.getMethod(decodeString(zero, same, (byte) (same + 1)), int.class);
                                ReflectionBridge.methodCache.put(625950219, found);
                                method = found;
                            }
                            mappedValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break failed;
                        }
                        mapped[index] = mappedValue;
                    }
                    keys = mapped;
                    int next = sequenceB + 93;
                    sequenceA = next % 128;
                    if (next % 2 != 0) {}
                    int keysPadding = 2 % 2;
                }
                int[] dec = new int[keys.length];
                // keyInts is mapped a second time, and this copy is what fills dec.
                int[] source = keyInts;
                if (source != null) {
                    int length = source.length;
                    int[] mapped = new int[length];
                    int next = sequenceB + 1;
                    sequenceA = next % 128;
                    if (next % 2 != 0) {
                        int shiftPadding = 3 >> 5;
                    } else {
                        int shiftPadding = 2 % 2;
                    }
                    for (int index = 0; index < length; index++) {
                        int value = source[index];
                        int mappedValue;
                        try {
                            Object[] args = {value};
                            Object cached = ReflectionBridge.methodCache.get(625950219);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Class type = (Class) ReflectionBridge.loadClass(1125 + (globalActionKeyTimeout < 0L ? -1
                                        : globalActionKeyTimeout == 0L ? 0 : 1), (char) Color.green(0),
                                        19 + TextUtils.indexOf("", "", 0));
                                byte zero = (byte) 0;
                                byte same = (byte) zero;
                                Method found = type.getMethod(decodeString(zero, same, (byte) (same + 1)), int.class);
                                ReflectionBridge.methodCache.put(625950219, found);
                                method = found;
                            }
                            mappedValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break failed;
                        }
                        mapped[index] = mappedValue;
                    }
                    source = mapped;
                    int after = sequenceB + 67;
                    sequenceA = after % 128;
                    if (after % 2 != 0) {
                        int afterPadding = 2 << 2;
                    } else {
                        int afterPadding = 2 % 2;
                    }
                }
                // The rounds read dec[0] to dec[15] and the final step reads dec[16] and dec[17],
                // so dec needs at least 18 entries.
                System.arraycopy(source, 0, dec, 0, dec.length);
                t.valueA = 0;
                // The reflected call at the end of each block advances t.valueA.
                while (t.valueA < input.length) {
                    v[0] = (char) (input[t.valueA] >> 16);
                    v[1] = (char) input[t.valueA];
                    v[2] = (char) (input[t.valueA + 1] >> 16);
                    v[3] = (char) input[t.valueA + 1];
                    // Each int is split into two 16-bit chars and rebuilt; for example, 0x00010002
                    // gives v[0] = 1 and v[1] = 2, and becomes 65538 again.
                    t.valueB = (v[0] << 16) + v[1];
                    t.valueC = (v[2] << 16) + v[3];
                    // dec is reversed before the rounds and again after them, so its order is
                    // restored for the next block.
                    BlockTables.reverseInPlace(dec);
                    for (int round = 0; round < 16; round++) {
                        // Each round XORs the left half with a round key, mixes it through
                        // feistelRound and the reflected call, and then swaps the halves.
                        t.valueB ^= dec[round];
                        int mixed = BlockTables.feistelRound(t.valueB);
                        int roundResult;
                        try {
                            Object[] args = new Object[4];
                            args[3] = t;
                            args[2] = t;
                            args[1] = mixed;
                            args[0] = t;
                            Object cached = ReflectionBridge.methodCache.get(689941950);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class type = (Class) ReflectionBridge.loadClass(1086 + TextUtils.getTrimmedLength(""),
                                        (char) (28589 + View.MeasureSpec.getSize(0)),
                                        21 + TextUtils.indexOf("", '0'));
                                byte zero = (byte) 0;
                                byte same = (byte) zero;
                                Method found = type.getMethod(decodeString(zero, same, (byte) same), Object.class,
                                        int.class, Object.class, Object.class);
                                ReflectionBridge.methodCache.put(689941950, found);
                                method = found;
                            }
                            roundResult = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break failed;
                        }
                        t.valueB = t.valueC;
                        t.valueC = roundResult;
                        int roundPadding = 2 % 2;
                    }
                    // This undoes the last swap of the loop before the final XOR with dec[16] and
                    // dec[17].
                    int tmp2 = t.valueB;
                    t.valueB = t.valueC;
                    t.valueC = tmp2;
                    t.valueC ^= dec[16];
                    t.valueB ^= dec[17];
                    int[] halves = {t.valueB, t.valueC};
                    v[0] = (char) (t.valueB >>> 16);
                    v[1] = (char) t.valueB;
                    v[2] = (char) (t.valueC >>> 16);
                    v[3] = (char) t.valueC;
                    BlockTables.reverseInPlace(dec);
                    // The block at input index k fills output[2k] to output[2k + 3]; for example,
                    // k = 2 fills output[4] to output[7].
                    output[t.valueA * 2] = v[0];
                    output[t.valueA * 2 + 1] = v[1];
                    output[t.valueA * 2 + 2] = v[2];
                    output[t.valueA * 2 + 3] = v[3];
                    try {
                        Object[] args = new Object[2];
                        args[1] = t;
                        args[0] = t;
                        Object cached = ReflectionBridge.methodCache.get(-2049194186);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class type = (Class) ReflectionBridge.loadClass(
                                    459 + (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                    (char) (-1 - TextUtils.indexOf("", '0')),
                                    19 + ExpandableListView.getPackedPositionGroup(0L));
                            byte zero = (byte) 0;
                            byte same = (byte) zero;
                            Method found = type.getMethod(decodeString(zero, same, (byte) (same + 3)), Object.class,
                                    Object.class);
                            ReflectionBridge.methodCache.put(-2049194186, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break failed;
                    }
                }
                // outCap sets how many of the output chars become the result string.
                out[0] = new String(output, 0, outCap);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
