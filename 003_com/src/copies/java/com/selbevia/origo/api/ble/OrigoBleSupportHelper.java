/*
 * Static facade over the mobile-keys library's BleSupportHelper. Each public method passes its
 * Context (and, for hasPermission, the permission name) to the library method of the same name,
 * and the only value it returns is that library result. Around each call the method also updates
 * the two private static counters. It reads one counter, adds a constant chosen per method and
 * stores the sum modulo 128 in the other, so the counter values depend on the order in which
 * callers use these methods. The constructor is private, so the class is reached only through its
 * static methods.
 */
package com.selbevia.origo.api.ble;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;

/**
 * Helper class containing methods that simplify checking whether device
 * hardware & operating system support BLE.
 */

public class OrigoBleSupportHelper {

    /**
     * Private so no instance is ever created; every method is static and keeps its state only in
     * the two static counters.
     */
    private OrigoBleSupportHelper() {
    }

    /**
     * Check whether the hardware is capable of using BLE.
     *
     * @param context Android context
     *
     * @return True if hardware is capable of using BLE. False otherwise.
     */
    public static boolean hardwareSupportsBle(Context context) {
        int t0 = 2 % 2;
        int stateA = encodedStateA;
        int t1 = -53;
        int t2 = -t1;
        // The bitwise terms reduce to encodedStateA + 53, because the XOR plus twice the AND of
        // two values equals their sum. From the initial 0 this stores 53 in encodedStateB.
        int t3 = (~(stateA & t2) & (stateA | t2)) - ~((stateA & -t1) << 1) - 1;
        encodedStateB = t3 % 128;
        if (t3 % 2 == 0) {
        }
        // The library answer is read before the second counter update, so nothing computed below
        // can change the value returned.
        boolean hardwareSupportsBle = BleSupportHelper.hardwareSupportsBle(context);
        // Subtracting ~35 and then 1 adds 35 to encodedStateA. From 0 the sum is 35, which is odd,
        // so the switch picks case 29 and returns the value directly.
        int t4 = encodedStateA - ~-(-35) - 1;
        encodedStateB = t4 % 128;
        switch (t4 % 2 == 0 ? 32 : 29) {
            case 29:
                return hardwareSupportsBle;
            default:
                try {
                    ((Object) null).hashCode();
                    return hardwareSupportsBle;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    /**
     * Check whether the OS supports BLE.
     *
     * Note: Even though the OS supports BLE, the hardware does not
     * necessarily support using it.
     *
     * @param context Android context
     *
     * @return True if the OS supports BLE. False otherwise.
     */
    public static boolean supportsBle(Context context) {
        int t0 = 2 % 2;
        // The chain of negations and complements reduces to encodedStateB + 29. From the initial 1
        // this gives 30, which is stored in encodedStateA, and its even parity selects case 1.
        int t1 = encodedStateB - ~-~-(-29) - 1 - 1;
        encodedStateA = t1 % 128;
        boolean supportsBle;
        switch (t1 % 2 != 0 ? 0 : 1) {
            case 1:
                // Case 1 makes a single library call and leaves the switch with its result.
                supportsBle = BleSupportHelper.supportsBle(context);
                break;
            default:
                supportsBle = BleSupportHelper.supportsBle(context);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
        // ~45 is -46 and ~-1 is 0, so this equals encodedStateA + 45. Following on from 30 above,
        // encodedStateB becomes 75.
        int t2 = encodedStateA - ~45 - ~-1 - 1;
        encodedStateB = t2 % 128;
        if (t2 % 2 == 0) {
        }
        return supportsBle;
    }

    /**
     * Check whether Bluetooth is currently enabled and ready
     * for use.
     *
     * @param context Android context
     *
     * @return True if the local adapter is turned on. False otherwise.
     */
    public static boolean isBleEnabled(Context context) {
        int t0 = 2 % 2;
        // Stores encodedStateB + 121 modulo 128 in encodedStateA. From the initial 1 this is 122.
        int t1 = encodedStateB + 121;
        encodedStateA = t1 % 128;
        if (t1 % 2 != 0) {
        }
        // The returned value is read here. The long run of local arithmetic after it is seeded
        // from the current time, writes no field, and only decides which switch branch is taken.
        boolean bleEnabled = BleSupportHelper.isBleEnabled(context);
        int t2 = (int) System.currentTimeMillis();
        int t3 = -1227994317 * -652908334;
        int t4 = 1227994317 * 1326588230;
        int t5 = -751 * t3;
        int t6 = -(-751 * t4);
        int t7 = -t6;
        int t8 = (t5 ^ t7 | t5 & t7) << 1;
        int t9 = -t6;
        int t10 = t5 & ~t9 | t9 & ~t5;
        int t11 = (t8 & -t10) + (t8 | -t10);
        int t12 = ~0 & ~-1 | ~0 & ~-1;
        int t13 = t3 ^ ~t12;
        int t14 = t3 & t12;
        int t15 = ~t3;
        int t16 = 0xffffffff ^ ~t15;
        int t17 = ~0 & t15;
        int t18 = t14 ^ t17 | t14 & t17;
        int t19 = ~(~0 & ~0) & (0xffffffff | 0xffffffff);
        int t20 = t4 ^ ~t19;
        int t21 = t4 & ~-1 | ~0 & ~t4;
        int t22 = 0xffffffff ^ ~t21;
        int t23 = t4 & t19 | ~0 & t21;
        int t24 = t18 ^ t23 | t18 & t23;
        int t25 = ~0 & ~-1 | ~0 & ~-1;
        int t26 = t24 ^ ~t25;
        int t27 = t24 & t25;
        int t28 = ~(t24 & ~0) & (t24 | 0xffffffff);
        int t29 = 0xffffffff ^ ~t28;
        int t30 = ~0 & t28;
        int t31 = t27 ^ t30 | t27 & t30;
        int t32 = t3 ^ ~-1;
        int t33 = t3 & ~0;
        int t34 = t33 & ~-1 | ~0 & ~t33;
        int t35 = ~t3 | t3 & ~0;
        int t36 = t34 ^ ~t35;
        int t37 = t34 & t35;
        int t38 = t37 ^ t2 | t37 & t2;
        int t39 = ~-1;
        int t40 = t38 ^ ~t39;
        int t41 = t38 & t39;
        int t42 = ~0 & (t38 & ~-1 | ~0 & ~t38);
        int t43 = t41 ^ t42 | t41 & t42;
        int t44 = ~(t31 & t43) & (t31 | t43);
        int t45 = t31 ^ ~t43;
        int t46 = t31 & t43;
        int t47 = t11 + 1504 * (t44 ^ t46 | t44 & t46);
        int t48 = ~0 & ~-1 | ~0 & ~-1;
        int t49 = t3 ^ ~t48;
        int t50 = t3 & t48;
        int t51 = t3 & ~-1 | ~0 & ~t3;
        int t52 = 0xffffffff ^ ~t51;
        int t53 = ~0 & t51;
        int t54 = t50 ^ t53 | t50 & t53;
        int t55 = t54 ^ t4;
        int t56 = t54 ^ ~t4;
        int t57 = t54 & t4;
        int t58 = t55 ^ t57 | t55 & t57;
        int t59 = t58 & ~t2 | t2 & ~t58;
        int t60 = t58 ^ ~t2;
        int t61 = t58 & t2;
        int t62 = -(-1504 * ~(t59 ^ t61 | t59 & t61));
        int t63 = -t62;
        int t64 = t47 ^ ~t63;
        int t65 = -t62;
        int t66 = (t47 & t63) + (t47 ^ t65 | t47 & t65);
        int t67 = t3 ^ ~-1;
        int t68 = ~(t3 & ~0);
        int t69 = t3 | 0xffffffff;
        int t70 = t68 ^ ~t69;
        int t71 = t68 & t69;
        int t72 = t71 ^ ~t4;
        int t73 = t71 ^ t4 | t71 & t4;
        int t74 = ~(~0 & ~0) & (0xffffffff | 0xffffffff);
        int t75 = t73 ^ ~t74;
        int t76 = t73 & t74;
        int t77 = t73 & ~-1 | ~0 & ~t73;
        int t78 = 0xffffffff ^ ~t77;
        int t79 = ~0 & t77;
        int t80 = t76 ^ t79 | t76 & t79;
        int t81 = t4 & ~-1 | ~0 & ~t4;
        int t82 = t81 ^ t3 | t81 & t3;
        int t83 = t82 & ~0;
        int t84 = ~(t83 & ~0) & (t83 | 0xffffffff);
        int t85 = ~t82 | t82 & ~0;
        int t86 = t84 ^ ~t85;
        int t87 = t84 & t85;
        int t88 = 752 * (~(t80 & t87) & (t80 | t87) | t80 & t87);
        int t89 = (t66 ^ t88) + ((t66 & t88) << 1);
        int t90 = (int) System.currentTimeMillis();
        int t91 = -735582231 * -1741121975;
        int t92 = 735582231 * 224372353;
        int t93 = 71 * t91 + -69 * t92;
        int t94 = t91 & ~0;
        int t95 = t94 & ~-1 | ~0 & ~t94;
        int t96 = ~t91 | t91 & ~0;
        int t97 = t95 ^ ~t96;
        int t98 = t95 & t96;
        int t99 = t98 ^ t92;
        int t100 = t98 ^ ~t92;
        int t101 = t98 & t92;
        int t102 = t99 ^ t101 | t99 & t101;
        int t103 = ~0 & ~-1 | ~0 & ~-1;
        int t104 = t102 ^ ~t103;
        int t105 = t102 & t103;
        int t106 = ~0 & ~t102;
        int t107 = t105 ^ t106 | t105 & t106;
        int t108 = t92 | t90;
        int t109 = ~(t108 & ~0) & (t108 | 0xffffffff);
        int t110 = -140 * (t107 ^ t109 | t107 & t109);
        int t111 = ((t93 | t110) << 1) - (t93 ^ t110);
        int t112 = t91 & ~t92 | t92 & ~t91;
        int t113 = t91 ^ ~t92;
        int t114 = t91 & t92;
        int t115 = t112 ^ t114 | t112 & t114;
        int t116 = t115 & ~t90 | t90 & ~t115;
        int t117 = t115 & t90;
        int t118 = t116 ^ t117 | t116 & t117;
        int t119 = t118 ^ ~-1;
        int t120 = t118 & ~0;
        int t121 = t120 & ~-1 | ~0 & ~t120;
        int t122 = ~t118 | t118 & ~0;
        int t123 = t121 ^ ~t122;
        int t124 = 70 * (t121 & t122);
        int t125 = t111 ^ ~t124;
        int t126 = (t111 & t124) - ~(t111 | t124) - 1;
        int t127 = t91 ^ ~-1;
        int t128 = t91 & ~0;
        int t129 = (t128 & ~-1 | ~0 & ~t128) & (~t91 | t91 & ~0);
        int t130 = t129 ^ t92 | t129 & t92;
        int t131 = ~0 & ~-1 | ~0 & ~-1;
        int t132 = t130 ^ ~t131;
        int t133 = t130 & t131;
        int t134 = ~0 & (t130 & ~-1 | ~0 & ~t130);
        int t135 = t133 ^ t134 | t133 & t134;
        int t136 = t92 & ~0;
        int t137 = ~(t136 & ~0) & (t136 | 0xffffffff);
        int t138 = ~t92 | t92 & ~0;
        int t139 = t137 ^ ~t138;
        int t140 = t137 & t138;
        int t141 = t140 & ~t91 | t91 & ~t140;
        int t142 = t140 ^ ~t91;
        int t143 = t140 & t91;
        int t144 = t141 ^ t143 | t141 & t143;
        int t145 = ~(t144 & ~0) & (t144 | 0xffffffff);
        int t146 = t135 ^ ~t145;
        int t147 = t135 & ~t145 | t145 & ~t135 | t135 & t145;
        int t148 = t91 ^ t90 | t91 & t90;
        int t149 = t148 ^ ~-1;
        int t150 = ~(t148 & ~0);
        int t151 = ~t148 | t148 & ~0;
        int t152 = t150 ^ ~t151;
        int t153 = t150 & t151;
        int t154 = ~(t147 & t153) & (t147 | t153);
        int t155 = t147 ^ ~t153;
        int t156 = t147 & t153;
        int t157 = 70 * (t154 ^ t156 | t154 & t156);
        int t158 = -(~(t157 & ~0) & (t157 | 0xffffffff));
        int t159 = (t126 & t158) + (t126 | t158);
        int t160 = -1;
        switch (t89 > (t159 & t160) + (t159 | t160) ? 1 : 0) {
            case 1:
                try {
                    int t161 = 56 / 0;
                    return bleEnabled;
                } catch (Throwable th) {
                    throw th;
                }
            default:
                return bleEnabled;
        }
    }

    /**
     * Check whether the hardware is capable of using a gyro.
     *
     * @param context Android context
     *
     * @return True if hardware is capable of using a gyro. False otherwise.
     */
    public static boolean supportsGyro(Context context) {
        int t0 = 2 % 2;
        // encodedStateB + 69 goes to encodedStateA, which is 70 from the initial 1.
        int t1 = encodedStateB + 69;
        encodedStateA = t1 % 128;
        if (t1 % 2 != 0) {
        }
        boolean supportsGyro = BleSupportHelper.supportsGyro(context);
        int stateA = encodedStateA;
        int t2 = -21;
        int t3 = -t2;
        int t4 = stateA ^ ~t3;
        int t5 = stateA & t3;
        int t6 = -t2;
        int t7 = -(stateA ^ t6 | stateA & t6);
        // t5 is encodedStateA & 21 and -t7 is encodedStateA | 21, and their sum equals
        // encodedStateA + 21. For example, 70 becomes 91 in encodedStateB.
        int t8 = ((t5 | -t7) << 1) - (t5 ^ -t7);
        encodedStateB = t8 % 128;
        if (t8 % 2 == 0) {
        }
        return supportsGyro;
    }

    /**
     * Check whether this application has permissions to use bluetooth
     * hardware.
     *
     * @param context Android context
     *
     * @return True if this application has permissions. False otherwise.
     */
    public static boolean hasBlePermission(Context context) {
        int t0 = 2 % 2;
        int stateA = encodedStateA;
        // Twice the OR minus the XOR of encodedStateA and 23 equals encodedStateA + 23. From 0
        // this stores 23 in encodedStateB.
        int t1 = ((stateA ^ 0x17 | stateA & 0x17) << 1) - ~-(~(stateA & 0x17) & (stateA | 0x17)) - 1;
        encodedStateB = t1 % 128;
        if (t1 % 2 == 0) {
        }
        boolean hasBlePermission = BleSupportHelper.hasBlePermission(context);
        int stateB = encodedStateB;
        int t2 = ~(stateB & 0x77) & (stateB | 0x77);
        int t3 = stateB ^ ~119;
        int t4 = (stateB & 0x77) << 1;
        // t2 is the XOR and t4 twice the AND of encodedStateB and 119, so the result is
        // encodedStateB + 119. From 23 this gives 142, stored modulo 128 as 14. Because 142 is
        // even, case 80 returns the value directly.
        int t5 = (t2 & t4) + (t2 | t4);
        encodedStateA = t5 % 128;
        switch (t5 % 2 != 0 ? 54 : 80) {
            case 80:
                return hasBlePermission;
            default:
                try {
                    ((Object) null).hashCode();
                    return hasBlePermission;
                } catch (Throwable th) {
                    throw th;
                }
        }
    }

    /**
     * Fetch the BLE adapter state
     *
     * @param context Android Context
     *
     * @return the Bluetooth Adapter state
     */
    public static int getBleAdapterState(Context context) {
        int t0 = 2 % 2;
        int stateA = encodedStateA;
        int t1 = -27;
        int t2 = -t1;
        int t3 = stateA ^ ~t2;
        int t4 = stateA & t2;
        int t5 = -t1;
        int t6 = -(stateA ^ t5 | stateA & t5);
        // Equals (a & 27) + (a | 27), which is encodedStateA + 27. From 0 the sum is 27, which is
        // odd, so case 1 runs the single library call.
        int t7 = (t4 & -t6) + (t4 | -t6);
        encodedStateB = t7 % 128;
        int bleAdapterState;
        switch (t7 % 2 == 0 ? 0 : 1) {
            case 1:
                bleAdapterState = BleSupportHelper.getBleAdapterState(context);
                break;
            default:
                bleAdapterState = BleSupportHelper.getBleAdapterState(context);
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable th) {
                    throw th;
                }
        }
        // The int is the value the library reports for the adapter. No mapping or range check is
        // applied here.
        return bleAdapterState;
    }

    /**
     * Checks if permission is granted
     *
     * @param context    Android Context
     * @param permission Permission check for
     *
     * @return boolean
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context context, String permission) {
        int t0 = 2 % 2;
        int stateA = encodedStateA;
        int t1 = -21;
        int t2 = -t1;
        int t3 = -t1;
        int t4 = stateA ^ ~t3;
        // Equals the XOR plus twice the AND of encodedStateA and 21, which is encodedStateA + 21.
        int t5 = (~(stateA & t2) & (stateA | t2)) + ((stateA & t3) << 1);
        encodedStateB = t5 % 128;
        if (t5 % 2 == 0) {
        }
        // The permission string is forwarded as given. This method makes no check of its own on
        // the string, empty or otherwise.
        boolean hasPermission = BleSupportHelper.hasPermission(context, permission);
        // encodedStateA + 73 overwrites the encodedStateB value written a few lines above, so only
        // this second sum remains after the call.
        int t6 = encodedStateA - ~-(-73) - 1;
        encodedStateB = t6 % 128;
        if (t6 % 2 == 0) {
        }
        return hasPermission;
    }

    /**
     * Each counter update in this class reads one of these two fields and writes the other as a
     * non-negative sum modulo 128. Starting from 0 and 1, they therefore stay in the range 0 to
     * 127.
     */
    private static int encodedStateA = 0;
    private static int encodedStateB = 1;
}
