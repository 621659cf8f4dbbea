/*
 * Reports whether any of several device checks matches: a substring in the build tags, the
 * existence of one file, any installed package from a fixed list, and two file names probed under
 * a list of directories. None of the names, paths or probe strings appear as literals; decodeChars
 * rebuilds each one at run time from a slice of the encodedChars table, and each character passes
 * through helper methods that are found by reflection and cached in ClassResolver.methodCache.
 * Decoding depends on the table and key that the static block loads first, so that order cannot
 * change. Every method also advances shared static flow counters, and in a few places their parity
 * picks between two branches.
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

import com.decoder.util.Counter;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Final class with only static members; callers use isRooted, and the public checkRootPaths is the
 * same directory probe that isRooted calls through reflection-style Object arguments.
 */
public final class RootDetector {
    /**
     * Package names that hasRootPackage queries one by one through PackageManager; the static
     * block fills all 48 slots and none is null afterwards, because every slot is assigned from
     * decodeChars output.
     */
    private static final String[] checkedPackageNames;
    /**
     * Directory prefixes that checkRootPaths joins with a file name; 14 entries, filled by the
     * static block after checkedPackageNames.
     */
    private static final String[] binarySearchPaths;
    /**
     * Encoded source table of 1377 chars that decodeChars indexes with offset plus position;
     * initCharTable fills it, and any decode issued before that call would read a null array.
     */
    private static char[] encodedChars;
    /**
     * Long key set by initCharTable and passed unchanged as the third argument of the
     * per-character transform in decodeChars.
     */
    private static long charKey;
    /**
     * flowSeed and flowState are rewritten by every check method, each time as some value modulo
     * 128, so after the static block both stay within 0..127; they are plain static ints with no
     * locking.
     */
    private static int flowSeed;
    private static int flowState;
    /**
     * Separate counter pair that only decodeChars advances, so string decoding does not disturb
     * the parity seen by the check methods.
     */
    private static int decodeFlowSeed;
    private static int decodeFlowState;
    /**
     * Byte key read by decodeMethodName when a name is longer than one byte; initKeyBytes assigns
     * it before anything else runs.
     */
    private static byte[] keyBytes;
    private static int keyOffset;

    static {
        // Order matters: keyBytes must be set before decodeMethodName can run and the table must
        // exist before the first decodeChars, so both init calls come ahead of every decode below.
        initKeyBytes();
        decodeFlowSeed = 0;
        decodeFlowState = 1;
        flowSeed = 0;
        flowState = 1;
        // Must precede the 48 package decodes; if the table cannot be built, sneakyThrow escapes
        // the initializer and the class fails to load with ExceptionInInitializerError.
        initCharTable();
        // Each entry below follows the same pattern: a length, a char key and a table offset are
        // built from literals adjusted by platform calls, decodeChars writes the result into a
        // one-slot array, and the string is interned before being stored.
        String[] packageNames = new String[48];
        // The literal parts of the offsets chain: entry 0 starts at 42 with length 23, ending at
        // 65, where entry 1 starts; entry 1 has length 24 and ends at 89, where entry 2 starts.
        // Before the platform-derived terms, consecutive strings sit in adjacent slices of the
        // table.
        int pkg0Length = 23 + (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        Object[] pkg0;
        decodeChars(pkg0Length, (char) (24789 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                42 - (ViewConfiguration.getScrollDefaultDelay() >> 16), pkg0 = new Object[1]);
        // Casting out[0] to String relies on decodeChars always storing a String there before it
        // returns normally; on failure it throws instead of leaving the slot null.
        packageNames[0] = ((String) pkg0[0]).intern();
        Object[] pkg1;
        decodeChars(24 + (ViewConfiguration.getScrollDefaultDelay() >> 16), (char) (7695 + KeyEvent.getDeadChar(0, 0)),
                65 - (ViewConfiguration.getFadingEdgeLength() >> 16), pkg1 = new Object[1]);
        packageNames[1] = ((String) pkg1[0]).intern();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int pkg2Length = 21 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        char pkg2Key = (char) (53020 + android.os.Process.getGidForName(""));
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] pkg2;
        decodeChars(pkg2Length, pkg2Key, 89 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), pkg2 = new Object[1]);
        packageNames[2] = ((String) pkg2[0]).intern();
        Object[] pkg3;
        decodeChars(26 + KeyEvent.getDeadChar(0, 0), (char) Color.argb(0, 0, 0, 0), 109 - View.MeasureSpec.getSize(0),
                pkg3 = new Object[1]);
        packageNames[3] = ((String) pkg3[0]).intern();
        Object[] pkg4;
        decodeChars(30 - (ViewConfiguration.getPressedStateDuration() >> 16),
                (char) (58863 + (android.os.Process.getThreadPriority(0) + 20 >> 6)),
                135 - KeyEvent.keyCodeFromString(""), pkg4 = new Object[1]);
        packageNames[4] = ((String) pkg4[0]).intern();
        Object[] pkg5;
        decodeChars(26 + (KeyEvent.getMaxKeyCode() >> 16), (char) (31130 - (ViewConfiguration.getLongPressTimeout() >> 16)),
                165 - View.resolveSize(0, 0), pkg5 = new Object[1]);
        packageNames[5] = ((String) pkg5[0]).intern();
        Object[] pkg6;
        decodeChars(30 + TextUtils.indexOf("", '0', 0, 0), (char) (-1 - ImageFormat.getBitsPerPixel(0)),
                191 - TextUtils.getCapsMode("", 0, 0), pkg6 = new Object[1]);
        packageNames[6] = ((String) pkg6[0]).intern();
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        Object[] pkg7;
        decodeChars(15 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                (char) (63390 - (KeyEvent.getMaxKeyCode() >> 16)), 220 - ExpandableListView.getPackedPositionType(0L),
                pkg7 = new Object[1]);
        packageNames[7] = ((String) pkg7[0]).intern();
        Object[] pkg8;
        decodeChars(20 - (android.os.Process.getThreadPriority(0) + 20 >> 6), (char) (38149 + MotionEvent.axisFromString("")),
                -16776981 - Color.rgb(0, 0, 0), pkg8 = new Object[1]);
        packageNames[8] = ((String) pkg8[0]).intern();
        Object[] pkg9;
        decodeChars(20 - (byte) KeyEvent.getModifierMetaStateMask(), (char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                255 + View.MeasureSpec.makeMeasureSpec(0, 0), pkg9 = new Object[1]);
        packageNames[9] = ((String) pkg9[0]).intern();
        Object[] pkg10;
        decodeChars(14 + (ViewConfiguration.getFadingEdgeLength() >> 16),
                (char) (10620 + ExpandableListView.getPackedPositionChild(0L)),
                277 + android.os.Process.getGidForName(""), pkg10 = new Object[1]);
        packageNames[10] = ((String) pkg10[0]).intern();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] pkg11;
        decodeChars(28 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                (char) (-1 - TextUtils.lastIndexOf("", '0', 0)), 289 - TextUtils.lastIndexOf("", '0', 0),
                pkg11 = new Object[1]);
        packageNames[11] = ((String) pkg11[0]).intern();
        Object[] pkg12;
        decodeChars(22 - ImageFormat.getBitsPerPixel(0), (char) Color.alpha(0),
                317 - (ViewConfiguration.getScrollDefaultDelay() >> 16), pkg12 = new Object[1]);
        packageNames[12] = ((String) pkg12[0]).intern();
        int pkg13Length = 22 - TextUtils.indexOf("", '0', 0);
        float scrollFriction1 = ViewConfiguration.getScrollFriction();
        Object[] pkg13;
        decodeChars(pkg13Length, (char) (64411 - (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1)),
                340 - ExpandableListView.getPackedPositionType(0L), pkg13 = new Object[1]);
        packageNames[13] = ((String) pkg13[0]).intern();
        Object[] pkg14;
        decodeChars(27 - (ViewConfiguration.getLongPressTimeout() >> 16), (char) (ViewConfiguration.getTapTimeout() >> 16),
                363 - TextUtils.getTrimmedLength(""), pkg14 = new Object[1]);
        packageNames[14] = ((String) pkg14[0]).intern();
        Object[] pkg15;
        decodeChars(35 + TextUtils.getOffsetAfter("", 0), (char) (ViewConfiguration.getEdgeSlop() >> 16),
                389 - (byte) KeyEvent.getModifierMetaStateMask(), pkg15 = new Object[1]);
        packageNames[15] = ((String) pkg15[0]).intern();
        Object[] pkg16;
        decodeChars(28 + android.os.Process.getGidForName(""), (char) (64895 + TextUtils.getCapsMode("", 0, 0)),
                425 - TextUtils.getOffsetBefore("", 0), pkg16 = new Object[1]);
        packageNames[16] = ((String) pkg16[0]).intern();
        Object[] pkg17;
        decodeChars(22 + (ViewConfiguration.getScrollBarSize() >> 8), (char) (12741 - View.MeasureSpec.getMode(0)),
                452 + Color.red(0), pkg17 = new Object[1]);
        packageNames[17] = ((String) pkg17[0]).intern();
        Object[] pkg18;
        decodeChars(29 - TextUtils.indexOf("", ""), (char) (3535 - Color.red(0)), 473 - TextUtils.lastIndexOf("", '0', 0),
                pkg18 = new Object[1]);
        packageNames[18] = ((String) pkg18[0]).intern();
        Object[] pkg19;
        decodeChars(52 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), (char) (-48 + AndroidCharacter.getMirror('0')),
                503 + (android.os.Process.getThreadPriority(0) + 20 >> 6), pkg19 = new Object[1]);
        packageNames[19] = ((String) pkg19[0]).intern();
        Object[] pkg20;
        decodeChars(52 + (ViewConfiguration.getScrollBarFadeDuration() >> 16), (char) TextUtils.indexOf("", "", 0),
                555 + Color.alpha(0), pkg20 = new Object[1]);
        packageNames[20] = ((String) pkg20[0]).intern();
        int pkg21Length = 24 + (ViewConfiguration.getScrollBarSize() >> 8);
        char pkg21Key = (char) (55157 + (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] pkg21;
        decodeChars(pkg21Length, pkg21Key, 606 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), pkg21 = new Object[1]);
        packageNames[21] = ((String) pkg21[0]).intern();
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        Object[] pkg22;
        decodeChars(19 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                (char) TextUtils.getOffsetBefore("", 0), 631 + TextUtils.getTrimmedLength(""), pkg22 = new Object[1]);
        packageNames[22] = ((String) pkg22[0]).intern();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        float minVolume = AudioTrack.getMinVolume();
        Object[] pkg23;
        decodeChars(20 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), 649 - Color.argb(0, 0, 0, 0),
                pkg23 = new Object[1]);
        packageNames[23] = ((String) pkg23[0]).intern();
        Object[] pkg24;
        decodeChars(17 + Color.red(0), (char) (18613 + Drawable.resolveOpacity(0, 0)), 668 - android.os.Process.getGidForName(""),
                pkg24 = new Object[1]);
        packageNames[24] = ((String) pkg24[0]).intern();
        Object[] pkg25;
        decodeChars(17 + KeyEvent.normalizeMetaState(0), (char) (43799 + View.MeasureSpec.getSize(0)),
                686 - View.getDefaultSize(0, 0), pkg25 = new Object[1]);
        packageNames[25] = ((String) pkg25[0]).intern();
        Object[] pkg26;
        decodeChars(17 - TextUtils.lastIndexOf("", '0', 0, 0), (char) (59265 + View.resolveSize(0, 0)),
                703 - (android.os.Process.getThreadPriority(0) + 20 >> 6), pkg26 = new Object[1]);
        packageNames[26] = ((String) pkg26[0]).intern();
        Object[] pkg27;
        decodeChars(18 - (byte) KeyEvent.getModifierMetaStateMask(), (char) (12862 + KeyEvent.normalizeMetaState(0)),
                721 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), pkg27 = new Object[1]);
        packageNames[27] = ((String) pkg27[0]).intern();
        long uptimeMillis = SystemClock.uptimeMillis();
        int pkg28Length = 10 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        char pkg28Key = (char) TextUtils.getTrimmedLength("");
        long elapsedRealtimeNanos1 = SystemClock.elapsedRealtimeNanos();
        Object[] pkg28;
        decodeChars(pkg28Length, pkg28Key, 741 - (elapsedRealtimeNanos1 < 0L ? -1 : elapsedRealtimeNanos1 == 0L ? 0 : 1), pkg28 = new Object[1]);
        packageNames[28] = ((String) pkg28[0]).intern();
        Object[] pkg29;
        decodeChars(26 + View.combineMeasuredStates(0, 0), (char) (1 + TextUtils.indexOf("", '0')),
                750 + TextUtils.lastIndexOf("", '0', 0), pkg29 = new Object[1]);
        packageNames[29] = ((String) pkg29[0]).intern();
        Object[] pkg30;
        decodeChars(20 + (ViewConfiguration.getJumpTapTimeout() >> 16),
                (char) (31750 + (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                775 + (ViewConfiguration.getEdgeSlop() >> 16), pkg30 = new Object[1]);
        packageNames[30] = ((String) pkg30[0]).intern();
        Object[] pkg31;
        decodeChars(22 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), (char) (41626 - TextUtils.lastIndexOf("", '0', 0)),
                794 - TextUtils.lastIndexOf("", '0', 0), pkg31 = new Object[1]);
        packageNames[31] = ((String) pkg31[0]).intern();
        float scrollFriction2 = ViewConfiguration.getScrollFriction();
        Object[] pkg32;
        decodeChars(26 - (scrollFriction2 > 0.0F ? 1 : scrollFriction2 == 0.0F ? 0 : -1), (char) Gravity.getAbsoluteGravity(0, 0),
                817 - KeyEvent.getDeadChar(0, 0), pkg32 = new Object[1]);
        packageNames[32] = ((String) pkg32[0]).intern();
        Object[] pkg33;
        decodeChars(18 + Color.green(0), (char) (32234 + TextUtils.indexOf("", '0', 0, 0)), 841 - TextUtils.indexOf("", '0', 0),
                pkg33 = new Object[1]);
        packageNames[33] = ((String) pkg33[0]).intern();
        Object[] pkg34;
        decodeChars(32 + View.resolveSize(0, 0), (char) (22815 + ExpandableListView.getPackedPositionType(0L)),
                -16776356 - Color.rgb(0, 0, 0), pkg34 = new Object[1]);
        packageNames[34] = ((String) pkg34[0]).intern();
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] pkg35;
        decodeChars(29 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), (char) (43005 + Color.red(0)),
                892 - (ViewConfiguration.getScrollDefaultDelay() >> 16), pkg35 = new Object[1]);
        packageNames[35] = ((String) pkg35[0]).intern();
        int pkg36Length = 12 + TextUtils.getOffsetAfter("", 0);
        char pkg36Key = (char) (15806 + ImageFormat.getBitsPerPixel(0));
        long elapsedCpuTime1 = android.os.Process.getElapsedCpuTime();
        Object[] pkg36;
        decodeChars(pkg36Length, pkg36Key, 921 - (elapsedCpuTime1 < 0L ? -1 : elapsedCpuTime1 == 0L ? 0 : 1), pkg36 = new Object[1]);
        packageNames[36] = ((String) pkg36[0]).intern();
        Object[] pkg37;
        decodeChars(16 - ExpandableListView.getPackedPositionType(0L), (char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                933 + ExpandableListView.getPackedPositionChild(0L), pkg37 = new Object[1]);
        packageNames[37] = ((String) pkg37[0]).intern();
        Object[] pkg38;
        decodeChars(22 + TextUtils.lastIndexOf("", '0', 0), (char) TextUtils.indexOf("", "", 0, 0),
                949 + (byte) KeyEvent.getModifierMetaStateMask(), pkg38 = new Object[1]);
        packageNames[38] = ((String) pkg38[0]).intern();
        int pkg39Length = 25 + TextUtils.lastIndexOf("", '0', 0);
        char pkg39Key = (char) (8111 + TextUtils.getCapsMode("", 0, 0));
        long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
        Object[] pkg39;
        decodeChars(pkg39Length, pkg39Key, 969 + (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1),
                pkg39 = new Object[1]);
        packageNames[39] = ((String) pkg39[0]).intern();
        Object[] pkg40;
        decodeChars(24 + KeyEvent.normalizeMetaState(0), (char) (android.os.Process.myPid() >> 22),
                993 + (android.os.Process.myPid() >> 22), pkg40 = new Object[1]);
        packageNames[40] = ((String) pkg40[0]).intern();
        Object[] pkg41;
        decodeChars(29 + ImageFormat.getBitsPerPixel(0), (char) (15609 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)),
                1017 + Color.red(0), pkg41 = new Object[1]);
        packageNames[41] = ((String) pkg41[0]).intern();
        Object[] pkg42;
        decodeChars(32 + View.resolveSizeAndState(0, 0, 0), (char) (58703 - View.MeasureSpec.getMode(0)),
                1046 + TextUtils.lastIndexOf("", '0'), pkg42 = new Object[1]);
        packageNames[42] = ((String) pkg42[0]).intern();
        int pkg43Length = 20 - TextUtils.getOffsetBefore("", 0);
        char pkg43Key = (char) KeyEvent.normalizeMetaState(0);
        float maxVolume = AudioTrack.getMaxVolume();
        Object[] pkg43;
        decodeChars(pkg43Length, pkg43Key, 1078 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), pkg43 = new Object[1]);
        packageNames[43] = ((String) pkg43[0]).intern();
        Object[] pkg44;
        decodeChars(22 - (byte) KeyEvent.getModifierMetaStateMask(), (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                1097 - View.combineMeasuredStates(0, 0), pkg44 = new Object[1]);
        packageNames[44] = ((String) pkg44[0]).intern();
        Object[] pkg45;
        decodeChars(29 + KeyEvent.getDeadChar(0, 0), (char) (-1 - ImageFormat.getBitsPerPixel(0)),
                1120 + (ViewConfiguration.getPressedStateDuration() >> 16), pkg45 = new Object[1]);
        packageNames[45] = ((String) pkg45[0]).intern();
        int pkg46Length = 28 + MotionEvent.axisFromString("");
        char pkg46Key = (char) View.MeasureSpec.getMode(0);
        float minVolume1 = AudioTrack.getMinVolume();
        Object[] pkg46;
        decodeChars(pkg46Length, pkg46Key, 1149 + (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1), pkg46 = new Object[1]);
        packageNames[46] = ((String) pkg46[0]).intern();
        int pkg47Length = 21 + ExpandableListView.getPackedPositionChild(0L);
        long packedPositionForGroup2 = ExpandableListView.getPackedPositionForGroup(0);
        float length = PointF.length(0.0F, 0.0F);
        Object[] pkg47;
        decodeChars(pkg47Length, (char) (packedPositionForGroup2 < 0L ? -1 : packedPositionForGroup2 == 0L ? 0 : 1),
                1176 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), pkg47 = new Object[1]);
        packageNames[47] = ((String) pkg47[0]).intern();
        // The array is published to the static field only after all 48 slots are filled, so no
        // check ever sees a partly built list.
        checkedPackageNames = packageNames;
        // Directory prefixes continue the same table layout; the highest literal offsets reach
        // 1372, close to the 1377-char end, so offset plus length must stay within the table or
        // decodeChars throws ArrayIndexOutOfBoundsException.
        String[] paths = new String[14];
        Object[] path0;
        decodeChars(6 + TextUtils.indexOf("", "", 0, 0), (char) View.resolveSize(0, 0), 1196 - View.resolveSizeAndState(0, 0, 0),
                path0 = new Object[1]);
        paths[0] = ((String) path0[0]).intern();
        Object[] path1;
        decodeChars(11 - TextUtils.indexOf("", '0'), (char) TextUtils.indexOf("", "", 0),
                1202 + (ViewConfiguration.getMaximumFlingVelocity() >> 16), path1 = new Object[1]);
        paths[1] = ((String) path1[0]).intern();
        Object[] path2;
        decodeChars(13 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                (char) (31763 + ExpandableListView.getPackedPositionType(0L)),
                1214 + ExpandableListView.getPackedPositionGroup(0L), path2 = new Object[1]);
        paths[2] = ((String) path2[0]).intern();
        int path3Length = 17 + (android.os.Process.myPid() >> 22);
        char path3Key = (char) (android.os.Process.myPid() >> 22);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] path3;
        decodeChars(path3Length, path3Key, 1226 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                path3 = new Object[1]);
        paths[3] = ((String) path3[0]).intern();
        Object[] path4;
        decodeChars(16 + ExpandableListView.getPackedPositionGroup(0L), (char) (ViewConfiguration.getTouchSlop() >> 8),
                1245 + TextUtils.indexOf("", '0', 0), path4 = new Object[1]);
        paths[4] = ((String) path4[0]).intern();
        Object[] path5;
        decodeChars(15 - android.os.Process.getGidForName(""),
                (char) (20050 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                1260 + (android.os.Process.getThreadPriority(0) + 20 >> 6), path5 = new Object[1]);
        paths[5] = ((String) path5[0]).intern();
        float complexToFloat = TypedValue.complexToFloat(0);
        float minVolume2 = AudioTrack.getMinVolume();
        Object[] path6;
        decodeChars(21 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                (char) (46467 - (minVolume2 > 0.0F ? 1 : minVolume2 == 0.0F ? 0 : -1)),
                1324 - AndroidCharacter.getMirror('0'), path6 = new Object[1]);
        paths[6] = ((String) path6[0]).intern();
        Object[] path7;
        decodeChars(12 - Gravity.getAbsoluteGravity(0, 0), (char) (56266 - KeyEvent.normalizeMetaState(0)),
                1298 + ExpandableListView.getPackedPositionChild(0L), path7 = new Object[1]);
        paths[7] = ((String) path7[0]).intern();
        long packedPositionForChild1 = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] path8;
        decodeChars(7 - (packedPositionForChild1 < 0L ? -1 : packedPositionForChild1 == 0L ? 0 : 1),
                (char) KeyEvent.normalizeMetaState(0), 1309 + Drawable.resolveOpacity(0, 0), path8 = new Object[1]);
        paths[8] = ((String) path8[0]).intern();
        int path9Length = 17 + KeyEvent.keyCodeFromString("");
        char path9Key = (char) (ViewConfiguration.getScrollBarSize() >> 8);
        float complexToFloat1 = TypedValue.complexToFloat(0);
        Object[] path9;
        decodeChars(path9Length, path9Key, 1317 - (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1), path9 = new Object[1]);
        paths[9] = ((String) path9[0]).intern();
        Object[] path10;
        decodeChars(25 + (ViewConfiguration.getTapTimeout() >> 16),
                (char) (50974 - (ViewConfiguration.getScrollDefaultDelay() >> 16)),
                1334 + (KeyEvent.getMaxKeyCode() >> 16), path10 = new Object[1]);
        paths[10] = ((String) path10[0]).intern();
        float scrollFriction3 = ViewConfiguration.getScrollFriction();
        Object[] path11;
        decodeChars(8 - (scrollFriction3 > 0.0F ? 1 : scrollFriction3 == 0.0F ? 0 : -1), (char) TextUtils.getOffsetBefore("", 0),
                1359 + KeyEvent.getDeadChar(0, 0), path11 = new Object[1]);
        paths[11] = ((String) path11[0]).intern();
        int path12Length = 7 + TextUtils.indexOf("", '0');
        long elapsedRealtimeNanos2 = SystemClock.elapsedRealtimeNanos();
        Object[] path12;
        decodeChars(path12Length, (char) (57659 - (elapsedRealtimeNanos2 < 0L ? -1 : elapsedRealtimeNanos2 == 0L ? 0 : 1)),
                1366 + TextUtils.indexOf("", "", 0), path12 = new Object[1]);
        paths[12] = ((String) path12[0]).intern();
        int path13Length = 5 + (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        char path13Key = (char) (3967 - ExpandableListView.getPackedPositionGroup(0L));
        long packedPositionForGroup3 = ExpandableListView.getPackedPositionForGroup(0);
        Object[] path13;
        decodeChars(path13Length, path13Key, 1372 - (packedPositionForGroup3 < 0L ? -1 : packedPositionForGroup3 == 0L ? 0 : 1),
                path13 = new Object[1]);
        paths[13] = ((String) path13[0]).intern();
        // After this assignment every static field is set; a check can only run once the static
        // block has finished.
        binarySearchPaths = paths;
        // Final counter step of the initializer: flowSeed is 0 here, so flowNext is 29 and
        // flowState leaves the block as 29.
        int flowNext = flowSeed + 29;
        flowState = flowNext % 128;
        if (flowNext % 2 == 0) {}
    }

    /**
     * Runs the checks in a fixed, short-circuit order (build tags, marker file, packages, first
     * binary name, second binary name) and returns true as soon as one matches; false comes back
     * only when all five miss. context is used only by the package check, so a null context fails
     * with NullPointerException only when the first two checks miss.
     */
    public static final boolean isRooted(Context context) {
        int zero = 2 % 2;
        // A match on the build tags selects case 28, whose break jumps straight to the true return
        // at the end and skips every later check.
        switch (!hasSuspiciousBuildTags() ? 30 : 28) {
            case 28:
                break;
            default:
                {
                    int flowNext = flowSeed + 99;
                    flowState = flowNext % 128;
                    if (flowNext % 2 == 0) {}
                    // A marker-file hit takes case 1 and breaks out through the enclosing switches
                    // to the true return.
                    switch (!hasRootMarkerFile() ? 0 : 1) {
                        case 1:
                            break;
                        default:
                            // An installed match selects case 82, and the chained breaks below
                            // carry control out to the true return; otherwise the binary probes
                            // run.
                            switch (!hasRootPackage(context) ? 0 : 82) {
                                case 82:
                                    break;
                                default:
                                    {
                                        // The first file name is decoded here instead of in the
                                        // static block, so it is rebuilt on every call that gets
                                        // this far.
                                        int binaryNameLength = 2 - TextUtils.indexOf("", "");
                                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                        Object[] binaryNameOut;
                                        decodeChars(binaryNameLength, (char) (61347 + (globalActionKeyTimeout < 0L ? -1
                                                : globalActionKeyTimeout == 0L ? 0 : 1)),
                                                View.resolveSizeAndState(0, 0, 0), binaryNameOut = new Object[1]);
                                        String binaryName = ((String) binaryNameOut[0]).intern();
                                        // The token and mask arguments are the same product with
                                        // opposite sign, computed in int arithmetic that wraps on
                                        // overflow; checkRootPaths has only a default case, so any
                                        // values pass, and the low bits of the current time act
                                        // only as the seed.
                                        if (!(Boolean) checkRootPaths(new Object[]{binaryName}, 2092805413 * 692443514,
                                                -2092805413 * 692443514, (int) System.currentTimeMillis())) {
                                            Object[] secondBinaryNameOut;
                                            // The second probe runs only when the first name was
                                            // found under none of the search directories.
                                            decodeChars(6 - (android.os.Process.myPid() >> 22),
                                                    (char) (40574 - (ViewConfiguration.getKeyRepeatDelay() >> 16)),
                                                    3 + android.os.Process.getGidForName(""), secondBinaryNameOut = new Object[1]);
                                            String secondBinaryName = ((String) secondBinaryNameOut[0]).intern();
                                            // A hit selects case 39, which breaks to the true
                                            // return; a miss on this last check is the only path
                                            // that yields false.
                                            switch (((Boolean) checkRootPaths(new Object[]{secondBinaryName}, 2092805413 * 692443514,
                                                    -2092805413 * 692443514, (int) System.currentTimeMillis()))
                                                    .booleanValue() ? 39 : 23) {
                                                case 39:
                                                    break;
                                                default:
                                                    return false;
                                            }
                                        }
                                        break;
                                    }
                            }
                            break;
                    }
                    break;
                }
        }
        int flowNext = flowState + 65;
        flowSeed = flowNext % 128;
        if (flowNext % 2 != 0) {
            try {
                int trap = 17 / 0;
                return true;
            } catch (Throwable thrown) {
                throw thrown;
            }
        }
        return true;
    }

    /**
     * Asks PackageManager for each name in checkedPackageNames and reports whether any is
     * installed. Unlike checkRootPaths, the loop does not stop at the first hit but queries the
     * whole list. Only NameNotFoundException counts as absent; any other exception propagates to
     * isRooted.
     */
    private static boolean hasRootPackage(Context context) {
        int zero = 2 % 2;
        int flowNext = flowState + 117;
        flowSeed = flowNext % 128;
        boolean found;
        String[] packages;
        int length;
        int index;
        // The parity of flowState + 117 picks the starting values of found and index before the
        // scan.
        switch (flowNext % 2 != 0 ? 0 : 1) {
            case 0:
                found = true;
                length = (packages = checkedPackageNames).length;
                index = 1;
                break;
            default:
                found = false;
                length = (packages = checkedPackageNames).length;
                index = 0;
                break;
        }
        // Each pass takes case 10 while index is below the list length and returns found once it
        // reaches the end; the loop's progress comes only from index++.
        while (true) {
            switch (index < length ? 10 : 40) {
                case 40:
                    return found;
                default:
                    {
                        int loopNext = flowSeed + 87;
                        flowState = loopNext % 128;
                        if (loopNext % 2 == 0) {}
                        String packageName = packages[index];
                        checked: {
                            try {
                                // Flags 0 asks for the basic package record only; success alone is
                                // the signal and the returned info is discarded.
                                context.getPackageManager().getPackageInfo(packageName, 0);
                                found = true;
                            } catch (PackageManager.NameNotFoundException notFound) {
                                break checked;
                            }
                            int pad = 2 % 2;
                        }
                        index++;
                        continue;
                    }
            }
        }
    }

    /**
     * Same probe that isRooted makes inline, with the same fixed token and mask, taking the name
     * as a plain String and unboxing the Boolean result.
     */
    private static boolean isRootBinaryPresent(String binaryName) {
        return (Boolean) checkRootPaths(new Object[]{binaryName}, 2092805413 * 692443514, -2092805413 * 692443514,
                (int) System.currentTimeMillis());
    }

    /**
     * Reports whether Build.TAGS contains a decoded substring; a null tags value returns false
     * without decoding anything. The parity of flowState + 115 decides which of two decode calls
     * builds the substring.
     */
    private static boolean hasSuspiciousBuildTags() {
        int zero = 2 % 2;
        boolean found = false;
        String tags;
        // tags is captured once so the null check and the contains call see the same value; case 1
        // (null) leaves found false.
        check: switch ((tags = Build.TAGS) != null ? 0 : 1) {
            case 1:
                break;
            default:
                {
                    int flowNext = flowState + 115;
                    flowSeed = flowNext % 128;
                    if (flowNext % 2 != 0) {
                        Object[] tagOut;
                        decodeChars(36 + (ViewConfiguration.getMaximumFlingVelocity() << 58),
                                (char) (ViewConfiguration.getKeyRepeatDelay() * 86), 64 - Color.green(0),
                                tagOut = new Object[1]);
                        switch (tags.contains(((String) tagOut[0]).intern()) ? 64 : 67) {
                            case 64:
                                break;
                            default:
                                break check;
                        }
                    } else {
                        // This branch decodes the substring from a literal offset of 8, rebuilding
                        // it on every call.
                        Object[] tagOut;
                        decodeChars(9 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                (char) (ViewConfiguration.getKeyRepeatDelay() >> 16), 8 + Color.green(0),
                                tagOut = new Object[1]);
                        // A miss selects case 70 and leaves the labelled switch with found still
                        // false; a hit falls through to set it.
                        switch (tags.contains(((String) tagOut[0]).intern()) ? 48 : 70) {
                            case 70:
                                break check;
                            default:
                                break;
                        }
                    }
                    int flowAfter = flowSeed + 123;
                    flowState = flowAfter % 128;
                    if (flowAfter % 2 == 0) {}
                    // Reached only when the decoded substring was found in tags.
                    found = true;
                    break;
                }
        }
        // The result is copied before the last counter update, so the update cannot change what is
        // returned.
        boolean result = found;
        int flowExit = flowState + 13;
        flowSeed = flowExit % 128;
        if (flowExit % 2 != 0) {}
        return result;
    }

    /**
     * Reports whether one decoded path exists on the file system. The path is rebuilt on each
     * call.
     */
    private static boolean hasRootMarkerFile() {
        int zero = 2 % 2;
        boolean found = false;
        int branch;
        try {
            Object[] pathOut;
            // String length, key and offset are derived inline the same way as in the static
            // block; the literal offset is 17.
            decodeChars(25 + TextUtils.indexOf("", "", 0), (char) (40171 + (android.os.Process.myTid() >> 22)),
                    17 - TextUtils.getTrimmedLength(""), pathOut = new Object[1]);
            // The branch code is set inside the try so that a failure in decoding or in
            // File.exists (which may throw SecurityException) lands in the catch.
            branch = new File(((String) pathOut[0]).intern()).exists() ? 20 : 13;
        } catch (Exception ignored) {
            // Any Exception makes the check report false; Errors are not caught and still
            // propagate.
            return found;
        }
        // Case 13 means the file is absent and falls to the false return; any other code means
        // present, and both parity branches below return true.
        switch (branch) {
            case 13:
                break;
            default:
                {
                    int flowNext = flowSeed + 95;
                    flowState = flowNext % 128;
                    if (flowNext % 2 == 0) {}
                    found = true;
                    int flowAfter = flowSeed + 125;
                    flowState = flowAfter % 128;
                    switch (flowAfter % 2 == 0 ? 1 : 0) {
                        case 1:
                            {
                                int pad = 4 - 4;
                                int padding = 2 % 2;
                                return found;
                            }
                        default:
                            {
                                int pad = 2 % 2;
                                int padding = 2 % 2;
                                return found;
                            }
                    }
                }
        }
        int pad = 2 % 2;
        return found;
    }

    /**
     * Builds the 1377-char table by reading the bytes of one string as ISO-8859-1 and viewing them
     * through a CharBuffer, so every two bytes form one char in ByteBuffer's default big-endian
     * order. The string must therefore supply at least 2754 bytes; a short buffer makes get throw
     * BufferUnderflowException, rethrown unchecked through sneakyThrow.
     */
    static void initCharTable() {
        try {
            char[] table = new char[1377];
            // ISO-8859-1 maps each char of the source to one byte with no multi-byte expansion,
            // which keeps the byte count at exactly twice the char count the table needs.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 1377);
            encodedChars = table;
            // Assigned alongside the table, so decodeChars never sees a table without its key.
            charKey = -5582124826392190520L;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Returns whether the file named by args[0] exists under any of the search paths.
    public static Object checkRootPaths(Object[] args, int token, int mask, int seed) {
        // The switch has only a default label, so the body runs whatever the mixed bitwise
        // expression of token, mask and seed evaluates to. Each directory prefix is joined
        // directly with args[0], and the scan stops at the first file that exists. args must hold
        // a String at index 0, or the cast throws ClassCastException.
        switch (-813 * token + 408 * mask + -814 * (~(~mask | token) | ~(token | seed))
                + 407 * (~(~mask | ~seed) | ~(~token | mask) | ~(token | seed)) + 407 * (~(~token | mask) | ~(~token | seed) | ~(mask | seed))) {
            default:
                {
                    // The name is appended with no separator, so a match needs each directory
                    // entry to carry its own trailing separator.
                    String binaryName = (String) args[0];
                    int zero = 2 % 2;
                    int flowNext = flowSeed + 107;
                    flowState = flowNext % 128;
                    boolean found;
                    String[] directories;
                    int length;
                    int index;
                    switch (flowNext % 2 == 0 ? 21 : 1) {
                        case 1:
                            found = false;
                            length = (directories = binarySearchPaths).length;
                            index = 0;
                            break;
                        default:
                            found = true;
                            length = (directories = binarySearchPaths).length;
                            index = 0;
                            break;
                    }
                    // The loop ends either when the list is exhausted or when the break after a
                    // hit leaves it.
                    while (index < length) {
                        String directory = directories[index];
                        // Case 0 means the file exists; case 1 advances index and continues with
                        // the next directory, taking one of two equivalent continue paths
                        // depending on counter parity.
                        switch (new File(new StringBuilder().append(directory).append(binaryName).toString()).exists() ? 0 : 1) {
                            case 1:
                                {
                                    index++;
                                    int loopNext = flowSeed + 3;
                                    flowState = loopNext % 128;
                                    if (loopNext % 2 == 0) {
                                        int pad = 2 % 3;
                                        continue;
                                    }
                                    int pad = 2 % 2;
                                    continue;
                                }
                            default:
                                // The break leaves only the switch; the break that follows then
                                // leaves the while loop, so a hit ends the scan at once.
                                found = true;
                                break;
                        }
                        break;
                    }
                    boolean result = found;
                    int flowExit = flowState + 91;
                    flowSeed = flowExit % 128;
                    if (flowExit % 2 != 0) {}
                    return result;
                }
        }
    }

    /**
     * Sets the byte key that decodeMethodName reads; it must be non-null so that method takes its
     * normal emit path. keyOffset is also set here.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 24;
    }

    // Decodes a string from the character table and stores it in out[0].
    private static void decodeChars(int length, char key, int offset, Object[] out) {
        // Decoding happens in two passes over count positions. The first pass reads
        // encodedChars[offset + i], maps it through one reflected helper, transforms the result
        // with position, charKey and the char key through a second helper, and stores a long per
        // position. The second pass narrows each long to a char, builds the String and puts it in
        // out[0]. A failure in any helper ends the call with that exception, unwrapped one level.
        try {
            Object[] result = out;
            int zero = 2 % 2;
            int count = length;
            char keyChar = key;
            int start = offset;
            // The counter object is the loop index for both passes; only the reflected increment
            // helper changes counter.count, so if that helper stopped advancing it, neither loop
            // would end.
            Counter counter = new Counter();
            // Values are held as long because both helpers return Long; they are cut down to char
            // only in the second pass.
            long[] decoded = new long[count];
            counter.count = 0;
            while (true) {
                Throwable failure;
                // Case 6 runs one first-pass step; case 50, taken once all count positions are
                // done, resets the counter and runs the second pass.
                decode: switch (counter.count < count ? 6 : 50) {
                    case 50:
                        {
                            // Sized from decoded.length, which equals count, so both passes cover
                            // the same positions.
                            char[] chars = new char[decoded.length];
                            counter.count = 0;
                            while (true) {
                                switch (counter.count < count ? 0 : 1) {
                                    case 1:
                                        {
                                            // Reached once the second pass has copied all count
                                            // characters; a count of zero gives an empty String
                                            // without any helper call.
                                            String text = new String(chars);
                                            int flowNext = decodeFlowSeed + 103;
                                            decodeFlowState = flowNext % 128;
                                            if (flowNext % 2 == 0) {}
                                            // out[0] is written only on success, so callers that
                                            // cast it never see a partly built value.
                                            result[0] = text;
                                            return;
                                        }
                                    default:
                                        {
                                            int flowNext = decodeFlowState + 37;
                                            decodeFlowSeed = flowNext % 128;
                                            if (flowNext % 2 != 0) {}
                                            // The cast keeps only the low 16 bits of the
                                            // transformed long.
                                            chars[counter.count] = (char) (int) decoded[counter.count];
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = counter;
                                                args[0] = counter;
                                                // The increment helper is looked up once and cached
                                                // under a fixed int key; the same key is used in the
                                                // first pass, so whichever pass runs first fills the
                                                // cache for both.
                                                Object cached = com.assaabloy.mobilekeys.api.internal.ClassResolver.methodCache.get(724929447);
                                                Object increment;
                                                if (cached != null) {
                                                    increment = cached;
                                                } else {
                                                    int classOffset = 1069 - TextUtils.lastIndexOf("", '0', 0, 0);
                                                    char classKey = (char) (27894
                                                            + ExpandableListView.getPackedPositionChild(0L));
                                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                                    // On a cache miss the helper class is itself
                                                    // resolved through ClassResolver from encoded
                                                    // arguments, and the method name comes from
                                                    // decodeMethodName.
                                                    Class helperClass = (Class) com.assaabloy.mobilekeys.api.internal.ClassResolver.resolveClass(classOffset,
                                                            classKey,
                                                            18 + (zoomControlsTimeout < 0L ? -1
                                                            : zoomControlsTimeout == 0L ? 0 : 1));
                                                    byte nameBase = (byte) 1;
                                                    byte nameStart = (byte) (nameBase - 1);
                                                    Object[] nameOut;
                                                    // With lengthSeed 0 decodeMethodName yields a
                                                    // one-byte name, written before keyBytes is ever
                                                    // read.
                                                    decodeMethodName(nameBase, nameStart, (byte) nameStart, nameOut = new Object[1]);
                                                    Method method = helperClass.getMethod((String) nameOut[0], Object.class,
                                                            Object.class);
                                                    // Storing the Method means later decodes skip both
                                                    // class resolution and name decoding.
                                                    com.assaabloy.mobilekeys.api.internal.ClassResolver.methodCache.put(724929447, method);
                                                    increment = method;
                                                }
                                                ((Method) increment).invoke(null, args);
                                                continue;
                                            } catch (Throwable thrown) {
                                                failure = thrown;
                                                break decode;
                                            }
                                        }
                                }
                            }
                        }
                    default:
                        {
                            // The slot is captured before the helpers run so the stored value
                            // lands at the position it was computed for.
                            int slot = counter.count;
                            // offset plus counter.count must stay below the 1377-char table
                            // length, otherwise ArrayIndexOutOfBoundsException is thrown here,
                            // outside the helper try blocks, and reaches the outer catch directly.
                            char encoded = encodedChars[start + counter.count];
                            long mapped;
                            try {
                                // The char is widened to int to match the int.class parameter type
                                // the cached mapper was looked up with.
                                Object[] args = {(int) encoded};
                                // Mapper lookups share ClassResolver.methodCache with other
                                // decoders under their own fixed keys; a key collision would hand
                                // back the wrong Method.
                                Object cached = com.assaabloy.mobilekeys.api.internal.ClassResolver.methodCache.get(1987114116);
                                Object mapper;
                                if (cached != null) {
                                    mapper = cached;
                                } else {
                                    int classOffset = 644 - TextUtils.getOffsetBefore("", 0);
                                    char classKey = (char) (55700 - ExpandableListView.getPackedPositionGroup(0L));
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    Method method = ((Class) com.assaabloy.mobilekeys.api.internal.ClassResolver.resolveClass(classOffset, classKey,
                                            64 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)))
                                            .getMethod("", int.class);
                                    com.assaabloy.mobilekeys.api.internal.ClassResolver.methodCache.put(1987114116, method);
                                    mapper = method;
                                }
                                // The mapper must return a boxed Long; any other return type makes
                                // the unboxing cast throw ClassCastException, which is caught as a
                                // failure.
                                mapped = (Long) ((Method) mapper).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            // Position and key are passed as long to match the four-parameter
                            // signature (long, long, long, int) used in the lookup below.
                            long position = counter.count;
                            long keyValue = charKey;
                            long decodedValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) keyChar;
                                args[2] = keyValue;
                                args[1] = position;
                                // Argument order is mapped value, position, table key, then the
                                // per-string char key, so the same table char decodes differently
                                // at different positions and under different keys.
                                args[0] = mapped;
                                Object cached = com.assaabloy.mobilekeys.api.internal.ClassResolver.methodCache.get(-1894469667);
                                Object transform;
                                if (cached != null) {
                                    transform = cached;
                                } else {
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class helperClass = (Class) com.assaabloy.mobilekeys.api.internal.ClassResolver.resolveClass(2009
                                            + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                            (char) (19845 + TextUtils.indexOf("", "")),
                                            19 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                    byte nameBase = (byte) 0;
                                    byte nameStart = (byte) nameBase;
                                    Object[] nameOut;
                                    decodeMethodName(nameBase, nameStart, (byte) nameStart, nameOut = new Object[1]);
                                    Method method = helperClass.getMethod((String) nameOut[0], long.class, long.class, long.class,
                                            int.class);
                                    com.assaabloy.mobilekeys.api.internal.ClassResolver.methodCache.put(-1894469667, method);
                                    transform = method;
                                }
                                // This result is what the second pass later narrows to a char.
                                decodedValue = (Long) ((Method) transform).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            // Written only after both helpers succeed; a failure leaves the slot
                            // at 0, but the method then throws, so the array is never turned into
                            // a String.
                            decoded[slot] = decodedValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = counter;
                                args[0] = counter;
                                // Same cached increment helper as the second pass; the continue
                                // after it starts the next first-pass step.
                                Object cached = com.assaabloy.mobilekeys.api.internal.ClassResolver.methodCache.get(724929447);
                                Object increment;
                                if (cached != null) {
                                    increment = cached;
                                } else {
                                    Class helperClass = (Class) com.assaabloy.mobilekeys.api.internal.ClassResolver.resolveClass(1070
                                            - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                            (char) (27893 + (ViewConfiguration.getScrollBarFadeDuration() >> 16)),
                                            19 + Color.blue(0));
                                    byte nameBase = (byte) 1;
                                    byte nameStart = (byte) (nameBase - 1);
                                    Object[] nameOut;
                                    decodeMethodName(nameBase, nameStart, (byte) nameStart, nameOut = new Object[1]);
                                    Method method = helperClass.getMethod((String) nameOut[0], Object.class, Object.class);
                                    com.assaabloy.mobilekeys.api.internal.ClassResolver.methodCache.put(724929447, method);
                                    increment = method;
                                }
                                ((Method) increment).invoke(null, args);
                                continue;
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                        }
                }
                // Reflective calls wrap a helper's own exception in InvocationTargetException, so
                // the cause is rethrown when present and the raw failure otherwise.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the exception unchanged without wrapping it, so callers receive
            // the original type even though this method declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a method name byte by byte and puts it in out[0]. length is 1 - 2 * lengthSeed, so
     * lengthSeed 0 gives a single byte; each later byte would add keyBytes[index] to the previous
     * byte, with index starting at 4 * start + 4.
     */
    private static void decodeMethodName(int base, short start, byte lengthSeed, Object[] out) {
        Object[] result = out;
        // lengthSeed 0 gives 1; after the decrement below, length holds the last index 0, so the
        // first write already finishes the name.
        int length = 1 - 2 * lengthSeed;
        // Starting key index, used only from the second byte on: start 0 gives 4.
        int index = 4 * start;
        index += 4;
        // First byte is 4 * base + 69, so base 1 and base 0 give two different single-byte names
        // at the two call sites.
        int value = 4 * base;
        value += 69;
        // The non-null key set by initKeyBytes selects the emit branch, so the first loop pass
        // writes the first byte immediately.
        byte[] key = keyBytes;
        int position = 0;
        byte[] chars = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int emit;
        if (key == null) {
            previous = index;
            delta = length;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                // Narrowed to byte; the String(byte[], int) constructor below uses 0 as the high
                // byte, so each byte becomes a char in the 0..255 range.
                chars[position] = (byte) value;
                if (position == length) {
                    result[0] = new String(chars, 0);
                    return;
                }
                previous = value;
                position++;
                // Reached only when more bytes remain; the key index moves forward one step per
                // byte.
                delta = key[index];
                emit = 0;
                continue;
            }
            // Next byte is the previous byte plus the key delta, using int arithmetic that the
            // byte cast at the write point truncates.
            value = previous + delta;
            index++;
            emit = 1;
        }
    }

    /**
     * Uses an unchecked generic cast to throw any Throwable without declaring or wrapping it; the
     * RuntimeException return type only lets callers write throw sneakyThrow(x) so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast performs no check at run time and the original exception
        // object is what leaves this method.
        throw (T) thrown;
    }
}
