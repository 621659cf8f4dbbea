/*
 * Keeps an identifier, strings passed through StringCodec.hashToHex and a set of such strings in a
 * private SharedPreferences file, and keeps strings and an environment code in
 * OrigoSecuredDataStorage. The preference file name and every key are built at run time by
 * decodeTable or decodeStream, each of which hands its text back in element 0 of a one-element
 * array. All preference access goes through getPreferences, except the migration body in dispatch.
 * storeIdentifier and migrateLegacyPreferences both route through dispatch, which runs either the
 * migration or addToStringSet. The storage methods and both decoders read and rewrite the four
 * static counters to choose between code arms, and the decoders find helper methods by reflection
 * through ReflectiveBridge, caching each one under a fixed integer key.
 */
package com.selbevia.origo.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ImageFormat;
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

import com.selvarel.stream.BitPermuter;
import com.selvarel.stream.ParseState;
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage;
import com.selbevia.origo.api.tsm.OrigoEnvironment;
import com.selbevia.origo.codec.StringCodec;
import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.UUID;

public final class OrigoStorageHelper {
    /**
     * Character table that decodeTable copies through a reflective char-to-char helper and then
     * indexes by row and column; initKeys assigns it.
     */
    private static char[] cipherTable;
    /**
     * Passed through the same reflective char helper in decodeTable, whose result becomes the
     * table width used in every row and column calculation; initKeys assigns it.
     */
    private static char tableKey;
    /**
     * Read twice by decodeStream: XORed with a fixed constant it seeds BitPermuter.permute, and
     * unchanged it is the third argument of the per-character reflective helper; initKeys assigns
     * it.
     */
    private static long streamKey;
    // Counters that drive the branch selectors of the public methods.
    private static int flowCounter;
    /**
     * Partner of flowCounter: each update stores the other counter plus a constant, reduced modulo
     * 128, so both stay within 0..127, and the parity of that sum picks the arm in the calling
     * method.
     */
    private static int flowMirror;
    // Counters that drive the branch selectors of the decoders.
    private static int decodeCounter;
    /**
     * Same partner scheme as flowMirror, but only decodeTable and decodeStream touch it; it starts
     * at 1, so the first decoder step reads 1 plus its constant.
     */
    private static int decodeMirror;
    /**
     * Byte table that decodeByteString reads to rebuild reflective method names; decodeTable also
     * takes its first byte and its length as start values. initByteKeys assigns it.
     */
    private static byte[] nameBytes;
    private static int nameSeed;

    static {
        // Both key routines run here, once per class load, so every later decoder call finds
        // nameBytes, cipherTable, tableKey and streamKey already assigned.
        initByteKeys();
        decodeCounter = 0;
        decodeMirror = 1;
        flowCounter = 0;
        flowMirror = 1;
        initKeys();
        // The results of these platform queries are discarded; beyond the key tables, this block
        // leaves only the counter values behind.
        android.os.Process.getThreadPriority(0);
        TextUtils.indexOf("", '0');
        View.getDefaultSize(0, 0);
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        ViewConfiguration.getFadingEdgeLength();
        ExpandableListView.getPackedPositionForGroup(0);
        // flowCounter was reset to 0 just above, so step is 45 and flowMirror becomes 45 % 128 =
        // 45. The parity test guards an empty block, so the first public call starts from
        // flowCounter 0 and flowMirror 45.
        int step = flowCounter + 45;
        flowMirror = step % 128;
        if (step % 2 == 0) {}
    }

    /**
     * Returns the identifier stored under a decoded key in the getPreferences file. When nothing
     * is stored, it creates and saves a random UUID string, so later calls return that same string
     * for as long as the entry exists.
     */
    public static String getOrCreateInstallId(Context context) {
        int zero = 2 % 2;
        // If this is the first call after class load, flowMirror is 45, step is 102 and
        // flowCounter becomes 102. The parity test guards an empty block, so only the stored
        // remainder persists.
        int step = flowMirror + 57;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        SharedPreferences preferences;
        // prefs and preferences are one object, so the read here and the later edit go to the same
        // file.
        SharedPreferences prefs = preferences = getPreferences(context);
        // The sign of the CPU time, folded to -1, 0 or 1, adjusts the key length: a positive
        // reading gives 17 - 1 = 16.
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] keyOut;
        // View.resolveSize(0, 0) resolves size 0 against an unspecified measure spec and gives 0,
        // so the shift byte is 36.
        decodeTable(17 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), (byte) (36 - View.resolveSize(0, 0)),
                "", keyOut = new Object[1]);
        String id;
        // A missing entry reads as null and selects 23, which falls to the default arm that
        // creates the id. Any stored string, even an empty one, selects 58 and is returned
        // unchanged.
        switch ((id = prefs.getString(((String) keyOut[0]).intern(), null)) == null ? 23 : 58) {
            case 58:
                break;
            default:
                {
                    int next = flowCounter + 73;
                    flowMirror = next % 128;
                    if (next % 2 == 0) {}
                    // A fresh random UUID in its 36-character text form, drawn only when no entry
                    // was found.
                    id = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = preferences.edit();
                    Object[] storeKeyOut;
                    // AndroidCharacter.getMirror('0') returns '0' (48) because the digit has no
                    // mirror form, so the length is 16. For thread ids below 2^22 the shift is 36.
                    // With a positive CPU time these match the read call's 16 and 36, so both
                    // calls pass identical arguments.
                    decodeTable(64 - AndroidCharacter.getMirror('0'), (byte) (36 + (android.os.Process.myTid() >> 22)),
                            "", storeKeyOut = new Object[1]);
                    // apply() updates the in-memory preferences at once and writes the file in the
                    // background, so a later getString in this process already sees the new id.
                    editor.putString(((String) storeKeyOut[0]).intern(), id).apply();
                    break;
                }
        }
        // Either the stored string or the one just saved; it is never null, because a null read
        // always takes the branch that assigns the UUID text.
        return id;
    }

    /**
     * Adds the StringCodec.hashToHex form of identifier to the stored string set, by way of
     * dispatch and addToStringSet.
     */
    public static void storeIdentifier(Context context, String identifier) {
        // dispatch's selector reduces to left + right and ignores seed. Here left, a product of
        // two negated constants, equals 2052325731 * 814965169 wrapped to int, and right is its
        // negation. Their sum is therefore 0, which is not case 1, so dispatch calls
        // addToStringSet; the time value only fills the seed slot.
        dispatch(new Object[]{context, identifier}, -2052325731 * -814965169, 2052325731 * -814965169, (int) System.currentTimeMillis());
    }

    /**
     * Stores StringCodec.hashToHex(value), not value itself, in the getPreferences file under a
     * key decoded by decodeStream from the empty source and a length derived from the clock.
     */
    public static void putEncryptedValue(Context context, String value) {
        int zero = 2 % 2;
        // The sum modulo 128 goes to flowMirror, and the parity test guards an empty block.
        int step = flowCounter + 109;
        flowMirror = step % 128;
        if (step % 2 == 0) {}
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // A positive elapsed-realtime reading folds to 1, so decodeStream receives length 1; a
        // zero reading would pass 0 instead.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] keyOut;
        decodeStream("",
                elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1, keyOut = new Object[1]);
        editor.putString(((String) keyOut[0]).intern(), StringCodec.hashToHex(value)).apply();
        int next = flowMirror + 123;
        flowCounter = next % 128;
        switch (next % 2 != 0 ? 79 : 37) {
            case 37:
                return;
            default:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Removes the entry under a decodeStream key from the getPreferences file; removing a key that
     * is absent leaves the file's contents as they were.
     */
    public static void clearValue(Context context) {
        int zero = 2 % 2;
        int step = flowMirror + 89;
        flowCounter = step % 128;
        // The parity of flowMirror + 89 picks the arm, but both arms compute length 1:
        // Gravity.getAbsoluteGravity(0, 0) returns 0, and 1 - 0 and 1 >> 0 both equal 1.
        switch (step % 2 != 0 ? 1 : 0) {
            case 0:
                {
                    SharedPreferences.Editor editor = getPreferences(context).edit();
                    Object[] keyOut;
                    decodeStream("",
                            1 - Gravity.getAbsoluteGravity(0, 0), keyOut = new Object[1]);
                    // Same decodeStream arguments, the empty source and length 1, that
                    // putEncryptedValue passes when elapsed realtime is positive.
                    editor.remove(((String) keyOut[0]).intern()).apply();
                    break;
                }
            default:
                {
                    SharedPreferences.Editor editor = getPreferences(context).edit();
                    Object[] keyOut;
                    decodeStream("",
                            1 >> Gravity.getAbsoluteGravity(0, 0), keyOut = new Object[1]);
                    editor.remove(((String) keyOut[0]).intern()).apply();
                    break;
                }
        }
        int next = flowCounter + 77;
        flowMirror = next % 128;
        switch (next % 2 == 0 ? 37 : 92) {
            case 92:
                return;
            default:
                try {
                    int trap = 47 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Returns the string stored under a decodeStream key in the getPreferences file, or null when
     * nothing is stored there.
     */
    public static String getStoredValue(Context context) {
        int zero = 2 % 2;
        int step = flowCounter + 3;
        flowMirror = step % 128;
        String value;
        // The parity of flowCounter + 3 decides which decodeStream length is used, and so which
        // key is read.
        switch (step % 2 == 0 ? 0 : 1) {
            case 1:
                {
                    SharedPreferences preferences = getPreferences(context);
                    // AudioTrack.getMinVolume() returns 0.0, which folds to 0, so this arm passes
                    // length 1 - 0 = 1, the length putEncryptedValue uses with a positive clock.
                    float minVolume = AudioTrack.getMinVolume();
                    Object[] keyOut;
                    decodeStream("",
                            1 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), keyOut = new Object[1]);
                    value = preferences.getString(((String) keyOut[0]).intern(), null);
                    break;
                }
            default:
                {
                    SharedPreferences preferences = getPreferences(context);
                    float minVolume = AudioTrack.getMinVolume();
                    Object[] keyOut;
                    // Here 0.0 compares below 2.0 and folds to -1, and 0 / -1 is 0, so this arm
                    // decodes with length 0 rather than 1.
                    decodeStream("",
                            0 / (minVolume > 2.0F ? 1 : minVolume == 2.0F ? 0 : -1), keyOut = new Object[1]);
                    value = preferences.getString(((String) keyOut[0]).intern(), null);
                    break;
                }
        }
        return value;
    }

    /**
     * Stores StringCodec.hashToHex(value) in OrigoSecuredDataStorage; the counter parity picks the
     * arm, and with it the decodeStream length of the key.
     */
    public static void pushToSecureStorage(String value) {
        int zero = 2 % 2;
        int step = flowCounter + 49;
        flowMirror = step % 128;
        switch (step % 2 == 0 ? 0 : 97) {
            case 97:
                {
                    Object[] keyOut;
                    // View.resolveSize(0, 0) gives 0, so this arm passes length 1, the same length
                    // readSecureValue uses.
                    decodeStream("",
                            1 - View.resolveSize(0, 0), keyOut = new Object[1]);
                    String key = ((String) keyOut[0]).intern();
                    // The key is decoded before hashing, so if decodeStream throws, hashToHex is
                    // not reached and nothing is written.
                    String hashed = StringCodec.hashToHex(value);
                    OrigoSecuredDataStorage.putString(key, hashed);
                    break;
                }
            default:
                {
                    Object[] keyOut;
                    // View.resolveSize(1, 0) returns the requested size 1 under an unspecified
                    // spec, and 0 % 1 is 0, so this arm passes length 0.
                    decodeStream("",
                            0 % View.resolveSize(1, 0), keyOut = new Object[1]);
                    String key = ((String) keyOut[0]).intern();
                    String hashed = StringCodec.hashToHex(value);
                    OrigoSecuredDataStorage.putString(key, hashed);
                    break;
                }
        }
    }

    /**
     * Reads the string under a decodeStream key from OrigoSecuredDataStorage, giving getString ""
     * as its fallback.
     */
    public static String readSecureValue() {
        int zero = 2 % 2;
        int step = flowMirror + 17;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        Object[] keyOut;
        decodeStream("",
                1 - Color.blue(0), keyOut = new Object[1]);
        String value = OrigoSecuredDataStorage.getString(((String) keyOut[0]).intern(), "");
        // This update reads flowMirror again instead of the flowCounter just written, so it
        // overwrites the first assignment to flowCounter.
        int next = flowMirror + 73;
        flowCounter = next % 128;
        if (next % 2 != 0) {}
        return value;
    }

    /**
     * Stores value in OrigoSecuredDataStorage unchanged, unlike pushToSecureStorage, which stores
     * its hashToHex form.
     */
    public static void saveSecureValue(String value) {
        int zero = 2 % 2;
        int step = flowCounter + 117;
        flowMirror = step % 128;
        switch (step % 2 == 0 ? 54 : 12) {
            case 54:
                {
                    Object[] keyOut;
                    // The two arms add the same TextUtils.getOffsetAfter result to 1 or subtract
                    // it from 1, so they pass the same length only when that result is 0.
                    decodeStream("",
                            1 + TextUtils.getOffsetAfter("", 0), keyOut = new Object[1]);
                    String key = ((String) keyOut[0]).intern();
                    OrigoSecuredDataStorage.putString(key, value);
                    break;
                }
            default:
                {
                    Object[] keyOut;
                    decodeStream("",
                            1 - TextUtils.getOffsetAfter("", 0), keyOut = new Object[1]);
                    String key = ((String) keyOut[0]).intern();
                    OrigoSecuredDataStorage.putString(key, value);
                    break;
                }
        }
        int next = flowMirror + 75;
        flowCounter = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
            case 1:
                return;
            default:
                try {
                    int trap = 52 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Returns whatever OrigoSecuredDataStorage.getString gives for a decodeStream key, with "" as
     * the fallback; the counter parity picks how the key length is computed.
     */
    public static String readSecureData() {
        int zero = 2 % 2;
        int step = flowMirror + 29;
        flowCounter = step % 128;
        String value;
        switch (step % 2 != 0 ? 1 : 0) {
            case 1:
                {
                    Object[] keyOut;
                    decodeStream("",
                            1 >>> ViewConfiguration.getTapTimeout() - 61, keyOut = new Object[1]);
                    value = OrigoSecuredDataStorage.getString(((String) keyOut[0]).intern(), "");
                    break;
                }
            default:
                {
                    Object[] keyOut;
                    decodeStream("",
                            1 + (ViewConfiguration.getTapTimeout() >> 16), keyOut = new Object[1]);
                    value = OrigoSecuredDataStorage.getString(((String) keyOut[0]).intern(), "");
                    break;
                }
        }
        return value;
    }

    /**
     * Opens the private preferences file (mode 0) whose name decodeTable produces. Every other
     * preference access in this class comes through here, apart from the migration body in
     * dispatch.
     */
    private static SharedPreferences getPreferences(Context context) {
        int zero = 2 % 2;
        int step = flowMirror + 25;
        flowCounter = step % 128;
        SharedPreferences sharedPreferences;
        switch (step % 2 != 0 ? 1 : 0) {
            case 0:
                {
                    // complexToFraction of data 0 is 0.0, which folds to 0, so this arm decodes
                    // the name with length 7 and shift 1 + Color.blue(0) = 1.
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    Object[] nameOut;
                    decodeTable(7 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                            (byte) (1 + Color.blue(0)), "", nameOut = new Object[1]);
                    // Within a process, getSharedPreferences returns one shared instance per name,
                    // so repeated calls here reach the same in-memory map.
                    sharedPreferences = context.getSharedPreferences(((String) nameOut[0]).intern(), 0);
                    break;
                }
            default:
                {
                    // Here 0.0 is below 2.0 and folds to -1, so this arm decodes with length 84 -
                    // 1 = 83 and the same shift of 1, a different length from the other arm.
                    float complexToFraction = TypedValue.complexToFraction(0, 1.0F, 0.0F);
                    Object[] nameOut;
                    decodeTable(84 + (complexToFraction > 2.0F ? 1 : complexToFraction == 2.0F ? 0 : -1),
                            (byte) (1 + Color.blue(0)), "", nameOut = new Object[1]);
                    sharedPreferences = context.getSharedPreferences(((String) nameOut[0]).intern(), 0);
                    break;
                }
        }
        int next = flowCounter + 1;
        flowMirror = next % 128;
        switch (next % 2 == 0 ? 0 : 1) {
            case 1:
                return sharedPreferences;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return sharedPreferences;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Copies legacy preference entries to current keys, clears the legacy ones and moves the last
     * saved environment code into OrigoSecuredDataStorage, all in dispatch's case 1.
     */
    public static void migrateLegacyPreferences(Context context) {
        // left is -1477090029 * 587510212 and right is 1477090029 * 1166443689, both wrapped to
        // int. Their sum is 1477090029 * 578933477, which wraps to exactly 1, so dispatch runs
        // case 1 whatever the time seed is.
        dispatch(new Object[]{context}, -1477090029 * 587510212, 1477090029 * 1166443689, (int) System.currentTimeMillis());
    }

    /**
     * Removes three entries from the given preferences: two with decodeTable keys and one with a
     * decodeStream key, applying after each removal. The migration calls it once its values are
     * copied.
     */
    private static void clearAllPreferences(SharedPreferences preferences) {
        int zero = 2 % 2;
        int step = flowMirror + 21;
        flowCounter = step % 128;
        if (step % 2 != 0) {}
        SharedPreferences.Editor editor;
        // firstEditor and editor are the same editor, so each apply() commits the removals made on
        // it up to that point.
        SharedPreferences.Editor firstEditor = editor = preferences.edit();
        int firstLength = 10 - TextUtils.indexOf("", '0', 0);
        // ExpandableListView.getPackedPositionForGroup(0) packs group 0 as 0, which folds to 0 and
        // leaves the shift at 72.
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] firstKeyOut;
        decodeTable(firstLength, (byte) (72 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)),
                "", firstKeyOut = new Object[1]);
        firstEditor.remove(((String) firstKeyOut[0]).intern()).apply();
        Object[] secondKeyOut;
        decodeStream("",
                1 - (ViewConfiguration.getEdgeSlop() >> 16), secondKeyOut = new Object[1]);
        editor.remove(((String) secondKeyOut[0]).intern()).apply();
        Object[] thirdKeyOut;
        // For thread ids below 2^22 the length is 29, and KeyEvent.normalizeMetaState(0) is 0, so
        // the shift is 60.
        decodeTable(29 + (android.os.Process.myTid() >> 22), (byte) (60 + KeyEvent.normalizeMetaState(0)),
                "",
                thirdKeyOut = new Object[1]);
        editor.remove(((String) thirdKeyOut[0]).intern()).apply();
        int next = flowCounter + 29;
        flowMirror = next % 128;
        switch (next % 2 == 0 ? 32 : 67) {
            case 32:
                try {
                    int trap = 66 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return;
        }
    }

    /**
     * Assigns the three values the decoders read: the character table and table key for
     * decodeTable, and the stream key for decodeStream.
     */
    static void initKeys() {
        cipherTable = new char[]{};
        tableKey = '\u57e8';
        streamKey = -2849466645877829743L;
    }

    /**
     * Reads the string set under a decodeTable key, adds StringCodec.hashToHex(identifier) to it
     * and writes the set back. A missing set starts empty, and a hash already present leaves the
     * set's contents unchanged.
     */
    private static Object addToStringSet(Object[] args) {
        Context context = (Context) args[0];
        String identifier = (String) args[1];
        int zero = 2 % 2;
        String hashed = StringCodec.hashToHex(identifier);
        SharedPreferences preferences = getPreferences(context);
        Object[] readKeyOut;
        // The length is 16 adjusted by a KeyEvent query, and the shift is 99 less the process id
        // shifted right by 22, which is 99 for ids below 2^22.
        decodeTable(16 + KeyEvent.getDeadChar(0, 0), (byte) (99 - (android.os.Process.myPid() >> 22)),
                "", readKeyOut = new Object[1]);
        HashSet set;
        (set = new HashSet<>(preferences.getStringSet(((String) readKeyOut[0]).intern(), new HashSet<>()))).add(hashed);
        // A second getPreferences call also advances the flow counters again before the write.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        Object[] writeKeyOut;
        // For thread ids below 2^22 the shift is also 99, so the write key is decoded with the
        // same shift as the read key.
        decodeTable(16 - KeyEvent.keyCodeFromString(""), (byte) (99 - (android.os.Process.myTid() >> 22)),
                "", writeKeyOut = new Object[1]);
        editor.putStringSet(((String) writeKeyOut[0]).intern(), set).apply();
        int next = flowCounter + 123;
        flowMirror = next % 128;
        switch (next % 2 == 0 ? 6 : 56) {
            case 56:
                return null;
            default:
                try {
                    int trap = 93 / 0;
                    return null;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    // Runs the legacy migration or the identifier set update, chosen by the selector arguments.
    public static Object dispatch(Object[] args, int left, int right, int seed) {
        Object result;
        // The switch value reduces to left + right. Taken one bit position at a time, the weighted
        // terms give 0 when both bits are clear, 1 when exactly one is set and 2 when both are
        // set, whatever the seed bit is, so seed never affects the branch. Only a sum of exactly 1
        // runs the migration; every other sum calls addToStringSet.
        switch (50 * left + -97 * right + 98 * (~(~right | ~seed) | ~(~right | left)) + -49 * (~right | ~(~left | ~seed) | ~(left | seed))
                + 49 * (~(~right | seed) | ~(left | right))) {
            case 1:
                {
                    Context context = (Context) args[0];
                    int zero = 2 % 2;
                    int step = flowCounter + 55;
                    flowMirror = step % 128;
                    if (step % 2 == 0) {}
                    // A positive elapsed-realtime reading folds to 1, giving name length 7, and a
                    // fading-edge length below 65536 gives shift 1. These are the same arguments
                    // as the first arm of getPreferences.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    Object[] nameOut;
                    decodeTable(6 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                            (byte) (1 - (ViewConfiguration.getFadingEdgeLength() >> 16)),
                            "", nameOut = new Object[1]);
                    SharedPreferences sharedPreferences;
                    // The file is opened by name here instead of through getPreferences, so
                    // opening it does not step the flow counters.
                    SharedPreferences preferences = sharedPreferences = context.getSharedPreferences(((String) nameOut[0])
                            .intern(), 0);
                    Object[] legacyKeyOut;
                    // ImageFormat.getBitsPerPixel(0) asks about the unknown format and returns -1,
                    // so the legacy id key has length 11.
                    decodeTable(12 + ImageFormat.getBitsPerPixel(0), (byte) (72 - TextUtils.getOffsetAfter("", 0)),
                            "", legacyKeyOut = new Object[1]);
                    String legacyId;
                    // A null or empty legacy id skips all copying and clearing; only a non-empty
                    // id leads to the three copies and to clearAllPreferences.
                    if (!TextUtils.isEmpty(legacyId = preferences.getString(((String) legacyKeyOut[0]).intern(), null))) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        Object[] idKeyOut;
                        // Drawable.resolveOpacity returns its first argument when both are equal,
                        // so resolveOpacity(0, 0) is 0 and this key has length 16.
                        decodeTable(16 + Drawable.resolveOpacity(0, 0), (byte) (35 - TextUtils.lastIndexOf("", '0', 0)),
                                "",
                                idKeyOut = new Object[1]);
                        editor.putString(((String) idKeyOut[0]).intern(), legacyId).apply();
                        SharedPreferences.Editor secondEditor = sharedPreferences.edit();
                        Object[] targetKeyOut;
                        decodeStream("",
                                1 - (ViewConfiguration.getDoubleTapTimeout() >> 16), targetKeyOut = new Object[1]);
                        String targetKey = ((String) targetKeyOut[0]).intern();
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Object[] sourceKeyOut;
                        decodeStream("",
                                -(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                sourceKeyOut = new Object[1]);
                        // getString returns null for a missing source entry, and putString with
                        // null acts like remove on the target key.
                        secondEditor.putString(targetKey, sharedPreferences.getString(((String) sourceKeyOut[0]).intern(), null)).apply();
                        SharedPreferences.Editor thirdEditor = sharedPreferences.edit();
                        Object[] setKeyOut;
                        decodeTable(17 + TextUtils.lastIndexOf("", '0'),
                                (byte) (99 - (ViewConfiguration.getJumpTapTimeout() >> 16)),
                                "", setKeyOut = new Object[1]);
                        String setKey = ((String) setKeyOut[0]).intern();
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        Object[] legacySetKeyOut;
                        // ViewConfiguration.getScrollFriction() is positive, giving length 29, and
                        // a non-negative thread time folds to 1, giving shift 60. These are the
                        // arguments of the third key that clearAllPreferences removes, so the
                        // legacy set is deleted right after this copy.
                        decodeTable(28 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                (byte) (61
                                - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                                "",
                                legacySetKeyOut = new Object[1]);
                        // A missing legacy set is copied as an empty set, so after a migration
                        // with a non-empty id the target key always holds a set.
                        thirdEditor.putStringSet(setKey,
                                sharedPreferences.getStringSet(((String) legacySetKeyOut[0]).intern(), new HashSet<>())).apply();
                        clearAllPreferences(sharedPreferences);
                    }
                    int lastSavedEnvironmentCode;
                    // The environment code is copied only when it is 0 or more; a negative code
                    // selects 49 and leaves secure storage untouched.
                    switch ((lastSavedEnvironmentCode = OrigoEnvironment.getLastSavedEnvironmentCode()) >= 0 ? 48 : 49) {
                        case 49:
                            break;
                        default:
                            {
                                int next = flowMirror + 59;
                                flowCounter = next % 128;
                                if (next % 2 != 0) {}
                                Object[] envKeyOut;
                                // View.combineMeasuredStates(0, 0) is 0, and an edge slop below
                                // 65536 shifts to 0, so this key is decoded with length 27 and
                                // shift 75.
                                decodeTable(27 - View.combineMeasuredStates(0, 0),
                                        (byte) (75 - (ViewConfiguration.getEdgeSlop() >> 16)),
                                        "",
                                        envKeyOut = new Object[1]);
                                OrigoSecuredDataStorage.putInt(((String) envKeyOut[0]).intern(),
                                        lastSavedEnvironmentCode);
                                Object[] storedEnvKeyOut;
                                decodeTable(27 - KeyEvent.getDeadChar(0, 0),
                                        (byte) (75 - (ViewConfiguration.getScrollDefaultDelay() >> 16)),
                                        "",
                                        storedEnvKeyOut = new Object[1]);
                                OrigoSecuredDataStorage.removeData(((String) storedEnvKeyOut[0]).intern());
                                int trailing = 2 % 2;
                                break;
                            }
                    }
                    // The migration body yields null, and migrateLegacyPreferences discards
                    // dispatch's result.
                    result = null;
                    break;
                }
            default:
                // addToStringSet also returns null, so dispatch returns null on both paths.
                result = addToStringSet(args);
                break;
        }
        return result;
    }

    // Decodes a pair-substituted string through the character table and writes it to out[0].
    private static void decodeTable(int length, byte shift, String source, Object[] out) {
        try {
            Object input = source;
            Object[] output = out;
            int zero = 2 % 2;
            // A null source stays null and is cast to char[] as null; a non-null source becomes
            // its character array.
            if (input != null) {
                input = ((String) input).toCharArray();
            }
            char[] sourceChars = (char[]) input;
            int count = length;
            byte offset = shift;
            char[] encoded = sourceChars;
            // state carries the pair position and both characters. The row and column fields read
            // below are never assigned in this method, so they come from the reflective helper
            // that receives state.
            ParseState state = new ParseState();
            char[] table = OrigoStorageHelper.cipherTable;
            Throwable failure;
            failed: {
                // A null table skips the copy and stays null. Otherwise each entry is passed
                // through the reflective char helper into a new array, so cipherTable itself is
                // never changed.
                copyTable: switch (table != null ? 0 : 1) {
                    case 1:
                        break;
                    default:
                        {
                            int step = decodeMirror + 43;
                            decodeCounter = step % 128;
                            char[] original;
                            int tableLength;
                            char[] mapped;
                            int index;
                            if (step % 2 != 0) {
                                original = table;
                                tableLength = original.length;
                                mapped = new char[tableLength];
                                index = 1;
                            } else {
                                original = table;
                                tableLength = original.length;
                                mapped = new char[tableLength];
                                index = 0;
                            }
                            int next = decodeCounter + 65;
                            decodeMirror = next % 128;
                            if (next % 2 == 0) {
                                int filler = 3 << 5;
                            } else {
                                int filler = 2 % 2;
                            }
                            while (true) {
                                // Once every index has been mapped, table is replaced by the
                                // mapped copy and control leaves the copy switch.
                                switch (index < tableLength ? 1 : 0) {
                                    case 0:
                                        {
                                            table = mapped;
                                            int filler = 2 % 2;
                                            break copyTable;
                                        }
                                    default:
                                        {
                                            char[] target = mapped;
                                            int position = index;
                                            char ch = original[index];
                                            char charValue;
                                            try {
                                                Object[] callArgs = {(int) ch};
                                                // The helper is resolved once and cached in
                                                // ReflectiveBridge.methodCache under -1177162800,
                                                // and later characters and later calls reuse it.
                                                // ReflectiveBridge.loadClass supplies the owning
                                                // class, and decodeByteString supplies the method
                                                // name.
                                                Object cached = ReflectiveBridge.methodCache.get(-1177162800);
                                                Object method;
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                                    // getPackedPositionForGroup(0) packs to 0, so the
                                                    // class index passed here is 20.
                                                    Class owner = (Class) ReflectiveBridge.loadClass(20 - (packedPositionForGroup < 0L
                                                            ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                                            (char) KeyEvent.getDeadChar(0, 0),
                                                            916 - KeyEvent.getDeadChar(0, 0));
                                                    byte nameStart = (byte) (nameBytes[0] - 1);
                                                    byte nameOffset = (byte) (nameStart - 4);
                                                    Method found = owner.getMethod(decodeByteString(nameStart, nameOffset, (byte) (nameOffset + 1)),
                                                            int.class);
                                                    ReflectiveBridge.methodCache.put(-1177162800, found);
                                                    method = found;
                                                }
                                                // The helper takes an int and returns a Character,
                                                // which unboxes into the mapped entry. Any exception
                                                // it throws ends the decode through the failed
                                                // block.
                                                charValue = (Character) ((Method) method).invoke(null, callArgs);
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break failed;
                                            }
                                            target[position] = charValue;
                                            index++;
                                            continue;
                                        }
                                }
                            }
                        }
                }
                char[] alphabet = table;
                int size = count;
                // The table key goes through the same cached helper, and its result is the width:
                // the number of columns used to turn a row and column into the index row * width +
                // column.
                char keyChar = OrigoStorageHelper.tableKey;
                char charValue;
                try {
                    Object[] callArgs = {(int) keyChar};
                    Object cached = ReflectiveBridge.methodCache.get(-1177162800);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        // For process ids below 2^22 the index is 20, as in the table copy above.
                        // convertQuartSecToDecDegrees(0) is 0, so the last argument is 916. The
                        // class is looked up here only if the copy loop has not already cached the
                        // helper.
                        int classIndex = 20 - (android.os.Process.myPid() >> 22);
                        char classKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class owner = (Class) ReflectiveBridge.loadClass(classIndex, classKey,
                                916
                                + (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1));
                        byte nameStart = (byte) (nameBytes[0] - 1);
                        byte nameOffset = (byte) (nameStart - 4);
                        Method found = owner.getMethod(decodeByteString(nameStart, nameOffset, (byte) (nameOffset + 1)), int.class);
                        ReflectiveBridge.methodCache.put(-1177162800, found);
                        method = found;
                    }
                    charValue = (Character) ((Method) method).invoke(null, callArgs);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break failed;
                }
                char width = charValue;
                byte delta = offset;
                char[] pairs = encoded;
                char[] result = new char[size];
                // An odd length decodes its last character alone before the pair loop, leaving an
                // even count for the pairs.
                if (size % 2 != 0) {
                    int step = decodeCounter + 55;
                    decodeMirror = step % 128;
                    switch (step % 2 == 0 ? 40 : 0) {
                        case 40:
                            size += 10;
                            result[size] = (char) (pairs[size] % delta);
                            break;
                        default:
                            // For example, length 5 with delta 36 sets size to 4 and result[4] to
                            // pairs[4] - 36.
                            size--;
                            result[size] = (char) (pairs[size] - delta);
                            break;
                    }
                }
                // With fewer than two characters the pair loop is skipped. Otherwise
                // state.position walks 0, 2, 4 and so on, and each step fills result[position] and
                // result[position + 1].
                pairLoop: switch (size > 1 ? 34 : 97) {
                    case 34:
                        state.position = 0;
                        while (true) {
                            switch (state.position < size ? 41 : 74) {
                                case 41:
                                    {
                                        int step = decodeCounter + 115;
                                        decodeMirror = step % 128;
                                        pairDone: {
                                            substitute: {
                                                switch (step % 2 == 0 ? 27 : 46) {
                                                    case 46:
                                                        // Equal characters in a pair skip the table and are
                                                        // each reduced by delta, so a pair (c, c) decodes to
                                                        // (c - delta, c - delta).
                                                        state.firstChar = pairs[state.position];
                                                        state.secondChar = pairs[state.position + 1];
                                                        if (state.firstChar == state.secondChar) {
                                                            break;
                                                        }
                                                        break substitute;
                                                    default:
                                                        state.firstChar = pairs[state.position];
                                                        state.secondChar = pairs[state.position << 1];
                                                        switch (state.firstChar == state.secondChar ? 94 : 3) {
                                                            case 94:
                                                                break;
                                                            default:
                                                                break substitute;
                                                        }
                                                        break;
                                                }
                                                int next = decodeCounter + 27;
                                                decodeMirror = next % 128;
                                                if (next % 2 == 0) {}
                                                result[state.position] = (char) (state.firstChar - delta);
                                                result[state.position + 1] = (char) (state.secondChar - delta);
                                                int filler = 2 % 2;
                                                break pairDone;
                                            }
                                            int code;
                                            try {
                                                // The helper receives state and width in a fixed
                                                // 13-argument order and returns a code. Comparing
                                                // that code with state.secondColumn chooses between
                                                // the direct index lookup and the row-and-column
                                                // rules below.
                                                Object[] callArgs = new Object[13];
                                                callArgs[12] = state;
                                                callArgs[11] = (int) width;
                                                callArgs[10] = state;
                                                callArgs[9] = state;
                                                callArgs[8] = (int) width;
                                                callArgs[7] = state;
                                                callArgs[6] = state;
                                                callArgs[5] = (int) width;
                                                callArgs[4] = state;
                                                callArgs[3] = state;
                                                callArgs[2] = (int) width;
                                                callArgs[1] = state;
                                                callArgs[0] = state;
                                                Object cached = ReflectiveBridge.methodCache.get(1545048323);
                                                Object method;
                                                if (cached != null) {
                                                    method = cached;
                                                } else {
                                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                                    Class owner = (Class) ReflectiveBridge.loadClass(20 - (scrollFriction > 0.0F ? 1
                                                            : scrollFriction == 0.0F ? 0 : -1),
                                                            (char) (1 - (elapsedRealtimeNanos < 0L ? -1
                                                            : elapsedRealtimeNanos == 0L ? 0 : 1)),
                                                            609 + Color.argb(0, 0, 0, 0));
                                                    byte nameStart = (byte) 0;
                                                    byte nameOffset = (byte) (nameStart - 1);
                                                    Method found = owner.getMethod(decodeByteString(nameStart, nameOffset, (byte) (nameOffset + 1)),
                                                            Object.class, Object.class, int.class, Object.class,
                                                            Object.class, int.class, Object.class, Object.class,
                                                            int.class, Object.class, Object.class, int.class,
                                                            Object.class);
                                                    ReflectiveBridge.methodCache.put(1545048323, found);
                                                    method = found;
                                                }
                                                code = (Integer) ((Method) method).invoke(null, callArgs);
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break failed;
                                            }
                                            switch (code == state.secondColumn ? 42 : 98) {
                                                case 98:
                                                    {
                                                        // When both characters share a row, each column
                                                        // moves one place left with wrap-around. With width
                                                        // 5, row 2 and columns 0 and 3, the columns become 4
                                                        // and 2, giving table indices 14 and 12.
                                                        if (state.firstRow == state.secondRow) {
                                                            state.firstColumn = (state.firstColumn + width - 1) % width;
                                                            state.secondColumn = (state.secondColumn + width - 1) % width;
                                                            int first = state.firstRow * width + state.firstColumn;
                                                            int second = state.secondRow * width + state.secondColumn;
                                                            result[state.position] = alphabet[first];
                                                            result[state.position + 1] = alphabet[second];
                                                            break;
                                                        }
                                                        // When the rows differ, the two characters swap
                                                        // columns and keep their own rows. With width 5, row
                                                        // 1 column 4 and row 3 column 0, the indices are
                                                        // 1*5+0 = 5 and 3*5+4 = 19.
                                                        int first = state.firstRow * width + state.secondColumn;
                                                        int second = state.secondRow * width + state.firstColumn;
                                                        result[state.position] = alphabet[first];
                                                        result[state.position + 1] = alphabet[second];
                                                        break;
                                                    }
                                                default:
                                                    {
                                                        int columnCode;
                                                        try {
                                                            // When the code matches, a second helper cached
                                                            // under -990606189 computes the first character's
                                                            // table index directly from state and width; the
                                                            // second character keeps its own row and column.
                                                            Object[] callArgs = new Object[11];
                                                            callArgs[10] = state;
                                                            callArgs[9] = (int) width;
                                                            callArgs[8] = state;
                                                            callArgs[7] = (int) width;
                                                            callArgs[6] = (int) width;
                                                            callArgs[5] = state;
                                                            callArgs[4] = state;
                                                            callArgs[3] = (int) width;
                                                            callArgs[2] = (int) width;
                                                            callArgs[1] = state;
                                                            callArgs[0] = state;
                                                            Object cached = ReflectiveBridge.methodCache.get(-990606189);
                                                            Object method;
                                                            if (cached != null) {
                                                                method = cached;
                                                            } else {
                                                                Class owner = (Class) ReflectiveBridge.loadClass(20
                                                                        - (ViewConfiguration.getMaximumFlingVelocity()
                                                                        >> 16), (char) View.MeasureSpec.getMode(0),
                                                                        1161 - View.combineMeasuredStates(0, 0));
                                                                byte nameStart = (byte) nameBytes.length;
                                                                byte nameOffset = (byte) (nameStart - 5);
                                                                Method found = owner.getMethod(decodeByteString(nameStart, nameOffset,
                                                                        (byte) (nameOffset + 1)), Object.class, Object.class,
                                                                        int.class, int.class, Object.class,
                                                                        Object.class, int.class, int.class,
                                                                        Object.class, int.class, Object.class);
                                                                ReflectiveBridge.methodCache.put(-990606189, found);
                                                                method = found;
                                                            }
                                                            columnCode = (Integer) ((Method) method).invoke(null, callArgs);
                                                        } catch (Throwable thrown) {
                                                            failure = thrown;
                                                            break failed;
                                                        }
                                                        int first = columnCode;
                                                        int second = state.secondRow * width + state.secondColumn;
                                                        result[state.position] = alphabet[first];
                                                        result[state.position + 1] = alphabet[second];
                                                        break;
                                                    }
                                            }
                                        }
                                        // Each step consumes two characters; an odd leftover was
                                        // already handled before the loop.
                                        state.position += 2;
                                        continue;
                                    }
                                default:
                                    break pairLoop;
                            }
                        }
                    default:
                        break;
                }
                // Every output character, including any lone trailing one, is XORed with 0x359a as
                // the last step.
                for (int i = 0; i < result.length; i++) {
                    result[i] ^= 0x359a;
                }
                // The result goes to out[0], so callers read it from the array they passed in.
                output[0] = new String(result);
                return;
            }
            // Reflection wraps a helper's own exception in an InvocationTargetException, so
            // rethrowing getCause() surfaces the helper's exception; a failure with no cause is
            // rethrown as caught.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrowUnchecked lets checked exceptions leave this method without a throws clause
            // while keeping their original type.
            throw rethrowUnchecked(undeclared);
        }
    }

    // Decodes a keyed stream string and writes it to out[0].
    private static void decodeStream(String source, int length, Object[] out) {
        try {
            Object input = source;
            Object[] output = out;
            int zero = 2 % 2;
            int step = decodeCounter + 79;
            decodeMirror = step % 128;
            if (step % 2 == 0) {
                int branch;
                try {
                    int trap = 70 / 0;
                    branch = input != null ? 64 : 56;
                } catch (Throwable e) {
                    throw e;
                }
                switch (branch) {
                    case 56:
                        break;
                    default:
                        input = ((String) input).toCharArray();
                        break;
                }
            } else {
                // A null source stays null; a non-null one becomes its character array before
                // permuting.
                switch (input != null ? 1 : 0) {
                    case 1:
                        input = ((String) input).toCharArray();
                        break;
                    default:
                        break;
                }
            }
            char[] sourceChars = (char[]) input;
            int count = length;
            BitPermuter permuter = new BitPermuter();
            // BitPermuter.permute builds the working array from the keyed seed, the source
            // characters and the length. Its first four characters are mixed into later ones and
            // left out of the output.
            char[] expanded = BitPermuter.permute(OrigoStorageHelper.streamKey ^ 0xcd32c7cd4dc9c78eL, sourceChars, count);
            // Decoding starts after those four characters: index 4 pairs with slot 0, index 5 with
            // slot 1, and index 8 with slot 0 again.
            permuter.index = 4;
            while (true) {
                switch (permuter.index < expanded.length ? 0 : 1) {
                    case 1:
                        // When index reaches the end, the characters after the first four become
                        // the result; an array of exactly four characters yields an empty string.
                        output[0] = new String(expanded, 4, expanded.length - 4);
                        return;
                    default:
                        {
                            permuter.offset = permuter.index - 4;
                            int position = permuter.index;
                            // Each character is XORed with slot index % 4. That value, its
                            // zero-based output offset (index - 4) and streamKey go to the
                            // reflective helper, whose char result replaces the character in
                            // place.
                            long mixed = expanded[permuter.index] ^ expanded[permuter.index % 4];
                            long offset = permuter.offset;
                            long key = OrigoStorageHelper.streamKey;
                            Throwable failure;
                            failed: {
                                char charValue;
                                try {
                                    Object[] callArgs = new Object[3];
                                    callArgs[2] = key;
                                    callArgs[1] = offset;
                                    callArgs[0] = mixed;
                                    Object cached = ReflectiveBridge.methodCache.get(-1968995427);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        // Thread priorities from -20 to 19 plus 20 fall within
                                        // 0..39, which shifts right by 6 to 0, so the class index
                                        // is 19. The helper taking three longs is cached under
                                        // -1968995427 after its first lookup.
                                        Class owner = (Class) ReflectiveBridge.loadClass(19
                                                + (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                                (char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                                                553 - KeyEvent.keyCodeFromString(""));
                                        byte nameOffset = (byte) -1;
                                        Method found = owner.getMethod(decodeByteString((byte) 49, nameOffset, (byte) (nameOffset + 1)), long.class,
                                                long.class, long.class);
                                        ReflectiveBridge.methodCache.put(-1968995427, found);
                                        method = found;
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, callArgs);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break failed;
                                }
                                expanded[position] = charValue;
                                try {
                                    // The second helper receives permuter in both slots. Nothing
                                    // else in this loop changes permuter.index, so the loop ends
                                    // only because this call advances it.
                                    Object[] callArgs = new Object[2];
                                    callArgs[1] = permuter;
                                    callArgs[0] = permuter;
                                    Object cached = ReflectiveBridge.methodCache.get(605513958);
                                    Object method;
                                    if (cached != null) {
                                        method = cached;
                                    } else {
                                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        Class owner = (Class) ReflectiveBridge.loadClass(19 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                                : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                                (char) (1 + (packedPositionForChild < 0L ? -1
                                                : packedPositionForChild == 0L ? 0 : 1)),
                                                553 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                        byte nameOffset = (byte) -1;
                                        Method found = owner.getMethod(decodeByteString((byte) 48, nameOffset, (byte) (nameOffset + 1)), Object.class,
                                                Object.class);
                                        ReflectiveBridge.methodCache.put(605513958, found);
                                        method = found;
                                    }
                                    ((Method) method).invoke(null, callArgs);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break failed;
                                }
                                int next = decodeCounter + 87;
                                decodeMirror = next % 128;
                                if (next % 2 == 0) {}
                                int filler = 2 % 2;
                                continue;
                            }
                            // As in decodeTable, an exception that wraps a cause is unwrapped, so
                            // callers see the helper's own exception.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Assigns the byte table decodeByteString reads, along with nameSeed; the class initializer
     * calls it before initKeys.
     */
    static void initByteKeys() {
        nameBytes = new byte[]{};
        nameSeed = 138;
    }

    // Rebuilds a reflective method name from the name byte table.
    private static String decodeByteString(byte start, int offset, byte countSeed) {
        // The first byte of the name is start + 69, and each later byte is the previous one minus
        // the next table byte. The name is 1 - 3 * countSeed bytes long, so countSeed -1 gives 4
        // bytes built from table positions offset + 5, offset + 6 and offset + 7.
        int current = start;
        offset += 4;
        int last = 1 - 3 * countSeed;
        current += 69;
        int written = 0;
        byte[] source = nameBytes;
        byte[] decoded = new byte[last];
        last--;
        int base = 0;
        int subtrahend = 0;
        int mode;
        // With a null table, the first step goes through the subtraction branch, with base set to
        // last and subtrahend to current, before any byte is written.
        if (source == null) {
            base = last;
            subtrahend = current;
            mode = 0;
        } else {
            mode = 1;
        }
        while (true) {
            if (mode != 0) {
                offset++;
                decoded[written] = (byte) current;
                // The post-increment compares before counting, so the loop returns right after
                // filling slot last, the final one.
                if (written++ == last) {
                    // String(byte[], int) is the hibyte constructor: each char is the byte's
                    // unsigned value with 0 as its high byte, so bytes map to chars 0..255 without
                    // any charset.
                    return new String(decoded, 0);
                }
                base = current;
                subtrahend = source[offset];
                mode = 0;
                continue;
            }
            current = base + -subtrahend;
            mode = 1;
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown as it is. The
     * RuntimeException return type lets callers write throw rethrowUnchecked(...) so the compiler
     * treats the call site as ending.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
