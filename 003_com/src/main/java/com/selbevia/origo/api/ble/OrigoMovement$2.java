/*
 * Builds the lookup table that maps the library's Movement ordinals to case numbers 1, 2 and 3,
 * for TOWARDS, AWAY and STATIC. Any constant that raises NoSuchFieldError at run time keeps the
 * value 0. The first two blocks derive lastComputed from baseValue, and the third derives
 * baseValue from lastComputed. As a result, the final baseValue depends on which earlier blocks
 * completed.
 */
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.Movement;

final class OrigoMovement$2 {
    static final int[] $SwitchMap$com$assaabloy$mobilekeys$api$ble$Movement;
    private static int lastComputed;
    private static int baseValue;

    static {
        lastComputed = 0;
        baseValue = 1;
        $SwitchMap$com$assaabloy$mobilekeys$api$ble$Movement = new int[Movement.values().length];
        l1: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$Movement[Movement.TOWARDS.ordinal()] = 1;
            } catch (NoSuchFieldError ex) {
                break l1;
            }
            int base = baseValue;
            int t0 = (base | 3) << 1;
            int t1 = base ^ 3;
            // Twice the OR minus the XOR of baseValue and 3 equals baseValue + 3, so lastComputed
            // becomes 4.
            int t2 = (t0 ^ -t1) + ((t0 & -t1) << 1);
            lastComputed = t2 % 128;
            if (t2 % 2 != 0) {

            }
            int t3 = 2 % 2;
        }

        l2: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$Movement[Movement.AWAY.ordinal()] = 2;
            } catch (NoSuchFieldError ex) {
                break l2;
            }
            int base = baseValue;
            int t0 = -33;
            int t1 = -t0;
            int t2 = base ^ ~t1;
            // Reduces to baseValue + 33. From 1 this is 34, which is even, so the '\t' case runs.
            int t3 = (base & t1) - ~-(-(base | -t0)) - 1;
            lastComputed = t3 % 128;
            switch (t3 % 2 != 0 ? '\017' : '\t') {
                case '\t': {
                    int t4 = 2 % 2;
                    break;
                }
                default: {
                    int t4 = 2 * 4;
                    break;
                }
            }
        }

        l4: {
            try {
                $SwitchMap$com$assaabloy$mobilekeys$api$ble$Movement[Movement.STATIC.ordinal()] = 3;
            } catch (NoSuchFieldError ex) {
                break l4;
            }
            int last = lastComputed;
            // Equals lastComputed + 43. After both earlier blocks this is 34 + 43 = 77, which
            // becomes baseValue. If AWAY is missing, lastComputed is still 4 and baseValue becomes
            // 47.
            int t0 = (last ^ 43) - ~((last & 43) << 1) - 1;
            baseValue = t0 % 128;
            if (t0 % 2 == 0) {

            }
        }
    }
}
