/*
 * Decides whether the device shows any of several signs, checked in turn by isDeviceSafe: a marker
 * in Build.TAGS, a file at one decoded path, an installed package from a list of 48 names, or one
 * of two decoded file names under any of 14 decoded directory prefixes. Every string these checks
 * use is produced at run time by decodeString. It reads a slice of the encodedChars table and
 * passes each character through reflected methods that are cached in ReflectionCache.methodCache.
 * The static initializer has to fill keyBytes and encodedChars before its first decodeString call,
 * and it then builds the rootPackages and suPaths arrays that the check methods read. The counter
 * fields are shared by all methods and rewritten modulo 128, and their parity picks between some
 * branches.
 */
package com.assaabloy.mobilekeys.api.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.protection.runtime.LoopCounter;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Every member is static, so all state lives in the static fields that the initializer below sets
 * up.
 */
public final class RootChecker {
    /**
     * Holds 48 package names, each decoded in the static initializer; hasRootPackage asks
     * PackageManager about every one of them.
     */
    private static final String[] rootPackages;
    /**
     * Holds 14 directory prefixes; hasSuAt appends a file name to each one and tests whether the
     * joined path exists.
     */
    private static final String[] suPaths;
    /**
     * A table of 1377 characters filled by loadEncodedChars; for each string, decodeString reads a
     * contiguous slice starting at the offset it is given.
     */
    private static char[] encodedChars;
    /**
     * A constant mask, passed unchanged as the third argument of the second per-character
     * transform in decodeString; it is set in the same step as encodedChars.
     */
    private static long charKey;
    /**
     * branchCounter and branchMirror start at 0 and 1. Most methods rewrite one as (the other +
     * constant) % 128, so both stay in 0..127 while the sums are non-negative. Their values only
     * feed further updates and % 2 tests that pick a branch.
     */
    private static int branchCounter;
    private static int branchMirror;
    /**
     * decodeCounter and decodeMirror follow the same scheme as the branch fields. After the static
     * initializer sets them, they change only inside decodeString.
     */
    private static int decodeCounter;
    private static int decodeMirror;
    /**
     * Byte source read by decodeName. initKeyBytes sets it, and the static initializer calls
     * initKeyBytes first.
     */
    private static byte[] keyBytes;
    private static int keySeed;

    static {
        // keyBytes must exist before any decodeString call, because a method-cache miss in
        // decodeString asks decodeName for a method name, and decodeName reads keyBytes.
        initKeyBytes();
        // The decode counters get their starting values before the first decodeString call reads
        // and updates them.
        decodeCounter = 0;
        decodeMirror = 1;
        branchCounter = 0;
        branchMirror = 1;
        // The table has to be loaded before the first decodeString call below, which indexes
        // encodedChars and reads charKey.
        loadEncodedChars();
        // All 48 entries are built the same way. decodeString gets a character count, a start
        // offset into encodedChars and a seed, then writes the text to result[0]. The text is
        // interned, so equal strings share one pooled instance.
        String[] packages = new String[48];
        Object[] result;
        int count;
        int offset;
        // Each count, offset and seed is a literal adjusted by a platform call on fixed arguments,
        // or by the sign (-1, 0 or 1) of a runtime reading, so the arguments are computed as the
        // class loads.
        decodeString(22 - ExpandableListView.getPackedPositionChild(0L), 41 - ImageFormat.getBitsPerPixel(0),
                (char) (55400 - TextUtils.indexOf("", '0', 0)), result = new Object[1]);
        packages[0] = ((String) result[0]).intern();
        count = 25 + (byte) KeyEvent.getModifierMetaStateMask();
        // ViewConfiguration's static getters return values small enough that the >> 8, >> 16 and
        // >> 24 shifts used here give 0. The literal offsets then rise entry by entry (42, 65, 89,
        // ...), so each string takes a later slice of the table.
        offset = 65 + (KeyEvent.getMaxKeyCode() >> 16);
        // Only the sign of the friction value is used; the nested conditional turns it into -1, 0
        // or 1.
        float scrollFriction = ViewConfiguration.getScrollFriction();
        decodeString(count, offset, (char) (56191 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                result = new Object[1]);
        packages[1] = ((String) result[0]).intern();
        count = 20 + (ViewConfiguration.getDoubleTapTimeout() >> 16);
        float pointLength = PointF.length(0.0F, 0.0F);
        decodeString(count, 89 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                (char) KeyEvent.normalizeMetaState(0), result = new Object[1]);
        packages[2] = ((String) result[0]).intern();
        count = 26 + Gravity.getAbsoluteGravity(0, 0);
        offset = 110 + android.os.Process.getGidForName("");
        long elapsedRealtime = SystemClock.elapsedRealtime();
        decodeString(count, offset, (char) (12792 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                result = new Object[1]);
        packages[3] = ((String) result[0]).intern();
        decodeString(29 - android.os.Process.getGidForName(""), 135 + TextUtils.indexOf("", ""),
                (char) (14823 - TextUtils.lastIndexOf("", '0')), result = new Object[1]);
        packages[4] = ((String) result[0]).intern();
        decodeString(26 + (ViewConfiguration.getTouchSlop() >> 8),
                165 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                (char) (58720 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)), result = new Object[1]);
        packages[5] = ((String) result[0]).intern();
        count = 30 + ExpandableListView.getPackedPositionChild(0L);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        decodeString(count,
                190 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                (char) (ViewConfiguration.getWindowTouchSlop() >> 8), result = new Object[1]);
        packages[6] = ((String) result[0]).intern();
        decodeString(15 - (ViewConfiguration.getTapTimeout() >> 16), 221 + TextUtils.indexOf("", '0', 0, 0),
                (char) (31264 + TextUtils.lastIndexOf("", '0', 0)), result = new Object[1]);
        packages[7] = ((String) result[0]).intern();
        decodeString(20 - Color.red(0), 235 + KeyEvent.keyCodeFromString(""),
                (char) (57491 - (KeyEvent.getMaxKeyCode() >> 16)), result = new Object[1]);
        packages[8] = ((String) result[0]).intern();
        decodeString(21 + (ViewConfiguration.getPressedStateDuration() >> 16),
                256 + TextUtils.lastIndexOf("", '0', 0), (char) Color.argb(0, 0, 0, 0), result = new Object[1]);
        packages[9] = ((String) result[0]).intern();
        count = 13 - TextUtils.lastIndexOf("", '0', 0, 0);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        decodeString(count, 277 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                (char) (52897 + TextUtils.lastIndexOf("", '0', 0)), result = new Object[1]);
        packages[10] = ((String) result[0]).intern();
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        long uptimeMillis = SystemClock.uptimeMillis();
        float complexToFloat = TypedValue.complexToFloat(0);
        decodeString(26 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                289 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), result = new Object[1]);
        packages[11] = ((String) result[0]).intern();
        decodeString(23 + View.resolveSizeAndState(0, 0, 0), 317 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), result = new Object[1]);
        packages[12] = ((String) result[0]).intern();
        decodeString(23 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                340 + (ViewConfiguration.getScrollBarSize() >> 8), (char) TextUtils.indexOf("", "", 0),
                result = new Object[1]);
        packages[13] = ((String) result[0]).intern();
        uptimeMillis = SystemClock.uptimeMillis();
        decodeString(26 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), 363 + KeyEvent.keyCodeFromString(""),
                (char) (56515 - (ViewConfiguration.getScrollDefaultDelay() >> 16)), result = new Object[1]);
        packages[14] = ((String) result[0]).intern();
        count = 36 + TextUtils.lastIndexOf("", '0', 0);
        elapsedRealtime = SystemClock.elapsedRealtime();
        decodeString(count, 391 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                (char) (48 - AndroidCharacter.getMirror('0')), result = new Object[1]);
        packages[15] = ((String) result[0]).intern();
        count = 27 + (KeyEvent.getMaxKeyCode() >> 16);
        offset = 425 + (ViewConfiguration.getKeyRepeatDelay() >> 16);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        decodeString(count, offset,
                (char) (1 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)),
                result = new Object[1]);
        packages[16] = ((String) result[0]).intern();
        decodeString(22 + TextUtils.getCapsMode("", 0, 0), 452 - Gravity.getAbsoluteGravity(0, 0),
                (char) (26526 - Color.red(0)), result = new Object[1]);
        packages[17] = ((String) result[0]).intern();
        decodeString(29 + (ViewConfiguration.getEdgeSlop() >> 16), 474 - (ViewConfiguration.getScrollBarSize() >> 8),
                (char) (27121 - TextUtils.getOffsetAfter("", 0)), result = new Object[1]);
        packages[18] = ((String) result[0]).intern();
        decodeString(53 + TextUtils.lastIndexOf("", '0', 0), 503 + View.resolveSizeAndState(0, 0, 0),
                (char) (45614 + Color.alpha(0)), result = new Object[1]);
        packages[19] = ((String) result[0]).intern();
        count = 52 + (ViewConfiguration.getWindowTouchSlop() >> 8);
        elapsedRealtime = SystemClock.elapsedRealtime();
        decodeString(count, 556 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16), result = new Object[1]);
        packages[20] = ((String) result[0]).intern();
        count = 24 - Color.green(0);
        offset = 607 - TextUtils.indexOf("", "", 0);
        scrollFriction = ViewConfiguration.getScrollFriction();
        decodeString(count, offset, (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                result = new Object[1]);
        packages[21] = ((String) result[0]).intern();
        float maxVolume = AudioTrack.getMaxVolume();
        decodeString(19 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), 631 - View.resolveSize(0, 0),
                (char) (1 + ExpandableListView.getPackedPositionChild(0L)), result = new Object[1]);
        packages[22] = ((String) result[0]).intern();
        decodeString(19 - TextUtils.lastIndexOf("", '0', 0), 648 - (byte) KeyEvent.getModifierMetaStateMask(),
                (char) (48772 + (ViewConfiguration.getMaximumFlingVelocity() >> 16)), result = new Object[1]);
        packages[23] = ((String) result[0]).intern();
        count = 16 - TextUtils.indexOf("", '0', 0);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        decodeString(count, 669 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                (char) (16004 + ExpandableListView.getPackedPositionChild(0L)), result = new Object[1]);
        packages[24] = ((String) result[0]).intern();
        count = 17 - View.MeasureSpec.makeMeasureSpec(0, 0);
        offset = 686 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        scrollFriction = ViewConfiguration.getScrollFriction();
        decodeString(count, offset, (char) (30166 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                result = new Object[1]);
        packages[25] = ((String) result[0]).intern();
        count = 18 + (ViewConfiguration.getEdgeSlop() >> 16);
        offset = 703 - KeyEvent.keyCodeFromString("");
        currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        decodeString(count, offset,
                (char) (1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                result = new Object[1]);
        packages[26] = ((String) result[0]).intern();
        decodeString(19 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), 721 - View.MeasureSpec.getSize(0),
                (char) (35481 + TextUtils.indexOf("", '0')), result = new Object[1]);
        packages[27] = ((String) result[0]).intern();
        count = 9 + TextUtils.indexOf("", "", 0, 0);
        offset = 740 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        decodeString(count, offset,
                (char) (22608 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)),
                result = new Object[1]);
        packages[28] = ((String) result[0]).intern();
        decodeString(26 - (ViewConfiguration.getScrollBarSize() >> 8), 749 + View.getDefaultSize(0, 0),
                (char) (63870 + TextUtils.indexOf("", '0', 0)), result = new Object[1]);
        packages[29] = ((String) result[0]).intern();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        decodeString(19 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), 776 + TextUtils.indexOf("", '0'),
                (char) (64430 - MotionEvent.axisFromString("")), result = new Object[1]);
        packages[30] = ((String) result[0]).intern();
        decodeString(22 + (ViewConfiguration.getWindowTouchSlop() >> 8),
                795 + (ViewConfiguration.getScrollBarSize() >> 8),
                (char) ExpandableListView.getPackedPositionType(0L), result = new Object[1]);
        packages[31] = ((String) result[0]).intern();
        decodeString(25 - TextUtils.indexOf("", ""), 817 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                (char) View.MeasureSpec.getSize(0), result = new Object[1]);
        packages[32] = ((String) result[0]).intern();
        decodeString(18 + View.resolveSize(0, 0), 842 + (ViewConfiguration.getEdgeSlop() >> 16),
                (char) (312 + Color.red(0)), result = new Object[1]);
        packages[33] = ((String) result[0]).intern();
        decodeString(33 + ImageFormat.getBitsPerPixel(0), 861 + TextUtils.lastIndexOf("", '0', 0, 0),
                (char) (17104 + Color.blue(0)), result = new Object[1]);
        packages[34] = ((String) result[0]).intern();
        decodeString(28 + KeyEvent.getDeadChar(0, 0), 891 - ExpandableListView.getPackedPositionChild(0L),
                (char) (63197 - (ViewConfiguration.getLongPressTimeout() >> 16)), result = new Object[1]);
        packages[35] = ((String) result[0]).intern();
        decodeString(11 - TextUtils.lastIndexOf("", '0', 0), 920 + Color.argb(0, 0, 0, 0),
                (char) (62523 + AndroidCharacter.getMirror('0')), result = new Object[1]);
        packages[36] = ((String) result[0]).intern();
        decodeString(16 - TextUtils.indexOf("", "", 0), 932 - (ViewConfiguration.getTapTimeout() >> 16),
                (char) (21776 + TextUtils.lastIndexOf("", '0', 0)), result = new Object[1]);
        packages[37] = ((String) result[0]).intern();
        decodeString(21 - (ViewConfiguration.getDoubleTapTimeout() >> 16), 949 + TextUtils.indexOf("", '0', 0, 0),
                (char) (23867 + (android.os.Process.myTid() >> 22)), result = new Object[1]);
        packages[38] = ((String) result[0]).intern();
        count = 23 - TextUtils.lastIndexOf("", '0');
        // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216 as an int. The offset is therefore
        // -16776247 + 16777216 = 969, which fits between the previous entry's 949 and the next
        // entry's 994.
        offset = -16776247 - Color.rgb(0, 0, 0);
        scrollFriction = ViewConfiguration.getScrollFriction();
        decodeString(count, offset, (char) (-1 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                result = new Object[1]);
        packages[39] = ((String) result[0]).intern();
        count = 24 - (ViewConfiguration.getScrollBarSize() >> 8);
        zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        decodeString(count, 994 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                (char) Color.blue(0), result = new Object[1]);
        packages[40] = ((String) result[0]).intern();
        decodeString(28 + TextUtils.getOffsetBefore("", 0), 1017 - TextUtils.getTrimmedLength(""),
                (char) Drawable.resolveOpacity(0, 0), result = new Object[1]);
        packages[41] = ((String) result[0]).intern();
        zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        decodeString(31 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                1044 - TextUtils.lastIndexOf("", '0', 0), (char) (42903 + (ViewConfiguration.getEdgeSlop() >> 16)),
                result = new Object[1]);
        packages[42] = ((String) result[0]).intern();
        decodeString(20 + View.combineMeasuredStates(0, 0), 1076 - (byte) KeyEvent.getModifierMetaStateMask(),
                (char) (54046 + KeyEvent.keyCodeFromString("")), result = new Object[1]);
        packages[43] = ((String) result[0]).intern();
        decodeString(23 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                1097 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                (char) (1 + android.os.Process.getGidForName("")), result = new Object[1]);
        packages[44] = ((String) result[0]).intern();
        count = 30 + TextUtils.lastIndexOf("", '0', 0);
        elapsedRealtime = SystemClock.elapsedRealtime();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        decodeString(count, 1121 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), result = new Object[1]);
        packages[45] = ((String) result[0]).intern();
        decodeString(27 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                1148 - ExpandableListView.getPackedPositionChild(0L), (char) (3185 - Color.green(0)),
                result = new Object[1]);
        packages[46] = ((String) result[0]).intern();
        // The same Color.rgb value of -16777216 turns 16777236 + Color.rgb(0, 0, 0) into a count
        // of 20 for the last package entry, which starts at 1176.
        decodeString(16777236 + Color.rgb(0, 0, 0), 1176 - View.combineMeasuredStates(0, 0),
                (char) View.MeasureSpec.makeMeasureSpec(0, 0), result = new Object[1]);
        packages[47] = ((String) result[0]).intern();
        // The field is assigned only after all 48 decodes succeed. An exception from decodeString
        // aborts class initialization, and any later use of RootChecker then fails with
        // NoClassDefFoundError.
        rootPackages = packages;
        // The 14 prefixes follow the same pattern. With the platform values above, the last entry
        // is 5 characters at offset 1372, which ends at index 1376, the final slot of the
        // 1377-character table.
        String[] paths = new String[14];
        decodeString(6 + (ViewConfiguration.getMinimumFlingVelocity() >> 16), 1196 - View.resolveSizeAndState(0, 0, 0),
                (char) TextUtils.indexOf("", "", 0, 0), result = new Object[1]);
        paths[0] = ((String) result[0]).intern();
        decodeString(13 + TextUtils.lastIndexOf("", '0'), 1202 - (android.os.Process.myPid() >> 22),
                (char) (31504 - (ViewConfiguration.getScrollDefaultDelay() >> 16)), result = new Object[1]);
        paths[1] = ((String) result[0]).intern();
        count = 12 - TextUtils.indexOf("", '0', 0, 0);
        offset = 1215 + TextUtils.lastIndexOf("", '0', 0);
        complexToFloat = TypedValue.complexToFloat(0);
        decodeString(count, offset, (char) (34328 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)),
                result = new Object[1]);
        paths[2] = ((String) result[0]).intern();
        // Subtracting Color.rgb(0, 0, 0), which is -16777216, gives a seed of 29282, which fits in
        // a char.
        decodeString(17 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), 1227 + KeyEvent.getDeadChar(0, 0),
                (char) (-16747934 - Color.rgb(0, 0, 0)), result = new Object[1]);
        paths[3] = ((String) result[0]).intern();
        count = 16 + KeyEvent.normalizeMetaState(0);
        float minVolume = AudioTrack.getMinVolume();
        decodeString(count, 1244 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                (char) (57649 - KeyEvent.keyCodeFromString("")), result = new Object[1]);
        paths[4] = ((String) result[0]).intern();
        count = 16 - TextUtils.getCapsMode("", 0, 0);
        offset = 1260 + TextUtils.indexOf("", "");
        elapsedRealtime = SystemClock.elapsedRealtime();
        decodeString(count, offset, (char) (22211 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                result = new Object[1]);
        paths[5] = ((String) result[0]).intern();
        decodeString(21 - (ViewConfiguration.getTouchSlop() >> 8), 1277 + TextUtils.lastIndexOf("", '0', 0, 0),
                (char) TextUtils.getCapsMode("", 0, 0), result = new Object[1]);
        paths[6] = ((String) result[0]).intern();
        complexToFloat = TypedValue.complexToFloat(0);
        decodeString(12 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                1297 + TextUtils.getOffsetBefore("", 0), (char) (15796 - TextUtils.getOffsetBefore("", 0)),
                result = new Object[1]);
        paths[7] = ((String) result[0]).intern();
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        maxVolume = AudioTrack.getMaxVolume();
        decodeString(9 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                1308 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                (char) (44674 + (ViewConfiguration.getMinimumFlingVelocity() >> 16)), result = new Object[1]);
        paths[8] = ((String) result[0]).intern();
        complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        decodeString(17 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                1317 + ExpandableListView.getPackedPositionType(0L), (char) (47151 + TextUtils.indexOf("", '0', 0)),
                result = new Object[1]);
        paths[9] = ((String) result[0]).intern();
        decodeString(25 + (ViewConfiguration.getLongPressTimeout() >> 16),
                1333 - (byte) KeyEvent.getModifierMetaStateMask(), (char) TextUtils.getTrimmedLength(""),
                result = new Object[1]);
        paths[10] = ((String) result[0]).intern();
        count = 7 + (ViewConfiguration.getTouchSlop() >> 8);
        offset = 1359 + (KeyEvent.getMaxKeyCode() >> 16);
        double quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        decodeString(count, offset, (char) (quartSecDegrees > 0.0 ? 1 : quartSecDegrees == 0.0 ? 0 : -1),
                result = new Object[1]);
        paths[11] = ((String) result[0]).intern();
        count = 6 - View.getDefaultSize(0, 0);
        offset = 1366 + KeyEvent.normalizeMetaState(0);
        packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        decodeString(count, offset,
                (char) (1 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)),
                result = new Object[1]);
        paths[12] = ((String) result[0]).intern();
        decodeString(5 - (ViewConfiguration.getTapTimeout() >> 16),
                1372 + (ViewConfiguration.getFadingEdgeLength() >> 16), (char) (30255 - Color.green(0)),
                result = new Object[1]);
        paths[13] = ((String) result[0]).intern();
        suPaths = paths;
        // branchMirror still holds 1 here, because decodeString touches only the decode counters,
        // so branchCounter becomes 106 % 128 = 106.
        int step = branchMirror + 105;
        branchCounter = step % 128;
        if (step % 2 != 0) {}
    }

    // Returns true as soon as one of the checks finds a match.
    public static final boolean isDeviceSafe(Context context) {
        int ignored = 2 % 2;
        // The parity of branchCounter + 57 picks which of two forms of the build-tag check runs.
        // For example, on a first call right after class loading, branchCounter is 106, which
        // gives 163: odd, so the else branch runs.
        int step = branchCounter + 57;
        branchMirror = step % 128;
        // Leaving the block labeled checks with break means one check matched, and control goes to
        // the final return true.
        checks: {
            if (step % 2 == 0) {
                boolean tagged = (Boolean) invokeCheck(new Object[0], 625789325 * 1304161816,
                        -625789325 * 1304161816, (int) System.currentTimeMillis());
                try {
                    int trap = 55 / 0;
                    if (tagged) {
                        break checks;
                    }
                } catch (Throwable t) {
                    throw t;
                }
            } else {
                // A true result from invokeCheck means Build.TAGS holds the decoded marker, and
                // the default label leaves the block at once. A false result maps to case 88 and
                // the remaining checks run.
                switch (!((Boolean) invokeCheck(new Object[0], 625789325 * 1304161816, -625789325 * 1304161816,
                        (int) System.currentTimeMillis())).booleanValue() ? 88 : 6) {
                    case 88:
                        break;
                    default:
                        break checks;
                }
            }
            // Each later check runs only when every earlier one found nothing. A hit in
            // hasSuInPath maps to 0, skips case 1, and ends at return true.
            switch (!hasSuInPath() ? 1 : 0) {
                case 1:
                    {
                        int next = branchCounter + 95;
                        branchMirror = next % 128;
                        if (next % 2 == 0) {}
                        // The file-name checks run only when none of the listed packages is
                        // installed.
                        if (!hasRootPackage(context)) {
                            int count = 2 + Drawable.resolveOpacity(0, 0);
                            float maxVolume = AudioTrack.getMaxVolume();
                            Object[] primary;
                            // AudioTrack.getMaxVolume() is 1.0, so the offset is -1 + 1 = 0.
                            // Drawable.resolveOpacity returns its input when both inputs are
                            // equal, so the count is 2. This first name is therefore characters 0
                            // and 1 of the table.
                            decodeString(count, -1 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                    (char) (ViewConfiguration.getDoubleTapTimeout() >> 16), primary = new Object[1]);
                            // hasSuAt tries this name under every prefix in suPaths. A hit skips
                            // the second name and falls through to return true.
                            if (!hasSuAt(((String) primary[0]).intern())) {
                                Object[] secondary;
                                // The second name is 6 characters starting at offset 2, directly
                                // after the first name's two characters.
                                decodeString(6 - View.MeasureSpec.getSize(0),
                                        2 - ExpandableListView.getPackedPositionGroup(0L),
                                        (char) TextUtils.indexOf("", ""), secondary = new Object[1]);
                                // return false is reached only when both names miss, so false
                                // means that no check matched.
                                switch (hasSuAt(((String) secondary[0]).intern()) ? 0 : 1) {
                                    case 0:
                                        break;
                                    default:
                                        return false;
                                }
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
        }
        // Every path that does not return false above ends here with true.
        int last = branchCounter + 111;
        branchMirror = last % 128;
        if (last % 2 == 0) {}
        return true;
    }

    /**
     * Returns true if PackageManager knows at least one name in rootPackages;
     * NameNotFoundException from getPackageInfo counts as not installed. The loop does not stop at
     * a hit, so all 48 names are queried on every call. Only that exception is caught, so other
     * failures propagate to the caller.
     */
    private static boolean hasRootPackage(Context context) {
        int ignored = 2 % 2;
        boolean found = false;
        String[] packages;
        int length = (packages = rootPackages).length;
        int index = 0;
        while (true) {
            // Case 38 keeps looping while index < length; case 60 returns the flag once every
            // entry has been queried. An empty array would return false at once.
            switch (index < length ? 38 : 60) {
                case 38:
                    {
                        int step = branchMirror + 95;
                        branchCounter = step % 128;
                        // Both cases perform the same lookup; the parity only decides which copy
                        // runs.
                        switch (step % 2 != 0 ? 1 : 0) {
                            case 0:
                                {
                                    String name = packages[index];
                                    try {
                                        // Flags 0 requests no extra package data; the result
                                        // matters only through whether the call throws.
                                        context.getPackageManager().getPackageInfo(name, 0);
                                        found = true;
                                        // This break leaves the inner switch, not the loop, so
                                        // scanning continues with the next name.
                                        break;
                                    } catch (PackageManager.NameNotFoundException notInstalled) {
                                        break;
                                    }
                                }
                            default:
                                {
                                    String name = packages[index];
                                    try {
                                        context.getPackageManager().getPackageInfo(name, 0);
                                        found = true;
                                        break;
                                    } catch (PackageManager.NameNotFoundException notInstalled) {
                                        break;
                                    }
                                }
                        }
                        // The index advances after a hit and after a miss alike, so the loop ends
                        // after exactly length iterations.
                        index++;
                        int next = branchCounter + 11;
                        branchMirror = next % 128;
                        if (next % 2 == 0) {}
                        int ignoredToo = 2 % 2;
                        continue;
                    }
                default:
                    return found;
            }
        }
    }

    /**
     * Returns true as soon as prefix + name exists for some entry of suPaths, tried in array
     * order. Later prefixes are not checked after a hit, and an empty array gives false.
     */
    private static boolean hasSuAt(String name) {
        int ignored = 2 % 2;
        int step = branchCounter + 37;
        branchMirror = step % 128;
        if (step % 2 == 0) {}
        boolean found = false;
        String[] paths;
        int length = (paths = suPaths).length;
        int index = 0;
        int next = branchMirror + 61;
        branchCounter = next % 128;
        if (next % 2 != 0) {}
        int ignoredToo = 2 % 2;
        while (index < length) {
            String path = paths[index];
            // The path is plain string concatenation, so a prefix needs its own trailing separator
            // for the name to land inside that directory.
            switch (new File(new StringBuilder().append(path).append(name).toString()).exists() ? 1 : 0) {
                case 1:
                    found = true;
                    // This break leaves only the switch; the break after the switch then ends the
                    // while loop.
                    break;
                default:
                    index++;
                    continue;
            }
            break;
        }
        return found;
    }

    /**
     * Unboxes the Boolean returned by invokeCheck. The integer arguments do not select any code
     * there, because that switch has only a default label.
     */
    private static boolean isEnabled() {
        return (Boolean) invokeCheck(new Object[0], 625789325 * 1304161816, -625789325 * 1304161816,
                (int) System.currentTimeMillis());
    }

    /**
     * Decodes one path and reports whether a file exists there. Any Exception during the decode or
     * the File check, for example a SecurityException or a checked exception passed on by rethrow,
     * makes it return false. Errors still propagate.
     */
    private static boolean hasSuInPath() {
        int ignored = 2 % 2;
        boolean found = false;
        check: {
            int state;
            try {
                // With the platform values these adjustments are all 0 and the seed is -1 + 1 = 0,
                // so the path is the 25 characters at offsets 17 to 41 of the table.
                int count = 25 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                int offset = 17 - Color.blue(0);
                float maxVolume = AudioTrack.getMaxVolume();
                Object[] result;
                decodeString(count, offset, (char) (-1 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                        result = new Object[1]);
                // 11 means the file exists and 31 means it does not. An exception skips the switch
                // and leaves found false.
                state = new File(((String) result[0]).intern()).exists() ? 11 : 31;
            } catch (Exception failure) {
                break check;
            }
            switch (state) {
                case 31:
                    break;
                default:
                    {
                        found = true;
                        int step = branchCounter + 7;
                        branchMirror = step % 128;
                        if (step % 2 == 0) {}
                        int ignoredToo = 2 % 2;
                        break;
                    }
            }
        }
        boolean outcome = found;
        int step = branchCounter + 55;
        branchMirror = step % 128;
        if (step % 2 == 0) {}
        return outcome;
    }

    /**
     * Fills encodedChars by reading the literal's ISO-8859-1 bytes as big-endian UTF-16 units, the
     * default order of a ByteBuffer. Each pair of bytes becomes one char, so 1377 chars take 2754
     * bytes. Any Throwable is passed on unchanged through rethrow.
     */
    static void loadEncodedChars() {
        try {
            char[] chars = new char[1377];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1377);
            encodedChars = chars;
            // charKey is set in the same step, so decodeString never reads the table without its
            // mask being assigned.
            charKey = 4507548076762995093L;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Checks the build tags against a decoded marker.
    public static Object invokeCheck(Object[] args, int first, int second, int third) {
        // The switch has only a default label, so the arithmetic on first, second and third never
        // changes which code runs. Every call performs the build-tag check below and returns a
        // Boolean.
        switch (-183 * first + -183 * second + -184 * (~(~first | ~third | second) | ~(~second | ~third | first))
                + 184 * (~(~first | ~second) | ~(~first | ~third) | ~(~second | ~third)) + 184 * (first | second)) {
            default:
                {
                    int ignored = 2 % 2;
                    int step = branchMirror + 67;
                    branchCounter = step % 128;
                    if (step % 2 != 0) {}
                    boolean tagged = false;
                    String tags;
                    // A null Build.TAGS goes to the default label, which leaves tagged false.
                    switch ((tags = Build.TAGS) != null ? 60 : 93) {
                        case 60:
                            {
                                int next = branchMirror + 25;
                                branchCounter = next % 128;
                                // The parity of branchMirror + 25 picks one of two ways to decode
                                // the marker.
                                switch (next % 2 != 0 ? 1 : 0) {
                                    case 0:
                                        {
                                            int count = 9 + (android.os.Process.myPid() >> 22);
                                            // The scroll-bar fade duration shifts to 0, so the
                                            // marker slice starts at offset 8, directly after the
                                            // second file name that isDeviceSafe decodes.
                                            int offset = 8 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                            long elapsedRealtime = SystemClock.elapsedRealtime();
                                            Object[] result;
                                            decodeString(count, offset,
                                                    (char) (28355
                                                    + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                                                    result = new Object[1]);
                                            // 81 means the marker is absent and returns false at
                                            // once. 47 breaks out to the line that sets tagged to
                                            // true.
                                            switch (tags.contains(((String) result[0]).intern()) ? 47 : 81) {
                                                case 81:
                                                    return tagged;
                                                default:
                                                    break;
                                            }
                                            break;
                                        }
                                    default:
                                        {
                                            int count = 1 >> (android.os.Process.myPid() >>> 82);
                                            int offset = 3 % (ViewConfiguration.getScrollBarFadeDuration() % 16);
                                            long elapsedRealtime = SystemClock.elapsedRealtime();
                                            Object[] result;
                                            decodeString(count, offset,
                                                    (char) (2035
                                                    / (elapsedRealtime < 1L ? -1 : elapsedRealtime == 1L ? 0 : 1)),
                                                    result = new Object[1]);
                                            switch (tags.contains(((String) result[0]).intern()) ? 70 : 59) {
                                                case 70:
                                                    break;
                                                default:
                                                    return tagged;
                                            }
                                            break;
                                        }
                                }
                                // Reached only when TAGS contains the decoded marker.
                                tagged = true;
                                break;
                            }
                        default:
                            break;
                    }
                    return tagged;
                }
        }
    }

    /**
     * Called first in the static initializer, so keyBytes is non-null before decodeName reads it;
     * keySeed is assigned alongside it.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keySeed = 31;
    }

    // Decodes one string from the encoded character table into out[0].
    private static void decodeString(int length, int offset, char seed, Object[] out) {
        // Works in two passes over a LoopCounter. The first pass turns each table character into a
        // long through two reflected static methods. The second pass narrows the longs to chars
        // and builds the String. Both passes call a third reflected method, passing the counter
        // twice; nothing else in the loops changes counter.position, so that call is what moves
        // each pass forward.
        try {
            int ignored = 2 % 2;
            // The counter is local, so each call keeps its own position.
            LoopCounter counter = new LoopCounter();
            // length must be non-negative, or this allocation throws NegativeArraySizeException.
            long[] values = new long[length];
            counter.position = 0;
            int step = decodeMirror + 99;
            decodeCounter = step % 128;
            if (step % 2 != 0) {
                int unused = 5 >> 2;
            } else {
                int unused = 2 % 2;
            }
            while (true) {
                Throwable failure;
                // Case 16 runs one step of the first pass while positions remain. Case 51 starts
                // the second pass once the first has covered all length slots. With length 0,
                // neither pass runs a step and out[0] becomes the empty string.
                decoding: switch (counter.position < length ? 16 : 51) {
                    case 51:
                        {
                            // values.length equals length, so chars gets exactly one slot per
                            // decoded value.
                            char[] chars = new char[values.length];
                            // The reset makes the second pass start again at slot 0.
                            counter.position = 0;
                            while (counter.position < length) {
                                int inner = decodeCounter + 3;
                                decodeMirror = inner % 128;
                                switch (inner % 2 == 0 ? 68 : 2) {
                                    case 68:
                                        // Casting the long through int to char keeps only its low
                                        // 16 bits.
                                        chars[counter.position] = (char) (int) values[counter.position];
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = counter;
                                            args[0] = counter;
                                            // Methods are looked up through
                                            // ReflectionCache.methodCache under a fixed key. On a
                                            // miss, the class comes from ReflectionCache.loadClass
                                            // and the name from decodeName, and the Method is
                                            // stored so that later steps reuse it.
                                            Object cached = ReflectionCache.methodCache.get(-1271829362);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                Class type = (Class) ReflectionCache.loadClass((char) (1
                                                        + TextUtils.lastIndexOf("", '0', 0)),
                                                        1286 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                                        27 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                                                byte zero = (byte) 0;
                                                byte zeroCopy = (byte) zero;
                                                Object[] name;
                                                decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), name = new Object[1]);
                                                Method lookedUp = type.getMethod((String) name[0], Object.class,
                                                        Object.class);
                                                ReflectionCache.methodCache.put(-1271829362, lookedUp);
                                                target = lookedUp;
                                            }
                                            ((Method) target).invoke(null, args);
                                        } catch (Throwable t) {
                                            // A failure in the lookup or the invoke is recorded
                                            // here and breaks out of the switch to the
                                            // unwrap-and-throw code that follows it.
                                            failure = t;
                                            break;
                                        }
                                        try {
                                            int trap = 81 / 0;
                                            continue;
                                        } catch (Throwable t) {
                                            throw t;
                                        }
                                    default:
                                        chars[counter.position] = (char) (int) values[counter.position];
                                        try {
                                            Object[] args = new Object[2];
                                            args[1] = counter;
                                            args[0] = counter;
                                            Object cached = ReflectionCache.methodCache.get(-1271829362);
                                            Object target;
                                            if (cached != null) {
                                                target = cached;
                                            } else {
                                                Class type = (Class) ReflectionCache.loadClass((char) Color.alpha(0),
                                                        1286 - Gravity.getAbsoluteGravity(0, 0),
                                                        26 - TextUtils.indexOf("", '0', 0, 0));
                                                byte zero = (byte) 0;
                                                byte zeroCopy = (byte) zero;
                                                Object[] name;
                                                decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), name = new Object[1]);
                                                Method lookedUp = type.getMethod((String) name[0], Object.class,
                                                        Object.class);
                                                ReflectionCache.methodCache.put(-1271829362, lookedUp);
                                                target = lookedUp;
                                            }
                                            ((Method) target).invoke(null, args);
                                            continue;
                                        } catch (Throwable t) {
                                            failure = t;
                                            break;
                                        }
                                }
                                // Reached once the second pass has covered every slot.
                                break decoding;
                            }
                            // The method returns void, so out[0] carries the result; each caller
                            // reads result[0] and casts it to String.
                            out[0] = new String(chars);
                            return;
                        }
                    default:
                        {
                            // The parity of decodeMirror + 125 picks between two copies of the
                            // per-character step.
                            int pick = decodeMirror + 125;
                            decodeCounter = pick % 128;
                            if (pick % 2 != 0) {
                                int slot = counter.position;
                                char source = encodedChars[offset >>> counter.position];
                                long mixed;
                                try {
                                    Object[] args = {(int) source};
                                    // This is the same cache-then-lookup pattern, with a separate
                                    // key for each of the three reflected methods.
                                    Object cached = ReflectionCache.methodCache.get(-1686882066);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        Class type = (Class) ReflectionCache.loadClass((char) (47456
                                                - TextUtils.lastIndexOf("", '0')),
                                                1149 - View.combineMeasuredStates(0, 0),
                                                19 + TextUtils.indexOf("", "", 0));
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        Object[] name;
                                        decodeName(zero, zeroCopy, (byte) (zeroCopy + 2), name = new Object[1]);
                                        Method lookedUp = type.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(-1686882066, lookedUp);
                                        target = lookedUp;
                                    }
                                    mixed = (Long) ((Method) target).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break;
                                }
                                long position = counter.position;
                                long mask = charKey;
                                long decoded;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = (int) seed;
                                    args[2] = mask;
                                    args[1] = position;
                                    args[0] = mixed;
                                    Object cached = ReflectionCache.methodCache.get(-489853958);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        char typeKey = (char) (58377 - (android.os.Process.myTid() >> 22));
                                        int typeOffset = 1020 - TextUtils.lastIndexOf("", '0');
                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                        Class type = (Class) ReflectionCache.loadClass(typeKey, typeOffset,
                                                18 + (packedPositionForGroup < 0L ? -1
                                                : packedPositionForGroup == 0L ? 0 : 1));
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        Object[] name;
                                        decodeName(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                                        Method lookedUp = type.getMethod((String) name[0], long.class, long.class,
                                                long.class, int.class);
                                        ReflectionCache.methodCache.put(-489853958, lookedUp);
                                        target = lookedUp;
                                    }
                                    decoded = (Long) ((Method) target).invoke(null, args);
                                } catch (Throwable t) {
                                    failure = t;
                                    break;
                                }
                                values[slot] = decoded;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = counter;
                                    args[0] = counter;
                                    Object cached = ReflectionCache.methodCache.get(-1271829362);
                                    Object target;
                                    if (cached != null) {
                                        target = cached;
                                    } else {
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        char typeKey = (char) (-1 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                        int typeOffset = 1286 - View.MeasureSpec.getMode(0);
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        Class type = (Class) ReflectionCache.loadClass(typeKey, typeOffset,
                                                26
                                                + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                                        byte zero = (byte) 0;
                                        byte zeroCopy = (byte) zero;
                                        Object[] name;
                                        decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), name = new Object[1]);
                                        Method lookedUp = type.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1271829362, lookedUp);
                                        target = lookedUp;
                                    }
                                    ((Method) target).invoke(null, args);
                                    continue;
                                } catch (Throwable t) {
                                    failure = t;
                                    break;
                                }
                            }
                            int slot = counter.position;
                            // Character i of the result comes from encodedChars[offset + i], so
                            // offset + length must stay within the 1377-entry table, or this index
                            // throws.
                            char source = encodedChars[offset + counter.position];
                            long mixed;
                            try {
                                // First transform: a reflected static method takes the raw
                                // character as an int and returns a Long.
                                Object[] args = {(int) source};
                                Object cached = ReflectionCache.methodCache.get(-1686882066);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Class type = (Class) ReflectionCache.loadClass((char) (47457
                                            - (ViewConfiguration.getLongPressTimeout() >> 16)),
                                            1149 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                            19 - TextUtils.getOffsetAfter("", 0));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] name;
                                    decodeName(zero, zeroCopy, (byte) (zeroCopy + 2), name = new Object[1]);
                                    Method lookedUp = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1686882066, lookedUp);
                                    target = lookedUp;
                                }
                                mixed = (Long) ((Method) target).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break;
                            }
                            long position = counter.position;
                            long mask = charKey;
                            long decoded;
                            try {
                                // Second transform: the first result, the position, charKey and
                                // the seed go to another reflected method, and its Long result
                                // becomes the value for this slot. The seed is the same for every
                                // character of one string, while the position changes for each
                                // slot.
                                Object[] args = new Object[4];
                                args[3] = (int) seed;
                                args[2] = mask;
                                args[1] = position;
                                args[0] = mixed;
                                Object cached = ReflectionCache.methodCache.get(-489853958);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    Class type = (Class) ReflectionCache.loadClass((char) (58377
                                            + TextUtils.getCapsMode("", 0, 0)), 1021 - (KeyEvent.getMaxKeyCode() >> 16),
                                            17 - ImageFormat.getBitsPerPixel(0));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] name;
                                    decodeName(zero, zeroCopy, (byte) zeroCopy, name = new Object[1]);
                                    Method lookedUp = type.getMethod((String) name[0], long.class, long.class,
                                            long.class, int.class);
                                    ReflectionCache.methodCache.put(-489853958, lookedUp);
                                    target = lookedUp;
                                }
                                decoded = (Long) ((Method) target).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break;
                            }
                            // slot was captured before the counter advances, so the value lands at
                            // the position it was computed for.
                            values[slot] = decoded;
                            // This third reflected call receives the counter in both argument
                            // places and moves the first pass to its next slot.
                            try {
                                Object[] args = new Object[2];
                                args[1] = counter;
                                args[0] = counter;
                                Object cached = ReflectionCache.methodCache.get(-1271829362);
                                Object target;
                                if (cached != null) {
                                    target = cached;
                                } else {
                                    char typeKey = (char) TextUtils.getCapsMode("", 0, 0);
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    Class type = (Class) ReflectionCache.loadClass(typeKey,
                                            1286 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                            27 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] name;
                                    decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), name = new Object[1]);
                                    Method lookedUp = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1271829362, lookedUp);
                                    target = lookedUp;
                                }
                                ((Method) target).invoke(null, args);
                                // continue goes back to the outer while loop to handle the next
                                // slot.
                                continue;
                            } catch (Throwable t) {
                                failure = t;
                                break;
                            }
                        }
                }
                // When invoke fails because the target method threw, getCause returns that
                // original exception, and it is thrown in place of the reflective wrapper.
                // Otherwise the caught Throwable itself is thrown.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable undeclared) {
            // Checked exceptions leave through rethrow without being declared by this method.
            throw rethrow(undeclared);
        }
    }

    // Builds a method name from keyBytes into out[0].
    private static void decodeName(byte length, short start, short base, Object[] out) {
        // The output holds 4 * length + 1 bytes. Every call site passes a length and start of 0,
        // so index starts at 3 and exactly one byte is written.
        int index = 3 - 2 * start;
        int size = 4 * length;
        size++;
        int written = 0;
        // The first byte is 73 - base. The callers pass base 0, 1 or 2, which gives three
        // different single-byte names, one per cached method.
        int value = 73 - base;
        byte[] source = keyBytes;
        byte[] bytes = new byte[size];
        int previous = 0;
        int delta = 0;
        int mode;
        // A null keyBytes starts in mode 0, which computes a value from previous and delta before
        // the first write. A non-null array writes the current value first.
        if (source == null) {
            previous = index;
            delta = size;
            mode = 0;
        } else {
            mode = 1;
        }
        while (true) {
            if (mode != 0) {
                int at = written;
                index++;
                written++;
                bytes[at] = (byte) value;
                // With size 1, this returns right after the first write, before source is ever
                // indexed.
                if (written == size) {
                    // The String(byte[], int) constructor uses its second argument as the high
                    // byte of every char, so with 0 each char equals the unsigned byte value.
                    out[0] = new String(bytes, 0);
                    return;
                }
                previous = value;
                // For longer outputs, each following byte is the previous value minus
                // source[index], with index advancing one step per byte.
                delta = source[index];
                mode = 0;
                continue;
            }
            value = previous + -delta;
            mode = 1;
        }
    }

    /**
     * T is inferred as RuntimeException at each call site, and the cast to T is unchecked after
     * erasure. Any Throwable, checked or not, therefore leaves unchanged without a throws clause.
     * Callers write throw rethrow(x) only so that the compiler sees the path end; the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
